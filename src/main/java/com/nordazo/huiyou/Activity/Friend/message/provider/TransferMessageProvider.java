/*
 * Renders transfer messages as chat bubbles and supplies their summary. newView inflates
 * transfer_item and stores a ViewHolder as its tag for bindView to read back. bindView shows the
 * amount, then picks caption and background from two checks: whether the local user sent the
 * message and whether its content equals "已收钱". A tap passes the content to
 * ConversationsActivity.checkTransferStatus.
 */
package com.nordazo.huiyou.Activity.Friend.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Friend.ConversationsActivity;
import com.nordazo.huiyou.Activity.Friend.message.TransferMessage;
import com.nordazo.huiyou.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Links this provider to TransferMessage, with read state shown, no progress, and no sender name
 * in the summary.
 */
@ProviderTag(messageContent = TransferMessage.class, showReadState = true, showProgress = false, showSummaryWithName = false)
public class TransferMessageProvider extends IContainerItemProvider.MessageProvider<TransferMessage> {

    private static final String TAG = "TransferMessageProvider";

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.transfer_item, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_bri_mess = view.findViewById(R.id.tv_bri_mess);
        viewHolder.tv_bri_target = view.findViewById(R.id.tv_bri_target);
        viewHolder.tv_bri_name = view.findViewById(R.id.tv_bri_name);
        viewHolder.layout = view.findViewById(R.id.layout);
        viewHolder.bri_bg = view.findViewById(R.id.bri_bg);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View v, int position, TransferMessage content, UIMessage message) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (!TextUtils.isEmpty(content.getImgUrl())) {
        }
        viewHolder.tv_bri_name.setText("转账");
        // The amount comes from getImgUrl and is wrapped in currency text, so "50" shows as
        // "¥50元"; a null value would show as "¥null元" by string concatenation.
        viewHolder.tv_bri_target.setText("¥"+content.getImgUrl()+"元");
        // A sender equal to the local bus id selects the _02 drawables; any other sender,
        // including a missing one, selects the _01 drawables.
        if(User.get().getBus_id().equals(content.getSendUserId())) {
            // Content must match "已收钱" exactly to show the received state; any other content shows
            // "转账给" followed by the message's name.
            if(content.getContent().equals("已收钱")){
                viewHolder.tv_bri_mess.setText("已收钱");
                viewHolder.bri_bg.setBackgroundResource(R.drawable.already_get02);
            }else {
                viewHolder.tv_bri_mess.setText("转账给" + content.getName());
                viewHolder.bri_bg.setBackgroundResource(R.drawable.transfer_icon_02);
            }
        }else {
            if(content.getContent().equals("已收钱")){
                viewHolder.tv_bri_mess.setText("已收钱");
                viewHolder.bri_bg.setBackgroundResource(R.drawable.already_get01);
            }else {
                viewHolder.tv_bri_mess.setText("转账给" + content.getName());
                viewHolder.bri_bg.setBackgroundResource(R.drawable.transfer_icon_01);
            }
        }

    }

    @Override
    public Spannable getContentSummary(TransferMessage transferMessage) {
        SpannableString string;
        // A null message, or one missing sender id or sender name, gets "[转账]".
        if (transferMessage == null || TextUtils.isEmpty(transferMessage.getSendUserId()) || TextUtils.isEmpty(transferMessage.getSendUserName())) {
            string = new SpannableString("[转账]");
        } else if (transferMessage.getSendUserId().equals(RongIM.getInstance().getCurrentUserId())) {
            // "转账" has no format specifiers, so the extra arguments are ignored and both remaining
            // branches yield the plain "转账".
            string = new SpannableString(String.format("转账", transferMessage.getName()));
        } else {
            final String summaryFormat = "转账";
            string = new SpannableString(String.format(summaryFormat, transferMessage.getSendUserName(), transferMessage.getName()));
        }
        return string;
    }

    @Override
    public void onItemClick(View view, int position, TransferMessage content, UIMessage message) {
        // Only the content is passed on; the clicked view and the UIMessage are not used here.
        ConversationsActivity.checkTransferStatus(content);
    }

    private static class ViewHolder {
        TextView tv_bri_target;
        TextView tv_bri_mess;
        TextView tv_bri_name;
        RelativeLayout layout;
        RelativeLayout bri_bg;
    }
}
