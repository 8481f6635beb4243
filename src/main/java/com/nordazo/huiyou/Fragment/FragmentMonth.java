/*
 * Shows one month of trade statistics inside the host tongjibaobiaoActivity and lets the user step
 * to another month or pick one. The month is held as two yyyyMM strings, startMonth and endMonth,
 * kept one calendar month apart by initMonth, addMonth, desMonth and the picker callback, and each
 * change of the window is followed by getTotalData. That request sends both bounds and, on
 * success, writes the totals into the text views and hands one item per pay type to the host's
 * updatePagerView. The host's loading indicator is shown before each request and hidden when the
 * request ends or the fragment is hidden.
 */
package com.nordazo.huiyou.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bigkoo.pickerview.TimePickerView;
import com.nordazo.huiyou.Activity.Bean.HisPagerItem;
import com.nordazo.huiyou.Activity.Bean.HistoryTradeBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.LoginActivity;
import com.nordazo.huiyou.Activity.tongjibaobiaoActivity;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.AluLog;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_month)
public class FragmentMonth extends BaseFragment {
    @ViewInject(R.id.choose_date)
    TextView choose_date;
    long maxMonth;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initMonth must run first, because getTotalData concatenates startMonth and endMonth,
        // which are null until initMonth sets them.
        initMonth();

