/*
 * One xUtils handler serves three views. Back closes the screen. Send checks the number, then asks
 * the server for an SMS code. Save checks number, code and password in that order, then registers.
 * Requests run off the main thread and their answers come back on it. On success the number read
 * at click time goes back to the caller and the screen closes. Each failure shows a toast and
 * leaves the form as it is.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nordazo.huiyou.Activity.Bean.AddCardBean;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.Utils.Utility;
import com.nordazo.huiyou.api.ServerAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Registration: a phone number, its SMS code and a password. Answers LoginActivity's request 998
 * with result 11 and the number under "uname".
 */
@ContentView(R.layout.regist)
public class RegistActivity extends BaseActivity {
    @ViewInject(R.id.uname)
    EditText uname;
    @ViewInject(R.id.code)
    EditText code;
    @ViewInject(R.id.pwd1)
    EditText pwd1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    @Event({R.id.back, R.id.save, R.id.send})
    private void getEvent(View view) {
        // Read once per click and kept final, so the callbacks below return exactly the number
        // that was submitted, even if the field changes while the request runs.
        final String mobile = uname.getText().toString();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.send:
                // Utility.isMobileNO decides validity, and nothing is sent for a rejected number.
                if (!Utility.isMobileNO(mobile)) {
                    Toaster.show("手机号码不正确");
                } else {
                    disposables.add(ServerAPI.getlhAPI().sendCode(mobile)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<AddCardBean>() {
                                @Override
                                public void accept(AddCardBean bean) throws Exception {
                                    // A zero code means the server sent the SMS code; any other
                                    // code shows the server's message.
                                    Toaster.show(bean.getCode() == 0 ? "发送成功" : bean.getMsg());
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Any thrown error, such as a failed connection, shows the
                                    // same network hint in both requests.
                                    Toaster.show("检查网络");
                                }
                            }));
                }
                break;
            case R.id.save:
                if (!Utility.isMobileNO(mobile)) {
                    Toaster.show("手机号不正确");
                } else if (code.getText().toString().equals("")) {
                    Toaster.show("验证码不正确");
                } else if (pwd1.getText().toString().equals("")) {
                    Toaster.show("密码不正确");
                } else {
                    // The arguments go in the order number, password, code.
                    disposables.add(ServerAPI.getlhAPI().register(mobile, pwd1.getText().toString(), code.getText().toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<AddCardBean>() {
                                @Override
                                public void accept(AddCardBean bean) throws Exception {
                                    if (bean.getCode() == 0) {
                                        Toaster.show("注册成功");
                                        // Result 11 with the number under "uname" is the only
                                        // result this screen sets; leaving by back keeps the
                                        // default.
                                        setResult(11, new Intent().putExtra("uname", mobile));
                                        finish();
                                    } else {
                                        Toaster.show(bean.getMsg());
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Toaster.show("检查网络");
                                }
                            }));
                }
                break;
        }
    }
}
