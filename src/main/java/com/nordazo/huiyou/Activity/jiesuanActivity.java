/*
 * Lists the user's settlement accounts, fetched from the server when the screen is created.
 * initList binds a CommonAdapter to infos; get shows a loading box over the list, runs the request
 * on an IO thread and, back on the main thread, fills infos and refreshes the adapter. The
 * subscription is added to disposables, which comes from BaseActivity.
 */
package com.nordazo.huiyou.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordazo.huiyou.Activity.Bean.SettleInfo;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Bean.jiesuanBean;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Constant;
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

@ContentView(R.layout.activity_jiesuan)
public class jiesuanActivity extends BaseActivity {
    @ViewInject(R.id.list)
    ListView list;
    /**
     * Shared with the adapter; get appends to it and never clears it, so each call adds its rows
     * after any already shown.
     */
    List<SettleInfo> infos = new ArrayList<>();
    DynamicBox box;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initList();
        RelativeLayout layout=findViewById(R.id.loading);
        // Wraps the list so get can show a loading layout in its place and hide it when the
        // request ends.
        box=new DynamicBox(this,list);
        get();
    }

    private void initList() {
        final String[] types = Constant.types;
        list.setAdapter(new CommonAdapter<SettleInfo>(this, R.layout.new_jiesuan_item, infos) {
            @Override
            public void convert(ViewHolder viewHolder, SettleInfo item, int position) {
                viewHolder.setText(R.id.tv_bank, item.bank_name);
                viewHolder.setText(R.id.tv_number, item.bank_account);
                viewHolder.setText(R.id.tv_name, item.name);
                // pay_type is used as an index into Constant.types, so it must lie within that
                // array's bounds or binding the row throws.
                viewHolder.setText(R.id.tv_channel, types[item.pay_type]);
            }
        });
    }

    @Event({R.id.back})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    void get() {
        box.showLoadingLayout();
        disposables.add(ServerAPI.getAPI().getJieSuanList(User.get().token).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<jiesuanBean>() {
                    @Override
                    public void accept(jiesuanBean settleListBean) throws Exception {
                        box.hideAll();
                        checkCode(jiesuanActivity.this,settleListBean.getCode());
                        // Only code "000000" fills the list: each entry becomes a SettleInfo, and
                        // the adapter is notified once after the loop because it reads the same
                        // infos list; other codes show a generic failure toast.
                        if (settleListBean.getCode().equals("000000")) {
                            for (int i = 0; i < settleListBean.getData().size(); i++) {
                                jiesuanBean.DataBean dataBean = settleListBean.getData().get(i);
                                int type = dataBean.getPay_type();
                                String bank_account_name = dataBean.getBank_account_name();
                                String acount = dataBean.getBank_account();
                                String open_bank = dataBean.getOpen_bank();
                                SettleInfo info = new SettleInfo(acount, open_bank, type, bank_account_name);
                                infos.add(info);
                            }
                            BaseAdapter adapter=(BaseAdapter) list.getAdapter();
                            adapter.notifyDataSetChanged();
                        } else {
                            Toaster.show("获取数据失败");
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request only hides the loading box; the list stays as it was
                        // and no message is shown.
                        box.hideAll();
                    }

                }));

    }

}
