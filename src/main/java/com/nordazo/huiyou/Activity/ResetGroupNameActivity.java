/*
 * Edits either the user's nickname or a group's display name, chosen by the boolean "resetName"
 * extra. initData reads the starting name, group id and mode from the intent and sets the title,
 * label and hint to match. The confirm button validates the text by mode and then calls
 * resetUserName or comit. Each of those shows a loading dialog, calls the server and on success
 * returns result code 15 with the new name before finishing.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.AddCircleBean;
import com.nordazo.huiyou.Activity.Bean.CreateGaroupBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Friend.server.utils.NToast;
import com.nordazo.huiyou.Activity.Friend.server.widget.LoadDialog;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.emoticon.AndroidEmoji;

/**
 * 修改组名
 */

public class ResetGroupNameActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView tvOk;
    private EditText etName;
    private TextView tvTitle;
    private String groupName;
    private String groupId;
    /**
     * True selects nickname mode; false, also the default when the extra is absent, selects
     * group-name mode, which also needs groupId.
     */
    private boolean resetName;
    private TextView tvMess;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_group_name_layout);
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        groupName = intent.getStringExtra("groupName");
        groupId = intent.getStringExtra("groupId");
        resetName = intent.getBooleanExtra("resetName", false);
        // The field starts with the current name passed in, so the user edits rather than retypes
        // it.
        etName.setText(groupName);
        tvTitle.setText(resetName ? "修改昵称" : "群聊名称");
        tvMess.setText(resetName ? "修改昵称" : "群聊名称");
        etName.setHint(resetName?"请填写昵称":"请填写群聊名称");
    }

    private void initView() {
        back = findViewById(R.id.back);
        tvOk = findViewById(R.id.tv_ok);
        etName = findViewById(R.id.et_name);
        tvTitle = findViewById(R.id.tv_title);
        tvMess = findViewById(R.id.tv_mess);
        back.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_ok:
                String name = etName.getText().toString().trim();
                // Nickname mode only requires non-empty text; the length and emoji checks below
                // apply to group names alone.
                if (resetName) {
                    if (TextUtils.isEmpty(name)) {
                        Toaster.show("请输入昵称");
                        return;
                    }
                    resetUserName(name);
                } else {
                    if (TextUtils.isEmpty(name)) {
                        Toaster.show("请填写群聊名称");
                        return;
                    }
                    // Length is counted in Java chars, so "ab" passes, while one char or eleven
                    // chars are rejected; break leaves the switch just as return would.
                    if ((name.length() < 2 || name.length() > 10)) {
                        NToast.shortToast(this, "群名称应为 2-10 字");
                        break;
                    }
                    // When AndroidEmoji.isEmoji reports true for the name, fewer than 4 chars is
                    // rejected even though the 2–10 check passed, so a 3-char value is refused
                    // here.
                    if (AndroidEmoji.isEmoji(name) && name.length() < 4) {
                        NToast.shortToast(this, "群名称表情过短");
                        break;
                    }
                    //调用修改名称的接口
                    comit(name);
                }
                break;
            default:
                break;
        }
    }

    //修改昵称
    private void resetUserName(final String name) {
        LoadDialog.show(this, "修改中...");
        ServerAPI.getlhAPI().updateUserNameInfo(User.get().token, User.get().getBus_id(), name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddCircleBean>() {
                    @Override
                    public void accept(AddCircleBean addCircleBean) throws Exception {
                        checkCode(ResetGroupNameActivity.this,""+ addCircleBean.getCode());
                        LoadDialog.dismiss(ResetGroupNameActivity.this);
                        if (addCircleBean.getCode() == 0) {
                            Toaster.show("修改成功");
                            // The intent names CircleUserDetailActivity as target, but only its
                            // "userName" extra matters to the caller reading result 15.
                            Intent intent = new Intent(ResetGroupNameActivity.this, CircleUserDetailActivity.class);
                            intent.putExtra("userName", name);
                            setResult(15, intent);
                            finish();
                        } else {
                            Toaster.show(addCircleBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadDialog.dismiss(ResetGroupNameActivity.this);
                        Toaster.show("修改失败");
                    }
                });
    }

    /**
     * Renames the group given by groupId; success returns result 15 with the new name under
     * "groupName", the same result code the nickname path uses but under a different extra key.
     */
    private void comit(final String name) {
        LoadDialog.show(this, "修改中...");
        ServerAPI.getlhAPI().updateGroupName(User.get().token, User.get().getBus_id(), groupId, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CreateGaroupBean>() {
                    @Override
                    public void accept(CreateGaroupBean createGaroupBean) throws Exception {
                        checkCode(ResetGroupNameActivity.this,""+createGaroupBean.code);
                        // Dismissed after the code check and before branching, so the loading
                        // dialog closes whatever the response code.
                        LoadDialog.dismiss(ResetGroupNameActivity.this);
                        if (createGaroupBean.code == 0) {
                            Toaster.show("修改成功");
                            Intent intent = new Intent();
                            intent.putExtra("groupName", name);
                            setResult(15, intent);
                            finish();
                        } else {
                            Toaster.show(createGaroupBean.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadDialog.dismiss(ResetGroupNameActivity.this);
                        Toaster.show("修改失败");
                    }
                });
    }
}
