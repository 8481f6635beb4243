/*
 * Shows a paged list of records, each with its draw fee, end time, draw status and a pay-type
 * icon, and supports pull-to-refresh and load-more. onCreate builds the adapter and refresh
 * listener, shows a loading overlay and fetches page 1. query fetches a page on an IO thread and
 * handles the result on the main thread. Page 1 replaces the contents of datas and later pages
 * append to it. curPage advances only when a later page returns rows. The adapter wraps the same
 * datas list, so every change is made in place and followed by notifyDataSetChanged.
 */
package com.nordazo.huiyou.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.nordazo.huiyou.Activity.Bean.DaoZhangBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Constant;
import com.nordazo.huiyou.Utils.TimeUtils;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.dynamicbox.DynamicBox;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_daozhangjine)
public class daozahngjineActivity extends BaseActivity {
    @ViewInject(R.id.list)
    ListView list;
    BaseAdapter adapter;
    List<DaoZhangBean.DataBeanX.DataBean> datas = new ArrayList<>();
    MaterialRefreshLayout materialRefreshLayout;
    /**
     * Last page loaded successfully. Load-more requests curPage + 1, and pull-to-refresh resets it
     * to 1.
     */
    int curPage = 1;
    DynamicBox box;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initRefresh();
        LinearLayout loading = findViewById(R.id.loading);
        box = new DynamicBox(this, loading);


        // The loading layout stays until the first response or error calls box.hideAll().
        box.showLoadingLayout();
        query(1);

    }

    private void initRefresh() {
        final String[] types = Constant.types;
        final String[] drawStatuses = Constant.tixian;
        // CommonAdapter is given datas by reference. query therefore clears and adds to that list
        // instead of assigning a new one, which the adapter would not see.
        adapter = new CommonAdapter<DaoZhangBean.DataBeanX.DataBean>(this, R.layout.daozhang_item, datas) {
            @Override
            public void convert(ViewHolder viewHolder, DaoZhangBean.DataBeanX.DataBean item, int position) {
                viewHolder.setText(R.id.tv_num, (item.getDraw_fee() )+ "元");
                long endTime = item.getEnd_time();
                // end_time is multiplied by 1000 before it becomes a string for
                // TimeUtils.getStrTime. For example, 1500000000 becomes "1500000000000".
                viewHolder.setText(R.id.tv_time, TimeUtils.getStrTime(endTime*1000+""));
                // draw_status is used directly as an index into Constant.tixian, so it must lie
                // between 0 and that array's length minus 1.
                viewHolder.setText(R.id.tv_ret, drawStatuses[item.getDraw_status()]);
                // pay-type icon is a drawable named "a" + type
                int id = getResources().getIdentifier("a"+item.getDraw_pay_type(),"drawable",getPackageName());
                viewHolder.setImageResource(R.id.iv_icon,id);
            }
        };
        list.setAdapter(adapter);
        materialRefreshLayout = findViewById(R.id.refresh);
        materialRefreshLayout.setLoadMore(true);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                curPage = 1;
                query(1);
                // The spinner is stopped after three seconds even if no response has arrived.
                // query also stops it as soon as a page 1 response is handled.
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        materialRefreshLayout.finishRefresh();
                    }
                }, 3000);
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                // Example: with curPage 2 this requests page 3. curPage becomes 3 only after page
                // 3 returns at least one row, so an empty page will be requested again on the next
                // load-more.
                query(curPage + 1);
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        materialRefreshLayout.finishRefreshLoadMore();
                    }
                }, 3000);
            }
        });

    }


    /**
     * Fetches one page using the token, the page number, a fixed string argument and the current
     * time. Calls from onCreate, refresh and load-more run independently and are not added to any
     * disposables.
     */
    void query(final int page) {
                  ServerAPI.getAPI()
                              .queryDaoZhang( User.get().token, page,"1400181441", TimeUtils.getcurrentTime())
                              .subscribeOn(Schedulers.io())
                              .observeOn(AndroidSchedulers.mainThread())
                              .subscribe(new Consumer<DaoZhangBean>() {
                                  @Override
                                  public void accept(DaoZhangBean daoZhangBean) throws Exception {
                                      checkCode(daozahngjineActivity.this, daoZhangBean.getCode());
                                      box.hideAll();
                                      // Any code other than "000000" skips the list update and
                                      // hands off to LoginActivity.wrong_token2login.
                                      if (daoZhangBean.getCode().equals("000000")) {
                                          List<DaoZhangBean.DataBeanX.DataBean> data = daoZhangBean.getData().getData();
                                          if (page == 1) {
                                              // An empty first page leaves the existing rows in
                                              // place, so a refresh that returns nothing does not
                                              // blank the list.
                                              if (data.size() > 0) {
                                                  datas.clear();
                                                  datas.addAll(data);
                                              }
                                              materialRefreshLayout.finishRefresh();
                                          } else {
                                              if (data.size() > 0) {
                                                  curPage++;
                                                  datas.addAll(data);
                                              } else {
                                                 // An empty later page shows a toast saying there is
                                                 // nothing more, and curPage stays unchanged.
                                                 Toaster.show(daozahngjineActivity.this, "没有更多了");
                                              }
                                              materialRefreshLayout.finishRefreshLoadMore();
                                          }

                                      } else {
                                          LoginActivity.wrong_token2login(daozahngjineActivity.this);
                                      }
                                      // The redraw runs on both the success and the error-code
                                      // paths.
                                      adapter.notifyDataSetChanged();

                                  }
                              }, new Consumer<Throwable>() {
                                  @Override
                                  public void accept(Throwable throwable) throws Exception {
                                      box.hideAll();
                                      // The failed call could have come from either gesture, so
                                      // both the load-more and refresh indicators are stopped.
                                      materialRefreshLayout.finishRefreshLoadMore();
                                      materialRefreshLayout.finishRefresh();
                                  }
                              });

    }
    /**
     * xUtils binds clicks on R.id.back here, and the screen closes.
     */
    @Event(R.id.back)
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
