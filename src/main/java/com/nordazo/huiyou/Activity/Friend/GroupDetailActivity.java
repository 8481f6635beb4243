/*
 * onCreate reads mTargetId and starts two parallel requests, group info and member list, each on
 * the io scheduler with results on the main thread and held in the inherited disposables. Group
 * info fills groupName, groupAvatar and owner, which the rename intent, the IM cache refresh and
 * the commit button read later. The commit button goes through leave(), which on code 0 removes
 * the local conversation and returns 501. A rename result updates the title, refreshes the IM
 * group cache and sets result 100 for the caller.
 */
package com.nordazo.huiyou.Activity.Friend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.CreateGaroupBean;
import com.nordazo.huiyou.Activity.Bean.GroupMemberBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Friend.server.widget.CircleImageView;
import com.nordazo.huiyou.Activity.ResetGroupNameActivity;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

/**
 * Details of a group chat (from ConversationsActivity, extras conversationType and mTargetId):
 * name, avatar and members; rename through ResetGroupNameActivity (result 100 with groupName),
 * clear the chat (777), quit or, for the owner, dismiss the group (501).
 */
public class GroupDetailActivity extends com.nordazo.huiyou.Activity.BaseActivity {
    private String mTargetId;
    private String groupName;
    private String groupAvatar;
    /**
     * Stays false until group info arrives, so a commit click before then sends quit rather than
     * dismiss.
     */
    private boolean owner;
    private TextView tvGroupName;
    private TextView tvMembers;
    private Button btCommit;
    private CircleImageView ivHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_detail_layout);
        mTargetId = getIntent().getStringExtra("mTargetId");
        ivHead = (CircleImageView) findViewById(R.id.iv_head);
        tvGroupName = (TextView) findViewById(R.id.tv_group_name);
        tvMembers = (TextView) findViewById(R.id.tv_members);
        btCommit = (Button) findViewById(R.id.bt_commit);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.ll_group).setOnClickListener(v -> {
            Intent intent = new Intent(this, ResetGroupNameActivity.class);
            intent.putExtra("groupName", groupName);
            intent.putExtra("groupId", mTargetId);
            intent.putExtra("resetName", false);
            // Request code 15; onActivityResult tests the result code 15 that the rename screen
            // sets.
            startActivityForResult(intent, 15);
        });
        findViewById(R.id.tv_clear_message).setOnClickListener(v -> {
            // Removes the conversation with a null callback; the toast, result 777 and finish
            // follow at once without waiting for it.
            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, mTargetId, null);
            Toaster.show("聊天记录已清空");
            setResult(777);
            finish();
        });
        // The ternary is evaluated on each click, so it uses owner as it stands at that moment.
        btCommit.setOnClickListener(v -> leave(owner
                ? ServerAPI.getlhAPI().dismissGroup(User.get().token, User.get().getBus_id(), mTargetId)
                : ServerAPI.getlhAPI().quitGroup(User.get().token, User.get().getBus_id(), mTargetId)));
        getData();
    }

    private void getData() {
        disposables.add(ServerAPI.getlhAPI().getGroupInfo(User.get().token, User.get().getBus_id(), mTargetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // checkCode receives every response code as a string before the code is tested
                    // here.
                    checkCode(this, bean.code + "");
                    if (bean.code == 0) {
                        groupName = bean.data.group_name;
                        groupAvatar = bean.data.group_avatar;
                        // The server's numeric user_id is compared as text with the bus id, e.g.
                        // 42 and "42" give true, which makes the button read dismiss.
                        owner = String.valueOf(bean.data.user_id).equals(User.get().getBus_id());
                        tvGroupName.setText(groupName);
                        btCommit.setText(owner ? "解散群聊" : "退出群聊");
                        if (!TextUtils.isEmpty(groupAvatar)) {
                            // An avatar containing "http" is loaded as is; otherwise the relative
                            // path is appended to Net.image_base_url.
                            Picasso.with(this).load(groupAvatar.contains("http") ? groupAvatar : Net.image_base_url + groupAvatar).into(ivHead);
                        }
                    } else {
                        Toaster.show(bean.msg);
                    }
                }, throwable -> Toaster.show("获取数据失败")));
        disposables.add(ServerAPI.getlhAPI().getGroupMembers(User.get().token, User.get().getBus_id(), mTargetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    checkCode(this, bean.code + "");
                    // A failed code or a missing list leaves the members text unchanged, with no
                    // toast.
                    if (bean.code == 0 && bean.data != null) {
                        // Three members A, B and C give "群成员(3)：A B C"; trim removes the trailing
                        // space.
                        StringBuilder names = new StringBuilder("群成员(" + bean.data.size() + ")：");
                        for (GroupMemberBean.DataBean member : bean.data) {
                            names.append(member.getUser_nickname()).append(" ");
                        }
                        tvMembers.setText(names.toString().trim());
                    }
                }, throwable -> Toaster.show("获取数据失败")));
    }

    private void leave(Observable<CreateGaroupBean> call) {
        disposables.add(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    checkCode(this, bean.code + "");
                    if (bean.code == 0) {
                        RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, mTargetId, null);
                        setResult(501);
                        finish();
                    } else {
                        Toaster.show(bean.msg);
                    }
                }, throwable -> Toaster.show("操作失败")));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 15 is handled, and it is expected to carry the new groupName extra.
        if (resultCode == 15) {
            groupName = data.getStringExtra("groupName");
            tvGroupName.setText(groupName);
            // Refreshing the IM cache lets chat headers show the new name; a null avatar is kept
            // as a null Uri.
            RongIM.getInstance().refreshGroupInfoCache(new Group(mTargetId, groupName, groupAvatar == null ? null : Uri.parse(groupAvatar)));
            // setResult takes effect only on finish, and the last call wins, so a later clear
            // (777) or leave (501) replaces this 100.
            setResult(100, new Intent().putExtra("groupName", groupName));
        }
    }
}
