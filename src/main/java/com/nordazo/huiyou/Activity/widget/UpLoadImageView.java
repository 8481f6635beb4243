/*
 * Frame that holds a placeholder icon and an image from the upload_image_view layout and is sized
 * to an x:y aspect ratio of the screen width. The constructor inflates the layout and reads x and
 * y from the view's styleable attributes. setImage then swaps the icon for a picture loaded with
 * Glide. The measured height is y*width/x, taken from the screen width rather than the parent's
 * spec.
 */
package com.nordazo.huiyou.Activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nordazo.huiyou.R;

public class UpLoadImageView extends FrameLayout {
    /**
     * Width side of the aspect ratio, read from styleable index 0 and 1 when absent; y is the
     * height side, read from index 1.
     */
    int x=1;
    int y=1;
    ImageView pic;
    View icon;
    Context context;
    public UpLoadImageView(Context context) {
        this(context,null);
    }

    public UpLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        this.context=context;
    }

    private void init(Context context,AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.upload_image_view,this);
        pic= findViewById(R.id.idcard1_iv);
        icon=findViewById(R.id.idcard1_icon);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UpLoadImageView);
        // With no attributes, as from the one-argument constructor, both stay 1 and the view is as
        // tall as the screen is wide.
        x=typedArray.getInteger(0,1);
        y=typedArray.getInteger(1,1);
        typedArray.recycle();

    }

    public void setImage(String img){
        // INVISIBLE keeps the icon's space in the frame while the picture takes its place.
        icon.setVisibility(INVISIBLE);
        pic.setVisibility(VISIBLE);
        Glide.with(context).load(img).into(pic);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: x of 16 and y of 9 on a 1080 px screen give 9*1080/16 = 607 px tall.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        // 高度按宽度和 x:y 比例计算
        int heightSpec = MeasureSpec.makeMeasureSpec(y*width/x, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);


    }
}
