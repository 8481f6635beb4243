/*
 * Shows two switches for a contact's moments visibility, seeded from the launching intent, and on
 * commit sends each setting to the server as its own request. Both requests are subscribed on the
 * IO scheduler and report back on the main thread, where the shared oneTimes flag counts
 * successes. Only a success that arrives after oneTimes is set returns the switch states with
 * result code 102 and closes the screen. A remark-editing screen can also be opened from here, and
 * its result code 123 is passed on to this screen's caller.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.AddCircleBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Description:朋友圈权限设置
 */

public class CirclePermissionActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private LinearLayout llSetRemark;
    private TextView tvHisStatus;
    private Switch swHisStatus;
    private TextView tvMyStatus;
    private Switch swMyStatus;
    private Button btCommit;
    /**
     * Identifier of the other user, read from the "id" extra; it is sent with both permission
     * requests and to the remark screen.
     */
    private String id;
    private int userSex;//他的性别
    private int myStatus;//我查看他朋友圈的权限(0:可看;1:不看)
    private int hisStatus;//他查看我朋友圈的权限(0:可看;1:不看)
    private boolean oneTimes = false;//是否已完成第一次操作

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_permission_layout);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        userSex = intent.getIntExtra("userSex", 0);
        // A missing extra defaults to 0, so that permission starts as allowed and its switch
        // starts unchecked.
        myStatus = intent.getIntExtra("bukanta", 0);
        hisStatus = intent.getIntExtra("burangtakan", 0);

        back = findViewById(R.id.back);
        llSetRemark = findViewById(R.id.ll_set_remark);
        tvHisStatus = findViewById(R.id.tv_his_status);
        swHisStatus = findViewById(R.id.sw_his_status);
        tvMyStatus = findViewById(R.id.tv_my_status);
        swMyStatus = findViewById(R.id.sw_my_status);
        btCommit = findViewById(R.id.bt_commit);

        back.setOnClickListener(this);
        llSetRemark.setOnClickListener(this);
        btCommit.setOnClickListener(this);

        // userSex 0 picks the labels with the feminine pronoun and any other value picks the other
        // wording; a missing extra also defaults to 0.
        tvHisStatus.setText(userSex == 0 ? "不让她看我的朋友圈" : "不让他看我的朋友圈");
        tvMyStatus.setText(userSex == 0 ? "不看她的朋友圈" : "不看他的朋友圈");
        // A switch is on for any non-zero status, so a checked switch stands for status 1 ("do not
        // view").
        swHisStatus.setChecked(hisStatus != 0);
        swMyStatus.setChecked(myStatus != 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_set_remark:
                Intent intent = new Intent(CirclePermissionActivity.this, SetRemarkActivity.class);
                intent.putExtra("id", id);
                // Request code 111 is never checked in onActivityResult; only the result code
                // decides what happens there.
                startActivityForResult(intent, 111);
                break;
            case R.id.bt_commit:
                // Both requests start at once without waiting for each other; the first argument
                // picks the endpoint, and the success handler counts the replies through oneTimes.
                allowViewMyCirclePermission(true, swHisStatus.isChecked());
                allowViewMyCirclePermission(false, swMyStatus.isChecked());
                break;
        }
    }

    /**
     * 不让他看我的朋友圈(不看他的朋友圈)
     */
    private void allowViewMyCirclePermission(boolean notAllowViewMyCircle, boolean isChecked) {
        Observable<AddCircleBean> beanObservable = null;
        if (notAllowViewMyCircle) {
            // The switch state becomes the server flag: checked sends 1 and unchecked sends 0.
            beanObservable = ServerAPI.getlhAPI().notAllowViewMyCircle(User.get().token, User.get().getBus_id(), id, isChecked ? 1 : 0);
        } else {
            beanObservable = ServerAPI.getlhAPI().notViewCircle(User.get().token, User.get().getBus_id(), id, isChecked ? 1 : 0);
        }
        beanObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddCircleBean>() {
                    @Override
                    public void accept(AddCircleBean addCircleBean) throws Exception {
                        // The code is handed to the base activity's checkCode as a string before
                        // it is tested here.
                        checkCode(CirclePermissionActivity.this, addCircleBean.getCode() + "");
                        if (addCircleBean.getCode() == 0) {
                            // 两个请求都成功后才回传结果并关闭
                            if (oneTimes) {
                                Toaster.show("操作成功");
                                boolean swHisStatusChecked = swHisStatus.isChecked();
                                boolean swMyStatusChecked = swMyStatus.isChecked();
                                Intent intent = new Intent(CirclePermissionActivity.this, CircleUserDetailActivity.class);
                                intent.putExtra("swHisStatusChecked", swHisStatusChecked);
                                intent.putExtra("swMyStatusChecked", swMyStatusChecked);
                                // Result 102 carries the switch states as they read at this
                                // moment, not the values that were sent.
                                setResult(102, intent);
                                finish();
                            }
                            // Set after the first success so the next success takes the finishing
                            // branch; a failed reply leaves the flag untouched.
                            oneTimes = true;
                        } else {
                            Toaster.show("操作失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toaster.show("操作失败");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 123 from the remark screen is forwarded, with its data, to this activity's
        // caller. It is recorded now and delivered when this screen later finishes.
        if (resultCode == 123) {
            setResult(123, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
