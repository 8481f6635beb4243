/*
 * Resets a password. The user requests an SMS code for a phone number, then submits the phone, the
 * code and a password entered twice. After a code is sent, the send button is disabled and counts
 * down once a second before it is enabled again. When the reset succeeds, the screen returns
 * result code 11 with the phone number in the "uname" extra and closes.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.AddCardBean;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.Utils.Utility;
import com.nordazo.huiyou.api.ServerAPI;
import com.jaeger.library.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.forget)
public class ForgetActivity extends BaseActivity {
    @ViewInject(R.id.uname)
    EditText uname;
    @ViewInject(R.id.code)
    EditText code;
    @ViewInject(R.id.pwd1)
    EditText pwd1;
    @ViewInject(R.id.pwd2)
    EditText pwd2;
    @ViewInject(R.id.send)
    Button send;
    /**
     * Seconds left in the resend countdown. Only the runnable in sendCode changes it, and it is
     * reset to 60 when the countdown ends.
     */
    int time = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection sets the layout, fills the fields and wires the @Event handler.
        x.view().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 30);
    }

    @Event({R.id.back, R.id.save, R.id.send})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                handlesubmit();
                break;
            case R.id.send:
                // The code goes to whatever number is in the phone field at the moment of the tap.
                // sendCode validates it first.
                sendCode(uname.getText().toString());
                break;
        }
    }

    private void handlesubmit() {
        String un = readText(uname);
        String cd = readText(code);
        String s1 = readText(pwd1);
        String s2 = readText(pwd2);
        // Checks run in order and only the first failure is reported. For example, an empty code
        // with mismatched passwords shows only the code message.
        if (!Utility.isMobileNO(un)) {
            showToaster("手机号不正确");
        } else if (cd.equals("")) {
            showToaster("验证码不正确");
        } else if (s1.equals("")) {
            showToaster("密码不正确");
        } else if (!s1.equals(s2)) {
            showToaster("两次密码不一致");
        }else{
            ServerAPI.getlhAPI().forget(un, cd, s1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AddCardBean>() {
                        @Override
                        public void accept(AddCardBean addCardBean) throws Exception {
                            checkCode(ForgetActivity.this,addCardBean.getCode()+"");
                            if (addCardBean.getCode() == 0) {
                                Toaster.show("修改成功");
                                Intent intent = new Intent();
                                // The phone field is read again here rather than reusing un, so
                                // any edit made while the request was in flight is what the caller
                                // receives.
                                intent.putExtra("uname", readText(uname));
                                // The caller receives result code 11 and the phone number under
                                // "uname".
                                setResult(11, intent);
                                finish();
                            } else {
                                Toaster.show(addCardBean.getMsg());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Toaster.show("请求失败");
                        }
                    });
        }
    }

    void sendCode(String phone) {
        if (!Utility.isMobileNO(phone)) {
            Toaster.show("手机号码不正确");
        } else {
            ServerAPI.getlhAPI().sendCode(phone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AddCardBean>() {
                        @Override
                        public void accept(AddCardBean addCardBean) throws Exception {
                            checkCode(ForgetActivity.this,addCardBean.getCode()+"");
                            if (addCardBean.getCode() == 0) {
                                Toaster.show("发送成功");
                                // Disabled so the user cannot request another code during the
                                // countdown.
                                send.setEnabled(false);
                                send.setText("重新发送(" + time + ")");
                                final Handler handler = new Handler();
                                // count down once per second, then re-enable the send button
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Trace: with time at 60, the first tick after one second
                                        // shows 59, and the sixtieth tick shows 0. The sixty-first
                                        // tick takes this branch, so the button comes back about
                                        // 61 seconds after a successful send.
                                        if (time > 0) {
                                            // The next tick is scheduled before the decrement, so
                                            // the runnable keeps going until time reaches 0.
                                            handler.postDelayed(this, 1000);
                                            time--;
                                            send.setText("重新发送(" + time + ")");
                                        } else {
                                            send.setEnabled(true);
                                            send.setText("发送");
                                            time = 60;
                                        }
                                    }
                                };
                                handler.postDelayed(runnable, 1000);

                            } else {
                                Toaster.show(addCardBean.getMsg());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        }
    }

    void showToaster(String message) {
        Toaster.show(message);
    }

    /**
     * An EditText argument binds to this overload because EditText is more specific than TextView.
     * Both overloads return the same text.
     */
    String readText(EditText et) {
        return et.getText().toString();
    }

    String readText(TextView et) {
        return et.getText().toString();
    }
}
