/*
 * Keeps the rows in dataSet, from which count, item and id (the position) are read. addData
 * appends and removeAll clears, and neither calls notifyDataSetChanged, so the caller must do that
 * to redraw.
 */
package com.nordazo.huiyou.Activity.Friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nordazo.huiyou.Activity.Friend.server.response.LastContactListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over friend-request rows; subclasses draw them in getView.
 */
public abstract class BaseAdapters extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<LastContactListResponse.DataBean.ListBean> dataSet = new ArrayList<>();

    public BaseAdapters(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void addData(List<LastContactListResponse.DataBean.ListBean> list) {
        // Duplicates are kept; a null list throws NullPointerException from ArrayList.addAll.
        dataSet.addAll(list);
    }

    public void removeAll() {
        dataSet.clear();
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when rows before it are removed.
        return position;
    }
}
