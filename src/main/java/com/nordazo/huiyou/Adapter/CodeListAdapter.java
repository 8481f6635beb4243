/*
 * Backs a ListView with a list of Device objects that the caller owns; getView writes each
 * device's mach_name and mach_no into the name and number views of a code_item row. The list is
 * kept by reference, so the caller changes it and then notifies the adapter.
 */
package com.nordazo.huiyou.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.Device;
import com.nordazo.huiyou.R;

import java.util.List;

/**
 * The merchant's pay devices, one row each: name and device number.
 */
public class CodeListAdapter extends BaseAdapter {
    private Context context;
    private List<Device> list;

    public CodeListAdapter(Context context, List<Device> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; both texts are overwritten below, so no stale text
        // stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.code_item, parent, false);
        }
        Device item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.mach_name);
        ((TextView) convertView.findViewById(R.id.tv_number)).setText(item.mach_no);
        return convertView;
    }
}
