/*
 * Builds a single spannable text, a heart followed by the names separated by commas, with a
 * clickable span over each name. A tap on a name reports its index in the list to the optional
 * listener.
 */
package com.nordazo.huiyou.Activity.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.CircleListBean;
import com.nordazo.huiyou.Activity.Bean.UserCircleDetailBean;
import com.nordazo.huiyou.R;

import java.util.List;

/**
 * The names of the users who liked a post, each one tappable. Takes the likes of the feed
 * (CircleListBean) or of the post detail (UserCircleDetailBean).
 */
public class PraiseListView extends TextView {
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without a link movement method, the ClickableSpans would not receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setDatas(List<?> datas) {
        SpannableStringBuilder text = new SpannableStringBuilder("♥ ");
        for (int i = 0; i < datas.size(); i++) {
            Object o = datas.get(i);
            // Any element that is not a feed like is cast as a detail like.
            String name = o instanceof CircleListBean.DataBean.ItemsBean.CountsBean
                    ? ((CircleListBean.DataBean.ItemsBean.CountsBean) o).user_nickname
                    : ((UserCircleDetailBean.DataBean.CountsBean) o).user_nickname;
            if (i > 0) {
                text.append(", ");
            }
            // For "A" and "B" the text is "♥ A, B", with spans over 2..3 and 5..6.
            int start = text.length();
            text.append(name == null ? "" : name);
            final int position = i;
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(position);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Only sets the colour; because super is not called, the default link
                    // underline is also left out.
                    ds.setColor(getResources().getColor(R.color.app_color));
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Each call replaces the whole text, so an empty list shows just the heart.
        setText(text);
    }
}
