package com.nordazo.huiyou.Utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap of height px below every row; below the last row only when lastHasDivider.
 */
public class DivItemDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final boolean lastHasDivider;

    public DivItemDecoration(int height, boolean lastHasDivider) {
        this.height = height;
        this.lastHasDivider = lastHasDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean last = parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
        outRect.set(0, 0, 0, last && !lastHasDivider ? 0 : height);
    }
}
