package com.nordazo.huiyou.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordazo.huiyou.R;

/**
 * The merchant-auth web page: shows the "url" extra, with the "id" extra (a returned application) as its id
 * parameter. The page calls app.finishAuth() when the auth is sent; the screen then answers 103.
 */
public class WebJsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_js_layout);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView web = (WebView) findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        web.addJavascriptInterface(this, "app");
        String url = getIntent().getStringExtra("url");
        String id = getIntent().getStringExtra("id");
        web.loadUrl(id == null ? url : url + "?id=" + id);
    }

    @JavascriptInterface
    public void finishAuth() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(103);
                finish();
            }
        });
    }
}
