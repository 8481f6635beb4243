/*
 * Lets the user send a red packet to a group whose id arrives as the "targetId" intent extra. The
 * user enters a count, an amount and a message, and two text watchers keep a total label in step
 * with them. In lucky mode (peakType "0") the amount field holds the total; in fixed mode ("1") it
 * holds the per-packet amount, and the mode toggle converts the field between the two. On submit,
 * the inputs are validated and a payment-password dialog opens. Once six characters are typed, the
 * dialog checks the balance that queryBalance cached at creation, then publishes the packet and
 * returns the order number and message with result code 101.
 */
package com.nordazo.huiyou.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * 功能描述：  发送群红包
 */

public class GroupRedPackageActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Read from the intent in initView and passed unchanged to the publish request as the group
     * target.
     */
    private String targetId;//群组ID
    private EditText etPeakNum;
    private EditText etPeakAmount;
    private EditText etPeakMessage;
    private TextView tvAmountForShow;
    private TextView tvTypeDetail;
    private TextView tvTypeChange;
    private Button btnPutin;
    private InputMethodManager imm;
    private LinearLayout ll_root;
    private TextView tvPeakAmountIcon;

    /**
     * Shared by both text watchers, onClick, the dialog and the request, which sends it to the
     * server as the packet type.
     */
    private String peakType = "0";//0 拼手气红包 1 普通红包
    /**
     * Holds the dialog built by the most recent showDialog call, so the password watcher can
     * dismiss it before sending.
     */
    private AlertDialog alertDialog;
    /**
     * Cached wallet balance in yuan as a formatted string. It stays "0.00" until queryBalance
     * succeeds, and the password dialog both displays it and compares it against the total.
     */
    private String balance = "0.00";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_red_package_layout);
        initView();
        // The query is asynchronous, so a dialog opened before it returns shows and checks the
        // initial "0.00".
        queryBalance();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }
    //查询余额
    private void queryBalance() {
        // The server reports the balance in cents, and dividing by 100.0 gives yuan, e.g. 12345
        // becomes 123.45. Failures are swallowed, so balance keeps its previous value.
        ServerAPI.getlhAPI().queryBalance(User.get().token,User.get().getBus_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<BalanceBean>() {
                            @Override
                            public void accept(BalanceBean balanceBean) throws Exception {
                                checkCode(GroupRedPackageActivity.this,balanceBean.code+"");
                                if (balanceBean.code == 0) {
                                    double value = balanceBean.data.balance.longValue() / 100.0;
                                    balance = FormatUtils.double2(value);
                                    // Normalises a formatted ".00" to "0.00" so the dialog shows a
                                    // leading zero.
                                    if (balance.equals(".00")) {
                                        balance = "0.00";
                                    }
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        });
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        etPeakNum = findViewById(R.id.et_peak_num);
        etPeakAmount = findViewById(R.id.et_peak_amount);
        etPeakMessage = findViewById(R.id.et_peak_message);
        tvAmountForShow = findViewById(R.id.tv_amount_for_show);
        tvTypeDetail = findViewById(R.id.tv_type_detail);
        tvTypeChange = findViewById(R.id.tv_type_change);
        btnPutin = findViewById(R.id.btn_putin);
        ll_root = findViewById(R.id.ll_root);
        tvPeakAmountIcon = findViewById(R.id.tv_peak_amount_icon);
        btnPutin.setOnClickListener(this);
        // Amount watcher: in lucky mode the typed text is echoed as the total; in fixed mode the
        // total is count × per-packet, e.g. 5 × 2.00 shows "10.00".
        etPeakAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int dNum;
                double pPrice = 0.0;
                if (peakType.equals("0")) {
                    // Shown verbatim and unformatted; onClick later parses this label with
                    // Double.valueOf as the total.
                    tvAmountForShow.setText(s.toString());
                } else {
                    String amount = etPeakAmount.getText().toString().trim();//单个金额
                    String num = etPeakNum.getText().toString().trim();//个数
                    // Text that is no number yet (a lone ".") counts as 0.
                    dNum = FormatUtils.toInt(num);
                    pPrice = FormatUtils.toDouble(amount);

                    tvAmountForShow.setText(FormatUtils.double2(dNum * pPrice));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Count watcher only recomputes in fixed mode, because a lucky total does not depend on
        // the count.
        etPeakNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (peakType.equals("1")) {
                    String amount = etPeakAmount.getText().toString().trim();//单个金额
                    String num = etPeakNum.getText().toString().trim();//个数
                    // Text that is no number yet (a lone ".") counts as 0.
                    int dNum = FormatUtils.toInt(num);
                    double pPrice = FormatUtils.toDouble(amount);

                    tvAmountForShow.setText(FormatUtils.double2(dNum*pPrice));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvTypeChange.setOnClickListener(this);
        targetId = getIntent().getStringExtra("targetId");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_putin:
                // Sending needs a payment password. The flag "pswSet" defaults to false, and break
                // leaves the switch without sending.
                boolean pwdSet = MyApp.user.getBoolean("pswSet",false);
                if (!pwdSet) {
                    Toaster.show("您还未设置支付密码，请前往首页--我的钱包中设置");
                    break;
                }
                String num = etPeakNum.getText().toString().trim();//个数
                if (!TextUtils.isEmpty(num)) {
                    // The count must be in the range 1..100. Both empty input and values outside
                    // the range stop the send with a toast.
                    // Text that is no number (a lone ".") counts as 0.
                    double n = FormatUtils.toDouble(num);
                    if(n<=0) {
                        Toaster.show("红包个数应该大于0");
                        break;
                    } else if (n>100) {
                        Toaster.show("红包个数不能大于100");
                        break;
                    }
                } else {
                    Toaster.show("请输入红包个数");
                    break;
                }
                String amount = etPeakAmount.getText().toString().trim();//金额
                if (!TextUtils.isEmpty(amount)) {
                    // A zero or negative amount stops the send with a toast; empty input is
                    // handled in the else branch.
                    double n = FormatUtils.toDouble(amount);
                    if (n <= 0) {
                        Toaster.show("红包金额应该大于0");
                        break;
                    }
                } else {
                    Toaster.show("请输入红包金额");
                    break;
                }
                String messgae = etPeakMessage.getText().toString().trim();//留言
                if (TextUtils.isEmpty(messgae)) {
                    messgae = "恭喜发财";
                }

                // Parses the raw field strings again. In lucky mode the total is split across the
                // count, so 0.05 over 10 gives 0.005 and is rejected. In fixed mode the field is
                // already the per-packet amount and is checked directly.
                double singleAmount = Double.valueOf(amount)/ Double.valueOf(num);//单个红包金额
                if (peakType.equals("0")) {
                    if (singleAmount < 0.01) {
                        Toaster.show("单个红包金额不能小于0.01元");
                        break;
                    }
                } else {
                    if (Double.valueOf(amount) < 0.01) {
                        Toaster.show("单个红包金额不能小于0.01元");
                        break;
                    }
                }
                // The total is taken from the label the watchers maintain, not recomputed here.
                String total = tvAmountForShow.getText().toString().trim();//总金额
                if (peakType.equals("0")) {
                    if (!TextUtils.isEmpty(total)) {
                        // In lucky mode the total is both checked against the balance and sent. In
                        // fixed mode the total is checked and the per-packet amount is sent.
                        showDialog(num, Double.valueOf(total), Double.valueOf(total),messgae);
                    }
                } else {
                    if (!TextUtils.isEmpty(total)) {
                        showDialog(num, Double.valueOf(total), Double.valueOf(amount),messgae);
                    }
                }
                break;
            case R.id.tv_type_change:
                // Switches lucky to fixed and splits the existing total by the count, e.g. 10 over
                // 3 gives 3.333 and is written back formatted by double2. peakType is set before
                // setText, so the amount watcher already runs in fixed mode and shows count × new
                // per-packet amount.
                if (peakType.equals("0")) {
                    tvTypeDetail.setText("群里每人收到固定金额，");
                    tvTypeChange.setText("改为拼手气红包");
                    tvPeakAmountIcon.setText("单个金额");
                    peakType = "1";
                    String peakNum = etPeakNum.getText().toString().trim();//个数
                    String peakAmount = etPeakAmount.getText().toString().trim();//总金额
                    int dNum = FormatUtils.toInt(peakNum);
                    double pPrice = FormatUtils.toDouble(peakAmount);

                    // Conversion only happens with a positive count and a total of at least 0.01.
                    // Otherwise the field text is kept and reinterpreted as a per-packet amount.
                    if (dNum > 0 && pPrice >= 0.01) {
                        double price = pPrice / dNum;
                        if (price > 0.01) {
                            etPeakAmount.setText(FormatUtils.double2(price));
                        } else {
                            // The toast appears only when both fields had text; the field is left
                            // unconverted either way.
                            if (!TextUtils.isEmpty(peakAmount) && !TextUtils.isEmpty(peakNum)) {
                                Toaster.show("单个红包金额应大于0.01元");
                            }
                        }
                    }
                } else {
                    // Switches fixed to lucky and multiplies the per-packet amount by the count,
                    // e.g. 2.00 × 5 gives "10.00". Because peakType is already "0", the watcher
                    // echoes that text as the total.
                    tvTypeDetail.setText("每人抽到的金额随机，");
                    tvTypeChange.setText("改为普通红包");
                    tvPeakAmountIcon.setText("总金额");
                    peakType = "0";

                    String peakNum = etPeakNum.getText().toString().trim();//个数
                    String peakAmount = etPeakAmount.getText().toString().trim();//单个金额
                    int dNum = FormatUtils.toInt(peakNum);
                    double pPrice = FormatUtils.toDouble(peakAmount);
                    double price = pPrice * dNum;
                    // A product under 0.01, including a count of 0, leaves the field unchanged.
                    if (price >= 0.01) {
                        etPeakAmount.setText(FormatUtils.double2(price));
                    } else {
                        if (!TextUtils.isEmpty(peakAmount) && !TextUtils.isEmpty(peakNum)) {
                            Toaster.show("单个红包金额应大于0.01元");
                        }
                    }

                }
                break;
        }
    }

    //发包
    private void sendRedPackage(final String num, double amount, String password, final String messgae) {
        // The amount is sent in whole cents, so 12.5 becomes "1250". In
        // lucky mode it is the total; in fixed mode it is the per-packet amount. The payment
        // source is always "balance".
        ServerAPI.getlhAPI().publishGroupRedPacket(User.get().token, User.get().getBus_id(), targetId,Math.round(100*amount)+"", num,"balance",peakType,messgae,password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<SendGroupRedPackageBean>() {
                            // On code 0, the order number and message go back to the caller under
                            // result code 101 and the screen closes; any other code shows the
                            // server's msg.
                            @Override
                            public void accept(SendGroupRedPackageBean sendGroupRedPackageBean) throws Exception {
                                checkCode(GroupRedPackageActivity.this,sendGroupRedPackageBean.code+"");
                                if(sendGroupRedPackageBean.code ==0){
                                    Intent intent = new Intent(GroupRedPackageActivity.this,ConversationsActivity.class);
                                    //发送成功，把订单号和留言回传给会话界面
                                    intent.putExtra("out_trade_no",sendGroupRedPackageBean.data.out_trade_no);
                                    intent.putExtra("messgae",messgae);
                                    setResult(101,intent);
                                    finish();
                                }else {
                                    Toaster.show(sendGroupRedPackageBean.msg);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Transport or parsing errors only show a generic toast; the
                                // dialog has already been dismissed by then.
                                Toaster.show("请求失败");
                            }
                        });
    }

    /**
     *  支付密码输入框，输满6位后校验余额并发包 */
    private void showDialog(final String num, final double total, final double amount, final String messgae) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.input_dialog, null, false);
        EditText et_psd = view.findViewById(R.id.et_psd);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        TextView tvNum = view.findViewById(R.id.tv_num);
        TextView tvBalance = view.findViewById(R.id.tv_balance);
        tvMessage.setText(messgae);
        // Shows the cached balance string, which may still be "0.00" if the query has not
        // finished.
        tvBalance.setText("¥ " + balance);
        // Concatenating the double uses Java's default formatting, so 10.0 shows as "¥ 10.0".
        tvNum.setText("¥ " + total);
        et_psd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String password = s.toString().trim();
                // Runs on every edit and acts only when the trimmed text is exactly six characters
                // long, so each later edit back to six characters tries again.
                if (password.length()==6){
                    //余额不足
                    if (Double.valueOf(balance)<total) {
                        Toaster.show("余额不足");
                        return;
                    }
                    InputTools.hideSoftInput(GroupRedPackageActivity.this,view);
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    // The amount sent depends on the mode when the sixth character is typed,
                    // matching the two showDialog call shapes.
                    if (peakType.equals("0")) {
                        //拼手气红包
                        sendRedPackage(num, total, password, messgae);
                    } else {
                        //普通红包
                        sendRedPackage(num,amount,password,messgae);
                    }


                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
        // Opens the soft keyboard on the password field right after the dialog is shown.
        InputTools.KeyBoard(et_psd,"open");


    }

}
