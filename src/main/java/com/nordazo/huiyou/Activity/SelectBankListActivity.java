/*
 * Lists the user's bank cards from the server and hands the tapped card back to the screen that
 * opened this one. getData fetches by the user's bus_id on an io thread and handles the reply on
 * the main thread. It runs once on creation and again on each pull-to-refresh. A successful,
 * non-empty reply builds a fresh BankListAdapter, which receives the previously chosen card number
 * from the "cardNum" extra. Tapping a row marks it, returns result 102 with the card's details,
 * and finishes.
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

import com.nordazo.huiyou.Activity.Bean.CreditCatdListBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Adapter.BankListAdapter;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.jaeger.library.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 选择银行卡
 */
public class SelectBankListActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout back;
    private TextView textView4;
    private TextView tvAdd;
    private SwipeRefreshLayout swMain;
    private RecyclerView rvMain;
    private BankListAdapter bankListAdapter;
    /**
     * May be null when the caller passes no "cardNum" extra; it is handed unchanged to each new
     * adapter.
     */
    private String cardNum;//已经选择银行卡号

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_bank_list_layout);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 30);
    }

    private void initView() {
        back = findViewById(R.id.back);
        textView4 = findViewById(R.id.textView4);
        tvAdd = findViewById(R.id.tv_add);
        swMain = findViewById(R.id.sw_main);
        rvMain = findViewById(R.id.rv_main);
        swMain.setSize(SwipeRefreshLayout.DEFAULT);
        swMain.setColorSchemeResources(R.color.app_color);
        // The refresh spinner scales in and settles 200 px from the top.
        swMain.setProgressViewEndTarget(true, 200);
        rvMain.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        back.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        swMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // Must be read before the first getData, because that call builds the adapter that uses
        // it.
        cardNum=getIntent().getStringExtra("cardNum");
        getData();
    }

    private void getData() {
        ServerAPI.getlhAPI().getBankCardList(User.get().getBus_id()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CreditCatdListBean>() {
            @Override
            public void accept(final CreditCatdListBean creditCatdListBean) throws Exception {
                checkCode(SelectBankListActivity.this, creditCatdListBean.getCode() + "");
                // The spinner stops on every reply, whatever the code.
                swMain.setRefreshing(false);
                if (creditCatdListBean.getCode() == 0) {
                    // With zero items no adapter is set, so a list from an earlier load, if any,
                    // stays on screen.
                    if (creditCatdListBean.getData().getItems().size() > 0) {
                        // Each successful load replaces the adapter, and the click listener is
                        // attached again to the new one.
                        bankListAdapter = new BankListAdapter(SelectBankListActivity.this, creditCatdListBean.getData().getItems(),cardNum);
                        rvMain.setAdapter(bankListAdapter);
                        bankListAdapter.setOnItemClickListener(new BankListAdapter.OnItemClickListener() {
                            @Override
                            public void click(View v) {
                                // The position indexes the captured creditCatdListBean, which is
                                // the same items list this adapter was built from, so row and item
                                // match.
                                int childAdapterPosition = rvMain.getChildAdapterPosition(v);
                                bankListAdapter.update(childAdapterPosition);
                                bankListAdapter.notifyDataSetChanged();
                                CreditCatdListBean.DataBean.ItemsBean itemsBean=creditCatdListBean.getData().getItems().get(childAdapterPosition);
                                // Serves only as a carrier for the extras; setResult sends it back
                                // to whichever activity started this one.
                                Intent intent=new Intent(SelectBankListActivity.this,ReflectActivity.class);
                                intent.putExtra("cardNum",itemsBean.getBankcard())
                                        .putExtra("bankName",itemsBean.getBank())
                                        .putExtra("logo",itemsBean.getLogo())
                                        .putExtra("type",itemsBean.getType());
                                // Result code 102 carries the card number, bank, logo and type.
                                setResult(102,intent);
                                finish();
                            }
                        });
                    }
                } else {
                    // A non-zero code shows the server's message and leaves the current list
                    // unchanged.
                    Toaster.show(creditCatdListBean.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A network or parse failure only stops the spinner; no message is shown.
                swMain.setRefreshing(false);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.tv_add:
                Intent intent=new Intent(this,AddCardActivity.class);
                // A card added here shows once the list is pulled down to refresh.
                startActivity(intent);
                break;
        }
    }
}
