/*
 * Feeds a user card's album pictures into a RecyclerView, showing at most the first three as
 * square thumbnails loaded with Picasso. Each item view gets the adapter itself as click listener.
 * onClick forwards the clicked view to the listener set through setOnItemClickListener and does
 * nothing while that listener is null.
 */
package com.nordazo.huiyou.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordazo.huiyou.Activity.Bean.UserCardBean;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Net;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.xclcharts.common.DensityUtil;

public class ImageAdapter extends RecyclerView.Adapter<CircleListAdapter.ImageViewHolder> implements View.OnClickListener {

    private List<UserCardBean.DataBean.AlbumBean> images;
    private Context context;
    /**
     * Thumbnail edge in pixels: 90dp converted once for the context's screen density, then used
     * for both width and height.
     */
    private final int px;

    public ImageAdapter(Context context, List<UserCardBean.DataBean.AlbumBean> images) {
        this.context = context;
        this.images = images;

        px = DensityUtil.dip2px(context, 90);

    }

    @Override
    public void onClick(View v) {
        if(listener!=null){
            listener.click(v);
        }
    }

    public interface OnItemClickListener {
        /**
         * Only the clicked item view is passed, not its position.
         */
        void click(View view);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CircleListAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.content_image_item, parent, false);
        view.setOnClickListener(this);
        return new CircleListAdapter.ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CircleListAdapter.ImageViewHolder holder, final int position) {
        UserCardBean.DataBean.AlbumBean albumBean = images.get(position);
        // An empty or null url becomes the literal "error". A url containing "http" is used as is,
        // and anything else counts as a relative path, so "a/b.jpg" becomes Net.image_base_url +
        // "a/b.jpg".
        String url = TextUtils.isEmpty(albumBean.url)? "error" : albumBean.url.contains("http") ? albumBean.url : Net.image_base_url + albumBean.url;

        // RGB_565 keeps two bytes per pixel instead of four. resize plus centerCrop scales the
        // picture to the px square and trims the overflow.
        Picasso.with(context)
                .load(url)
                .config(Bitmap.Config.RGB_565)
                .resize(px, px)
                .centerCrop()
                .into(holder.iv_photo);
    }

    @Override
    public int getItemCount() {
        // Caps the count at three: five images give 3 and two give 2. Images past index 2 are
        // never bound.
        return images.size() <= 3 ? images.size() : 3;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;

        public ImageViewHolder(View itemView) {
            super(itemView);

            iv_photo = itemView.findViewById(R.id.iv_photo);

        }
    }


}
