/*
 * Binds each picture path to a recycled grid cell that shows a 200 by 200 center-cropped thumbnail
 * and a check mark. A tap toggles the path in the static selection list, and after each change the
 * marks are redrawn from that list.
 */
package com.nordazo.huiyou.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nordazo.huiyou.Adapter.SelectPhotoAdapter;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Toaster;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid of local pictures. A tap selects or unselects one; the selection (file paths,
 * in the order picked, at most SelectPhotoAdapter.CAN_SELE_PHOTO_NUM) is kept in mSelectedImage,
 * which the publishing screen reads.
 */
public class GirdItemAdapter extends BaseAdapter {
    /**
     * This list is static, so it outlives the adapter and the picker screen and is shared by every
     * instance; nothing in this class clears it.
     */
    public static List<String> mSelectedImage = new ArrayList<>();
    private final Context context;
    private final List<String> paths;

    public GirdItemAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_photo_item, parent, false);
        }
        final String path = paths.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
        final ImageView check = (ImageView) convertView.findViewById(R.id.iv_check);
        Picasso.with(context).load("file://" + path).resize(200, 200).centerCrop().into(image);
        // The mark is set on every bind because a recycled cell still shows the state of the path
        // it held last.
        check.setImageResource(mSelectedImage.contains(path) ? R.drawable.photo_checked : R.drawable.photo_unchecked);
        // A fresh listener on each bind captures this position's path, so a reused cell never
        // toggles the path it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedImage.contains(path)) {
                    mSelectedImage.remove(path);
                } else if (mSelectedImage.size() >= SelectPhotoAdapter.CAN_SELE_PHOTO_NUM) {
                    Toaster.show("最多选择" + SelectPhotoAdapter.CAN_SELE_PHOTO_NUM + "张图片");
                    return;
                } else {
                    mSelectedImage.add(path);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
