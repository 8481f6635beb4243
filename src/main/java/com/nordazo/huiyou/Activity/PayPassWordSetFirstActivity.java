/*
 * First step of setting a payment password. It checks for a six-character entry and passes it,
 * together with any originalPwd extra, to PayPassWordSetSecondActivity. When that step returns
 * 103, this screen finishes, and it reports 104 to its own caller only when an original password
 * was supplied.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Toaster;
import com.jaeger.library.StatusBarUtil;

public class PayPassWordSetFirstActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout back;
    private EditText etPass;
    private TextView tvMess;
    private Button btNext;
    /**
     * Null when the caller supplied no originalPwd extra; TextUtils.isEmpty in onActivityResult
     * treats null and empty alike.
     */
    private String originalPwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_pass_layout);
        initView();
        originalPwd=getIntent().getStringExtra("originalPwd");
    }

    private void initView() {
        back =findViewById(R.id.back);
        etPass =findViewById(R.id.et_pass);
        tvMess =findViewById(R.id.tv_mess);
        btNext =findViewById(R.id.bt_next);
        tvMess.setText("请设置支付密码");
        btNext.setText("下一步");
        back.setOnClickListener(this);
        btNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.bt_next:
                // Length is counted after trimming, so 123456 passes, while 12345 and a
                // five-character entry padded with spaces are rejected.
                if (etPass.getText().toString().trim().length()!=6){
                    Toaster.show("请输入六位支付密码");
                    return;
                }
                Intent intent = new Intent(PayPassWordSetFirstActivity.this, PayPassWordSetSecondActivity.class);
                intent.putExtra("originalPwd", originalPwd);
                intent.putExtra("newPwd", etPass.getText().toString().trim());
                // The entry travels trimmed as newPwd, so the second screen gets exactly the six
                // characters checked above.
                startActivityForResult(intent, 102);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts to result code 103 whatever the request code, then lets the superclass see the
        // result as well.
        if (resultCode==103){
            if (!TextUtils.isEmpty(originalPwd)){
                // With no original password, this screen finishes without setting a result.
                setResult(104,new Intent(PayPassWordSetFirstActivity.this,EditPayPassWordActivity.class));
            }
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 30);
    }

}
