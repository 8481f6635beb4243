/*
 * Sets up the WebView and the back button first, then requests the invite code on an IO thread and
 * handles the answer on the main thread. The WebView stays empty until a success answer carrying a
 * non-empty code arrives. Every other outcome only shows a toast.
 */
package com.nordazo.huiyou.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.InviteCodeBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The merchant's promotion page: asks for the invite code (getInviteCode), then loads the invite
 * page for that code in a WebView.
 */
public class WebLoadActivity extends BaseActivity {
    /**
     * Kept as a field because the network callback loads the page after onCreate has returned.
     */
    private WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        final TextView title = (TextView) findViewById(R.id.tv_title);
        web = (WebView) findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        // Each title the page reports replaces the header text.
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String s) {
                title.setText(s);
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The subscription is kept in disposables, and the token comes from the logged-in User;
        // IO-thread work and main-thread handling keep the toast and WebView calls on the UI
        // thread.
        disposables.add(ServerAPI.getAPI().getInviteCode(User.get().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InviteCodeBean>() {
                    @Override
                    public void accept(InviteCodeBean bean) throws Exception {
                        checkCode(WebLoadActivity.this, bean.code);
                        // "000000" is the only success code; any other code shows the server's
                        // msg.
                        if (!bean.code.equals("000000")) {
                            Toaster.show(bean.msg);
                        } else if (bean.data == null || TextUtils.isEmpty(bean.data.invite_code)) {
                            Toaster.show("您还没有邀请码");
                        } else {
                            web.loadUrl(Net.appendUrl("/page/invite?invite_code=" + bean.data.invite_code));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing failures end here with a generic failure toast.
                        Toaster.show("获取数据失败");
                    }
                }));
    }
}
