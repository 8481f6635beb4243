/*
 * Lets the user pick a transaction type, an amount range and a start and end day, then hands them
 * back as a filter to the screen that opened it. The radio group keeps trade_type current as the
 * user taps, and the time picker writes the chosen day into startDate or endtDate and its label.
 * Confirming validates both amounts and both dates in order, stopping at the first failure with a
 * toast. On success it returns result code 103 with the type, dates in epoch milliseconds and
 * amounts in cents, all as strings.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.Utils.FormatUtils;
import com.jaeger.library.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TransactionFiltrateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent as-is in the "trade_type" extra; it starts at "-1" because the group is checked to
     * "all" on creation.
     */
    private String trade_type = "-1";                  //交易类型：0充值 1提现 2转账 3发红包 4收钱 5抢红包(-1全部)
    private LinearLayout back;
    private TextView tvOk;
    private RadioGroup rgMain;
    private RadioButton rbAll;
    private RadioButton rbCz;
    private RadioButton rbTx;
    private RadioButton rbHb;
    private RadioButton rbZz;
    private EditText etLowMon;
    private EditText etTopMon;
    private TextView tvTimeStart;
    private TextView tvTimeEnd;
    /**
     * Chosen start day; replaced by the picker's Date and read only when the user confirms.
     */
    private Date startDate;
    /**
     * Chosen end day; it starts as the very same object as startDate.
     */
    private Date endtDate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_filtrate_layout);
        initView();
    }

    private void initView() {
        startDate = new Date();
        // Both dates start as the same instant, so confirming before picking a different day fails
        // the order check in onClick.
        endtDate = startDate;
        back = findViewById(R.id.back);
        tvOk = findViewById(R.id.tv_ok);
        rgMain = findViewById(R.id.rg_main);
        rbAll = findViewById(R.id.rb_all);
        rbCz = findViewById(R.id.rb_cz);
        rbTx = findViewById(R.id.rb_tx);
        rbHb = findViewById(R.id.rb_fhb);
        rbZz = findViewById(R.id.rb_zz);
        etLowMon = findViewById(R.id.et_low_mon);
        etTopMon = findViewById(R.id.et_top_mon);
        tvTimeStart = findViewById(R.id.tv_time_start);
        tvTimeEnd = findViewById(R.id.tv_time_end);
        back.setOnClickListener(this);
        tvTimeStart.setOnClickListener(this);
        tvTimeEnd.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        // The checked-change listener is attached only after this call, so trade_type keeps its
        // "-1" initial value rather than being set by this check.
        rgMain.check(R.id.rb_all);
        // Labels use sf ("yyyy-MM-dd"), the same format the picker callback writes.
        tvTimeStart.setText(sf.format(startDate));
        tvTimeEnd.setText(sf.format(endtDate));
        rgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unknown id leaves trade_type at its previous value.
                switch (checkedId) {
                    case R.id.rb_all:// 全部
                        trade_type = "-1";
                        break;
                    case R.id.rb_cz:// 充值
                        trade_type = "0";
                        break;
                    case R.id.rb_tx:// 提现
                        trade_type = "1";
                        break;
                    case R.id.rb_zz:// 转账
                        trade_type = "2";
                        break;
                    case R.id.rb_fhb: // 发红包
                        trade_type = "3";
                        break;
                    case R.id.rb_sq: // 收钱
                        trade_type = "4";
                        break;
                    case R.id.rb_qhb: // 抢红包
                        trade_type = "5";
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 30);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The checks run in order and stop at the first failure, so the user sees only one
            // message per tap.
            case R.id.tv_ok: //完成
                String startPrice = etLowMon.getText().toString().trim();
                String endPrice = etTopMon.getText().toString().trim();
                if (TextUtils.isEmpty(startPrice)) {
                    Toaster.show("请输入最低金额");
                    return;
                }
                if (TextUtils.isEmpty(endPrice)) {
                    Toaster.show("请输入最高金额");
                    return;
                }
                // Text that is no number (a lone ".") counts as 0.
                double low = FormatUtils.toDouble(startPrice), high = FormatUtils.toDouble(endPrice);
                // A minimum of "0.005" is rejected here; "0.01" passes.
                if (low < 0.01) {
                    Toaster.show("最低金额应大于0.01元");
                    return;
                }
                if (high < 0.01) {
                    Toaster.show("最高金额应大于0.01元");
                    return;
                }
                // Equal amounts are rejected too, so "5" to "5" fails; the maximum must be
                // strictly larger.
                if (low >= high) {
                    Toaster.show("最高金额应大于最低金额");
                    return;
                }

                // This also rejects equal instants, which is the case when neither date has been
                // picked.
                if (!startDate.before(endtDate)) {
                    Toaster.show("开始日期要在结束日期之前");
                    return;
                }

                // Passing the order check still allows a start earlier on the same calendar day,
                // so that case is rejected separately.
                boolean sameDay = isSameDay(startDate, endtDate);
                if (sameDay) {
                    Toaster.show("开始日期与结束日期不能是同一天");
                    return;
                }

                Intent intent = new Intent(this, TransactionRecordsActivity.class);
                intent.putExtra("trade_type", trade_type);
                // Dates travel as epoch milliseconds in decimal text; the receiving screen turns
                // them into seconds.
                intent.putExtra("startDate", startDate.getTime() + "");
                intent.putExtra("endtDate", endtDate.getTime() + "");
                // Amounts are sent in whole cents, so "12.5" becomes "1250".
                intent.putExtra("startPrice", Math.round(low * 100) + "");
                intent.putExtra("endPrice", Math.round(high * 100) + "");
                // Code 103 is what the records screen checks for in onActivityResult; any other
                // code there is ignored.
                setResult(103, intent);
                finish();

                break;
            case R.id.tv_time_start:
                showTimePicker(v);
                break;
            case R.id.tv_time_end:
                showTimePicker(v);
                break;
        }
    }

    /**
     * Converts both dates to calendars in the default time zone and compares them with the
     * Calendar overload; a null argument throws IllegalArgumentException.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 != null && date2 != null) {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date2);
            return isSameDay(cal1, cal2);
        } else {
            throw new IllegalArgumentException("The date must not be null");
        }
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 != null && cal2 != null) {
            // Two dates count as the same day when all three match in the default time zone.
            return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
        } else {
            throw new IllegalArgumentException("The date must not be null");
        }
    }

    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd"); // 设置日期格式
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd"); // 设置日期格式

    /**
     * The same picker serves both labels; the view passed in decides which date the selection
     * replaces.
     */
    void showTimePicker(View view) {
        Calendar c = Calendar.getInstance();
        //时间选择器
        Date date = new Date();
        // The picker opens on today with hour and minute set to zero; seconds and milliseconds
        // keep the current values.
        date.setHours(0);
        date.setMinutes(0);
        c.setTime(date);

        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String dateText = sf.format(date);
                // The clicked view is captured by the callback, so a pick from the start label
                // updates only the start date, and any other view updates the end date.
                if (view.getId() == R.id.tv_time_start) {
                    tvTimeStart.setText(dateText);
                    startDate = date;
                } else {
                    tvTimeEnd.setText(dateText);
                    endtDate = date;
                }
            }

        }).setLabel("年", "月", "日", "时", "分", "秒")
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setCancelText("取消")
                .setSubmitText("确定")
                .build();
        pvTime.setDate(c);
        pvTime.show();
    }

}
