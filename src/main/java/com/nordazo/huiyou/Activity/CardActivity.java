/*
 * Shows the account balance fetched from the server and opens other screens from a set of
 * clickable views. onCreate issues two independent requests: one fills the money label, the other
 * sets two flags for identity verification and bank-card binding. Those flags decide what the tx
 * and smrz views do when tapped. When a launched screen returns, its result code, not the request
 * code, decides which query reruns: 103 reloads the balance, and 107 or 144 reload the flags.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.BalanceBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Bean.VerifyBindStatusBean;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.FormatUtils;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_card)
public class CardActivity extends BaseActivity {
    @ViewInject(R.id.money)
    TextView money;

    /**
     * Both flags stay false until queryVerifyBindStatus gets a code-0 response. Taps on tx or smrz
     * before then act as if nothing is bound or verified, and a failed request leaves the flags
     * unchanged.
     */
    private boolean isVerify = false;
    private boolean isBindCard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // The two requests may finish in either order; neither reads the other's result.
        queryBalance();
        queryVerifyBindStatus();
    }

    private void queryBalance() {
        ServerAPI.getlhAPI().
                queryBalance(User.get().token, User.get().getBus_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BalanceBean>() {
                    @Override
                    public void accept(BalanceBean balanceBean) throws Exception {
                        checkCode(CardActivity.this,"" + balanceBean.code);
                        if (balanceBean.code == 0) {
                            // The server reports the balance in cents, so 12345 becomes 123.45
                            // here. Dividing by 100.0 rather than 100 keeps the fractional part.
                            double yuan = balanceBean.data.balance / 100.0;
                            String s = FormatUtils.double2(yuan);
                            // When the formatter returns ".00" with no leading digit, the label
                            // shows "0.00" instead.
                            if (s.equals(".00")) {
                                money.setText("0.00");
                            } else {
                                money.setText(s);
                            }
                        } else {
                            Toaster.show(balanceBean.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });

    }

    private void queryVerifyBindStatus() {
        ServerAPI.getlhAPI().
                queryVerifyBindStatus(User.get().token, User.get().getBus_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VerifyBindStatusBean>() {
                    @Override
                    public void accept(VerifyBindStatusBean verifyBindStatusBean) throws Exception {
                        checkCode(CardActivity.this,"" + verifyBindStatusBean.code);
                        if (verifyBindStatusBean.code == 0) {
                            // Only a status of exactly 1 sets a flag. Any other value clears it,
                            // so a later refresh can also turn a flag back off.
                            if (verifyBindStatusBean.data.idcard_verify_status == 1) {
                                isVerify = true;
                            } else {
                                isVerify = false;
                            }
                            if (verifyBindStatusBean.data.bankcard_bind_status == 1) {
                                isBindCard = true;
                            } else {
                                isBindCard = false;
                            }
                        } else {
                            Toaster.show(verifyBindStatusBean.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each case passes its own request code to startActivityForResult, but onActivityResult
     * ignores that code and dispatches only on the result code the launched screen sets.
     */
    @Event({R.id.back, R.id.cz, R.id.yhk, R.id.tx, R.id.smrz, R.id.ll_payPs, R.id.ll_fundRecord})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cz: {
                Intent intent = new Intent(this, CashActivity.class);
                startActivityForResult(intent, 102);
            }
            break;
            case R.id.yhk: {
                Intent intent = new Intent(this, BankCardsActivity.class);
                startActivityForResult(intent, 120);
            }
            break;
            case R.id.tx: {
                // ReflectActivity opens only once the binding flag is set. Otherwise a toast tells
                // the user to bind a bank card first.
                if (isBindCard) {
                    Intent intent = new Intent(this, ReflectActivity.class);
                    startActivityForResult(intent, 108);
                } else {
                    Toaster.show("您还未绑定银行卡,请前往银行卡页面进行绑定");
                }
            }
            break;
            case R.id.smrz:
                // A user who is already verified gets a toast instead of the certification screen.
                if (isVerify) {
                    Toaster.show("已经实名认证");
                } else {
                    Intent intent = new Intent(this, RealNameCertificationActivity.class);
                    startActivityForResult(intent, 109);
                }
                break;
            case R.id.ll_fundRecord:
                startActivity(new Intent(this, TransactionRecordsActivity.class));
                break;
            case R.id.ll_payPs: {
                Intent intent;
                // The stored "pswSet" preference picks the screen: true opens the edit screen,
                // while false or absent opens the first-time setup. Both use request code 105.
                boolean psw = MyApp.user.getBoolean("pswSet", false);
                if (psw) {
                    intent = new Intent(this, EditPayPassWordActivity.class);

                } else {
                    intent = new Intent(this, PayPassWordSetFirstActivity.class);

                }
                startActivityForResult(intent, 105);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 103 is what CashActivity sets after a successful recharge, and it reloads the
        // balance; 107 and 144 reload the verification and binding flags. Any other result,
        // including a cancelled screen, changes nothing.
        switch (resultCode) {
            case 103:
                queryBalance();
                break;
            case 107:
            case 144:
                queryVerifyBindStatus();
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