        getTotalData();
    }

    /**
     * Sets the window to the current month and the month after it, then labels choose_date as
     * yyyy-MM. Calendar.add rolls the year over, so a December start gives an endMonth in January
     * of the next year.
     */
    private void initMonth() {
        Calendar cal = Calendar.getInstance();
        Date date = new Date();
        cal.setTime(date);
        startMonth = simpleDateFormat.format(date);
        cal.add(Calendar.MONTH, 1);//最后一个数字可以更改，代表前后
        Date mDate = cal.getTime();
        endMonth = simpleDateFormat.format(mDate);
        choose_date.setText(sf.format(date));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The cast requires the host to be tongjibaobiaoActivity; any other host throws
        // ClassCastException here. Hiding only drops the loading indicator, while becoming visible
        // refetches the current window.
        tongjibaobiaoActivity activity = (tongjibaobiaoActivity) getActivity();
        if (hidden) {
            activity.HideLoading();
            return;
        }
        getData();
        getTotalData();

    }

    void getData() {
        tongjibaobiaoActivity activity = (tongjibaobiaoActivity) getActivity();
        activity.showLoading();
        activity.HideLoading();
    }


    /**
     * Each arrow shifts the window by one month, relabels choose_date from the new startMonth and
     * refetches; tapping the label opens the month picker.
     */
    @Event({R.id.last, R.id.choose_date, R.id.next})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.last:
                desMonth();
                try {
                    // startMonth is parsed back only to reformat it as yyyy-MM; on ParseException
                    // the label keeps its old text but the fetch still runs.
                    Date date = simpleDateFormat.parse(startMonth);
                    choose_date.setText(sf.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                getTotalData();
                break;
            case R.id.next:
                // Only this branch moves the window forward, and the picker's range also ends now,
                // so startMonth never goes later than the current month.
                Date date = new Date();
                //当前月时不能再点击下一月
                if (!simpleDateFormat.format(date).equals(startMonth)) {
                    addMonth();
                    try {
                        Date date1 = simpleDateFormat.parse(startMonth);
                        choose_date.setText(sf.format(date1));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    getTotalData();
                }
                break;
            case R.id.choose_date:
                showYearPicker(choose_date);
                break;

        }
    }

    /**
     * Moves forward by reusing the old endMonth as the new start and adding one month for the new
     * end, which relies on endMonth being exactly one month after startMonth. If parsing fails,
     * startMonth has already taken the old endMonth while endMonth is left as it was.
     */
    void addMonth() {
        startMonth = endMonth;
        Calendar cal = Calendar.getInstance();
        Date date;
        try {
            date = simpleDateFormat.parse(startMonth);
            cal.setTime(date);
            cal.add(Calendar.MONTH, 1);//最后一个数字可以更改，代表前后
            Date mDate = cal.getTime();
            endMonth = simpleDateFormat.format(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of addMonth: the old start becomes the new end and the new start is one month
     * earlier, so the window keeps its one-month width.
     */
    void desMonth() {
        endMonth = startMonth;
        Calendar cal = Calendar.getInstance();
        try {
            Date date = simpleDateFormat.parse(endMonth);
            cal.setTime(date);
            cal.add(Calendar.MONTH, -1);//最后一个数字可以更改，代表前后
            Date mDate = cal.getTime();
            startMonth = simpleDateFormat.format(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Field initializers run at construction, so this format exists before onViewCreated calls
     * initMonth even though it is declared below the code that uses it.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMM");

    /**
     * Moves ts to day 1 of its month keeping the time of day, floors that to a multiple of
     * 86,400,000 ms (a whole UTC day) and subtracts 28,800,000 ms, eight hours. For example, an
     * instant 30,000,000 ms past a UTC midnight M on day 1 yields M minus 28,800,000.
     */
    long getMonthbegan(long ts) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ts);

        cal.set(Calendar.DAY_OF_MONTH, 1);
        long curMonth = cal.getTimeInMillis();
        return curMonth - curMonth % (24 * 60 * 60 * 1000) - 8 * 60 * 60 * 1000;
    }

    @ViewInject(R.id.total)
    TextView tv_total;
    @ViewInject(R.id.jine)
    TextView tv_jine;
    @ViewInject(R.id.bishu)
    TextView tv_bishu;

    long curMonth = 0;
    int offset = 0;

    /**
     * The observable runs on the io scheduler and delivers on the main thread, which is why both
     * consumers can touch views; the subscription is kept in disposables.
     */
    void getTotalData() {
        final tongjibaobiaoActivity activity = (tongjibaobiaoActivity) getActivity();
        activity.showLoading();
        // Each bound is the yyyyMM string followed by "01" and six zeros, a 14-digit value in the
        // shape yyyyMMddHHmmss for the first of the month at midnight.
        disposables.add(ServerAPI.getAPI().getHisTrade(User.get().token, startMonth + "01000000", endMonth + "01000000")

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HistoryTradeBean>() {
                    @Override
                    public void accept(HistoryTradeBean historyTradeBean) throws Exception {
                        activity.HideLoading();
                        // Only "000000" updates the screen and "300001" sends the user to login;
                        // any other code just hides the indicator and leaves the previous figures
                        // shown.
                        if (historyTradeBean.getCode().equals("000000")) {
                            String jine = historyTradeBean.getData().getTotal_trade_fee() + "";
                            String bishu = historyTradeBean.getData().getTotal_trade_count() + "";

                            updateText(jine, bishu);
                            List<HisPagerItem> items = new ArrayList<>();
                            for (int i = 0; i < historyTradeBean.getData().getTrade().size(); i++) {
                                int type = historyTradeBean.getData().getTrade().get(i).getPay_type();
                                double money = historyTradeBean.getData().getTrade().get(i).getFee();
                                // count arrives as a string; a non-numeric value makes parseInt
                                // throw inside onNext, and RxJava then routes that to the error
                                // consumer below, which shows the failure toast.
                                int count = Integer.parseInt(historyTradeBean.getData().getTrade().get(i).getCount());
                                HisPagerItem item = new HisPagerItem(type, money, count);
                                items.add(item);
                            }
                            tongjibaobiaoActivity activity = (tongjibaobiaoActivity) getActivity();
                            activity.updatePagerView(items);
                        } else if (historyTradeBean.getCode().equals("300001")) {
                            LoginActivity.wrong_token2login(getActivity());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        activity.HideLoading();
                        Toaster.show("请求失败");
                    }
                }));
    }

    /**
     * Volley variant of getTotalData that builds the same query by hand. It treats only code 0 as
     * success and any other code as a bad token, catches every JSON or number exception silently,
     * and creates a new RequestQueue on each call.
     */
    private void getTotalData2() {
        final tongjibaobiaoActivity activity = (tongjibaobiaoActivity) getActivity();
        activity.showLoading();
        getMonth();

        String url = Net.appendUrl("/v2/statis/history-trade?access-token=")
                + User.get().token + "&start_time=" + startMonth + "01000000" + "&end_time=" + endMonth + "01000000";
        RequestQueue mQueue = Volley.newRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        Log.d("vivi", "onResponse: " + s.toString());
                        try {
                            JSONObject json = new JSONObject(s);
                            int code = json.getInt("code");
                            if (code == 0) {
                                JSONObject data = json.getJSONObject("data");
                                // Parsing then concatenating normalizes the fee, so "12" is shown
                                // as "12.0"; a missing fee gives "" and throws, skipping the rest
                                // of the block.
                                String jine = Double.parseDouble(data.optString("total_trade_fee")) + "";
                                String bishu = data.optString("total_trade_count");
                                updateText(jine, bishu);
                                JSONArray datas = data.optJSONArray("trade");
                                List<HisPagerItem> items = new ArrayList<>();
                                for (int i = 0; i < datas.length(); i++) {
                                    JSONObject obj = (JSONObject) datas.get(i);
                                    int type = obj.optInt("pay_type");
                                    double money = Double.parseDouble(obj.optString("fee"));
                                    int count = Integer.parseInt(obj.optString("count"));
                                    HisPagerItem item = new HisPagerItem(type, money, count);
                                    items.add(item);
                                }
                                tongjibaobiaoActivity activity = (tongjibaobiaoActivity) getActivity();
                                activity.updatePagerView(items);
                            } else {
                                LoginActivity.wrong_token2login(getActivity());
                            }

                        } catch (Exception e) {

                        }
                        // Sits after the try, so the indicator is hidden even when parsing failed.
                        activity.HideLoading();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                Log.d("vivi", "onResponse: " + volleyError.getMessage());

            }
        });
        mQueue.add(stringRequest);
    }

    /**
     * jine fills both the amount and the total view, so those two always show the same value.
     */
    void updateText(String jine, String bishu) {
        tv_jine.setText(jine);
        tv_total.setText(jine);
        tv_bishu.setText(bishu);
    }


    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");

    /**
     * Opens a year-and-month picker preset to now and limited to startDate through now; on confirm
     * it rebuilds the window from the chosen month, refetches and writes the yyyy-MM label into
     * textView.
     */
    void showYearPicker(final TextView textView) {

        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the month argument 1 means February; this sets the
        // earliest selectable point.
        startDate.set(2016, 1, 1);

        //时间选择器
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                date.getTime();

                startMonth = simpleDateFormat.format(date);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                cal.add(Calendar.MONTH, 1);//最后一个数字可以更改，代表前后
                Date mDate = cal.getTime();
                endMonth = simpleDateFormat.format(mDate);

                getTotalData();

                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
                textView.setText(sf.format(date));
            }
        }).setRangDate(startDate, now)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setType(TimePickerView.Type.YEAR_MONTH)
                .setCancelText("取消")
                .setSubmitText("确定")
                .build();
        pvTime.setDate(now);

        pvTime.show();
    }

    /**
     * Both hold yyyyMM strings, endMonth one month after startMonth, and both are null until
     * initMonth runs.
     */
    private String startMonth;
    private String endMonth;

    /**
     * Returns {start of curMonth's month, start of the next month}, each computed with the same
     * floor-then-minus-eight-hours arithmetic as getMonthbegan, and logs both values.
     */
    long[] getMonth() {
        Calendar cal = Calendar.getInstance();
        long monthStart;
        cal.setTimeInMillis(this.curMonth);

        cal.set(Calendar.DAY_OF_MONTH, 1);
        long curMonth = cal.getTimeInMillis();
        monthStart = curMonth - curMonth % (24 * 60 * 60 * 1000) - 8 * 60 * 60 * 1000;

        Calendar nextCal = Calendar.getInstance();
        // The explicit this is needed here because the local curMonth declared above shadows the
        // field.
        nextCal.setTimeInMillis(this.curMonth);
        nextCal.add(Calendar.MONTH, 1);
        nextCal.set(Calendar.DAY_OF_MONTH, 1);

        long nextMonth = nextCal.getTimeInMillis();

        long nextMonthStart;

        nextMonthStart = nextMonth - nextMonth % (24 * 60 * 60 * 1000) - 8 * 60 * 60 * 1000;


        long[] range = {monthStart, nextMonthStart};
        AluLog.d("time n1 n2=" + monthStart + "," + nextMonthStart);
        return range;
    }

}
