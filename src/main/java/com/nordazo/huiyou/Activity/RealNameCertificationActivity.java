/*
 * Collects a name and an ID card number, refuses to send if either is empty, and submits both with
 * the user's token and business id through verifyIdCard. A progress dialog covers the request and
 * is dismissed on both success and error. On success the user is sent to CommitPlaceActivity, and
 * the answer from that screen decides whether this one closes.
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

import com.nordazo.huiyou.Activity.Bean.SealTokenBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.jaeger.library.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RealNameCertificationActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private EditText etName;
    private EditText etNum;
    private Button btCimmit;
    /**
     * Created once in initView with a fixed message and reused for every submission.
     */
    private ProgressDialog  progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.realname_certification_layout);
        initView();
    }

    private void initView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("提交中...");
        back = findViewById(R.id.back);
        etName = findViewById(R.id.et_name);
        etNum = findViewById(R.id.et_num);
        btCimmit = findViewById(R.id.bt_cimmit);
        back.setOnClickListener(this);
        btCimmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_cimmit:
                // Trimmed first, so input of only spaces counts as empty.
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toaster.show("请输入名称");
                    return;
                }
                String num = etNum.getText().toString().trim();
                if (TextUtils.isEmpty(num)) {
                    Toaster.show("请输入身份证号码");
                    return;
                }
                commit(name, num);
                break;
        }
    }

    private void commit(final String name, String num) {
        // Not shown while finishing, so the dialog is never attached to a window that is going
        // away.
        if(progressDialog!=null&&!isFinishing()){
            progressDialog.show();
        }
        ServerAPI.getlhAPI().verifyIdCard(User.get().token, User.get().getBus_id(), name, num).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SealTokenBean>() {
                    @Override
                    public void accept(SealTokenBean sealTokenBean) throws Exception {
                        // The numeric code is turned into a string for checkCode, which runs
                        // before the success test.
                        checkCode(RealNameCertificationActivity.this, "" + sealTokenBean.getCode());
                     if(progressDialog!=null){
                         progressDialog.dismiss();
                     }
                        if (sealTokenBean.getCode() == 0) {
                            Toaster.show("实名认证已经提交成功，等待审核");
                            // The review page answers 106, which onActivityResult passes up as 107.
                            // The screen stays open on any non-zero code so the user can correct input.
                            startActivityForResult(new Intent(RealNameCertificationActivity.this, CommitPlaceActivity.class), 106);
                        } else {
                            Toaster.show(sealTokenBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        Toaster.show("请求失败");
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume with alpha 30.
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 30);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, including a cancelled review page, leaves this screen open.
        if (resultCode == 106) {
            // The result intent only names CardActivity as its component and carries no extras.
            setResult(107, new Intent(this, CardActivity.class));
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
