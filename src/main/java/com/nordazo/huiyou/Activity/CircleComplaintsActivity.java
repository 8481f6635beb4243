/*
 * Reports a post to the server with one of eight reasons. initView reads the circle id, nickname
 * and content from the launching intent and highlights the nickname in the title and in the quoted
 * content. It also wires two radio groups of four buttons so that together they act as one single
 * choice, whose label text becomes the reason. Pressing the report button shows a progress dialog
 * and sends the id and reason. A code-0 response shows a confirmation and closes the screen; any
 * other code or an error shows a failure toast and keeps the screen open.
 */
package com.nordazo.huiyou.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.AddCircleBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class CircleComplaintsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvName;
    private TextView tvContent;
    private RadioGroup rg14;
    private RadioGroup rg58;
    private Button btComplains;
    private RadioButton rb01;
    private RadioButton rb02;
    private RadioButton rb03;
    private RadioButton rb04;
    private RadioButton rb05;
    private RadioButton rb06;
    private RadioButton rb07;
    private RadioButton rb08;
    private ProgressDialog progressDialog;
    /**
     * This default is sent if the user submits without choosing in either group. clearCheck never
     * rewrites the field, so a later reset of one group keeps the last chosen label.
     */
    private String reason = "垃圾营销";
    private String circle_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_complaints_layout);
        initView();
    }

    private void initView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("举报中...");
        progressDialog.setCanceledOnTouchOutside(false);
        Intent intent = getIntent();
        // The id is passed to the report request as read; it is null if the intent lacks the
        // extra.
        circle_id = intent.getStringExtra("circle_id");
        String user_nickname = intent.getStringExtra("user_nickname");
        String content = intent.getStringExtra("content");
        findViewById(R.id.back).setOnClickListener(this);
        tvName = findViewById(R.id.tv_name);
        tvContent = findViewById(R.id.tv_content);
        rg14 = findViewById(R.id.rg_1_4);
        rg58 = findViewById(R.id.rg_5_8);
        rb01 = findViewById(R.id.rb_01);
        rb02 = findViewById(R.id.rb_02);
        rb03 = findViewById(R.id.rb_03);
        rb04 = findViewById(R.id.rb_04);
        rb05 = findViewById(R.id.rb_05);
        rb06 = findViewById(R.id.rb_06);
        rb07 = findViewById(R.id.rb_07);
        rb08 = findViewById(R.id.rb_08);
        btComplains = findViewById(R.id.bt_complains);
        btComplains.setOnClickListener(this);


        SpannableString spannableTitle = new SpannableString("举报" + user_nickname + "的朋友圈");
        // Colours only the nickname: the title puts it between a 2-character prefix and a
        // 4-character suffix. For the nickname "Amy" the text "举报Amy的朋友圈" has length 9, so the
        // span covers indices 2 up to 5.
        spannableTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)), 2, spannableTitle.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvName.setText(spannableTitle);

        SpannableString spannableContent = new SpannableString(user_nickname + "：" + content);
        // Here the span runs from 0 to the nickname's length, covering the name before the
        // full-width colon. A missing nickname extra makes this length call throw, so the
        // launching intent must supply it.
        spannableContent.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)), 0, user_nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(spannableContent);

        // Choosing a button in one group clears the other group, so only one of the eight is
        // checked at a time. clearCheck makes the other group's listener fire with id -1, which
        // matches no case, so reason keeps the label just chosen.
        rg14.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_01: {
                        // The isChecked guard lets reason change only for a button that really is
                        // checked.
                        if (rb01.isChecked()) {
                            reason = rb01.getText().toString();
                            rg58.clearCheck();
                        }
                    }
                    break;
                    case R.id.rb_02: {
                        if (rb02.isChecked()) {
                            reason = rb02.getText().toString();
                            rg58.clearCheck();

                        }
                    }
                    break;
                    case R.id.rb_03: {
                        if (rb03.isChecked()) {
                            reason = rb03.getText().toString();
                            rg58.clearCheck();
                        }
                    }
                    break;
                    case R.id.rb_04: {
                        if (rb04.isChecked()) {
                            reason = rb04.getText().toString();
                            rg58.clearCheck();
                        }
                    }
                    break;
                }
            }
        });
        // Mirror of the first group's listener: a choice here clears the first group.
        rg58.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_05: {
                        if (rb05.isChecked()) {
                            reason = rb05.getText().toString();
                            rg14.clearCheck();
                        }
                    }
                    break;
                    case R.id.rb_06: {
                        if (rb06.isChecked()) {
                            reason = rb06.getText().toString();
                            rg14.clearCheck();

                        }
                    }
                    break;
                    case R.id.rb_07: {
                        if (rb07.isChecked()) {
                            reason = rb07.getText().toString();
                            rg14.clearCheck();
                        }
                    }
                    break;
                    case R.id.rb_08: {
                        if (rb08.isChecked()) {
                            reason = rb08.getText().toString();
                            rg14.clearCheck();
                        }
                    }
                    break;
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_complains:
                commit();
                break;

        }
    }

    private void commit() {
        if (progressDialog != null) {
            progressDialog.show();
        }
        // The subscription is added to the disposables collection inherited from BaseActivity.
        disposables.add(ServerAPI.getlhAPI().
                addReport(User.get().token, User.get().getBus_id(), circle_id, reason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddCircleBean>() {
                    @Override
                    public void accept(AddCircleBean addCircleBean) throws Exception {
                        checkCode(CircleComplaintsActivity.this, "" + addCircleBean.getCode());
                        // The progress dialog is dismissed on both the success and the error path,
                        // so it does not stay up after the request ends.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Only code 0 counts as success and closes the screen. Any other code
                        // keeps it open with the chosen reason, so the user can press report
                        // again.
                        if (addCircleBean.getCode() == 0) {
                            Toaster.show("已举报");
                            finish();
                        } else {
                            Toaster.show("举报失败");

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toaster.show("举报失败");
                    }
                }));

    }
}
