/*
 * Shows one day's trade totals and a thirty-day chart, with buttons and a date picker that move
 * the selected day. The selected day is held as two yyyyMMdd strings, startDay and endDay, kept
 * one calendar day apart. The navigation handlers, the picker and the day helpers shift them and
 * then call getTotalData. getTotalData sends them to the server and passes the result to the host
 * activity's text views and pager. getThirtyData runs once at start and feeds the activity's
 * chart. The Volley variants instead build their window from the curDay timestamp through getDays,
 * and every method that casts getActivity() expects a tongjibaobiaoActivity host.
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
import com.nordazo.huiyou.Activity.Bean.ThirtyDataBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.LoginActivity;
import com.nordazo.huiyou.Activity.tongjibaobiaoActivity;
import com.nordazo.huiyou.R;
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
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_day)
public class FragmentDay extends BaseFragment {
    @ViewInject(R.id.total)
    TextView tv_total;
    @ViewInject(R.id.bishu)
    TextView tv_bishu;
    @ViewInject(R.id.jine)
    TextView tv_jine;
    @ViewInject(R.id.choose_date)
    TextView choose_date;
    int offset=0;
    /**
     * The compact pattern is used for startDay, endDay and the request parameters; sf is only for
     * the label shown in choose_date.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Millisecond instant that addDay and desDay move by one calendar day and that getTotalData2
     * turns into a day window through getDays.
     */
    long curDay;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Returns the inflated root with fields and click handlers already bound, which is what
        // lets onViewCreated use choose_date straight away.
        return x.view().inject(this, inflater, container);
    }

    //初始年月日
    private String startDay;
    /**
     * Exclusive end of the selected window; every path that sets startDay also sets this to the
     * following day.
     */
    private String endDay;
    long maxDay ;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initDay must run first because getTotalData reads startDay and endDay, and they would
        // still be null without it.
        initDay();
        getThirtyData();
        getTotalData();
    }

    /**
     * Slides the window forward by one day: the old end becomes the new start and the end moves
     * one more day, so D to D+1 becomes D+1 to D+2, with Calendar.add handling month and year
     * ends.
     */
    private void initNextDay(){
       startDay = endDay;
        Calendar cal = Calendar.getInstance();
        try {
            Date parse = simpleDateFormat.parse(startDay);
            cal.setTime(parse);
            cal.add(Calendar.DATE, 1);
            Date time = cal.getTime();
            endDay = simpleDateFormat.format(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of initNextDay: the old start becomes the new end and the start moves back one day.
     */
    private void initLastDay(){
        endDay = startDay;
        Calendar cal = Calendar.getInstance();
        try {
            Date parse = simpleDateFormat.parse(endDay);
            cal.setTime(parse);
            cal.add(Calendar.DATE, -1);
            Date time = cal.getTime();
            startDay = simpleDateFormat.format(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the window to today through tomorrow and shows today's date in the display format.
     */
    private void initDay(){
        Calendar cal = Calendar.getInstance();//当前日期
        Date date=new Date();
        cal.setTime(date);
        startDay = simpleDateFormat.format(date);
        cal.add(Calendar.DATE, 1);
        Date tomorrow = cal.getTime();
        endDay = simpleDateFormat.format(tomorrow);
        choose_date.setText(sf.format(date));//初始化
    }

    void getData(){
        tongjibaobiaoActivity activity = (tongjibaobiaoActivity) getActivity();
        activity.showLoading();
        activity.HideLoading();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        tongjibaobiaoActivity activity = (tongjibaobiaoActivity) getActivity();
        if (hidden) {
            activity.HideLoading();//当下一个编辑fragment出现的时候 隐藏loading
        }else{
            getTotalData();
        }
    }

    /**
     * xUtils routes clicks on the three views here by id.
     */
    @Event({R.id.last,R.id.choose_date,R.id.next})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.choose_date:
                showYearPicker(choose_date);
                break;
            case R.id.last:
                // Going back has no lower bound here; the date picker is the only place that
                // limits the range.
                initLastDay();
                try {
                    Date parse = simpleDateFormat.parse(startDay);
                    // The label always mirrors startDay, reformatted from yyyyMMdd to yyyy-MM-dd.
                    choose_date.setText(sf.format(parse));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                getTotalData();
                break;
            case R.id.next:
                Date date = new Date();
                String dateNow = simpleDateFormat.format(date);//系统当前日期
                // Both sides are yyyyMMdd strings, so equality means the window already starts
                // today and "next" does nothing, which keeps the user from moving past today.
                if (!dateNow.equals(startDay)){
                    initNextDay();
                    try {
                        Date parse = simpleDateFormat.parse(startDay);
                        choose_date.setText(sf.format(parse));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    getTotalData();

                }
                break;
        }
    }

    /**
     * The result comes only from the arithmetic on time: it drops the remainder of whole days and
     * then subtracts eight hours, e.g. time = 2*86400000 + 5000 gives 172800000 - 28800000 =
     * 144000000.
     */
    long getDayBegan(long time){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.DATE,1);
        calendar.getTimeInMillis();
        long dayMillis = 86400000L;
        // 按天取整后再减去8小时
        return time - time % dayMillis - 28800000L;
    }

    /**
     * Moves curDay forward one day and also slides the string window, whereas desDay only moves
     * curDay.
     */
    void addDay(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(curDay);
        calendar.add(Calendar.DATE,1);
        curDay = calendar.getTimeInMillis();
        initNextDay();
    }

    void desDay(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(curDay);
        calendar.add(Calendar.DATE,-1);
        curDay = calendar.getTimeInMillis();
    }


    /**
     * 选择日期
     */
    void showYearPicker(TextView textView){
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());//系统当前日期
        Calendar startDate=Calendar.getInstance();
        startDate.set(2017,0,1);

        TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked day becomes the new window start, the following day the end, and
                // totals reload before the label is updated.
                startDay = simpleDateFormat.format(date);//将用户点击的日期设定为起点
                Calendar instance = Calendar.getInstance();
                instance.setTime(date);
                instance.add(Calendar.DATE, 1);
                Date time = instance.getTime();
                endDay = simpleDateFormat.format(time);
                getTotalData();

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                textView.setText(format.format(date));
            }
        }).setRangDate(startDate,cal).setLabel("年","月","日","时","分","秒")
                .setType(TimePickerView.Type.YEAR_MONTH_DAY).setCancelText("取消")
                .setSubmitText("确定").build();

        pvTime.setDate(cal);
        pvTime.show();
    }

    void getThirtyData(){
        // Network work runs on the io scheduler and results are handled on the main thread, and
        // the disposable is kept in the fragment's disposables collection.
        disposables.add(ServerAPI.getAPI().getThirtyData(User.get().token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ThirtyDataBean>() {
                    @Override
                    public void accept(ThirtyDataBean thirtyDataBean) throws Exception {
                        // checkCode sees every response code before the branches below handle
                        // "000000" and "300001"; any other code gets no further handling here.
                        checkCode(getActivity(), thirtyDataBean.getCode());
                        if (thirtyDataBean.getCode().equals("000000")) {
                            boolean first = true;
                            long time = 0;
                            ArrayList<Float> list = new ArrayList<>();
                            ArrayList<Float> list2 = new ArrayList<>();
                            for (int i = 0; i < thirtyDataBean.getData().size(); i++) {

                                if(first){
                                    first = false;
                                    // Only the first entry's timestamp is kept; it is in seconds,
                                    // so it is multiplied by 1000, e.g. 1000 becomes 1000000 ms.
                                    time = Long.parseLong(""+thirtyDataBean.getData().get(i).getTimestamp())*1000L;
                                }

                                String totalFee = thirtyDataBean.getData().get(i).getTotal_fee();
                                // A non-numeric fee or count makes parseFloat throw, which ends
                                // the subscription in the empty error consumer without updating
                                // the chart.
                                float jine =  Float.parseFloat(totalFee);//金额
                                list.add(jine);

                                String totalCount = thirtyDataBean.getData().get(i).getTotal_count();
                                float bishu = Float.parseFloat(totalCount);
                                list2.add(bishu);
                            }

                            // Both series are reversed together so amounts and counts stay paired
                            // by index after the order flips.
                            Collections.reverse(list);
                            Collections.reverse(list2);
                            tongjibaobiaoActivity activity = (tongjibaobiaoActivity) getActivity();
                            // The chart receives the first timestamp plus one day; with empty data
                            // time stays 0 and the chart gets 86400000 with two empty lists.
                            activity.initChartView(time+86400000L,list,list2);

                        } else if (thirtyDataBean.getCode().equals("300001")) {
                            LoginActivity.wrong_token2login(getActivity());
                        }
                    }
                },     new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    private void getThirtyData2(){
        // Volley counterpart of getThirtyData that reads a numeric code, where 0 is the data
        // branch and any other value goes to wrong_token2login.
        String url = Net.appendUrl("/v2/statis/thirty-trade-charts?access-token=");
        url = url + User.get().token;
        // A new RequestQueue is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("vivi", "onResponse: " + response.toString());
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.getInt("code");
                            long time = 0;
                            if (code == 0) {
                                JSONArray data = json.getJSONArray("data");
                                boolean first = true;
                                ArrayList<Float> list = new ArrayList<>();
                                ArrayList<Float> list2 = new ArrayList<>();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = (JSONObject) data.get(i);
                                    if (first){
                                        first = false;
                                        String timestamp = obj.optString("timestamp");
                                        time = Long.parseLong(timestamp)*1000L;
                                    }

                                    String totalFee = obj.optString("total_fee");
                                    float jine =  Float.parseFloat(totalFee);//金额
                                    list.add(jine);

                                    String totalCount = obj.optString("total_count");
                                    float bishu = Float.parseFloat(totalCount);
                                    list2.add(bishu);
                                }
                                Collections.reverse(list);
                                Collections.reverse(list2);
                                tongjibaobiaoActivity activity = (tongjibaobiaoActivity) getActivity();
                                activity.initChartView(time+86400000L,list,list2);
                                return;
                            } else if (code == 300001) {
                                LoginActivity.wrong_token2login(getActivity());
                            } else {
                                LoginActivity.wrong_token2login(getActivity());
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.d("vivi", "onResponse: " + error.getMessage());
            }
        });

        requestQueue.add(stringRequest);
    }

    /**
     * The amount goes to both tv_jine and tv_total, and only tv_bishu shows the count.
     */
    void updateText(final String jine, final String bishu){
        tv_jine.setText(jine);
        tv_total.setText(jine);
        tv_bishu.setText(bishu);
    }
    //获得当日交易数据
    void getTotalData(){
        // The loading indicator is shown before the request, and both the success and the error
        // consumer hide it.
        tongjibaobiaoActivity activity = (tongjibaobiaoActivity) getActivity();
        activity.showLoading();

        // The window runs from startDay at 000000 to endDay, one day later, at 000000: one whole day.
        disposables.add(ServerAPI.getAPI().getHisTrade(User.get().token,startDay+"000000",endDay+"000000").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<HistoryTradeBean>() {
                            @Override
                            public void accept(HistoryTradeBean historyTradeBean) throws Exception {
                                checkCode(getActivity(), historyTradeBean.getCode());
                                // Loading is hidden before the code is checked, so it clears
                                // whatever code comes back.
                                activity.HideLoading();
                                if (historyTradeBean.getCode().equals("000000")) {
                                    // Prefixing "" turns whatever the getters return into strings
                                    // for updateText.
                                    String jine = "" + historyTradeBean.getData().getTotal_trade_fee();
                                    String bishu = "" +historyTradeBean.getData().getTotal_trade_count();
                                   updateText(jine,bishu);
                                    List<HisPagerItem> items = new ArrayList<>();
                                    for (int i=0;i<historyTradeBean.getData().getTrade().size();i++)
                                    {
                                        int type = historyTradeBean.getData().getTrade().get(i).getPay_type();
                                        double money = historyTradeBean.getData().getTrade().get(i).getFee();
                                        // The count arrives as a string; a non-integer makes
                                        // parseInt throw, which sends the flow to the error
                                        // consumer, which hides loading and shows the failure
                                        // toast.
                                        int count = Integer.parseInt(historyTradeBean.getData().getTrade().get(i).getCount());
                                        HisPagerItem item = new HisPagerItem(type,money,count);
                                        items.add(item);
                                    }
                                    // Fetches the host again, shadowing the activity captured at
                                    // the start of the method.
                                    tongjibaobiaoActivity activity = (tongjibaobiaoActivity) getActivity();
                                    activity.updatePagerView(items);
                                } else if (historyTradeBean.getCode().equals("300001")) {
                                    LoginActivity.wrong_token2login(getActivity());
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                activity.HideLoading();
                                Toaster.show("请求失败");
                            }
                        }));
    }

    /**
     * Volley counterpart of getTotalData that builds its window from curDay instead of the
     * startDay and endDay strings.
     */
    private void getTotalData2(){
        final tongjibaobiaoActivity activity = (tongjibaobiaoActivity) getActivity();
        activity.showLoading();

        long[] days = getDays(curDay);
        String url = Net.appendUrl("/v2/statis/history-trade?access-token=");
        url = url + User.get().token;
        // getDays returns milliseconds, so both bounds are divided by 1000 to send seconds.
        url=url+"&start_time="+(days[0]/1000L)+"&end_time="+(days[1]/1000L);
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("vivi", "onResponse: " + response.toString());
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.getInt("code");
                            if (code == 0) {
                                JSONObject data = json.getJSONObject("data");
                                // Parsing to double and back normalises the text, e.g. "12" is
                                // shown as "12.0".
                                String jine = ""+Double.parseDouble(data.optString("total_trade_fee"));
                                String bishu = data.optString("total_trade_count");
                                updateText(jine,bishu);

                                JSONArray datas = data.optJSONArray("trade");
                                List<HisPagerItem> items = new ArrayList<>();
                                for (int i=0;i<datas.length();i++){
                                    JSONObject obj = (JSONObject) datas.get(i);
                                    int type = obj.optInt("pay_type");
                                    double money = Double.parseDouble(obj.optString("fee"));
                                    int count = Integer.parseInt(obj.optString("count"));
                                    HisPagerItem item = new HisPagerItem(type,money,count);
                                    items.add(item);
                                }

                                tongjibaobiaoActivity activity = (tongjibaobiaoActivity) getActivity();
                                activity.updatePagerView(items);
                            } else {
                                // Any non-zero code, not just one value, goes to
                                // wrong_token2login.
                                LoginActivity.wrong_token2login(getActivity());
                            }
                        } catch (Exception e) {
                        }

                        // Runs after both success and a swallowed exception, so loading is hidden
                        // either way; the error listener below only logs.
                        activity.HideLoading();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.d("vivi", "onResponse: " + error.getMessage());
            }
        });

        requestQueue.add(stringRequest);
    }

    /**
     * Returns local midnight of time's day and that instant plus a fixed 86400000 ms, e.g. 15:30
     * on a day gives that day's 00:00 and the next day's 00:00 on a normal day.
     */
    long[] getDays(long time){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        // All four fields are cleared so dayStart is local midnight of time's day.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MINUTE,0);
        cal.set(Calendar.MILLISECOND,0);

        long dayStart = cal.getTimeInMillis();
        // The end is fixed arithmetic rather than a calendar add, so it is exactly 24 hours after
        // dayStart.
        return new long[]{dayStart,dayStart+86400000L};
    }
}
