/*
 * Shows a chat-detail layout. onCreate sets the content view, and initView reads the "friend"
 * parcelable extra into mFriend and looks up the layout's views into fields. Only the back view
 * gets a click listener, and onClick finishes the activity for it.
 */
package com.nordazo.huiyou.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Friend.bean.Friend;
import com.nordazo.huiyou.R;

public class ChatDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private RecyclerView rvMain;
    private LinearLayout llGroup;
    private TextView tvGroupName;
    private LinearLayout llSetRemark;
    private TextView tvGroupAnnouncement;
    private LinearLayout llSearchMessage;
    private Switch swMessageNo;
    private Switch swChatTop;
    private TextView tvClearMessage;
    private Button btCommit;
    private Friend mFriend;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, because findViewById searches only the
        // current content view.
        setContentView(R.layout.chat_detail_layout);
        initView();
    }

    private void initView() {
        // getParcelableExtra returns null when the launching intent has no "friend" extra, so
        // mFriend may be null.
        mFriend = getIntent().getParcelableExtra("friend");
        back = findViewById(R.id.back);
        rvMain = findViewById(R.id.rv_main);
        llGroup = findViewById(R.id.ll_group);
        tvGroupName = findViewById(R.id.tv_group_name);
        llSetRemark = findViewById(R.id.ll_set_remark);
        tvGroupAnnouncement = findViewById(R.id.tv_group_announcement);
        llSearchMessage = findViewById(R.id.ll_search_message);
        swMessageNo = findViewById(R.id.sw_message_no);
        swChatTop = findViewById(R.id.sw_chat_top);
        tvClearMessage = findViewById(R.id.tv_clear_message);
        btCommit = findViewById(R.id.bt_commit);


        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:finish();
        }
    }
}
