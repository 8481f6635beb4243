/*
 * Sets up a web view with JavaScript on, puts the title text in the header, loads the page and
 * closes on back.
 */
package com.nordazo.huiyou.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nordazo.huiyou.R;

/**
 * Shows the web page in extra "uri" under the extra "title".
 */
public class UriDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uri_detail);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        WebView web = findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links the page follows open inside this view instead of
        // another app.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra("uri"));
    }
}
