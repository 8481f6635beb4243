/*
 * Lets the user send money from their balance to one chat contact, named by the "targetId" intent
 * extra. onCreate shows the contact's name and portrait from the RongIM user cache and starts an
 * asynchronous balance query that overwrites the balance field. Tapping commit checks the
 * payment-password flag and the amount, then opens a password dialog. When six characters are
 * typed there, the amount is checked against the stored balance and commit posts the transfer in
 * cents. On success it hands the trade number, amount and note back to the caller with result code
 * 102 and closes.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.net.Uri;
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
import com.nordazo.huiyou.Activity.Friend.server.widget.CircleImageView;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.FormatUtils;
import com.nordazo.huiyou.Utils.InputTools;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

public class TransferActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView ivHead;
    private TextView tvName;
    private EditText etAmount, etMark;
    private Button btCommit;
    private String targetId;
    /**
     * Balance in yuan as a two-decimal string. It holds "0.01" until queryBalance succeeds.
     * showDialog both displays it and parses it with Double.valueOf, so it must stay numeric text.
     */
    private String balance = "0.01";
    /**
     * The dialog most recently built by showDialog. The password watcher dismisses it before
     * calling commit.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_layout);
        initView();
        queryBalance();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ivHead = findViewById(R.id.iv_head);
        tvName = findViewById(R.id.tv_name);
        etAmount = findViewById(R.id.et_amount);
        etMark = findViewById(R.id.et_mark);
        btCommit = findViewById(R.id.bt_commit);
        btCommit.setOnClickListener(this);
        // The id names the transfer receiver for both the user-cache lookup below and the transfer
        // request in commit.
        targetId = getIntent().getStringExtra("targetId");
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        tvName.setText(userInfo.getName());
        Uri uri = userInfo.getPortraitUri();
        if (uri != null) {
            // A portrait URI whose text contains "http" anywhere is used as is. Any other URI is
            // treated as a relative path and prefixed with Net.image_base_url.
            String url;
            if (uri.toString().contains("http")) url = uri.toString();
            else url = Net.image_base_url + uri.toString();
            Picasso.with(this).load(url).into(ivHead);
        }
    }

    private void queryBalance() {
        // The request runs on the io scheduler and the result is handled on the main thread, so
        // the balance field is only written on the UI thread.
        ServerAPI.getlhAPI().queryBalance(User.get().token, User.get().getBus_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BalanceBean>() {
                    @Override
                    public void accept(BalanceBean balanceBean) throws Exception {
                        checkCode(TransferActivity.this, "" + balanceBean.code);
                        if (balanceBean.code == 0) {
                            // The server reports the balance in cents, so 1234 becomes 12.34
                            // before formatting.
                            double num = balanceBean.data.balance.longValue() / 100.0;
                            balance = FormatUtils.double2(num);
                            // If formatting produced ".00", it is rewritten to "0.00" so the
                            // dialog shows a full number.
                            if (balance.equals(".00")) {
                                balance = "0.00";
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Failures are ignored, so the balance keeps its previous value ("0.01" if no
                    // query has succeeded yet).
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_commit:
                // The flag is read from MyApp.user. Without a payment password, the flow stops
                // before the amount is even read.
                boolean pswSet = MyApp.user.getBoolean("pswSet", false);
                if (!pswSet) {
                    Toaster.show("您还未设置支付密码，请前往首页--我的钱包中设置");
                    return;
                }
                String amount = etAmount.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    Toaster.show("请输入转账金额");
                    return;
                }
                // Text that is no number (a lone ".") counts as 0.
                double num = FormatUtils.toDouble(amount);
                // Anything under one cent is rejected, for example "0.005" or an empty-valued "."
                // that parses to 0.
                if (num < 0.01) {
                    Toaster.show("转账金额应大于0.01");
                    return;
                }
                String mark = etMark.getText().toString().trim();
                // An empty note falls back to a default greeting. The greeting is shown in the
                // dialog and returned to the caller.
                if (TextUtils.isEmpty(mark)) {
                    mark = "恭喜发财";
                }
                showDialog(num, mark);
                break;
        }
    }

    /**
     * pwd is the six-character text from the password dialog. amount stays in yuan for the result
     * intent, while the request below uses cents.
     */
    private void commit(final double amount, final String mark, String pwd) {
        // The server takes whole cents. 12.5 becomes 1250 and is sent as the string "1250".
        long num = Math.round(100 * amount);
        ServerAPI.getlhAPI().transfer(User.get().token, User.get().getBus_id(), targetId, num + "", "balance", pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SendGroupRedPackageBean>() {
                    @Override
                    public void accept(SendGroupRedPackageBean sendGroupRedPackageBean) throws Exception {
                        checkCode(TransferActivity.this, "" + sendGroupRedPackageBean.code);
                        if (sendGroupRedPackageBean.code == 0) {
                            // On code 0 the result carries the server trade number, the amount in
                            // yuan as String.valueOf gives it (12.5 gives "12.5"), and the note
                            // under the key "messgae". setResult(102) delivers these to whichever
                            // activity started this one.
                            Intent intent = new Intent(TransferActivity.this, ConversationsActivity.class);
                            intent.putExtra("out_trade_no", sendGroupRedPackageBean.data.out_trade_no);
                            intent.putExtra("amount", String.valueOf(amount));
                            intent.putExtra("messgae", mark);
                            setResult(102, intent);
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

    /**
     * Each call inflates a new dialog, replaces alertDialog with it, and opens the keyboard on the
     * password field.
     */
    private void showDialog(final double num, final String mark) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TransferActivity.this);
        final View view = LayoutInflater.from(TransferActivity.this).inflate(R.layout.input_dialog, null, false);
        final EditText et_psd = view.findViewById(R.id.et_psd);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        TextView tvNum = view.findViewById(R.id.tv_num);
        TextView tvBalance = view.findViewById(R.id.tv_balance);
        tvMessage.setText(mark);
        tvBalance.setText("¥ " + balance);
        // num is shown with Double's default text, so 12.5 appears as "¥ 12.5" rather than with
        // two decimals.
        tvNum.setText("¥ " + num);
        et_psd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submits as soon as the six-digit password is complete
                String pwd = s.toString().trim();
                if (pwd.length() == 6) {
                    // This compares against the balance text as it is when the sixth character
                    // arrives. When the balance is too small, only a message is shown and the
                    // dialog stays open.
                    if (Double.valueOf(balance) < num) {
                        Toaster.show("余额不足");
                        return;
                    }
                    // The keyboard is hidden and the dialog is dismissed before the request
                    // starts, so the dialog no longer takes input while the transfer is in flight.
                    InputTools.hideSoftInput(TransferActivity.this, view);
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    commit(num, mark, pwd);
                }
            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
        InputTools.KeyBoard(et_psd, "open");
    }
}
