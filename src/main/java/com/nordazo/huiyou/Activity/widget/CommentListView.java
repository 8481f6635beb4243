/*
 * Rebuilds one TextView per comment each time data is set, colouring the names with the app
 * colour. Each line remembers its own index and reports it through the optional click listener, so
 * the caller can map a tap back to its comment list.
 */
package com.nordazo.huiyou.Activity.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.CircleListBean;
import com.nordazo.huiyou.Activity.Bean.UserCircleDetailBean;
import com.nordazo.huiyou.R;

import java.util.List;

/**
 * The comments of a post, one line each: "name: text", or "name 回复 other: text" for a reply.
 * Takes the comments of the feed (CircleListBean) or of the post detail (UserCircleDetailBean).
 */
public class CommentListView extends LinearLayout {
    /**
     * May stay null, in which case clicks are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setDatas(List<?> datas) {
        // Old lines are removed first, so repeated calls replace rather than append; an empty list
        // leaves the view empty.
        removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            Object o = datas.get(i);
            if (o instanceof CircleListBean.DataBean.ItemsBean.CommentsBean) {
                CircleListBean.DataBean.ItemsBean.CommentsBean c = (CircleListBean.DataBean.ItemsBean.CommentsBean) o;
                addView(line(c.user_nickname, c.to_user_nickname, c.content, i));
            } else {
                // Any element that is not a feed comment is cast as a detail comment.
                UserCircleDetailBean.DataBean.CommentsBean c = (UserCircleDetailBean.DataBean.CommentsBean) o;
                addView(line(c.user_nickname, c.to_user_nickname, c.content, i));
            }
        }
    }

    private TextView line(String name, String toName, String content, final int position) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        name(text, name);
        // Without a reply target the line is "name: text"; with one, both names are coloured.
        if (!TextUtils.isEmpty(toName)) {
            text.append(" 回复 ");
            name(text, toName);
        }
        // A null content becomes empty text rather than "null".
        text.append(": ").append(content == null ? "" : content);
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // position is the comment's index in the list passed to setDatas.
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        return tv;
    }

    private void name(SpannableStringBuilder text, String name) {
        int start = text.length();
        text.append(name == null ? "" : name);
        // EXCLUSIVE_EXCLUSIVE keeps text appended later, such as ": ", out of the colour; a null
        // name gives an empty, zero-length span.
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
