/*
 * Backs a ListView with a caller-owned list of Terminal objects and reuses the device list's
 * code_item row layout. getView writes each terminal's terminal_name and terminal_no into the
 * row's name and number views.
 */
package com.nordazo.huiyou.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.Terminal;
import com.nordazo.huiyou.R;

import java.util.List;

/**
 * The merchant's terminals (收款码), one row each: name and terminal number.
 */
public class TerminalListAdapter extends BaseAdapter {
    private Context context;
    private List<Terminal> list;

    public TerminalListAdapter(Context context, List<Terminal> list) {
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
        // The position is used as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; a recycled row keeps its views, and both texts are
        // overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.code_item, parent, false);
        }
        Terminal item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.terminal_name);
        ((TextView) convertView.findViewById(R.id.tv_number)).setText(item.terminal_no);
        return convertView;
    }
}
