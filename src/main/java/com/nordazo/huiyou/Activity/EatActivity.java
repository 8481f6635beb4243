/*
 * Lists recommended local offers in a ListView backed by one in-memory list. onCreate wires the
 * back button, the adapter and item taps, then calls getRecommend. getRecommend fetches on an io
 * thread and, on the main thread, replaces the list's contents and refreshes the adapter. Taps
 * read the same list to start WebActivity with the offer's url. A failed request only shows a
 * toast and leaves the rows as they were.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordazo.huiyou.Activity.Bean.HotPageBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Local life: the recommended offers (getRecommend); a tap opens the offer's url in WebActivity.
 */
public class EatActivity extends BaseActivity {
    /**
     * Shared by the adapter, the tap handler and getRecommend. It is only changed on the main
     * thread, because the reply is observed there.
     */
    private List<HotPageBean.DataBean> data = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eat);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView lv = (ListView) findViewById(R.id.lv);
        // The anonymous adapter reads data directly, so it must be told through
        // notifyDataSetChanged whenever the list changes.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled: a new row is inflated only when none is offered, and every
                // text and the image are set again below, so no stale content shows.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.hot_page_item, parent, false);
                }
                HotPageBean.DataBean item = data.get(position);
                ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
                ((TextView) convertView.findViewById(R.id.tv_desc)).setText(item.desc);
                ((TextView) convertView.findViewById(R.id.tv_cash)).setText(item.cash);
                // Glide is bound to this activity, so image loads follow its lifecycle. A recycled
                // row gets the image requested for its new position.
                Glide.with(EatActivity.this).load(item.thumb_img).into((ImageView) convertView.findViewById(R.id.iv_thumb));
                return convertView;
            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EatActivity.this, WebActivity.class);
                // position indexes data directly, which holds because this ListView adds no header
                // rows.
                intent.putExtra("url", data.get(position).url);
                startActivity(intent);
            }
        });
        getRecommend();
    }

    private void getRecommend() {
        // The subscription is kept in disposables. The call runs on an io thread, and its reply is
        // handled on the main thread, where the list and adapter are touched.
        disposables.add(ServerAPI.getAPI().getRecommend(User.get().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HotPageBean>() {
                    @Override
                    public void accept(HotPageBean hotPageBean) throws Exception {
                        // checkCode sees every reply code first. The rows are replaced only on
                        // "000000" with non-null data, so any other code leaves the shown list as
                        // it was.
                        checkCode(EatActivity.this, hotPageBean.code);
                        if (hotPageBean.code.equals("000000") && hotPageBean.data != null) {
                            // Cleared before adding, so a repeated fetch replaces the rows instead
                            // of duplicating them.
                            data.clear();
                            data.addAll(hotPageBean.data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure of the request or of its handling ends here. Only a toast is
                        // shown, and the current rows stay.
                        Toaster.show("获取数据失败");
                    }
                }));
    }
}
