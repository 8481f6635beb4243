/*
 * Shows chosen local photos in a RecyclerView, followed by one add cell while fewer than nine are
 * held. onBindViewHolder tells the add cell from photo cells by comparing the position with the
 * path count. Taps on a photo, its delete icon or the add cell all go through the adapter's
 * onClick to one static listener, which tells them apart by view tags. The add cell's image
 * carries ADD_PHOTO_TAG, while photo images and every delete icon carry their row's item view.
 * setData must run before the list is first laid out, since imagePaths starts null.
 */
package com.nordazo.huiyou.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordazo.huiyou.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.xclcharts.common.DensityUtil;

public class SelectPhotoAdapter extends RecyclerView.Adapter<SelectPhotoAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<String> imagePaths;
    public static final String ADD_PHOTO_TAG = "ADD";
    /**
     * 最多选9张
     */
    public static final int CAN_SELE_PHOTO_NUM = 9;
    private final int px;

    public SelectPhotoAdapter(Context context) {
        px = DensityUtil.dip2px(context, 130);
        this.context = context;
    }

    public void setData(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.click(v);
        }
    }

    public interface OnDeleteClickListener {
        void click(View view);
    }

    /**
     * Static, so it is shared by every instance: setting it through one adapter replaces it for
     * all, and it outlives the adapter.
     */
    private static OnDeleteClickListener listener;

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        SelectPhotoAdapter.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sele_photo_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position just past the last path is the add cell; its delete icon is hidden and
        // disabled.
        if (position == imagePaths.size()) {
            holder.iv_photo.setVisibility(View.VISIBLE);
            holder.iv_photo.setImageResource(R.drawable.icon_addpic_unfocused);
            holder.iv_photo.setTag(ADD_PHOTO_TAG);

            holder.iv_photo_delete.setEnabled(false);
            holder.iv_photo_delete.setVisibility(View.GONE);

            if (position == CAN_SELE_PHOTO_NUM) {
                holder.iv_photo.setVisibility(View.GONE);
                holder.iv_photo_delete.setVisibility(View.GONE);
            }
        } else {
            // Photo cells overwrite any add tag a recycled view still carries, so a tap on them is
            // read as a photo tap.
            holder.iv_photo.setTag(holder.itemView);

            holder.iv_photo.setVisibility(View.VISIBLE);

            holder.iv_photo_delete.setEnabled(true);
            holder.iv_photo_delete.setVisibility(View.VISIBLE);

            String path = imagePaths.get(position);

            Picasso.with(context)
                    .load("file://" + path)
                    .resize(px, px).config(Bitmap.Config.RGB_565).centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(holder.iv_photo);

        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 paths give 4 items, with position 3 as the add cell; 9 paths give 9 items and
        // no add cell.
        return imagePaths.size() == CAN_SELE_PHOTO_NUM ? CAN_SELE_PHOTO_NUM : imagePaths.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_photo, iv_photo_delete;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_photo = itemView.findViewById(R.id.iv_photo);
            iv_photo_delete = itemView.findViewById(R.id.iv_photo_delete);

            iv_photo.setOnClickListener(SelectPhotoAdapter.this);
            iv_photo_delete.setOnClickListener(SelectPhotoAdapter.this);

            // Set once here because it never changes; the listener gets the row view from it.
            iv_photo_delete.setTag(itemView);

        }
    }


}
