/*
 * Loads the "financial" slide list for the logged-in user's token and shows it in a vertical
 * RecyclerView. A progress dialog stays up until the request finishes either way. Tapping an entry
 * opens its link in UriDetailActivity along with its title, but only when the link starts with
 * "http".
 */
package com.nordazo.huiyou.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nordazo.huiyou.Activity.Bean.SlideBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Adapter.SlideListAdapter;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FinanceActivity extends BaseActivity {
    /**
     * Shown in getData and dismissed in both callbacks. A touch outside does not close it.
     */
    private ProgressDialog progressDialog;
    private RecyclerView rvMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finance_layout);
        initView();
        getData();
    }

    private void initView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("加载中...");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rvMain = findViewById(R.id.rv_main);
        rvMain.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void getData() {
        // Skips showing the dialog when the activity is already finishing.
        if (progressDialog != null && !isFinishing()) progressDialog.show();
        ServerAPI.getlhAPI().getSlide(User.get().token, "financial")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SlideBean>() {
                    @Override
                    public void accept(SlideBean slideBean) throws Exception {
                        checkCode(FinanceActivity.this,slideBean.code+"");
                        // The dialog is dismissed before the code is examined, so it closes on
                        // both the success and failure branches.
                        if (progressDialog != null) progressDialog.dismiss();
                        if (slideBean.code == 0) {
                            initAdapter(slideBean.data);
                        } else {
                            Toaster.show(slideBean.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (progressDialog != null) progressDialog.dismiss();
                        Toaster.show("获取数据失败");
                    }
                });
    }

    private void initAdapter(final List<SlideBean.DataBean> data) {
        // A null or empty list sets no adapter, so the screen stays blank with no message.
        if (data != null && data.size() > 0) {
            final SlideListAdapter slideListAdapter = new SlideListAdapter(this, data);
            rvMain.setAdapter(slideListAdapter);
            slideListAdapter.setOnClickListener(new SlideListAdapter.OnClickListener() {
                @Override
                public void click(View view) {
                    // The adapter was built from this same list, so the tapped row's position
                    // indexes straight into data.
                    int index = rvMain.getChildAdapterPosition(view);
                    SlideBean.DataBean bean = data.get(index);
                    // The "http" prefix matches both http and https links. Any other scheme or a
                    // relative path only shows an invalid-link toast.
                    if (bean.url.startsWith("http")) {
                        Intent intent = new Intent(FinanceActivity.this, UriDetailActivity.class);
                        intent.putExtra("uri", bean.url);
                        intent.putExtra("title", bean.title);
                        startActivity(intent);
                    } else {
                        Toaster.show("不合法的链接");
                    }
                }
            });
        }
    }

}
