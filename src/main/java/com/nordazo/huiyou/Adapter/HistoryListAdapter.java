/*
 * Shows a list of strings in a ListView, one TextView row each, and colors parts of each string.
 * getView reuses rows through a ViewHolder kept as the view tag and hands each string to
 * swichColor, which builds a SpannableStringBuilder. The text after the first "收款" gets one color.
 * When the character right after the first "在" matches the first character of one of seven fixed
 * names, the first occurrence of that name gets its own color as well.
 */
package com.nordazo.huiyou.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.AluLog;

import java.util.List;

public class HistoryListAdapter  extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Held as given. Every element must be a String because getView casts it, and getCount reads
     * its size, so a null list fails on first use.
     */
    List<?> mData = null;

    public HistoryListAdapter(Context ctx, List mData) {
        super();
        this.mInflater = LayoutInflater.from(ctx);
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so one is inflated and its TextView
        // is cached in a ViewHolder tag; later calls then skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.history_list_item, null);
            holder.tv = convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cast throws ClassCastException for any element that is not a String.
        String text = (String)mData.get(position);
        holder.tv.setText(swichColor(text));

        return convertView;
    }

    public final class ViewHolder {
        public TextView tv;
    }

    /**
     * Example: for "收款5在微信", fstart is 0 and fend is 2, so characters 2 to 6 (the end) get the
     * first color. "在" is at 3, so afterZai is '微' at 4, and "微信" is found at 4 with end 6, so
     * characters 4 to 6 get a second span.
     */
    SpannableStringBuilder swichColor(String text) {
        // When "收款" is absent, fstart is -1 and fend becomes 1. Neither is used, because the whole
        // block below is skipped and the text comes back uncolored.
        int fstart = text.indexOf("收款");
        int fend = fstart + "收款".length();

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (fstart != -1) {
            // Colors from just after "收款" to the end of the text. The name spans set below can
            // fall inside this range and overlap it.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FC757C")), fend, text.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);

            // If the text has no "在", zai is -1, so zai + 1 is 0 and the first character of the
            // whole text picks the branch.
            int zai = text.indexOf("在");
            // This one character alone picks the branch. A name elsewhere in the text is colored
            // only when this character matches the name's first character.
            // With no character after "在", no name is chosen.
            char afterZai = zai + 1 < text.length() ? text.charAt(zai + 1) : '\0';
            if (afterZai == '支') {
                String way = "支付宝";
                // indexOf searches the whole text, so the first occurrence anywhere is colored,
                // even one before "在". The same holds in every branch below, each of which also
                // skips the span when the name is not found.
                int start = text.indexOf(way);
                int end = start + way.length();
                AluLog.d(way + "--" + start + "--" + end);
                if (start != -1) {
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#5FCDFB")), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            } else if (afterZai == '微') {
                String way = "微信";
                int start = text.indexOf(way);
                int end = start + way.length();
                AluLog.d(way + "--" + start + "--" + end);
                if (start != -1) {
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4DDC82")), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            } else if (afterZai == '民') {
                String way = "民生";
                int start = text.indexOf(way);
                int end = start + way.length();
                if (start != -1) {
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#E14040")), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            } else if (afterZai == '兴') {
                String way = "兴业";
                int start = text.indexOf(way);
                int end = start + way.length();
                if (start != -1) {
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#5FCDFB")), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            } else if (afterZai == 'Q') {
                String way = "QQ钱包";
                int start = text.indexOf(way);
                int end = start + way.length();
                if (start != -1) {
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#5FCDFB")), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            } else if (afterZai == '百') {
                String way = "百度钱包";
                int start = text.indexOf(way);
                int end = start + way.length();
                if (start != -1) {
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#5FCDFB")), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            } else if (afterZai == '云') {
                String way = "云闪付";
                int start = text.indexOf(way);
                int end = start + way.length();
                if (start != -1) {
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#5FCDFB")), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }

        return builder;
    }
}
