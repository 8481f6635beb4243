/*
 * A menu screen with two buttons: back closes it, and the change-password entry opens
 * xiugaimimaActivity on top, leaving this screen underneath.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nordazo.huiyou.R;

/**
 * Transaction security: changing the login password.
 */
public class jiaoyianquanActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaoyianquan);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.xiugaimima).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this activity as their listener, so the view id picks the action.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.xiugaimima:
                startActivity(new Intent(this, xiugaimimaActivity.class));
                break;
        }
    }
}
