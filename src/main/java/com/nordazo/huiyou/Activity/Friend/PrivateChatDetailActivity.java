/*
 * Loads the peer's card once in onCreate and offers two exits. Clearing removes the local private
 * conversation and returns 777 at once. Deleting asks the server first and returns 888 only on
 * code 0. Both requests run on io with results on the main thread and are kept in the inherited
 * disposables.
 */
package com.nordazo.huiyou.Activity.Friend;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Friend.server.widget.CircleImageView;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * Details of a private chat (from ConversationsActivity, extras conversationType and mTargetId):
 * the peer's name and avatar, clearing the chat (result 777) and deleting the friend (result 888).
 */
public class PrivateChatDetailActivity extends com.nordazo.huiyou.Activity.BaseActivity {
    private String mTargetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_chat_detail_layout);
        mTargetId = getIntent().getStringExtra("mTargetId");
        final CircleImageView ivHead = (CircleImageView) findViewById(R.id.iv_head);
        final TextView tvName = (TextView) findViewById(R.id.tv_name);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_clear_message).setOnClickListener(v -> {
            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, mTargetId, null);
            Toaster.show("聊天记录已清空");
            // 777 is set without waiting for removeConversation, whose callback is null.
            setResult(777);
            finish();
        });
        findViewById(R.id.bt_commit).setOnClickListener(v -> deleteFriend());
        disposables.add(ServerAPI.getlhAPI().getUserCard(User.get().token, User.get().getBus_id(), mTargetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    checkCode(this, bean.code + "");
                    if (bean.code == 0) {
                        tvName.setText(bean.data.user_nickname);
                        String avatar = bean.data.user_avatar;
                        // An absolute avatar containing "http" is used as is; otherwise it is
                        // prefixed with Net.image_base_url.
                        Picasso.with(this).load(avatar.contains("http") ? avatar : Net.image_base_url + avatar).into(ivHead);
                    } else {
                        Toaster.show(bean.msg);
                    }
                }, throwable -> Toaster.show("获取数据失败")));
    }

    private void deleteFriend() {
        disposables.add(ServerAPI.getlhAPI().deleteUser(User.get().token, User.get().getBus_id(), mTargetId, "30")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // This response type exposes its code and message through getters rather than
                    // fields.
                    checkCode(this, bean.getCode() + "");
                    if (bean.getCode() == 0) {
                        Toaster.show("好友已经删除！");
                        RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, mTargetId, null);
                        // An empty Intent is passed, so the caller receives non-null data with
                        // result 888.
                        setResult(888, new Intent());
                        finish();
                    } else {
                        Toaster.show(bean.getMsg());
                    }
                }, throwable -> Toaster.show("删除失败")));
    }
}
