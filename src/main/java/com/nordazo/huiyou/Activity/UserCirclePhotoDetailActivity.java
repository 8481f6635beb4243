/*
 * Shows one circle post: its date, text, an image pager with an "n / total" counter, the like
 * count and state, and the comment count. The post is fetched by the `id` extra. `updateUI` stores
 * the reply in `dataBean` and only then builds the pager adapter, which reads it. Like taps go to
 * the server and adjust the shown counts locally. The comment screens return new counts through
 * result codes that `onActivityResult` applies. Whether the user has liked the post is kept only
 * as the text of `tvCountStatus`, and the like button reads that text to pick its action.
 */
package com.nordazo.huiyou.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.AddCircleBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Bean.UserCircleDetailBean;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.PicassoTransformation;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserCirclePhotoDetailActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout back;
    private TextView tvDate;
    private TextView tvNum;
    private ViewPager vpMain;
    private TextView tvContent;
    private LinearLayout llComment;
    private LinearLayout ll_caozuo;
    /**
     * Stays null until the fetch succeeds; `MyAdapter` reads it and the `ll_caozuo` click passes
     * it on to the comment screen.
     */
    private UserCircleDetailBean.DataBean dataBean;
    private ImageView ivCounts;
    private TextView tvCounts;
    private TextView tvCountStatus;
    private TextView tvComment;
    private LinearLayout llPrise;
    private LinearLayout llPublish;
    private ProgressDialog progressDialog;
    private String circle_id;
    /**
     * One instance is built in `initView` and shared by every page image that `MyAdapter` loads.
     */
    private PicassoTransformation picassoTransformation;
    /**
     * Filled by the `MyAdapter` constructor with one view per image, indexed by page position;
     * `onPageSelected` uses its size for the counter.
     */
    private List<ImageView> images;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_circle_photo_detail_layout);
        initView();
        getData();
    }

    private void getData() {
        // The dialog is created in `initView`, which runs first, and is shown only while the
        // activity is not finishing.
        if(progressDialog!=null&&!isFinishing()){
            progressDialog.show();
        }
        Intent intent = getIntent();
        circle_id = intent.getStringExtra("id");
        ServerAPI.getlhAPI().getCircleInfo(User.get().token,User.get().getBus_id(),circle_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserCircleDetailBean>() {
            @Override
            public void accept(UserCircleDetailBean userCircleDetailBean) throws Exception {
                checkCode(UserCirclePhotoDetailActivity.this,userCircleDetailBean.code+"");
                // The dialog is dismissed before the code is checked, so it closes on success, on
                // a server error and, in the error consumer, on a network failure.
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
                if(userCircleDetailBean.code==0){
                    // A code of 0 with no data leaves the screen unfilled and shows no toast.
                    if(userCircleDetailBean.data!=null){
                        updateUI(userCircleDetailBean.data);
                    }
                }else {
                    Toaster.show("获取数据失败");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
                Toaster.show("获取数据失败");
            }
        });

    }

    private void updateUI(UserCircleDetailBean.DataBean dataBean) {
        // Stored for `MyAdapter`, which is created below and reads it, and for the `ll_caozuo`
        // click.
        UserCirclePhotoDetailActivity.this.dataBean = dataBean;
        Calendar calendar = Calendar.getInstance();
        // `create_time` is in seconds. The `1000l` literal makes the product a long, so a value
        // such as 1600000000 times 1000 does not overflow int.
        calendar.setTime(new Date(dataBean.create_time*1000l));
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // `Calendar.MONTH` counts from 0, so January (0) becomes 1 and December (11) becomes 12.
        int month = calendar.get(Calendar.MONTH)+1;
        if(month==13){
            month =1;
        }
        tvDate.setText(month+"月"+day+"日");
        // The pager opens on page 0, so the counter starts at 1; three images show "1 / 3".
        tvNum.setText("1"+" / "+dataBean.content.image.size());
        tvContent.setText(dataBean.content.text);
        // The like count is the size of the `counts` list, and zero is shown as empty text rather
        // than "0". `addOrDeleFavorite` and `onActivityResult` keep to the same rule.
        if(dataBean.counts!=null&&dataBean.counts.size()>0){
            tvCounts.setText(dataBean.counts.size()+"");
            for(UserCircleDetailBean.DataBean.CountsBean bean:dataBean.counts){
                // `bus_id` is parsed as a long and compared with each liker's `user_id`. A match
                // switches the icon and status text to liked, and that text later decides whether
                // a tap unlikes or likes. With no match the layout's default state remains.
                if(bean.user_id==Long.valueOf(User.get().getBus_id()).longValue()){
                    ivCounts.setBackgroundResource(R.drawable.hearted);
                    tvCountStatus.setText("已赞");
                }
            }
        }else {
            tvCounts.setText("");
        }
        if(dataBean.comments!=null&&dataBean.comments.size()>0){
            tvComment.setText(dataBean.comments.size()+"");
        }else {
            tvComment.setText("");
        }
        // The adapter is built here because its constructor reads `dataBean.content.image`, which
        // is only set at the start of this method.
        vpMain.setAdapter(new MyAdapter());
        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // `position` counts from 0, so page index 2 of 5 shows "3 / 5".
                tvNum.setText((position+1)+" / "+images.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void initView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        back = findViewById(R.id.back);
        ivCounts = findViewById(R.id.iv_counts);
        tvCountStatus = findViewById(R.id.tv_count_status);
        tvDate = findViewById(R.id.tv_date);
        tvNum = findViewById(R.id.tv_num);
        vpMain = findViewById(R.id.vp_main);
        tvContent = findViewById(R.id.tv_content);
        llComment = findViewById(R.id.ll_comment);
        ll_caozuo = findViewById(R.id.ll_caozuo);
        tvCounts = findViewById(R.id.tv_counts);
        tvComment = findViewById(R.id.tv_comment);
        llPrise = findViewById(R.id.ll_prise);
        llPublish = findViewById(R.id.ll_publish);
        llPrise.setOnClickListener(this);
        llPublish.setOnClickListener(this);
        back.setOnClickListener(this);
        ll_caozuo.setOnClickListener(this);
        picassoTransformation = new PicassoTransformation(ll_caozuo,1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back:
                finish();
                break;
            case R.id.ll_prise:
                // The current like state is read back from the shown status text. The liked text
                // sends `operate_type` 0 (remove), and any other text sends 1 (add).
                String content = tvCountStatus.getText().toString().trim();
                switch (content){
                    case "已赞":
                        // `circle_id` is parsed with `Long.valueOf`, which throws
                        // `NumberFormatException` for a non-numeric id.
                        addOrDeleFavorite(Long.valueOf(circle_id),0);
                        break;
                    default:
                        addOrDeleFavorite(Long.valueOf(circle_id),1);
                        break;
                }
                break;
            case R.id.ll_publish:
                Intent commentIntent = new Intent(this,PublicCommentActivity.class);
                commentIntent.putExtra("id",circle_id);
                // Request codes 111 and 10 are not checked on return; `onActivityResult` switches
                // only on the child's result code.
                startActivityForResult(commentIntent,111);
                break;
            case R.id.ll_caozuo:
                Intent intent = new Intent(this,UserCirclePhotoCommentActivity.class);
                // If this is tapped before the fetch completes, `dataBean` is still null and null
                // is passed.
                intent.putExtra("dataBean",dataBean);
                intent.putExtra("id",circle_id);
                startActivityForResult(intent,10);
                break;
            default:
                break;
        }
    }
    /**
     * Sends a like (`operate_type` 1) or unlike (0) for the post and, on success, updates the
     * icon, status text and count locally without fetching the post again.
     */
    public void addOrDeleFavorite(long object_id, final int operate_type){
        ServerAPI.getlhAPI().addDelCount(User.get().token, User.get().getBus_id(),object_id, operate_type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AddCircleBean>() {
            @Override
            public void accept(AddCircleBean addCircleBean) throws Exception {
                checkCode(UserCirclePhotoDetailActivity.this,addCircleBean.getCode()+"");
                if(addCircleBean.getCode()==0){
                    // The count is read from the shown text before the change, with empty meaning
                    // zero.
                    String counts = tvCounts.getText().toString().trim();
                    if(operate_type==0){
                        tvCountStatus.setText("赞");
                        ivCounts.setBackgroundResource(R.drawable.heart);
                        if(TextUtils.isEmpty(counts)){
                            tvCounts.setText(1+"");
                        }else {
                            int count = Integer.valueOf(counts);
                            // Unliking the only like goes back to empty text; for example "3"
                            // becomes "2" and "1" becomes "".
                            if(count==1){
                                tvCounts.setText("");
                            }else {
                                tvCounts.setText(String.valueOf(--count));
                            }
                        }
                    }else {
                        tvCountStatus.setText("已赞");
                        ivCounts.setBackgroundResource(R.drawable.hearted);
                        if(TextUtils.isEmpty(counts)){
                            tvCounts.setText(1+"");
                        }else {
                            int count = Integer.valueOf(counts);
                            // Liking adds one to the shown count: "4" becomes "5", and empty
                            // becomes "1".
                            count++;
                            tvCounts.setText(String.valueOf(count));
                        }
                    }
                }else {
                    // On a non-zero code the server message is shown and the like state and count
                    // stay unchanged.
                    Toaster.show(addCircleBean.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            // A network error is swallowed, so the like display stays as it was.
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code the child screen set, not on the request code. 101 and 102
        // reset the like state and count, 103 and 104 reset the comment count, and 10 closes this
        // screen.
        switch (resultCode){
            //赞列表返回
            case 101:
                tvCountStatus.setText("赞");
                ivCounts.setBackgroundResource(R.drawable.heart);
                // `num` defaults to 0 when the extra is absent, and 0 is shown as empty text,
                // matching the rule in `updateUI`.
                int countAfterUnlike = data.getIntExtra("num",0);
                if(countAfterUnlike==0){
                    tvCounts.setText("");
                }else {
                    tvCounts.setText(String.valueOf(countAfterUnlike));
                }
                break;
            //已赞列表返回
            case 102:
                tvCountStatus.setText("已赞");
                ivCounts.setBackgroundResource(R.drawable.hearted);
                int countAfterLike = data.getIntExtra("num",0);
                if(countAfterLike==0){
                    tvCounts.setText("");
                }else {
                    tvCounts.setText(String.valueOf(countAfterLike));
                }
                break;
            //发布评论返回
            case 103:
                // Code 103 may return without data. In that case the shown comment count goes up
                // by one: empty becomes "1" and "7" becomes "8".
                if(data!=null){
                    int num = data.getIntExtra("num",0);
                    if(num==0){
                        tvComment.setText("");
                    }else {
                        tvComment.setText(String.valueOf(num));
                    }
                }else {
                    String commentCounts = tvComment.getText().toString().trim();
                    if(TextUtils.isEmpty(commentCounts)){
                        tvComment.setText(1+"");
                    }else {
                        int count = Integer.valueOf(commentCounts);
                        count++;
                        tvComment.setText(String.valueOf(count));
                    }
                }
                break;
            //评论列表返回
            case 104:
                int num = data.getIntExtra("num",0);
                if(num==0){
                    tvComment.setText("");
                }else {
                    tvComment.setText(String.valueOf(num));
                }
                break;
            case 10:
                // Passes result 20 back to the screen that opened this one and closes. The intent
                // only carries the result; it does not start anything.
                setResult(20,new Intent(this,UserCirclePhotoListActivity.class));
                finish();
                break;
        }
        // The parent handler runs after the local branches.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds every page view in the constructor, one `ImageView` per image, and keeps them in
     * `images`. `instantiateItem` and `destroyItem` add and remove those same views rather than
     * creating new ones. Because `instantiateItem` returns the view itself, `isViewFromObject` can
     * compare by identity.
     */
    public class MyAdapter extends PagerAdapter {

        public MyAdapter(){
            images = new ArrayList<>();
            List<UserCircleDetailBean.DataBean.ContentBean.ImageBean> imageBeans = dataBean.content.image;
            for(int i = 0;i<imageBeans.size();i++){
                // The item is inflated with no parent, so it is not attached here;
                // `instantiateItem` adds it to the pager. The cast requires the item layout's root
                // to be an `ImageView`.
                ImageView imageView= (ImageView) LayoutInflater.from(UserCirclePhotoDetailActivity.this).inflate(R.layout.user_circle_photo_detail_page_item,null,false);
                // Relative urls get Net.image_base_url prepended, and any url containing "http" is
                // used as is. The memory cache is neither read nor written, and bitmaps are
                // decoded as RGB_565, two bytes per pixel.
                Picasso.with(UserCirclePhotoDetailActivity.this).load(imageBeans.get(i).url.contains("http")?imageBeans.get(i).url:Net.image_base_url+imageBeans.get(i).url).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).config(Bitmap.Config.RGB_565).transform(picassoTransformation).into(imageView);
                images.add(imageView);
            }
        }
        @Override
        public int getCount() {
            // The count comes from the same image list the constructor walks, so it equals
            // `images.size()` and every position has a view.
            return dataBean.content.image.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(images.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView =images.get(position);
            container.addView(imageView);
            return imageView;
        }
    }
}
