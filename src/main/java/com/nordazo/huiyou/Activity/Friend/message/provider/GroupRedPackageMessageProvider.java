/*
 * Renders group red-packet messages as chat bubbles and supplies their conversation summary.
 * newView inflates the bubble and stores a ViewHolder as its tag, which bindView reads back, so
 * views must come from newView before binding. bindView fills fixed labels, the greeting and the
 * bubble background. A tap hands the view, content and message to
 * ConversationsActivity.getRedPackage.
 */
package com.nordazo.huiyou.Activity.Friend.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Friend.ConversationsActivity;
import com.nordazo.huiyou.Activity.Friend.message.GroupRedPackageMessage;
import com.nordazo.huiyou.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Links this provider to GroupRedPackageMessage: read state is shown, send progress is not, and
 * the summary is not prefixed with the sender's name.
 */
@ProviderTag(messageContent = GroupRedPackageMessage.class, showReadState = true, showProgress = false, showSummaryWithName = false)
public class GroupRedPackageMessageProvider extends IContainerItemProvider.MessageProvider<GroupRedPackageMessage> {

    private static final String TAG = "GroupRedPackageMessageProvider";

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.bribery_item, null);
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
    public void bindView(View v, int position, GroupRedPackageMessage content, UIMessage message) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (!TextUtils.isEmpty(content.getImagePath())) {
        }
        // The greeting is written only when the message has a name: an empty extra falls back to
        // "恭喜发财", otherwise the extra text is shown with emoji converted in place by
        // AndroidEmoji.ensure. With no name, a recycled view keeps its old greeting.
        if (!TextUtils.isEmpty(content.getName())) {
            if (TextUtils.isEmpty(content.getExtra())) {
                viewHolder.tv_bri_mess.setText("恭喜发财");
            } else {
                SpannableStringBuilder spannable = new SpannableStringBuilder(content.getExtra());
                AndroidEmoji.ensure(spannable);
                viewHolder.tv_bri_mess.setText(spannable);
            }
        }
        viewHolder.tv_bri_name.setText("云红包");
        viewHolder.tv_bri_target.setText("领取红包");
        // Comparing the sender with the local user's bus id picks the outgoing or incoming bubble;
        // a message without a sender shows as incoming.
        if (User.get().getBus_id().equals(content.getSendUserId())) {
            viewHolder.bri_bg.setBackgroundResource(R.drawable._bg_from_hongbao2);
        } else {
            viewHolder.bri_bg.setBackgroundResource(R.drawable._bg_to_hongbao2);
        }
    }

    @Override
    public Spannable getContentSummary(GroupRedPackageMessage redPackageMessage) {
        SpannableString string;
        // A null message, or one missing sender id or sender name, gets the bracketed "[红包]"
        // summary.
        if (redPackageMessage == null || TextUtils.isEmpty(redPackageMessage.getSendUserId()) || TextUtils.isEmpty(redPackageMessage.getSendUserName())) {
            string = new SpannableString("[红包]");
        } else if (redPackageMessage.getSendUserId().equals(RongIM.getInstance().getCurrentUserId())) {
            // The pattern holds no format specifiers, so String.format ignores the extra arguments
            // and both remaining branches yield "有红包".
            string = new SpannableString(String.format("有红包", redPackageMessage.getName()));
        } else {
            final String summaryFormat = "有红包";
            string = new SpannableString(String.format(summaryFormat, redPackageMessage.getSendUserName(), redPackageMessage.getName()));
        }
        return string;
    }

    @Override
    public void onItemClick(View view, int position, GroupRedPackageMessage content, UIMessage message) {
        // Claiming is left entirely to the static ConversationsActivity.getRedPackage, which
        // receives the clicked view, content and message.
        ConversationsActivity.getRedPackage(view, content, message);
    }

    /**
     * Caches the bubble's views so bindView avoids repeated findViewById calls.
     */
    private static class ViewHolder {
        TextView tv_bri_target;
        TextView tv_bri_mess;
        TextView tv_bri_name;
        RelativeLayout layout;
        RelativeLayout bri_bg;
    }
}
