// Stand-in for the MaterialRefreshLayout library (com.cjj), which Maven Central does not serve: only the members this app calls.
// A FrameLayout around one content view: pulling down past the top starts a refresh, pulling up past the bottom
// (when load-more is on) starts a load; a spinner shows until the matching finish call.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Unlike the library, whose header follows the finger while it is dragged, nothing moves here
 * during the drag. Only a release more than 64dp past the edge shows a plain ProgressBar and calls
 * the listener.
 */
public class MaterialRefreshLayout extends FrameLayout {
    private final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private final float trigger = 64 * getResources().getDisplayMetrics().density;
    private ProgressBar top, bottom;
    private View content;
    private MaterialRefreshListener listener;
    private boolean loadMore, busy;
    private float downY;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        top = new ProgressBar(getContext());
        bottom = new ProgressBar(getContext());
        addView(top, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        addView(bottom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        top.setVisibility(GONE);
        bottom.setVisibility(GONE);
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        top.setVisibility(GONE);
        busy = false;
    }

    public void finishRefreshLoadMore() {
        bottom.setVisibility(GONE);
        busy = false;
    }

    private boolean pullingDown(float dy) {
        return dy > slop && !content.canScrollVertically(-1);
    }

    private boolean pullingUp(float dy) {
        return loadMore && dy < -slop && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !busy && content != null) {
            float dy = ev.getY() - downY;
            return pullingDown(dy) || pullingUp(dy);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() != MotionEvent.ACTION_UP || busy || listener == null || content == null) return true;
        float dy = ev.getY() - downY;
        if (dy > trigger && pullingDown(dy)) {
            busy = true;
            top.setVisibility(VISIBLE);
            listener.onRefresh(this);
        } else if (-dy > trigger && pullingUp(dy)) {
            busy = true;
            bottom.setVisibility(VISIBLE);
            listener.onRefreshLoadMore(this);
        }
        return true;
    }
}
