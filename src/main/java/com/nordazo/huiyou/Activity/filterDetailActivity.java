/*
 * Shows a paged list of payment records that match the current filter, grouped under a time label,
 * with each group's row count and total. get() loads page 1 when the screen opens, refresh()
 * reloads page 1 and replaces the groups, and loadMore() fetches the next page while cur_page is
 * below total_page. All three fill the shared parents list and set the amount and count views from
 * each reply, and the nested list reads parents when updateUI is called. Tapping a record opens
 * its detail screen, passing the record's gather_log_id as the "id" extra.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.nordazo.huiyou.Activity.Bean.FilterData;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Bean.HisChild;
import com.nordazo.huiyou.Bean.HisParent;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.AluLog;
import com.nordazo.huiyou.Utils.FormatUtils;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.Toaster;
import com.mcxtzhang.nestlistview.NestFullListView;
import com.mcxtzhang.nestlistview.NestFullListViewAdapter;
import com.mcxtzhang.nestlistview.NestFullViewHolder;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import mehdi.sakout.dynamicbox.DynamicBox;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_filter_detail)
public class filterDetailActivity extends BaseActivity {

    /** One queue for this screen's requests, stopped when the screen is destroyed. */
    private RequestQueue requestQueue;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check keeps destroy from failing when onCreate ended before get() could create
        // the queue.
        if (requestQueue != null) requestQueue.stop();
    }

    @ViewInject(R.id.parent_list)
    ListView listview;


    @ViewInject(R.id.jine)
    TextView tv_jine;
    @ViewInject(R.id.bishu)
    TextView tv_bishu;

    /**
     * This pattern parses each row's trade_time in the device's default time zone. A value that
     * does not match it throws ParseException, which each response handler's catch absorbs.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * total_page and cur_page hold the paging state from the latest successful reply of any of the
     * three requests. loadMore reads them to choose the next page and to decide whether one
     * exists.
     */
    int total_page = 0;
    int cur_page = 0;

    NestFullListView nestFullListView;


    /**
     * This is read once, when the activity is constructed. Every request builds its query from
     * this object's pay_type, pay_status, startTime, endTime and store_id fields.
     */
    FilterData filterData = FilterData.get();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must run before initRefresh and initNewListView, because those rely on the
        // bound views and the @Event click handler.
        x.view().inject(this);
        // get() is called before initNewListView, yet its reply arrives later on the main thread
        // through Volley, by which time nestFullListView and box have been assigned.
        initRefresh();
        get();
        initNewListView(parents);
    }

    private void initRefresh() {
        // 刷新组件
        MaterialRefreshLayout materialRefreshLayout = findViewById(R.id.refresh);
        // 设置是否可以加载更多。
        materialRefreshLayout.setLoadMore(true);

        // 设置刷新事件监听
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // refresh() does not stop the spinner on a network error, so this delayed
                // finishRefresh ends it after at most 3 seconds whatever the reply.
                refresh(materialRefreshLayout);
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        materialRefreshLayout.finishRefresh();
                    }
                },3000);
            }


            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                // This has the same 3-second fallback as refresh. loadMore's error listener never
                // calls finishRefreshLoadMore.
                loadMore(materialRefreshLayout);
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        materialRefreshLayout.finishRefreshLoadMore();
                    }
                },3000);
            }

        });
    }


    @Event(value = {R.id.filter, R.id.back})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.filter:
                // Finishing here removes this screen from the back stack, so a new list is opened
                // from the filter screen with the updated filter rather than returning to this
                // one.
                startActivity(new Intent(this, filterActivity.class));
                finish();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Loads page 1 for the first display. Groups are appended to parents without clearing it, and
     * the list is redrawn after each group.
     */
    void get() {
        AluLog.d("start get his");
        // The token and every filter value are concatenated as-is, with no URL encoding, so the
        // query depends on the values already being URL-safe.
        String url = Net.appendUrl("/v2/trans/history-trade?access-token=") + User.get().token + "&page=1&channel_type=" + filterData.pay_type +
                "&trade_status=" + filterData.pay_status + "&start_time=" + filterData.startTime + "&end_time=" + filterData.endTime + "&store_id=" + filterData.store_id;
        // The queue is created lazily by whichever of the three request methods runs first, and
        // the others reuse it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getInt("code") == 0) {
                                AluLog.d("get his end");
                                JSONObject data_p = json.optJSONObject("data");

                                JSONObject page = data_p.optJSONObject("page");
                                total_page = page.optInt("totalPage");
                                // currentPage arrives as a string and is parsed. A missing or
                                // non-numeric value throws NumberFormatException, which ends up in
                                // the catch.
                                cur_page = Integer.parseInt(page.optString("currentPage"));
                                Integer.parseInt(page.optString("totalCount"));
                                String today_total = data_p.optString("today_toal_fee");
                                String today_count = data_p.optString("today_trade_count");

                                // Passing the total through Double.parseDouble normalizes its
                                // text, so "12" shows as "12.0" and "12.5" stays "12.5".
                                tv_jine.setText(Double.parseDouble(today_total) + "");
                                tv_bishu.setText(today_count);

                                JSONArray data = data_p.optJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject groupObject = data.getJSONObject(i);
                                    List<HisChild> childs = new ArrayList<>();
                                    JSONArray datas = groupObject.optJSONArray("childs");
                                    for (int j = 0; j < datas.length(); j++) {
                                        JSONObject object = datas.getJSONObject(j);
                                        String type = object.optString("channel_type");
                                        String ret = object.optString("trade_status");
                                        String total_fee = object.optString("total_fee");
                                        String trade_time = object.optString("trade_time");
                                        long time = simpleDateFormat.parse(trade_time).getTime();
                                        String log_id = object.optString("gather_log_id");
                                        // channel_type and trade_status must be integer strings,
                                        // and total_fee must be a decimal string. Any other value
                                        // throws before the row is added.
                                        HisChild child = new HisChild(log_id, Integer.parseInt(type), Integer.parseInt(ret), Double.parseDouble(total_fee), time, "");
                                        childs.add(child);
                                    }
                                    HisParent parent = new HisParent(groupObject.optString("time"), childs);
                                    parents.add(parent);
                                    // Redrawing after every group lets groups parsed before a
                                    // later failure stay visible, even though the catch then shows
                                    // the exception layout.
                                    nestFullListView.updateUI();
                                    AluLog.d("add his end");
                                }
                                // Runs only if the whole reply parsed. Any exception skips it and
                                // shows the exception layout instead.
                                box.hideAll();

                            } else {
                                // In this method every non-zero code, not only 300001, is handled
                                // as a bad token.
                                LoginActivity.wrong_token2login(filterDetailActivity.this);
                                box.showExceptionLayout();
                            }
                        } catch (Exception e) {
                            box.showExceptionLayout();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        Log.d("vivi", "onResponse: " + volleyError.getMessage());
                    }
                });

        requestQueue.add(stringRequest);

    }

    List<HisParent> parents = new ArrayList<>();

    /**
     * Reloads page 1 and replaces the contents of parents. Because cur_page is reset from the
     * reply, the next loadMore asks for page 2.
     */
    void refresh(final MaterialRefreshLayout materialRefreshLayout) {

        String url = Net.appendUrl("/v2/trans/history-trade?access-token=") + User.get().token + "&page=1&channel_type=" + filterData.pay_type +
                "&trade_status=" + filterData.pay_status + "&start_time=" + filterData.startTime + "&end_time=" + filterData.endTime + "&store_id=" + filterData.store_id;

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.getInt("code");
                            if (code == 0) {
                                JSONObject data_p = json.optJSONObject("data");
                                JSONObject page = data_p.optJSONObject("page");
                                total_page = page.optInt("totalPage");
                                cur_page = Integer.parseInt(page.optString("currentPage"));
                                Integer.parseInt(page.optString("totalCount"));
                                String today_total = data_p.optString("today_toal_fee");
                                String today_count = data_p.optString("today_trade_count");

                                // The total is normalized the same way as in get(), for example
                                // "8" becomes "8.0".
                                today_total = Double.parseDouble(today_total) + "";
                                tv_jine.setText(today_total);
                                tv_bishu.setText(today_count);

                                JSONArray data = data_p.optJSONArray("data");
                                // The list is cleared only after the page fields and totals have
                                // parsed, so a failure before this point leaves the old rows in
                                // place. A failure inside the loop leaves parents half rebuilt,
                                // and the view is not redrawn.
                                parents.clear();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject groupObject = data.getJSONObject(i);
                                    List<HisChild> childs = new ArrayList<>();
                                    JSONArray datas = groupObject.optJSONArray("childs");
                                    for (int j = 0; j < datas.length(); j++) {
                                        JSONObject object = datas.getJSONObject(j);
                                        String type = object.optString("channel_type");
                                        String ret = object.optString("trade_status");
                                        String total_fee = object.optString("total_fee");
                                        String trade_time = object.optString("trade_time");
                                        long time = simpleDateFormat.parse(trade_time).getTime();
                                        String log_id = object.optString("gather_log_id");
                                        HisChild child = new HisChild(log_id, Integer.parseInt(type), Integer.parseInt(ret), Double.parseDouble(total_fee), time, "");
                                        childs.add(child);
                                    }
                                    HisParent parent = new HisParent(groupObject.optString("time"), childs);
                                    parents.add(parent);
                                }
                            } else if (code == 300001) {
                                LoginActivity.wrong_token2login(filterDetailActivity.this);
                            }
                            // This finish is skipped when an exception occurs, and the 3-second
                            // postDelayed in initRefresh then stops the spinner.
                            materialRefreshLayout.finishRefresh();
                            nestFullListView.updateUI();
                        } catch (Exception e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        Log.d("vivi", "onResponse: " + volleyError.getMessage());
                    }
                });

        requestQueue.add(stringRequest);

    }

    void loadMore(final MaterialRefreshLayout materialRefreshLayout) {
        // Fetches the next page only while more remain. For example, with cur_page 1 and
        // total_page 3 it requests page 2. When the two are equal it stops the spinner and shows a
        // toast instead.
        if (total_page > cur_page) {
            int next_page = cur_page + 1;
            AluLog.d("get data from page:" + next_page);
            String url = Net.appendUrl("/v2/trans/history-trade?access-token=") + User.get().token + "&page=" + next_page + "&channel_type=" + filterData.pay_type +
                    "&trade_status=" + filterData.pay_status + "&start_time=" + filterData.startTime + "&end_time=" + filterData.endTime + "&store_id=" + filterData.store_id;

            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject json = new JSONObject(response);
                                int code = json.getInt("code");
                                if (code == 0) {
                                    JSONObject data_p = json.optJSONObject("data");

                                    JSONObject page = data_p.optJSONObject("page");
                                    total_page = page.optInt("totalPage");
                                    cur_page = Integer.parseInt(page.optString("currentPage"));
                                    Integer.parseInt(page.optString("totalCount"));
                                    String today_total = data_p.optString("today_toal_fee");
                                    String today_count = data_p.optString("today_trade_count");

                                    tv_jine.setText(Double.parseDouble(today_total) + "");
                                    tv_bishu.setText(today_count);

                                    JSONArray data = data_p.optJSONArray("data");
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject groupObject = data.getJSONObject(i);
                                        List<HisChild> childs = new ArrayList<>();
                                        JSONArray datas = groupObject.optJSONArray("childs");
                                        for (int j = 0; j < datas.length(); j++) {
                                            JSONObject object = datas.getJSONObject(j);
                                            String type = object.optString("channel_type");
                                            String ret = object.optString("trade_status");
                                            String total_fee = object.optString("total_fee");
                                            String trade_time = object.optString("trade_time");
                                            String log_id = object.optString("gather_log_id");
                                            HisChild child = new HisChild(log_id, Integer.parseInt(type), Integer.parseInt(ret), Double.parseDouble(total_fee),
                                                    simpleDateFormat.parse(trade_time).getTime(), "");
                                            childs.add(child);
                                        }
                                        HisParent parent = new HisParent(groupObject.optString("time"), childs);
                                        // A day or time group can be split across two pages. If
                                        // the first group of the new page has the same time label
                                        // as the last group already shown, its rows are appended
                                        // to that group rather than adding a duplicate header.
                                        if (i == 0) {
                                            // This assumes parents already holds at least one
                                            // group. With none, get(-1) throws and the catch below
                                            // only ends the spinner.
                                            HisParent last = parents.get(parents.size() - 1);
                                            if (last.time.equals(parent.time)) {
                                                last.childdatas.addAll(parent.childdatas);
                                            } else {
                                                parents.add(parent);
                                            }
                                        } else {
                                            parents.add(parent);
                                        }
                                    }
                                    box.hideAll();
                                } else if(code == 300001){
                                    LoginActivity.wrong_token2login(filterDetailActivity.this);
                                }else {
                                    // Unlike refresh, a non-zero code other than 300001 switches
                                    // to the exception layout here.
                                    box.showExceptionLayout();
                                }
                                materialRefreshLayout.finishRefreshLoadMore();
                                nestFullListView.updateUI();
                            } catch (Exception e) {
                                // On a parse failure the spinner is stopped, but the list is not
                                // redrawn, so groups added before the failure appear only at the
                                // next updateUI.
                                materialRefreshLayout.finishRefreshLoadMore();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            volleyError.printStackTrace();
                            Log.d("vivi", "onResponse: " + volleyError.getMessage());
                        }
                    });

            requestQueue.add(stringRequest);
        } else {
            materialRefreshLayout.finishRefreshLoadMore();
            Toaster.show(this, "没有更多了");
        }
    }


    /**
     * This is the loading and exception overlay on R.id.loading. It is created by initNewListView
     * (or initListView), and the reply handlers hide it or show its exception layout.
     */
    DynamicBox box;

    /**
     * Binds the groups to a plain ListView, where each row holds an inner ListView of records.
     * Here the group total adds every row's num regardless of status.
     */
    void initListView(List<HisParent> plist) {
        LinearLayout loading = findViewById(R.id.loading);
        box = new DynamicBox(this, loading);
        box.showLoadingLayout();
        listview.setAdapter(new CommonAdapter<HisParent>(this, R.layout.history_parent_item, plist) {
            @Override
            public void convert(ViewHolder holder, HisParent group, int pos) {
                holder.setText(R.id.tv1, group.time);
                holder.setText(R.id.tv2, "共" + group.childdatas.size() + "笔");
                double totalMoney = 0;
                for (int i = 0; i < group.childdatas.size(); i++) {
                    totalMoney += group.childdatas.get(i).num;
                }
                holder.setText(R.id.tv3, "¥" + totalMoney);
                ListView childList = holder.getView(R.id.hs_child);
                childList.setAdapter(new CommonAdapter<HisChild>(filterDetailActivity.this, R.layout.history_child_item, group.childdatas) {
                    @Override
                    public void convert(ViewHolder holder, HisChild child, int pos) {
                        String[] statuses = {"等待支付", "支付成功", "交易关闭", "发生退款"};
                        // This table has four entries, so ret must be 1 to 4 on this path.
                        holder.setText(R.id.tv_ret, statuses[child.ret - 1]);
                        SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
                        // Times are always shown as Shanghai wall-clock time, whatever the
                        // device's zone.
                        sf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                        sf.format(1492451113000L);
                        holder.setText(R.id.tv_time, sf.format(child.time));
                        holder.setText(R.id.tv_num, "¥" + child.num);
                        // The icon is found by name, so channel type 3 loads drawable "a3".
                        // getIdentifier returns 0 when no such drawable exists.
                        int id = getResources().getIdentifier("a" + child.type, "drawable", getPackageName());
                        holder.setImageResource(R.id.iv_icon, id);
                    }
                });

                childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent(filterDetailActivity.this, shoukuanxiangqingActivity.class);
                        // The item comes back from the adapter as an Object and is cast to
                        // HisChild. Its id is the gather_log_id parsed from the reply.
                        intent.putExtra("id", ((HisChild) adapterView.getAdapter().getItem(i)).id);
                        startActivity(intent);
                    }
                });
                // An inner ListView nested inside another list shows one row unless its height is
                // set explicitly, so the helper sizes it to fit all of its rows.
                detailActivity.setListViewHeightBasedOnChildren(childList);

            }
        });
    }

    /**
     * Sets the list's height to the sum of its rows' measured heights plus the dividers between
     * them. For example, 3 rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            // Each row view is built fresh, with no recycled view, just to be measured. Passing 0
            // to measure is MeasureSpec.UNSPECIFIED, so each row reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Binds parents to a NestFullListView, which lays out every item without scrolling. Each group
     * row gets its own inner NestFullListView of records, and the whole tree is rebuilt from plist
     * whenever updateUI is called.
     */
    void initNewListView(List<HisParent> plist) {
        LinearLayout loading = findViewById(R.id.loading);
        box = new DynamicBox(this, loading);
        box.showLoadingLayout();
        nestFullListView = findViewById(R.id.cstFullShowListView);
        nestFullListView.setAdapter(new NestFullListViewAdapter<HisParent>(R.layout.history_parent_item,
                plist) {
            @Override
            public void onBind(int pos, HisParent group, NestFullViewHolder holder) {
                holder.setText(R.id.tv1, group.time);
                holder.setText(R.id.tv2, "共" + group.childdatas.size() + "笔");
                double totalMoney = 0;
                for (int i = 0; i < group.childdatas.size(); i++) {
                    // Only rows whose ret is 2 (支付成功 in the table below) count toward the group
                    // total, while tv2 counts every row. Rows of 10.0 with ret 2 and 5.0 with ret
                    // 3 show "共2笔" and "¥10.00".
                    if (group.childdatas.get(i).ret == 2)
                        totalMoney += group.childdatas.get(i).num;
                }




                // A total of zero shows as "¥0". Any other total goes through FormatUtils.double2.
                holder.setText(R.id.tv3, "¥" + (totalMoney==0?"0":FormatUtils.double2(totalMoney)));
                NestFullListView innerlv = holder.getView(R.id.cFullShowListView);
                innerlv.setAdapter(new NestFullListViewAdapter<HisChild>(R.layout.history_child_item, group.childdatas) {
                    @Override
                    public void onBind(int pos, HisChild child, NestFullViewHolder holder) {
                        // ret is 1-based, so ret 1 maps to statuses[0]. A value outside 1..8 throws
                        // ArrayIndexOutOfBoundsException while the row is bound.
                        String[] statuses = {"未支付", "支付成功", "交易关闭","转入退款","支付中","订单已撤销","支付错误","支付超时"};
                        holder.setText(R.id.tv_ret, statuses[child.ret - 1]);
                        SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
                        sf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                        sf.format(1492451113000L);
                        holder.setText(R.id.tv_time, sf.format(child.time));
                        holder.setText(R.id.tv_num, "¥" + child.num);
                        // The icon is looked up by the name "a" plus the channel type, the same as
                        // in initListView.
                        int id = getResources().getIdentifier("a" + child.type, "drawable", getPackageName());
                        holder.setImageResource(R.id.iv_icon, id);
                    }
                });
                innerlv.setOnItemClickListener(new NestFullListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(NestFullListView parent, View view, int position) {
                        Intent intent = new Intent(filterDetailActivity.this, shoukuanxiangqingActivity.class);
                        // The clicked record comes from the inner list's own items, so position
                        // indexes this group's childdatas.
                        intent.putExtra("id", ((HisChild) parent.getItem(position)).id);
                        startActivity(intent);
                    }
                });
            }
        });
    }


}
