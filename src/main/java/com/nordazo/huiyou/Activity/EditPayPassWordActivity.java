/*
 * Asks for the current six-digit pay password and checks only its length here. It passes the
 * password on to PayPassWordSetFirstActivity as the extra "originalPwd" with request code 104.
 * When a result with code 104 comes back, this screen finishes as well, so the password screens
 * close together.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Toaster;

/**
 * Changing the pay password: takes the current one, then runs the two set-password steps with it
 * as "originalPwd". Their result 104 closes this screen too.
 */
public class EditPayPassWordActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_pass_layout);
        etPass = findViewById(R.id.et_pass);
        ((TextView) findViewById(R.id.tv_mess)).setText("请输入原支付密码");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.bt_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_next:
                // The text is trimmed before the length check, so " 123456 " passes as "123456".
                // Any other length, including an empty field, shows the toast and stops.
                String pwd = etPass.getText().toString().trim();
                if (pwd.length() != 6) {
                    Toaster.show("请输入六位支付密码");
                    return;
                }
                Intent intent = new Intent(this, PayPassWordSetFirstActivity.class);
                intent.putExtra("originalPwd", pwd);
                // onActivityResult tests only the result code, not this request code.
                startActivityForResult(intent, 104);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a back press (RESULT_CANCELED, 0), keeps this screen open so
        // the user can try again.
        if (resultCode == 104) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
