/*
 * Confirms a payment password on the second screen, then sets or changes it on the server. The new
 * password and any old one arrive as intent extras from the previous screen. The button handler
 * checks that the re-entered text matches the new password before `setPass` sends the request. An
 * empty `originalPwd` selects the set request, and otherwise the change request is sent with the
 * old password. On a server code of 0, either path records the `pswSet` flag, returns result 103
 * and finishes; on any other outcome the screen stays open.
 */
package com.nordazo.huiyou.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.AddCircleBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.jaeger.library.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class PayPassWordSetSecondActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Old password from the previous screen; null or empty selects the set path in `setPass`
     * instead of the change path.
     */
    private String originalPwd;
    /**
     * Password typed on the previous screen; the confirmation must equal it exactly, and if the
     * extra is absent every confirmation fails as a mismatch.
     */
    private String newPwd;
    private LinearLayout back;
    private EditText etPass;
    private TextView tvMess;
    private Button btNext;
    /**
     * Built once in `initView`, shown when a request starts and dismissed in both callbacks of
     * either request.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_pass_layout);
        initView();
        // Extras are read after `initView` but before any click can happen, so `onClick` always
        // sees them.
        originalPwd = getIntent().getStringExtra("originalPwd");
        newPwd = getIntent().getStringExtra("newPwd");

    }

    private void initView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("设置中...");
        back = findViewById(R.id.back);
        etPass = findViewById(R.id.et_pass);
        tvMess = findViewById(R.id.tv_mess);
        btNext = findViewById(R.id.bt_next);
        // The shared layout is relabelled here as the confirmation step.
        tvMess.setText("请再次输入支付密码");
        btNext.setText("确定");
        back.setOnClickListener(this);
        btNext.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 30);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_next:
                // Trimming means surrounding spaces do not count toward the six characters.
                String pass = etPass.getText().toString().trim();
                // Only length is checked, so "12345" is rejected while any six non-space
                // characters pass this test.
                if (pass.length() != 6) {
                    Toaster.show("请再次输入六位支付密码");
                    return;
                }
                if (!pass.equals(newPwd)) {
                    Toaster.show("两次输入密码不一致");
                    return;
                }
                setPass(pass);
                break;
        }
    }

    private void setPass(String word) {
        // The progress dialog is not shown once the activity is finishing, because it would be
        // tied to a window that is closing.
        if (progressDialog != null && !isFinishing())
            progressDialog.show();
        // No previous password: set a new one; otherwise change the existing one
        if (TextUtils.isEmpty(originalPwd)) {
            // Set path: only the new password is sent, and the subscription goes into the
            // inherited `disposables` container.
            disposables.add(ServerAPI.getlhAPI().updatePass(User.get().token, User.get().getBus_id(), word)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AddCircleBean>() {
                                   @Override
                                   public void accept(AddCircleBean addCircleBean) throws Exception {
                                       // The server code is handed to the inherited `checkCode` as
                                       // a string before the result is inspected here.
                                       checkCode(PayPassWordSetSecondActivity.this, "" + addCircleBean.getCode());
                                       if (progressDialog != null) progressDialog.dismiss();
                                       if (addCircleBean.getCode() == 0) {
                                           // `PrivateRedPackageActivity` reads this preference
                                           // flag before it lets the user send money.
                                           MyApp.user.edit().putBoolean("pswSet",true).apply();
                                           Toaster.show("支付密码设置成功");
                                           // Result code 103 is set before `finish()` so the
                                           // caller receives it when this screen closes.
                                           setResult(103, new Intent(PayPassWordSetSecondActivity.this, PayPassWordSetFirstActivity.class));
                                           PayPassWordSetSecondActivity.this.finish();
                                       } else {
                                           // On a non-zero code the server message is shown and
                                           // the screen stays open for another attempt.
                                           Toaster.show(addCircleBean.getMsg());
                                       }

                                   }
                               }
                            , new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Network or parsing errors set no result, so the caller sees
                                    // no success.
                                    if (progressDialog != null) progressDialog.dismiss();
                                    Toaster.show("修改失败");
                                }
                            }
                    ));
            // Returning here keeps the change request below from also being sent.
            return;
        }
        // Change path: the old and new passwords are sent together, and success handling mirrors
        // the set path.
        disposables.add(ServerAPI.getlhAPI().changePayPass(User.get().token, User.get().getBus_id(), originalPwd, word)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddCircleBean>() {
                               @Override
                               public void accept(AddCircleBean addCircleBean) throws Exception {
                                   checkCode(PayPassWordSetSecondActivity.this, "" + addCircleBean.getCode());
                                   if (progressDialog != null) progressDialog.dismiss();
                                   if (addCircleBean.getCode() == 0) {
                                       MyApp.user.edit().putBoolean("pswSet",true).apply();
                                       Toaster.show("支付密码修改成功");
                                       setResult(103, new Intent(PayPassWordSetSecondActivity.this, PayPassWordSetFirstActivity.class));
                                       PayPassWordSetSecondActivity.this.finish();
                                   } else {
                                       Toaster.show(addCircleBean.getMsg());
                                   }

                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // As in the set path, a failure only dismisses the dialog and
                                // shows a generic toast.
                                if (progressDialog != null) progressDialog.dismiss();
                                Toaster.show("修改失败");
                            }
                        }
                ));
    }
}
