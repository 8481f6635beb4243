/*
 * Shows the notice_results screen, whose back control and payment_success view both just close it.
 */
package com.nordazo.huiyou.Activity;

import android.os.Bundle;
import android.view.View;

import com.nordazo.huiyou.R;

public class NoticeResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_results);
        initView();
    }
    /**
     * Both click targets call finish, so either one returns to the previous screen in the back
     * stack.
     */
    void initView(){
        findViewById(R.id.back_s).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.payment_success).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
