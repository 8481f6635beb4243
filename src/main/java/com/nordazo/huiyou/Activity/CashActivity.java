/*
 * Lets the user enter an amount, confirm it with a six-character password in a dialog, and submit
 * a recharge request. onCreate binds the views, keeps the submit button disabled while the amount
 * field is empty, and fetches the balance into a string field that the dialog both shows and
 * checks against. Pressing submit validates the amount and opens the dialog. Typing the sixth
 * password character checks the balance, closes the dialog and sends the request. On a code-0
 * response the screen returns result code 103, which makes CardActivity reload its balance.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.BalanceBean;
import com.nordazo.huiyou.Activity.Bean.CreditCatdListBean;
import com.nordazo.huiyou.Activity.Bean.SendGroupRedPackageBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.FormatUtils;
import com.nordazo.huiyou.Utils.InputTools;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.jaeger.library.StatusBarUtil;
import com.kaopiz.kprogresshud.KProgressHUD;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_cash)
public class CashActivity extends BaseActivity {


    @ViewInject(R.id.submit)
    Button button;

    @ViewInject(R.id.iv_bank_icon)
    ImageView iv_bank_icon;

    @ViewInject(R.id.name)
    TextView name;

    @ViewInject(R.id.bank_name)
    TextView bank_name;

    @ViewInject(R.id.card_num)
    TextView card_num;

    @ViewInject(R.id.card_type)
    TextView card_type;

    @ViewInject(R.id.num)
    EditText num;

    /**
     * Holds the balance as formatted yuan text. It stays "0.01" until queryBalance succeeds, so a
     * dialog opened earlier shows and compares against that value; a failed query leaves it
     * unchanged.
     */
    private String balance = "0.01";

    CreditCatdListBean.DataBean.ItemsBean bean;

    KProgressHUD pregress;

    /**
     * Kept in a field so the password listener can dismiss the dialog it belongs to. Each
     * showDialog call replaces it with the newest dialog.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initView();
        pregress = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        pregress.setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f);
        queryBalance();
    }

    @Override
    protected void onResume() {
        super.onResume();

        StatusBarUtil.setTranslucentForCoordinatorLayout(CashActivity.this, 30);
    }

    private void queryBalance() {
        ServerAPI.getlhAPI().
                queryBalance(User.get().token, User.get().getBus_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BalanceBean>() {
                    @Override
                    public void accept(BalanceBean balanceBean) throws Exception {
                        checkCode(CashActivity.this,"" + balanceBean.code);
                        if (balanceBean.code == 0) {
                            // Same cents-to-yuan conversion as on the card screen: 500 cents
                            // becomes 5.0 and is then formatted with two decimals.
                            double yuan = balanceBean.data.balance / 100.0;
                            balance = FormatUtils.double2(yuan);
                            // A formatted ".00" is normalized so the dialog shows a leading zero;
                            // both forms parse to 0 in the balance check.
                            if (balance.equals(".00")) {
                                balance = "0.00";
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


    private void initView() {
        num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled whenever the field holds any text. Whether that text is a
                // valid amount is checked only when submit is pressed.
                if (s.length() > 0) {
                    button.setTextColor(Color.parseColor("#ffffff"));
                    button.setSelected(false);
                    button.setEnabled(true);
                } else {
                    button.setTextColor(Color.parseColor("#979797"));
                    button.setSelected(true);
                    button.setEnabled(false);
                }
            }
        });
        // The button starts disabled because the field is empty and no text change has fired yet.
        button.setTextColor(Color.parseColor("#979797"));
        button.setSelected(true);
        button.setEnabled(false);
    }

    private void showDialog(final double amount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The view is final so the password listener can use it to hide the keyboard.
        final View view = LayoutInflater.from(this).inflate(R.layout.input_dialog, null, false);
        final EditText et_psd = view.findViewById(R.id.et_psd);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        TextView tvNum = view.findViewById(R.id.tv_num);
        TextView tvBalance = view.findViewById(R.id.tv_balance);
        tvMessage.setVisibility(View.GONE);

        tvBalance.setText("¥ " + balance);
        // The amount is printed as a raw double, so 5 shows as "¥ 5.0", while the balance keeps
        // its two-decimal text.
        tvNum.setText("¥ " + amount);
        et_psd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String money = s.toString().trim();
                // This runs on every edit but acts only when exactly six characters remain after
                // trimming. A seventh character, or deleting back to five, does nothing.
                if (money.length() == 6) {
                    // Compares parsed yuan values. With balance "3.50" and amount 5.0 the toast
                    // appears and the dialog stays open, and every later edit that leaves six
                    // characters repeats the check.
                    if (Double.valueOf(balance) < amount) {
                        Toaster.show("余额不足");
                        return;
                    }
                    // The keyboard is hidden and the dialog dismissed before sending, so no
                    // further input reaches this dialog.
                    InputTools.hideSoftInput(CashActivity.this, view);
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    recharge(money, amount);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
        //显示小键盘
        InputTools.KeyBoard(et_psd, "open");
    }

    //充值
    private void recharge(String psd, double amount) {
        // The yuan amount is sent as whole cents in a string, together with the literal "balance"
        // and the typed password. Rounding matters because 0.29 * 100 is 28.999999999999996 in
        // double arithmetic and must become 29.
        ServerAPI.getlhAPI().
                recharge(User.get().token, User.get().getBus_id(), "" + Math.round(amount * 100), "balance", psd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SendGroupRedPackageBean>() {
                    @Override
                    public void accept(SendGroupRedPackageBean sendGroupRedPackageBean) throws Exception {
                        checkCode(CashActivity.this,"" + sendGroupRedPackageBean.code);
                        if (sendGroupRedPackageBean.code == 0) {
                            Toaster.show("充值成功");
                            // Result code 103 makes CardActivity.onActivityResult reload the
                            // balance; the intent passed along carries no extras.
                            setResult(103, new Intent(CashActivity.this, CardActivity.class));
                            finish();
                        } else {
                            Toaster.show(sendGroupRedPackageBean.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a request failure only a toast appears. The dialog is already
                        // dismissed, so the user must press submit again.
                        Toaster.show("请求失败");
                    }
                });
    }

    @Event({R.id.back, R.id.submit, })
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.submit: {
                String s = num.getText().toString().trim();
                // Trimming first means input made only of spaces is also rejected here.
                if (TextUtils.isEmpty(s)) {
                    Toaster.show("请输入充值金额");
                    return;
                }
                // Amounts up to and including 0.01 are rejected. 0.02 is the smallest accepted
                // value; text that is no number (a lone ".") counts as 0.
                double amount = FormatUtils.toDouble(s);
                if (amount <= 0.01) {
                    Toaster.show("红包金额应该大于0.01元");
                    return;
                }
                showDialog(amount);
            }
            break;
        }
    }
}
