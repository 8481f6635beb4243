/*
 * Checks the typed number, hides any earlier result and queries the contact lookup with a
 * one-element array. The first match fills the name and avatar and makes the result row clickable;
 * the click opens CircleUserDetailActivity with the user id as the string extra "id". Code 0 with
 * no match shows "user does not exist", and other codes show the server's message.
 */
package com.nordazo.huiyou.Activity.Friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.ContactInfo;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.CircleUserDetailActivity;
import com.nordazo.huiyou.Activity.Friend.server.widget.SelectableRoundedImageView;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.Utils.Utility;
import com.nordazo.huiyou.api.ServerAPI;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Finds a user by mobile number (the mail list lookup with one number); the match opens their card.
 */
public class SearchFriendActivity extends com.nordazo.huiyou.Activity.BaseActivity {
    private EditText searchEdit;
    private View llResult;
    private SelectableRoundedImageView ivHead;
    private TextView tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_friend_layout);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        llResult = findViewById(R.id.ll_result);
        ivHead = (SelectableRoundedImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.bt_search).setOnClickListener(v -> search());
    }

    private void search() {
        String mobile = searchEdit.getText().toString().trim();
        // The empty check runs before isMobileNO, so an empty field never reaches the format test.
        if (TextUtils.isEmpty(mobile) || !Utility.isMobileNO(mobile)) {
            Toaster.show("请输入正确的手机号");
            return;
        }
        // Hidden before each query, so a failed new search does not leave the old match showing.
        llResult.setVisibility(View.GONE);
        disposables.add(ServerAPI.getlhAPI().getMailList(User.get().token, User.get().getBus_id(), new String[]{mobile})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contactInfo -> {
                    checkCode(this, contactInfo.code + "");
                    if (contactInfo.code == 0 && contactInfo.data != null && contactInfo.data.list != null
                            && contactInfo.data.list.size() > 0) {
                        // Only the first entry of the list is shown, even when several are
                        // returned.
                        final ContactInfo.DataBean.ListBean user = contactInfo.data.list.get(0);
                        tvName.setText(user.user_nickname);
                        String avatar = user.user_avatar;
                        Picasso.with(this).load(avatar.contains("http") ? avatar : Net.image_base_url + avatar).into(ivHead);
                        llResult.setVisibility(View.VISIBLE);
                        // The listener is replaced on each success and captures that search's
                        // user.
                        llResult.setOnClickListener(v -> {
                            Intent intent = new Intent(this, CircleUserDetailActivity.class);
                            intent.putExtra("id", user.user_id + "");
                            startActivity(intent);
                        });
                    } else {
                        // Code 0 with an empty or missing list means no such user; any other code
                        // shows the server's msg.
                        Toaster.show(contactInfo.code == 0 ? "该用户不存在" : contactInfo.msg);
                    }
                }, throwable -> Toaster.show("获取数据失败")));
    }
}
