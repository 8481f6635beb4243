/*
 * Builds and sends a one-to-one red packet paid from the user's balance. On creation the screen
 * reads the target id and title from the intent and starts a balance query that fills `balance`.
 * The send button requires the `pswSet` flag, a non-empty amount of at least 0.01 and a message,
 * which defaults when left blank. It then opens a password dialog that submits by itself once six
 * characters are typed and the balance covers the amount. After the server accepts the packet, the
 * trade number, message and amount go back to the caller as result 101.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.BalanceBean;
import com.nordazo.huiyou.Activity.Bean.SendGroupRedPackageBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Friend.ConversationsActivity;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.FormatUtils;
import com.nordazo.huiyou.Utils.InputTools;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class PrivateRedPackageActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPeakAmount, etPeakMessage;
    private Button btnPutin;
    private TextView tvAmountForShow, tvName;
    private String targetId;
    private String title;
    private AlertDialog alertDialog;
    /**
     * Balance in yuan as display text; it keeps the initial "0.01" until a successful query
     * replaces it, and both the dialog and the balance check use it.
     */
    private String balance = "0.01";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_red_package_layout);
        initView();
        queryBalance();
    }

    private void queryBalance() {
        // The error callback is empty, so a failed query leaves `balance` unchanged.
        ServerAPI.getlhAPI().queryBalance(User.get().token, User.get().getBus_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BalanceBean>() {
                    @Override
                    public void accept(BalanceBean balanceBean) throws Exception {
                        checkCode(PrivateRedPackageActivity.this, "" + balanceBean.code);
                        if (balanceBean.code == 0) {
                            // Server balance is in cents
                            double value = (balanceBean.data.balance) / 100.0;
                            balance = FormatUtils.double2(value);
                            // When the formatted value comes out as ".00", it is rewritten to
                            // "0.00" so the dialog shows a leading zero.
                            if (balance.equals(".00"))
                                balance = "0.00";
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        etPeakAmount = findViewById(R.id.et_peak_amount);
        etPeakMessage = findViewById(R.id.et_peak_message);
        tvAmountForShow = findViewById(R.id.tv_amount_for_show);
        tvName = findViewById(R.id.tv_name);
        btnPutin = findViewById(R.id.btn_putin);
        btnPutin.setOnClickListener(this);
        etPeakAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Echoes the raw typed text, not a formatted amount.
                tvAmountForShow.setText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // `targetId` is the recipient id sent in the publish request; `title` is only displayed.
        targetId = getIntent().getStringExtra("targetId");
        title = getIntent().getStringExtra("title");
        tvName.setText(title);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_putin:
                // This flag is written when a payment password is set or changed successfully, so
                // sending is blocked until then.
                boolean pwdSet = MyApp.user.getBoolean("pswSet", false);
                if (!pwdSet) {
                    Toaster.show("您还未设置支付密码，请前往首页--我的钱包中设置");
                    return;
                }
                String amount = etPeakAmount.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    Toaster.show("请输入红包总金额");
                    return;
                }
                // The minimum amount is one cent; text that is no number (a lone ".") counts as 0.
                double value = FormatUtils.toDouble(amount);
                // For example, "0.005" parses to 0.005 and is rejected, while "0.01" passes.
                if (value < 0.01) {
                    Toaster.show("红包金额应该大于等于0.01元");
                    return;
                }
                String messgae = etPeakMessage.getText().toString().trim();
                if (TextUtils.isEmpty(messgae)) {
                    // A blank message falls back to the default greeting, which is also shown in
                    // the dialog.
                    messgae = "恭喜发财";
                }
                showDialog(value, messgae);
                break;
        }
    }


    private void sendRedPackage(final double amount, String password, final String message) {
        // Amount is sent in whole cents
        ServerAPI.getlhAPI().publishPrivateRedPacket(User.get().token, User.get().getBus_id(),
                targetId, "" + Math.round(amount * 100), "balance", message, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SendGroupRedPackageBean>() {
                    @Override
                    public void accept(SendGroupRedPackageBean sendGroupRedPackageBean) throws Exception {
                        checkCode(PrivateRedPackageActivity.this, "" + sendGroupRedPackageBean.code);
                        if (sendGroupRedPackageBean.code == 0) {
                            Intent intent = new Intent(PrivateRedPackageActivity.this, ConversationsActivity.class);
                            intent.putExtra("out_trade_no", sendGroupRedPackageBean.data.out_trade_no);
                            intent.putExtra("messgae", message);
                            // The amount goes back as the double's text, so 5 is returned as
                            // "5.0".
                            intent.putExtra("amount", "" + amount);
                            // Result 101 carries the trade number for the caller to use in the
                            // conversation screen.
                            setResult(101, intent);
                            finish();
                        } else {
                            // On a non-zero code the server message is shown and the screen stays
                            // open.
                            Toaster.show(sendGroupRedPackageBean.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toaster.show("请求失败");
                    }
                });
    }

    private void checkPsd(String password) {

    }


    private void showDialog(final double amount, final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The view is inflated without a parent and kept final so the text watcher can use it to
        // hide the keyboard.
        final View view = LayoutInflater.from(this).inflate(R.layout.input_dialog, null, false);
        final EditText et_psd = view.findViewById(R.id.et_psd);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        TextView tvNum = view.findViewById(R.id.tv_num);
        final TextView tvBalance = view.findViewById(R.id.tv_balance);
        tvMessage.setText(message);
        tvBalance.setText("¥ " + balance);
        // The amount is shown with the double's default text, for example "¥ 5.0".
        tvNum.setText("¥ " + amount);
        et_psd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String password = s.toString().trim();
                // Submit as soon as the six-digit password is complete
                if (password.length() == 6) {
                    // The balance text is parsed back into yuan; with `balance` at "0.01", any
                    // amount above 0.01 is refused and the dialog stays open.
                    if (Double.valueOf(balance) < amount) {
                        Toaster.show("余额不足");
                        return;
                    }
                    InputTools.hideSoftInput(PrivateRedPackageActivity.this, view);
                    // `alertDialog` holds the most recently created dialog, which is the one being
                    // typed into.
                    if (alertDialog != null)
                        alertDialog.dismiss();
                    // No further local check is made here; the server verifies the password with
                    // the send request.
                    sendRedPackage(amount, password, message);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
        // The keyboard is opened right away so the password can be typed without tapping the
        // field.
        InputTools.KeyBoard(et_psd, "open");
    }
}
