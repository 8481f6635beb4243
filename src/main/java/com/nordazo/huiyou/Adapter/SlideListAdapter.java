/*
 * RecyclerView adapter for slide entries: each row shows the entry's title and its thumb_img,
 * loaded with Picasso. The adapter itself is the click listener of every row view, set once when
 * the row is inflated. It passes the tapped view to the OnClickListener given through
 * setOnClickListener, and the receiver has to work out the position itself.
 */
package com.nordazo.huiyou.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.SlideBean;
import com.nordazo.huiyou.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Slide entries (image and title). A tap hands the row view to the listener, which maps it back
 * to its position.
 */
public class SlideListAdapter extends RecyclerView.Adapter<SlideListAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<SlideBean.DataBean> data;
    private OnClickListener listener;

    public SlideListAdapter(Context context, List<SlideBean.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnClickListener(OnClickListener l) {
        this.listener = l;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.slide_list_item, parent, false);
        // Set when the row is created, not on bind, so one listener serves the row however often
        // it is recycled; the view carries no position of its own.
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SlideBean.DataBean bean = data.get(position);
        holder.tvTitle.setText(bean.title);
        Picasso.with(context).load(bean.thumb_img).into(holder.ivPic);
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before a listener is set are dropped.
        if (listener != null) {
            listener.click(v);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPic;
        private TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.iv_pic);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Tap callback; it receives the row view, not the data entry.
     */
    public interface OnClickListener {
        void click(View v);
    }
}
