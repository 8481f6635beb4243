/*
 * Pulls returnUrl out of the form string, then posts the whole form to the payment page and
 * watches each navigation. Navigations that do not start with returnUrl load normally. The first
 * one that does is intercepted and turned into a result screen, and this activity closes.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordazo.huiyou.R;

/**
 * The payment page: posts the form in extra "data" to extra "url". When the page goes on to the
 * form's returnUrl, its "status" picks the result screen (NoticeResultActivity on SUCCESS, else
 * PayFailActivity with its "message").
 */
public class WebPayActivity extends BaseActivity {
    WebView web;
    String returnUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_pay);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String data = getIntent().getStringExtra("data");
        // The value is taken raw, without URL decoding, so "a=1&returnUrl=R" gives R; a later
        // returnUrl pair overwrites an earlier one.
        for (String pair : data.split("&")) {
            if (pair.startsWith("returnUrl=")) {
                returnUrl = pair.substring("returnUrl=".length());
            }
        }
        web = findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the page itself; with no returnUrl in the
                // form, nothing is ever intercepted.
                if (returnUrl == null || !url.startsWith(returnUrl)) {
                    return false;
                }
                Uri uri = Uri.parse(url);
                Intent intent;
                // For example, R?status=FAIL&message=M opens PayFailActivity with message M, while
                // R?status=SUCCESS opens NoticeResultActivity.
                if ("SUCCESS".equals(uri.getQueryParameter("status"))) {
                    intent = new Intent(WebPayActivity.this, NoticeResultActivity.class);
                } else {
                    intent = new Intent(WebPayActivity.this, PayFailActivity.class);
                    intent.putExtra("message", uri.getQueryParameter("message"));
                }
                startActivity(intent);
                finish();
                return true;
            }
        });
        // Sends the form string as the POST body, as bytes in the platform's default charset.
        web.postUrl(getIntent().getStringExtra("url"), data.getBytes());
    }
}
