/*
 * Shows the state of one transfer, identified by the "out_trade_no" extra, and lets its receiver
 * accept it. getData reads the trade number, sender id and sender name from the intent and asks
 * the server for the transfer detail. It then fills the status icon, text, amount and times,
 * choosing the layout by whether the current user is the sender and by transfer_status 0, 1 or 2.
 * Only the receiver's status-0 layout shows the commit button. Tapping it calls getMoney, which
 * collects the money, posts an acknowledgement into the conversation through
 * ConversationsActivity.sendAlreadyGetMoney, and redraws the screen in the collected state.
 * getMoney relies on the three intent values that getData stores.
 */
package com.nordazo.huiyou.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.AlreadyGetMoneyBean;
import com.nordazo.huiyou.Activity.Bean.TransferDetailStatusBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Friend.ConversationsActivity;
import com.nordazo.huiyou.Activity.Friend.server.widget.CircleImageView;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.FormatUtils;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TransferDeatilActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private CircleImageView ivStatus;
    private TextView tvStatus, tvPrice, tvTip, tvTransferDate, tvCustomName, tvCustomDate;
    /**
     * Set from the intent in getData. getMoney reuses them for the collect request and the chat
     * acknowledgement.
     */
    private String send_user_id, out_trade_no, send_user_name;
    private Button btCommit;
    /**
     * Scratch values reused for each timestamp that is formatted. Only the last assignment matters
     * to the screen.
     */
    private Date date;
    private String dateString;
    /**
     * Server times are in seconds. Each one is multiplied by 1000 into milliseconds, then
     * formatted as year-month-day hour:minute in the device's default time zone.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_detail_layout);
        initView();
        getData();
    }

    /**
     * The three intent values are read here rather than in onCreate. getMoney therefore depends on
     * this having run first, which onCreate guarantees by calling it right after initView.
     */
    public void getData() {
        out_trade_no = getIntent().getStringExtra("out_trade_no");
        send_user_id = getIntent().getStringExtra("send_user_id");
        send_user_name = getIntent().getStringExtra("send_user_name");
        // The request runs on the io scheduler and the views are updated on the main thread.
        ServerAPI.getlhAPI().transferDetail(User.get().token, User.get().getBus_id(), out_trade_no)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TransferDetailStatusBean>() {
                    @Override
                    public void accept(TransferDetailStatusBean transferDetailStatusBean) throws Exception {
                        checkCode(TransferDeatilActivity.this, "" + transferDetailStatusBean.code);
                        if (transferDetailStatusBean.code == 0) {
                            // The sender and the receiver see different states
                            if (send_user_id.equals(User.get().getBus_id())) {
                                // order_amount is in cents. Dividing as a double keeps the
                                // fraction, so 1250 becomes 12.5 before FormatUtils.double2
                                // formats it.
                                double num = (double) transferDetailStatusBean.data.order_amount / 100;
                                tvPrice.setText("¥" + FormatUtils.double2(num));
                                // The texts and icons treat 0 as awaiting collection, 1 as
                                // collected and 2 as returned. Any other value leaves the status
                                // views as the layout defines them.
                                switch (transferDetailStatusBean.data.transfer_status) {
                                    // The sender can't collect, so the button stays hidden, and
                                    // the status text names the receiver who still has to confirm.
                                    // The second time row is hidden because nothing has happened
                                    // since the transfer.
                                    case 0:
                                        btCommit.setVisibility(View.GONE);
                                        ivStatus.setBackgroundResource(R.drawable.wait_get_money);
                                        tvStatus.setText("待 " + transferDetailStatusBean.data.collect_user_name + " 确认收款");
                                        tvTip.setVisibility(View.GONE);
                                        tvCustomDate.setVisibility(View.GONE);
                                        tvCustomName.setVisibility(View.GONE);
                                        // The cast to long comes before the multiplication. If
                                        // transfer_time is an int, a value such as 1,600,000,000
                                        // seconds times 1000 therefore does not overflow int
                                        // arithmetic.
                                        date = new Date((long) transferDetailStatusBean.data.transfer_time * 1000);
                                        dateString = simpleDateFormat.format(date);
                                        tvTransferDate.setText(dateString);
                                        break;
                                    // Collected: the receiver's name goes into the status, and the
                                    // second time row is relabelled and shows collect_time.
                                    case 1:
                                        btCommit.setVisibility(View.GONE);
                                        ivStatus.setBackgroundResource(R.drawable.already_get_monery);
                                        tvStatus.setText(transferDetailStatusBean.data.collect_user_name + " 已收钱");
                                        tvTip.setVisibility(View.GONE);
                                        date = new Date((long) transferDetailStatusBean.data.transfer_time * 1000);
                                        dateString = simpleDateFormat.format(date);
                                        tvTransferDate.setText(dateString);
                                        date = new Date((long) transferDetailStatusBean.data.collect_time * 1000);
                                        tvCustomName.setText("收钱时间：");
                                        tvCustomDate.setText(simpleDateFormat.format(date));
                                        tvCustomDate.setVisibility(View.VISIBLE);
                                        tvCustomName.setVisibility(View.VISIBLE);
                                        break;
                                    // Returned: the second time row is relabelled for the refund
                                    // and shows refund_time instead of collect_time.
                                    case 2:
                                        btCommit.setVisibility(View.GONE);
                                        ivStatus.setBackgroundResource(R.drawable.already_refuse_money);
                                        tvStatus.setText("已退回");
                                        tvTip.setVisibility(View.GONE);
                                        date = new Date((long) transferDetailStatusBean.data.transfer_time * 1000);
                                        dateString = simpleDateFormat.format(date);
                                        tvTransferDate.setText(dateString);
                                        date = new Date((long) transferDetailStatusBean.data.refund_time * 1000);
                                        tvCustomName.setText("退钱时间：");
                                        tvCustomDate.setText(simpleDateFormat.format(date));
                                        tvCustomDate.setVisibility(View.VISIBLE);
                                        tvCustomName.setVisibility(View.VISIBLE);
                                        break;
                                }
                            } else {
                                double num = (double) transferDetailStatusBean.data.order_amount / 100;
                                tvPrice.setText("¥" + FormatUtils.double2(num));
                                switch (transferDetailStatusBean.data.transfer_status) {
                                    case 0:
                                        // This is the only place that makes the button visible, so
                                        // getMoney can be reached only by the receiver of a
                                        // transfer that is still pending.
                                        btCommit.setVisibility(View.VISIBLE);
                                        ivStatus.setBackgroundResource(R.drawable.wait_get_money);
                                        tvStatus.setText("待确认收款");
                                        tvTip.setVisibility(View.VISIBLE);
                                        tvCustomDate.setVisibility(View.GONE);
                                        tvCustomName.setVisibility(View.GONE);
                                        date = new Date((long) transferDetailStatusBean.data.transfer_time * 1000);
                                        dateString = simpleDateFormat.format(date);
                                        tvTransferDate.setText(dateString);
                                        break;
                                    case 1:
                                        btCommit.setVisibility(View.GONE);
                                        ivStatus.setBackgroundResource(R.drawable.already_get_money2);
                                        tvStatus.setText("已收钱");
                                        tvTip.setVisibility(View.GONE);
                                        date = new Date((long) transferDetailStatusBean.data.transfer_time * 1000);
                                        dateString = simpleDateFormat.format(date);
                                        tvTransferDate.setText(dateString);
                                        date = new Date((long) transferDetailStatusBean.data.collect_time * 1000);
                                        tvCustomName.setText("收钱时间：");
                                        tvCustomDate.setText(simpleDateFormat.format(date));
                                        tvCustomDate.setVisibility(View.VISIBLE);
                                        tvCustomName.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        btCommit.setVisibility(View.GONE);
                                        ivStatus.setBackgroundResource(R.drawable.already_refuse_money);
                                        tvStatus.setText("已退回");
                                        tvTip.setVisibility(View.GONE);
                                        date = new Date((long) transferDetailStatusBean.data.transfer_time * 1000);
                                        dateString = simpleDateFormat.format(date);
                                        tvTransferDate.setText(dateString);
                                        date = new Date((long) transferDetailStatusBean.data.refund_time * 1000);
                                        tvCustomName.setText("退钱时间：");
                                        tvCustomDate.setText(simpleDateFormat.format(date));
                                        tvCustomDate.setVisibility(View.VISIBLE);
                                        tvCustomName.setVisibility(View.VISIBLE);
                                        break;
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // On a network or parsing failure only a message is shown, and every view
                    // keeps its layout default.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toaster.show("获取信息失败");
                    }
                });
    }

    private void initView() {
        back = findViewById(R.id.back);
        ivStatus = findViewById(R.id.iv_status);
        tvStatus = findViewById(R.id.tv_status);
        tvPrice = findViewById(R.id.tv_price);
        tvTip = findViewById(R.id.tv_tip);
        tvTransferDate = findViewById(R.id.tv_transfer_date);
        tvCustomName = findViewById(R.id.tv_custom_name);
        tvCustomDate = findViewById(R.id.tv_custom_date);
        btCommit = findViewById(R.id.bt_commit);
        // Both clicks are routed through onClick by view id.
        back.setOnClickListener(this);
        btCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_commit:
                // The button is visible only in the receiver's pending state, and that visibility
                // is the only gate before the collect request.
                getMoney();
                break;
        }
    }

    /**
     * Sends the collect request for the trade number that getData stored. The outcome is handled
     * on the main thread.
     */
    private void getMoney() {
        ServerAPI.getlhAPI().collect(User.get().token, User.get().getBus_id(), out_trade_no)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AlreadyGetMoneyBean>() {
                    @Override
                    public void accept(AlreadyGetMoneyBean alreadyGetMoneyBean) throws Exception {
                        checkCode(TransferDeatilActivity.this, "" + alreadyGetMoneyBean.code);
                        if (alreadyGetMoneyBean.code == 0) {
                            // Here the cents are divided by 100F, a float, and then widened to
                            // double, so 1250 gives 12.5 before formatting.
                            double money = alreadyGetMoneyBean.data.order_amount / 100F;
                            String amount = FormatUtils.double2(money);
                            // Posts the acknowledgement into the sender's conversation with the
                            // formatted amount, the trade number, and the sender id and name taken
                            // from the intent.
                            ConversationsActivity.sendAlreadyGetMoney(amount, out_trade_no, send_user_id, send_user_name);
                            Toaster.show("收钱成功");
                            // Switches the views to the receiver's collected state, matching
                            // getData's status-1 receiver layout. The transfer date set earlier is
                            // left as it is, and the collect time comes from this response.
                            btCommit.setVisibility(View.GONE);
                            tvStatus.setText("已收钱");
                            ivStatus.setBackgroundResource(R.drawable.already_get_money2);
                            tvTip.setVisibility(View.GONE);
                            date = new Date((long) alreadyGetMoneyBean.data.collect_time * 1000);
                            tvCustomName.setText("收钱时间：");
                            tvCustomDate.setText(simpleDateFormat.format(date));
                            tvCustomDate.setVisibility(View.VISIBLE);
                            tvCustomName.setVisibility(View.VISIBLE);
                        } else {
                            // On a non-zero code the server message is shown and the button stays
                            // visible, so the user can try again.
                            Toaster.show(alreadyGetMoneyBean.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toaster.show("获取信息失败");
                    }
                });
    }
}
