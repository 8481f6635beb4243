/*
 * Account screen: the back, WeChat-binding and invite views share one click handler, which either
 * closes the screen or starts BindWxActivity or MyCaptureActivity. setContentView must come before
 * the lookups, or findViewById returns null for these ids.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nordazo.huiyou.R;

/**
 * My account: the WeChat binding and the invite QR code.
 */
public class wodezhanghuActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wodezhanghu);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.account_bindwx).setOnClickListener(this);
        findViewById(R.id.account_invite).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id; an id not wired in onCreate matches no case and does nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.account_bindwx:
                startActivity(new Intent(this, BindWxActivity.class));
                break;
            case R.id.account_invite:
                startActivity(new Intent(this, MyCaptureActivity.class));
                break;
        }
    }
}
