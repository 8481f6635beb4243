/*
 * RecyclerView adapter for the home tab's hot entries. onCreateViewHolder inflates hot_page_item
 * and caches its four views in a ViewHolder. onBindViewHolder fills them from the HotBean at that
 * position and loads thumb_img with Glide. Each bind sets a new click listener that starts
 * WebActivity with the entry's url under the extra key "url".
 */
package com.nordazo.huiyou.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordazo.huiyou.Activity.Bean.IndexInfoBean;
import com.nordazo.huiyou.Activity.WebActivity;
import com.nordazo.huiyou.R;

import java.util.List;

/**
 * The home tab's hot list: picture, title, description and amount of each entry; a tap opens its
 * url in WebActivity.
 */
public class HotPageAdapter extends RecyclerView.Adapter<HotPageAdapter.ViewHolder> {
    private Context context;
    private List<IndexInfoBean.DataBean.HotBean> data;

    public HotPageAdapter(Context context, List<IndexInfoBean.DataBean.HotBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.hot_page_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener below captures this row's entry. The listener is replaced on
        // every bind, so a recycled view opens the url of the entry it now shows.
        final IndexInfoBean.DataBean.HotBean hot = data.get(position);
        holder.tvTitle.setText(hot.title);
        holder.tvDesc.setText(hot.desc);
        holder.tvCash.setText(hot.cash);
        Glide.with(context).load(hot.thumb_img).into(holder.ivThumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", hot.url);
                // The context given to the constructor should be an Activity, because starting an
                // activity from another kind of context needs FLAG_ACTIVITY_NEW_TASK, which is not
                // set here.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the item views once per inflated row, so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumb;
        TextView tvTitle, tvDesc, tvCash;

        ViewHolder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.iv_thumb);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvCash = itemView.findViewById(R.id.tv_cash);
        }
    }
}
