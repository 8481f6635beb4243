// Stand-in for the NestFullListView library (com.mcxtzhang.nestlistview), which Maven Central does not serve: only the members this app calls.
package com.mcxtzhang.nestlistview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class NestFullViewHolder {
    private final View row;

    NestFullViewHolder(View row) {
        this.row = row;
    }

    public <T extends View> T getView(int viewId) {
        return row.findViewById(viewId);
    }

    public NestFullViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public NestFullViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }
}
