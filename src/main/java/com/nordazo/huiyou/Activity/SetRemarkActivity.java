/*
 * One screen handles two tasks, chosen by the boolean "addFriend" extra: sending a friend
 * invitation with a greeting, or setting a remark name for the user whose "id" extra was passed.
 * initView adapts the title, label and hint to that flag. The OK button trims the input and routes
 * it to addFriend or comit. Each request shows the shared ProgressDialog, calls the server on an
 * io thread and dismisses the dialog on the main thread. Success sets a result and finishes, while
 * failure keeps the screen open with a toast.
 */
package com.nordazo.huiyou.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.AddCircleBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.CommonUtils;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

//备注信息
public class SetRemarkActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private TextView tvOk;
    private EditText etName;
    private String id;
    private ProgressDialog progressDialog;
    /**
     * Fixed at creation from the intent; it decides both the labels and which request OK sends.
     */
    private boolean addFriend;
    private TextView tvTitle;
    private TextView tvMess;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_remark_layout);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        // An absent extra defaults to false, which means remark mode.
        addFriend = intent.getBooleanExtra("addFriend", false);
        progressDialog = new ProgressDialog(this);
        back = findViewById(R.id.back);
        tvOk = findViewById(R.id.tv_ok);
        etName = findViewById(R.id.et_name);
        tvTitle = findViewById(R.id.tv_title);
        tvMess = findViewById(R.id.tv_mess);
        tvTitle.setText(addFriend ? "添加好友" : "备注信息");
        tvMess.setText(addFriend ? "打个招呼" : "备注名");
        etName.setHint(addFriend ? "打个招呼" : "请填写备注名");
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
                if (addFriend) {
                    if (TextUtils.isEmpty(name)) {
                        // An empty greeting falls back to a greeting built from the stored
                        // circle_name, or from the fixed default name passed to getString when
                        // that key is absent.
                        name = "我是" + MyApp.user.getString("circle_name", "汇友用户");
                    }
                    addFriend(name);
                } else {
                    // Remark mode rejects an empty name and sends nothing.
                    if (TextUtils.isEmpty(name)) {
                        Toaster.show("请填写备注名");
                        return;
                    }
                    comit(name);
                }
                break;
        }
    }

    //添加好友
    private void addFriend(final String name) {
        // The dialog is shown only while the activity is not finishing, because showing a window
        // for a finishing activity can fail.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage("发送请求中...");
            progressDialog.show();
        }
        // Sends the token, the current user's bus id, the target id and the greeting text.
        ServerAPI.getlhAPI().publishInvite(User.get().token, User.get().getBus_id(), id, name).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AddCircleBean>() {
            @Override
            public void accept(AddCircleBean addCircleBean) throws Exception {
                checkCode(SetRemarkActivity.this, addCircleBean.getCode() + "");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (addCircleBean.getCode() == 0) {
                    // The keyboard is hidden before finishing, so it does not linger over the
                    // previous screen.
                    CommonUtils.hideSoftInput(etName.getContext(), etName);
                    Toaster.show("好友请求发送成功");
                    // The caller can rely only on result code 200; the intent carries no extras.
                    setResult(200, new Intent(SetRemarkActivity.this, CircleUserDetailActivity.class));
                    finish();
                } else {
                    // On a non-zero code the server's message is shown and the screen stays open
                    // so the user can retry.
                    Toaster.show(addCircleBean.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Network or parse errors end here, and the dialog is dismissed first so it does
                // not stay up.
                Toaster.show("好友请求发送失败");
            }
        });

    }

    /**
     * Mirrors addFriend but calls setUserRemark, and on success returns the new name.
     */
    private void comit(final String name) {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage("修改中...");
            progressDialog.show();
        }
        // Sends the same identity fields as the invite, with the remark as its last argument.
        ServerAPI.getlhAPI().setUserRemark(User.get().token, User.get().getBus_id(), id, name).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AddCircleBean>() {
            @Override
            public void accept(AddCircleBean addCircleBean) throws Exception {
                checkCode(SetRemarkActivity.this, addCircleBean.getCode() + "");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (addCircleBean.getCode() == 0) {
                    CommonUtils.hideSoftInput(etName.getContext(), etName);
                    Intent intent = new Intent();
                    // The "remark" extra with result code 123 gives the caller the new name
                    // directly.
                    intent.putExtra("remark", name);
                    setResult(123, intent);
                    Toaster.show("备注修改成功");
                    finish();
                } else {
                    // Unlike the invite path, a non-zero code shows a fixed failure text instead
                    // of the server message.
                    Toaster.show("备注修改失败");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toaster.show("备注修改失败");
            }
        });
    }
}
