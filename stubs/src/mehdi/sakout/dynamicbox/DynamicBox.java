// Stand-in for the DynamicBox library, which Maven Central does not serve: only the members this app calls.
// The target view is wrapped, in place, in a FrameLayout that also holds a loading view and an exception view.
package mehdi.sakout.dynamicbox;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Each call shows one of three stacked views: the wrapped view alone, or the progress bar or
 * message text while the wrapped view is hidden but keeps its space.
 */
public class DynamicBox {
    private final View target;
    private final View loading;
    private final View exception;

    public DynamicBox(Context context, View targetView) {
        target = targetView;
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(target.getLayoutParams());
        parent.removeViewAt(index);
        frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        loading = new ProgressBar(context);
        frame.addView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView text = new TextView(context);
        text.setText("加载失败");
        exception = text;
        frame.addView(exception, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        parent.addView(frame, index);
        hideAll();
    }

    private void show(View shown) {
        target.setVisibility(shown == null ? View.VISIBLE : View.INVISIBLE);
        loading.setVisibility(shown == loading ? View.VISIBLE : View.GONE);
        exception.setVisibility(shown == exception ? View.VISIBLE : View.GONE);
    }

    public void showLoadingLayout() {
        show(loading);
    }

    public void showExceptionLayout() {
        show(exception);
    }

    public void hideAll() {
        show(null);
    }
}
