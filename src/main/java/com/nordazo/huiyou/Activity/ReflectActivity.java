/*
 * Runs the withdrawal screen: it shows the payout bank card and available balance, reads an
 * amount, asks for a six-digit trade password in a dialog, and sends the withdrawal. On create it
 * starts two independent requests. getData fills the card views and the balance label.
 * queryBalance stores the balance text that the password dialog shows and checks against. A click
 * on the card row opens SelectBankListActivity, and onActivityResult swaps in the chosen card. The
 * submit button is enabled only while the amount field has text, then it leads through onClick,
 * showDialog and withdraw.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.BalanceBean;
import com.nordazo.huiyou.Activity.Bean.SendGroupRedPackageBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Bean.WithdrawPageBean;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.FormatUtils;
import com.nordazo.huiyou.Utils.InputTools;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.jaeger.library.StatusBarUtil;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 提现
 */

public class ReflectActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView textView4;
    private ImageView ivCard;
    private LinearLayout llSelectBank;
    private TextView tvName;
    private TextView tvDetail;
    private EditText etNum;
    private TextView tvRemain;
    private Button btCimmit;
    private AlertDialog alertDialog;
    /**
     * Number of the selected payout card, set from the withdraw-page response or from the card
     * picked in the bank list, and sent back to that list as "cardNum" so it can see the current
     * choice.
     */
    private String bankNum="000";
    /**
     * Available balance in yuan as text, shown in the password dialog and parsed there to compare
     * with the amount; it keeps this initial value until queryBalance succeeds.
     */
    private String balance="0.01";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reflec_layout);
        // Views are looked up before the requests start because both response callbacks write into
        // them; the two requests are not chained and may finish in either order.
        initView();
        getData();
        queryBalance();
    }

    /**
     * Loads the payout card and balance for the withdraw page; the code check runs first, then a
     * success code fills the card name, masked number, logo and balance label, and any other code
     * shows the server message.
     */
    private void getData() {
        ServerAPI.getlhAPI().withdrawPage(User.get().token,User.get().getBus_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WithdrawPageBean>() {
                    @Override
                    public void accept(final WithdrawPageBean withdrawPageBean) throws Exception {
                        checkCode(ReflectActivity.this,""+withdrawPageBean.code);
                        if (withdrawPageBean.code == 0) {
                            WithdrawPageBean.DataBean.BankcardBean bankcard = withdrawPageBean.data.bankcard;
                            tvName.setText(bankcard.bank);
                            bankNum = bankcard.bankcard;
                            int length = bankNum.length();
                            // Keeps only the last four digits for display, so a number ending in
                            // 1234 shows as "尾号1234" followed by the card type.
                            String endNum = bankNum.substring(length-4,length);
                            tvDetail.setText("尾号"+endNum+bankcard.type);
                            Picasso.with(ReflectActivity.this).load(bankcard.logo).into(ivCard);
                            // The server balance is in fen; dividing by 100.0 keeps the fraction,
                            // so 12345 becomes 123.45 yuan before formatting.
                            tvRemain.setText("可用余额"+ FormatUtils.double2(withdrawPageBean.data.balance/100.0)+"元");
                        }else{
                            Toaster.show(withdrawPageBean.msg);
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
     * Only the balance field is updated here, and no view is touched; the error consumer is empty,
     * so a failed request leaves the previous text in place.
     */
    private void queryBalance() {//查询余额
        ServerAPI.getlhAPI().queryBalance(User.get().token,User.get().getBus_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BalanceBean>() {
                    @Override
                    public void accept(final BalanceBean bean) throws Exception {
                        checkCode(ReflectActivity.this,""+bean.code);
                        if (bean.code == 0) {
                            double fen = bean.data.balance.longValue();
                            // fen is a double, so this division keeps cents: 12345 fen gives
                            // 123.45 yuan.
                            double yuan = fen / 100;
                            balance = FormatUtils.double2(yuan);
                            // A zero result formatted as ".00" is rewritten with a leading digit,
                            // so the dialog shows "0.00" and Double.valueOf in the password check
                            // parses a normal number.
                            if (balance.equals(".00")) {
                                balance = "0.00";
                            }
                        }else{
                            Toaster.show(bean.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied each time the screen comes to the front, so the status bar styling also holds
        // after returning from the card list.
        StatusBarUtil.setTranslucentForCoordinatorLayout(this,30);
    }

    private void initView() {
        back = findViewById(R.id.back);
        textView4 = findViewById(R.id.textView4);
        ivCard = findViewById(R.id.iv_card);
        llSelectBank = findViewById(R.id.ll_select_bank);
        tvName = findViewById(R.id.tv_name);
        tvDetail = findViewById(R.id.tv_detail);
        etNum = findViewById(R.id.et_num);
        tvRemain = findViewById(R.id.tv_remain);
        btCimmit = findViewById(R.id.bt_cimmit);
        back.setOnClickListener(this);
        llSelectBank.setOnClickListener(this);
        btCimmit.setOnClickListener(this);


        // Enables the submit button and switches it to the active style only while the amount text
        // is non-empty; clearing the field greys it out and disables it again.
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length()>0){
                    btCimmit.setBackgroundResource(R.drawable.add_button_selector);
                    btCimmit.setTextColor(getResources().getColor(R.color.white));
                    btCimmit.setEnabled(true);
                }else{
                    btCimmit.setBackgroundResource(R.color.devide_gray);
                    btCimmit.setTextColor(getResources().getColor(R.color.gray_btn_bg_pressed_color));
                    btCimmit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_select_bank:
                Intent intent = new Intent(this, SelectBankListActivity.class);
                intent.putExtra("cardNum",bankNum);
                // Request code 101; the chosen card comes back through onActivityResult, which
                // reacts to result code 102.
                startActivityForResult(intent,101);
                break;
            case R.id.bt_cimmit:
                String cash = etNum.getText().toString().trim();
                if (TextUtils.isEmpty(cash)){
                    Toaster.show("请输入提现金额");
                    return;
                }
                // 0.01 itself is rejected. The amount must be above it, e.g. 0.02; text that is no
                // number (a lone ".") counts as 0.
                double num = FormatUtils.toDouble(cash);
                // Below the limit the method returns before any dialog is built, so no password is
                // asked for.
                if (num <= 0.01) {
                    Toaster.show("提现金额应该大于0.01元");
                    return;
                }
                //显示输入交易密码的对话框
                showDialog(Double.valueOf(cash));
                break;
        }
    }

    /**
     * Builds and shows the password dialog for one amount; typing the sixth character triggers the
     * balance check and, if it passes, the withdrawal request.
     */
    private void showDialog(final double amount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.input_dialog, null, false);
        final EditText et_psd = view.findViewById(R.id.et_psd);
        final TextView tvMessage = view.findViewById(R.id.tv_message);
        TextView tvNum = view.findViewById(R.id.tv_num);
        TextView tvBalance = view.findViewById(R.id.tv_balance);
        tvMessage.setVisibility(View.GONE);
        // Shows the last balance text stored by queryBalance, not a fresh value.
        tvBalance.setText("¥ " + balance);
        tvNum.setText("¥ " + amount);

        et_psd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String password = s.toString().trim();
                // The request fires as soon as the trimmed text reaches exactly six characters,
                // with no confirm button; shorter or longer input does nothing.
                if (password.length() == 6) {
                    // When the balance is too small, only a toast appears and the dialog stays
                    // open, so the password can be edited again.
                    if (Double.valueOf(balance) < amount) {
                        Toaster.show("余额不足");
                        return;
                    }
                    InputTools.hideSoftInput(ReflectActivity.this,view);
                    // alertDialog holds the most recently created dialog, so this closes the one
                    // being typed into before the request starts.
                    if (alertDialog != null){
                        alertDialog.dismiss();
                    }
                    //调用提现接口
                    withdraw(password,amount);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
        // Opens the soft keyboard on the password field right after showing, so typing can start
        // at once.
        InputTools.KeyBoard(et_psd, "open");
    }

    /**
     * Sends the withdrawal with the token, business id, amount and password; on code 0 it sets
     * result 103 and closes the screen, and otherwise it shows the server message or a generic
     * failure toast while the screen stays open.
     */
    private void withdraw(String password,double amount) {
        // The amount is sent in whole fen: 10.5 yuan becomes "1050".
        ServerAPI.getlhAPI().withdraw(User.get().token,User.get().getBus_id(),Math.round(100*amount)+"",password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SendGroupRedPackageBean>() {
                    @Override
                    public void accept(SendGroupRedPackageBean bean) throws Exception {
                        checkCode(ReflectActivity.this,""+bean.code);
                        if (bean.code == 0) {
                            Toaster.show("提现成功");
                            // Result code 103 tells the calling screen that a withdrawal went
                            // through.
                            setResult(103,new Intent(ReflectActivity.this,CardActivity.class));
                            finish();
                        }else{
                            Toaster.show(bean.msg);
                        }
                    }

                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toaster.show("请求失败");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked; a 102 result supplies card number, bank name, logo and
        // type, which replace the displayed card and the bankNum sent with later list requests.
        if (resultCode == 102){
            bankNum = data.getStringExtra("cardNum");
            String bankName = data.getStringExtra("bankName");
            String logo = data.getStringExtra("logo");
            String type = data.getStringExtra("type");
            tvName.setText(bankName);
            int length = bankNum.length();
            String endNum = bankNum.substring(length-4,length);
            tvDetail.setText("尾号"+endNum+type);
            Picasso.with(this).load(logo).into(ivCard);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
