// Stand-in for the NestFullListView library (com.mcxtzhang.nestlistview), which Maven Central does not serve: only the members this app calls.
// A vertical LinearLayout that inflates and binds one row per item (again on updateUI), for lists nested in scrolling views.
package com.mcxtzhang.nestlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class NestFullListView extends LinearLayout {
    public interface OnItemClickListener {
        void onItemClick(NestFullListView parent, View view, int position);
    }

    private NestFullListViewAdapter<?> adapter;
    private OnItemClickListener listener;

    public NestFullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(NestFullListViewAdapter<?> adapter) {
        this.adapter = adapter;
        updateUI();
    }

    public void updateUI() {
        bind(adapter);
    }

    private <T> void bind(NestFullListViewAdapter<T> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.datas.size(); i++) {
            final int position = i;
            View row = LayoutInflater.from(getContext()).inflate(adapter.layoutId, this, false);
            adapter.onBind(i, adapter.datas.get(i), new NestFullViewHolder(row));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(NestFullListView.this, v, position);
                }
            });
            addView(row);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public Object getItem(int position) {
        return adapter.datas.get(position);
    }
}
