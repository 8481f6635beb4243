/*
 * Shows a payment failure screen. The message extra fills the reason text, and both the back_f and
 * payment_fail views simply finish, which returns to whatever started it.
 */
package com.nordazo.huiyou.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordazo.huiyou.R;

public class PayFailActivity extends BaseActivity {
    String mMessage;
    TextView reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_fail);
        // A missing extra gives null, which TextView.setText shows as empty text.
        mMessage = getIntent().getStringExtra("message");
        initView();
    }

    void initView(){
        reason = findViewById(R.id.reason);
        reason.setText(mMessage);
        findViewById(R.id.back_f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.payment_fail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
