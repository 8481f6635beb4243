/*
 * Shows the user's bank cards in a vertical RecyclerView and opens the add and unbind screens. One
 * list backs everything: initView binds the adapter to it once, and getList clears and refills it
 * in place, then notifies the adapter. getList runs on every onResume and again when
 * AddCardActivity returns result 133. finish is overridden so the calling screen always receives
 * result 144.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.nordazo.huiyou.Activity.Bean.CreditCatdListBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.api.ServerAPI;
import com.jaeger.library.StatusBarUtil;
import com.squareup.picasso.Picasso;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_bankcards)
public class BankCardsActivity extends BaseActivity {
    @ViewInject(R.id.rv)
    RecyclerView rv;

    RecyclerView.Adapter adapter;
    /**
     * The adapter keeps this exact reference, so the list must be changed in place and never
     * reassigned, or the rows would stop updating.
     */
    ArrayList<CreditCatdListBean.DataBean.ItemsBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.setTranslucentForCoordinatorLayout(BankCardsActivity.this, 30);
        // Reloads each time the screen comes back into view, so cards removed in
        // UnbindCardActivity disappear on return.
        getList();
    }


    private void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);
        adapter = new CommonAdapter<CreditCatdListBean.DataBean.ItemsBean>(this, R.layout.credit_card_item, list) {
            @Override
            protected void convert(ViewHolder holder, CreditCatdListBean.DataBean.ItemsBean o, int position) {
                holder.setText(R.id.name, o.getReal_name());
                holder.setText(R.id.bank_name, o.getBank());
                holder.setText(R.id.card_type, o.getType());
                holder.setText(R.id.card_num, o.getBankcard());
                Picasso.with(BankCardsActivity.this)
                        .load(o.getLogo())
                        .into((ImageView) holder.getView(R.id.pic));
            }
        };

        rv.setAdapter(adapter);
    }


    @Event({R.id.back, R.id.set, R.id.add_card})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.set:
                Intent unbindIntent = new Intent(this, UnbindCardActivity.class);
                // Passes the list as last loaded by getList under "data", so the unbind screen
                // sees that snapshot.
                unbindIntent.putExtra("data",list);
                startActivity(unbindIntent);
                break;
            case R.id.add_card:
                Intent intent = new Intent(this, AddCardActivity.class);
                // No "isCredit" extra is added, so AddCardActivity uses its bank-card path;
                // request code 121 is never compared in onActivityResult.
                startActivityForResult(intent,121);
                break;
        }
    }

    void getList() {
        ServerAPI.getlhAPI().getBankCardList(User.get().bus_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CreditCatdListBean>() {
                    @Override
                    public void accept(CreditCatdListBean creditCatdListBean) throws Exception {
                        // A session-expired code hands off to the login screen; any code other
                        // than 0 leaves the current rows untouched.
                        checkCode(BankCardsActivity.this,creditCatdListBean.getCode()+"");
                        if (creditCatdListBean.getCode() == 0) {
                            // Clearing first keeps repeated loads, from resume and from result
                            // 133, from stacking duplicate rows.
                            list.clear();
                            list.addAll(creditCatdListBean.getData().getItems());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors are swallowed, and the previously loaded rows stay on screen.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public void finish() {
        // Every exit that goes through finish, back button included, returns 144 to whoever
        // started this screen.
        setResult(144, new Intent(BankCardsActivity.this, CardActivity.class));
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the resultCode is tested; the request code is ignored.
        if (resultCode == 133){
            getList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
