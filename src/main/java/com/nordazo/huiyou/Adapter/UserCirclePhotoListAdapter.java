/*
 * Binds a user's circle posts into a RecyclerView list with a profile header on top. Position 0 is
 * the header, filled from the bean's nickname, avatar and background, and every later position
 * maps to items[position - HEAD_NUM]. Each post row shows a day/month label only when its date
 * differs from the previous post, then the message text and a one-, two-, three- or four-image
 * grid loaded through Picasso. getItemCount and getItemViewType both assume exactly one header
 * row, and onBindViewHolder relies on that same offset. Taps on post rows go to the listener given
 * to setOnItemClickListener, while a tap on the header avatar finishes the host activity.
 */
package com.nordazo.huiyou.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.UserCirclePhotoListBean;
import com.nordazo.huiyou.Activity.UserCirclePhotoListActivity;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xclcharts.common.DensityUtil;

public class UserCirclePhotoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private UserCirclePhotoListBean.DataBean dataBean;
    private String id;
    /**
     * Pixel size derived once from 100dp through DensityUtil; it is the edge of a single
     * thumbnail, and the grid cells use half of it.
     */
    private final int px;
    private OnItemClickListener listener;
    /**
     * View type for position 0. HEAD_NUM and CIRCLE_TYPE are both 1 but do different jobs:
     * HEAD_NUM is the number of header rows subtracted from an adapter position to get an items
     * index, and CIRCLE_TYPE tags post rows.
     */
    public static int HEAD_TYPE = 0;
    public static int HEAD_NUM = 1;
    public static int CIRCLE_TYPE = 1;

    public UserCirclePhotoListAdapter(Context context, UserCirclePhotoListBean.DataBean dataBean, String id) {
        this.context = context;
        this.dataBean = dataBean;
        this.id = id;
        px = DensityUtil.dip2px(context, 100);

    }

    /**
     * Returns the adapter's own bean reference, so a caller that changes its items changes what
     * the next bind reads.
     */
    public UserCirclePhotoListBean.DataBean getData() {
        return dataBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == HEAD_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.head_circle, parent, false);
            holder = new HeadViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.user_circle_photo_item, parent, false);
            view.setOnClickListener(this);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Adapter positions are shifted by the header, e.g. position 3 reads items[2].
            UserCirclePhotoListBean.DataBean.ItemsBean itemsBean = dataBean.items.get(position - HEAD_NUM);
            int realPos = position - HEAD_NUM;
            // create_time is taken as seconds; the 1000L makes the product a long before it
            // becomes milliseconds for Date. Calendar then splits it in the device's default time
            // zone.
            long millisecond = itemsBean.create_time*1000L;
            Date date = new Date(millisecond);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based, so January comes back as 0 and is shown as 1.
            int month = cal.get(Calendar.MONTH)+1;
            int year = cal.get(Calendar.YEAR);
            // Only show the date label on the first item of each day
            if(realPos>0){
                // Compares against the post just above in list order and reuses the same Calendar,
                // so day, month and year must be read out before this setTime.
                UserCirclePhotoListBean.DataBean.ItemsBean lastItemsBean = dataBean.items.get(realPos-1);
                long lastMillisecond = lastItemsBean.create_time * 1000L;
                Date dateLast = new Date(lastMillisecond);
                cal.setTime(dateLast);
                int lastDay = cal.get(Calendar.DAY_OF_MONTH);
                int lastMonth = cal.get(Calendar.MONTH) + 1;
                int lastYear = cal.get(Calendar.YEAR);
                if(lastDay==day && lastMonth==month && year==lastYear){
                    // INVISIBLE rather than GONE keeps the label's space, so rows on the same day
                    // stay aligned under the first one. Both branches set visibility because a
                    // recycled holder may still carry the state of an earlier row.
                    viewHolder.tvDay.setVisibility(View.INVISIBLE);
                    viewHolder.tvMonth.setVisibility(View.INVISIBLE);
                }else {
                    viewHolder.tvDay.setVisibility(View.VISIBLE);
                    viewHolder.tvMonth.setVisibility(View.VISIBLE);
                    viewHolder.tvDay.setText(day + "");
                    if(month == 13){
                        month = 1;
                    }
                    viewHolder.tvMonth.setText(month + "月");
                }
            }else {
                viewHolder.tvDay.setVisibility(View.VISIBLE);
                viewHolder.tvMonth.setVisibility(View.VISIBLE);
                viewHolder.tvDay.setText(day + "");
                if(month == 13){
                    month = 1;
                }
                viewHolder.tvMonth.setText(month + "月");
            }
            viewHolder.tvMessage.setText(itemsBean.content.text);
            List<UserCirclePhotoListBean.DataBean.ItemsBean.ContentBean.ImageBean> imageBeans = itemsBean.content.image;
            // A null or empty image list hides the whole image frame. Otherwise exactly one of the
            // four layout containers is made visible and the other three are set to GONE, since
            // recycled holders may have shown a different layout before.
            if (imageBeans!=null && imageBeans.size()!=0){
                viewHolder.fraImage.setVisibility(View.VISIBLE);
                int imageSize = imageBeans.size();
                if(imageSize == 1){
                    viewHolder.ivOneImage.setVisibility(View.VISIBLE);
                    viewHolder.llTwoImage.setVisibility(View.GONE);
                    viewHolder.llThreeImage.setVisibility(View.GONE);
                    viewHolder.llFourImage.setVisibility(View.GONE);
                    // A URL containing "http" is used as is, and any other value is treated as a
                    // relative path and prefixed with Net.image_base_url. RGB_565 halves bitmap
                    // memory compared with ARGB_8888. One image is cropped to a px by px square.
                    Picasso.with(context).load(imageBeans.get(0).url.contains("http")?imageBeans.get(0).url:Net.image_base_url +imageBeans.get(0).url).config(Bitmap.Config.RGB_565).resize(px,px).centerCrop().into(viewHolder.ivOneImage);
                }else if(imageSize == 2){
                    viewHolder.ivOneImage.setVisibility(View.GONE);
                    viewHolder.llTwoImage.setVisibility(View.VISIBLE);
                    viewHolder.llThreeImage.setVisibility(View.GONE);
                    viewHolder.llFourImage.setVisibility(View.GONE);
                    // Two images sit side by side, each half as wide as it is tall, e.g. px = 300
                    // gives 150 by 300.
                    Picasso.with(context).load(imageBeans.get(0).url.contains("http")?imageBeans.get(0).url:Net.image_base_url +imageBeans.get(0).url).config(Bitmap.Config.RGB_565).resize(px/2,px).centerCrop().into(viewHolder.ivTwoOfOne);
                    Picasso.with(context).load(imageBeans.get(1).url.contains("http")?imageBeans.get(1).url:Net.image_base_url +imageBeans.get(1).url).config(Bitmap.Config.RGB_565).resize(px/2,px).centerCrop().into(viewHolder.ivTwoOfTwo);
                }else if(imageSize == 3){
                    viewHolder.ivOneImage.setVisibility(View.GONE);
                    viewHolder.llTwoImage.setVisibility(View.GONE);
                    viewHolder.llThreeImage.setVisibility(View.VISIBLE);
                    viewHolder.llFourImage.setVisibility(View.GONE);
                    // With three images, the first is a tall half-width cell (px/2 by px) and the
                    // other two are px/2 squares.
                    Picasso.with(context).load(imageBeans.get(0).url.contains("http")?imageBeans.get(0).url:Net.image_base_url +imageBeans.get(0).url).config(Bitmap.Config.RGB_565).resize(px/2,px).centerCrop().into(viewHolder.ivThreeOfOne);
                    Picasso.with(context).load(imageBeans.get(1).url.contains("http")?imageBeans.get(1).url:Net.image_base_url +imageBeans.get(1).url).config(Bitmap.Config.RGB_565).resize(px/2,px/2).centerCrop().into(viewHolder.ivThreeOfTwo);
                    Picasso.with(context).load(imageBeans.get(2).url.contains("http")?imageBeans.get(2).url:Net.image_base_url +imageBeans.get(2).url).config(Bitmap.Config.RGB_565).resize(px/2,px/2).centerCrop().into(viewHolder.ivThreeOfThree);
                }else{
                    // Any count of four or more uses the 2x2 layout and loads only the first four
                    // images; the rest are not shown.
                    viewHolder.ivOneImage.setVisibility(View.GONE);
                    viewHolder.llTwoImage.setVisibility(View.GONE);
                    viewHolder.llThreeImage.setVisibility(View.GONE);
                    viewHolder.llFourImage.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(imageBeans.get(0).url.contains("http")?imageBeans.get(0).url:Net.image_base_url +imageBeans.get(0).url).config(Bitmap.Config.RGB_565).resize(px/2,px/2).centerCrop().into(viewHolder.ivFourOfOne);
                    Picasso.with(context).load(imageBeans.get(1).url.contains("http")?imageBeans.get(1).url:Net.image_base_url +imageBeans.get(1).url).config(Bitmap.Config.RGB_565).resize(px/2,px/2).centerCrop().into(viewHolder.ivFourOfTwo);
                    Picasso.with(context).load(imageBeans.get(2).url.contains("http")?imageBeans.get(2).url:Net.image_base_url +imageBeans.get(2).url).config(Bitmap.Config.RGB_565).resize(px/2,px/2).centerCrop().into(viewHolder.ivFourOfThree);
                    Picasso.with(context).load(imageBeans.get(3).url.contains("http")?imageBeans.get(3).url:Net.image_base_url +imageBeans.get(3).url).config(Bitmap.Config.RGB_565).resize(px/2,px/2).centerCrop().into(viewHolder.ivFourOfFour);
                }
            }else {
                viewHolder.fraImage.setVisibility(View.GONE);
            }
        } else {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            // With a null bean, the header keeps whatever its layout defines.
            if (dataBean != null) {
                headViewHolder.tvName.setText(StringUtils.notNull(dataBean.user_nickname) ? dataBean.user_nickname : "");
                // Picasso rejects an empty path, so an empty avatar or background is replaced with
                // the string "error". That request fails and shows the error drawable.
                Picasso.with(context).load(TextUtils.isEmpty(dataBean.user_avatar) ? "error" : dataBean.user_avatar.contains("http") ? dataBean.user_avatar : Net.image_base_url + dataBean.user_avatar).error(R.drawable.default_servicebrand_contact).into(headViewHolder.ivHead);
                Picasso.with(context).load(TextUtils.isEmpty(dataBean.user_bg) ? "error" : dataBean.user_bg.contains("http") ? dataBean.user_bg : Net.image_base_url + dataBean.user_bg).error(R.drawable.icon_head_bg).into(headViewHolder.ivBg);
                // Tapping the avatar closes the screen. The cast means the context given to the
                // constructor must be a UserCirclePhotoListActivity, or the tap throws
                // ClassCastException.
                headViewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((UserCirclePhotoListActivity)context).finish();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts one header row plus the posts, e.g. 5 items give 6. A null bean, null list or
        // empty list still gives 1, so the header is always shown.
        return dataBean != null && dataBean.items != null && dataBean.items.size() != 0 ? dataBean.items.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header, matching the single row that HEAD_NUM accounts
        // for.
        if (position == 0) {
            return HEAD_TYPE;
        } else {
            return CIRCLE_TYPE;
        }
    }

    @Override
    public void onClick(View v) {
        // The listener receives the tapped row view, not its position. With no listener set, taps
        // are ignored.
        if (listener != null) {
            listener.click(v);
        }
    }

    /**
     * Callback for taps on post rows, registered through setOnItemClickListener.
     */
    public interface OnItemClickListener {
        void click(View v);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the header's background image, avatar and name views looked up from head_circle.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivBg;
        private ImageView ivHead;
        private TextView tvName;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ivBg = itemView.findViewById(R.id.iv_bg);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Caches the views of user_circle_photo_item: the date labels, the message text and four
     * alternative image containers inside fraImage, one for each image count handled in
     * onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDay;
        private TextView tvMonth;
        private FrameLayout fraImage;
        private ImageView ivOneImage;
        private LinearLayout llTwoImage;
        private ImageView ivTwoOfOne;
        private ImageView ivTwoOfTwo;
        private LinearLayout llThreeImage;
        private ImageView ivThreeOfOne;
        private ImageView ivThreeOfTwo;
        private ImageView ivThreeOfThree;
        private LinearLayout llFourImage;
        private ImageView ivFourOfOne;
        private ImageView ivFourOfTwo;
        private ImageView ivFourOfThree;
        private ImageView ivFourOfFour;
        private TextView tvMessage;

        public ViewHolder(View itemView) {
            super(itemView);

            tvDay = itemView.findViewById(R.id.tv_day);
            tvMonth = itemView.findViewById(R.id.tv_month);
            fraImage = itemView.findViewById(R.id.fra_image);
            ivOneImage = itemView.findViewById(R.id.iv_one_image);
            llTwoImage = itemView.findViewById(R.id.ll_two_image);
            ivTwoOfOne = itemView.findViewById(R.id.iv_two_of_one);
            ivTwoOfTwo = itemView.findViewById(R.id.iv_two_of_two);
            llThreeImage = itemView.findViewById(R.id.ll_three_image);
            ivThreeOfOne = itemView.findViewById(R.id.iv_three_of_one);
            ivThreeOfTwo = itemView.findViewById(R.id.iv_three_of_two);
            ivThreeOfThree = itemView.findViewById(R.id.iv_three_of_three);
            llFourImage = itemView.findViewById(R.id.ll_four_image);
            ivFourOfOne = itemView.findViewById(R.id.iv_four_of_one);
            ivFourOfTwo = itemView.findViewById(R.id.iv_four_of_two);
            ivFourOfThree = itemView.findViewById(R.id.iv_four_of_three);
            ivFourOfFour = itemView.findViewById(R.id.iv_four_of_four);
            tvMessage = itemView.findViewById(R.id.tv_message);

        }
    }
}
