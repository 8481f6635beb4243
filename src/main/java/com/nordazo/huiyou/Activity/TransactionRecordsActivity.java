/*
 * Shows the signed-in user's transactions in a paged list, either unfiltered or narrowed by the
 * filter screen. getData and getDetail run the unfiltered and filtered queries and share one
 * handling of the reply, which appends a page to the adapter or builds a new one. pageNum,
 * loadMore, isFiltrate and the adapter are the shared paging state: pull-to-refresh and a new
 * filter reset them to page 1, and scrolling to the end increments the page and reruns whichever
 * query isFiltrate selects. The filter screen is opened for a result, and a reply with code 103
 * turns filtering on and reloads from page 1.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.TransactionRecordsListBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Adapter.TransactionRecordsListAdapter;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.jaeger.library.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class TransactionRecordsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private TextView tvDate;
    private TextView tv_select;
    private SwipeRefreshLayout swMain;
    private RecyclerView rvMain;
    private TransactionRecordsListAdapter transactionRecordsListAdapter;
    private String trade_type;                  //交易类型：0充值 1提现 2转账 3发红包 4收钱 5抢红包(-1全部)
    /**
     * Set from the filter screen, held as epoch seconds padded to ten digits.
     */
    private String startDate;                   //开始时间
    private String endtDate;                    //结束时间
    /**
     * Amounts are in cents as sent by the filter screen, e.g. "1250".
     */
    private String startPrice;                  //交易金额最低价      分
    private String endPrice;                    //交易金额最高价      分

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_records_layout);
        initView();
        getData();
    }

    /**
     * 是否加载更多
     */
    private boolean loadMore = false;

    /**
     * Unfiltered query for the current pageNum; the filter fields are not sent.
     */
    private void getData() {
        // Each query shows the spinner, and both the success and the error callback hide it again.
        swMain.setRefreshing(true);

        ServerAPI.getlhAPI().queryOrderList(User.get().token,
                User.get().getBus_id(), pageNum + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TransactionRecordsListBean>() {
                    @Override
                    public void accept(TransactionRecordsListBean transactionRecordsListBean) throws Exception {
                        checkCode(TransactionRecordsActivity.this,transactionRecordsListBean.code + "");
                        swMain.setRefreshing(false);
                        if (transactionRecordsListBean.code == 0) {
                            if (transactionRecordsListBean.data != null
                                    && transactionRecordsListBean.data.data.size()>0) {
                                // With last_page 3, page 2 leaves more to load, while page 3 ends
                                // paging.
                                if (transactionRecordsListBean.data.last_page > pageNum) {
                                    loadMore = true;
                                } else {
                                    loadMore = false;
                                }
                                // A null adapter means page 1 after a reset, so a new adapter
                                // takes the list; otherwise the page is appended to the adapter's
                                // list in place.
                                if (transactionRecordsListAdapter == null) {
                                    transactionRecordsListAdapter = new TransactionRecordsListAdapter(TransactionRecordsActivity.this,
                                            transactionRecordsListBean.data.data);
                                    rvMain.setAdapter(transactionRecordsListAdapter);
                                } else {
                                    transactionRecordsListAdapter.getData().addAll(transactionRecordsListBean.data.data);
                                    transactionRecordsListAdapter.notifyDataSetChanged();
                                }

                            } else {
                                // Refresh and a new filter set loadMore to false first, so only an
                                // empty first page shows the "no data" toast.
                                if (!loadMore) {
                                    Toaster.show("暂无数据");
                                }

                            }
                        } else {
                            // A non-zero code shows the server's message and leaves the list and
                            // paging flags as they were.
                            Toaster.show(transactionRecordsListBean.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        swMain.setRefreshing(false);
                        // A failed next page is asked for again at the next scroll to the end.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        Toaster.show("请求失败");
                    }
                });
    }

    private void initView() {
        back = findViewById(R.id.back);
        swMain = findViewById(R.id.sw_main);
        rvMain = findViewById(R.id.rv_main);
        tvDate = findViewById(R.id.tv_date);
        tv_select = findViewById(R.id.tv_select);


        back.setOnClickListener(this);
        tv_select.setOnClickListener(this);

        swMain.setSize(SwipeRefreshLayout.DEFAULT);
        swMain.setProgressViewOffset(true, 0, 100);
        swMain.setColorSchemeResources(R.color.app_color);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvMain.setLayoutManager(linearLayoutManager);
        // Refresh clears the paging state and reruns the active query, so an applied filter stays
        // in force.
        swMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMore = false;
                // Nulling the adapter makes the next successful reply build a new one; the old
                // list stays on screen until then.
                transactionRecordsListAdapter = null;
                pageNum = 1;
                if (isFiltrate) {
                    getDetail();
                } else {
                    getData();
                }
            }
        });

        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires when scrolling stops near the end: with 20 items, a last visible position
                // of 18 gives 18 + 1 + 1 = 20 >= 20 and loads, while 17 gives 19 and does not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        //停止滑动时，最后可见的item接近末尾，说明RecyclerView已经滑到底部了
                        && (lastVisibleItemPosition + 1 + 1) >= linearLayoutManager.getItemCount()) {

                    //屏幕停止滑动后，加载下一页数据
                    if (loadMore) {
                        // The page is advanced before the request; the error callback steps it
                        // back.
                        pageNum++;
                        if (isFiltrate) {
                            getDetail();
                        } else {
                            getData();
                        }
                    }
                }

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //这个方法返回值是当前屏幕显示的最后的item的position
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * 被筛选
     */
    private boolean isFiltrate = false;

    private int lastVisibleItemPosition;
    private int pageNum = 1;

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
            case R.id.tv_select:
                // Only the result code is checked when the filter screen returns; this request
                // code is not read back.
                startActivityForResult(new Intent(this, TransactionFiltrateActivity.class), 106);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The filter screen returns 103 only after its checks pass; backing out of it returns
        // another code, so nothing changes.
        if (resultCode == 103) {
            trade_type = data.getStringExtra("trade_type");
            startDate = data.getStringExtra("startDate");
            endtDate = data.getStringExtra("endtDate");
            startPrice = data.getStringExtra("startPrice");
            endPrice = data.getStringExtra("endPrice");
            // Milliseconds become seconds, padded with zeros to ten digits: "999000" gives 999 and
            // then "0000000999".
            startDate = String.format("%010d", (Long.valueOf(startDate) / 1000));
            endtDate = String.format("%010d", (Long.valueOf(endtDate) / 1000));
            // Puts the chosen type's name in the header; a value not listed leaves the header text
            // unchanged.
            switch (trade_type) {
                case "-1":
                    tvDate.setText("全部");
                    break;
                case "0":
                    tvDate.setText("充值");
                    break;
                case "1":
                    tvDate.setText("提现");
                    break;
                case "2":
                    tvDate.setText("转账");
                    break;
                case "3":
                    tvDate.setText("发红包");
                    break;
                case "4":
                    tvDate.setText("收钱");
                    break;
                case "5":
                    tvDate.setText("抢红包");
                    break;
            }
            // Resets paging so the filtered results replace the current list instead of being
            // appended to it.
            transactionRecordsListAdapter = null;
            pageNum = 1;
            loadMore = false;
            isFiltrate = true;
            getDetail();

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Filtered query sending the type, the amounts in cents and the dates in seconds, along with
     * the current page.
     */
    private void getDetail() {
        swMain.setRefreshing(true);
        ServerAPI.getlhAPI().queryOrderListDetail(User.get().token, User.get().getBus_id(),
                trade_type, startPrice, endPrice, startDate, endtDate, pageNum + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TransactionRecordsListBean>() {
                    @Override
                    public void accept(TransactionRecordsListBean transactionRecordsListBean) throws Exception {
                        checkCode(TransactionRecordsActivity.this,transactionRecordsListBean.code + "");
                        swMain.setRefreshing(false);

                        if (transactionRecordsListBean.code == 0) {
                            if (transactionRecordsListBean.data != null
                                    && transactionRecordsListBean.data.data.size()>0) {

                                // Same paging rule as getData: more pages remain while last_page
                                // is beyond pageNum.
                                if (transactionRecordsListBean.data.last_page > pageNum) {
                                    loadMore = true;
                                } else {
                                    loadMore = false;
                                }
                                if (transactionRecordsListAdapter == null) {
                                    transactionRecordsListAdapter = new TransactionRecordsListAdapter(TransactionRecordsActivity.this,
                                            transactionRecordsListBean.data.data);
                                    rvMain.setAdapter(transactionRecordsListAdapter);
                                } else {
                                    transactionRecordsListAdapter.getData().addAll(transactionRecordsListBean.data.data);
                                    transactionRecordsListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                if (!loadMore) {
                                    Toaster.show("暂无数据");
                                    // An empty first filtered page clears the list, so results
                                    // from before the filter are not left on screen.
                                    if (pageNum == 1) {
                                        rvMain.setAdapter(null);
                                        transactionRecordsListAdapter = null;
                                    }
                                }
                            }

                        } else {
                            Toaster.show(transactionRecordsListBean.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        swMain.setRefreshing(false);
                        // A failed next page is asked for again at the next scroll to the end.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        Toaster.show("请求失败");
                    }
                });
    }


}
