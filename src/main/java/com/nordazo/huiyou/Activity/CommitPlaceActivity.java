/*
 * Displays a static pending-review screen whose back button closes it. A translucent status bar is
 * applied each time the screen resumes, and result code 106 is handed back to the caller whenever
 * finish() runs.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.nordazo.huiyou.R;
import com.jaeger.library.StatusBarUtil;

/**
 * Description:登录提交地点后，进入审核页面
 */

public class CommitPlaceActivity extends BaseActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commit_place_layout);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume rather than once in onCreate, so the status bar setting is
        // applied again each time the user returns here.
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 30);
    }

    @Override
    public void finish() {
        // Every call to finish(), including the one from the back button above, sets result 106.
        // The intent names a component but carries no extras.
        setResult(106, new Intent(CommitPlaceActivity.this, RealNameCertificationActivity.class));
        super.finish();
    }


}
