/*
 * Lists bank cards passed in through the intent and lets the user unbind each one. xUtils builds
 * the layout from the `ContentView` annotation and fills `rv` during injection. Each row shows the
 * bank name, the last four digits and a logo. Its unbind button calls the server, and on success
 * the row is removed from the list that the adapter shares, after which the adapter is refreshed.
 * A progress HUD covers each request and is dismissed on every outcome.
 */
package com.nordazo.huiyou.Activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nordazo.huiyou.Activity.Bean.AddCardBean;
import com.nordazo.huiyou.Activity.Bean.CreditCatdListBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.jaeger.library.StatusBarUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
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

@ContentView(R.layout.activity_unbind_card)
public class UnbindCardActivity extends BaseActivity {

    /**
     * The HUD is created once in `initView`, shown by `unbind` and dismissed in both of the
     * request's callbacks.
     */
    KProgressHUD pregress;

    @ViewInject(R.id.rv)
    RecyclerView rv;
    RecyclerView.Adapter adapter;
    ArrayList<CreditCatdListBean.DataBean.ItemsBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before `initView`, because `initList` calls methods on `rv`, which
        // injection fills in.
        x.view().inject(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The translucent status bar is reapplied on every resume, not only on creation.
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 30);
    }

    private void initView() {
        pregress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        // The HUD can be cancelled by the user, spins at double speed and dims the screen behind
        // it by half.
        pregress.setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(.5f);
        initList();
    }

    private void initList() {
        // The card list arrives as a Serializable extra under `data` and is cast to `ArrayList`.
        // The adapter below keeps this same list object, so the `list.remove` in `unbind` changes
        // what the RecyclerView shows.
        list = (ArrayList<CreditCatdListBean.DataBean.ItemsBean>) getIntent().getSerializableExtra("data");

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);
        adapter = new CommonAdapter<CreditCatdListBean.DataBean.ItemsBean>(this, R.layout.unbind_card_item, list) {
            @Override
            protected void convert(ViewHolder holder, CreditCatdListBean.DataBean.ItemsBean o, final int position) {
                holder.setText(R.id.bank_name, o.getBank());
                String num = o.getBankcard();
                // show only the last four digits of the card number
                if (num.length() > 4) {
                    // For example, "6222020012345678" has 16 characters, so `substring(12, 16)`
                    // shows "5678".
                    holder.setText(R.id.end_num, num.substring(num.length() - 4, num.length()));
                }
                holder.setOnClickListener(R.id.unbind, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position was captured when the row was bound, and the full card
                        // number, not the masked one, is sent to the server.
                        unbind(position, o.getBankcard());
                    }
                });
                // Glide caches both the original and the transformed logo on disk, so logos shown
                // again skip the network.
                Glide.with(UnbindCardActivity.this).load(o.getLogo()).diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) holder.getView(R.id.pic));
            }
        };
        rv.setAdapter(adapter);
    }

    /**
     * Both ids are routed here by xUtils, which matches the handler by annotation, so the method
     * can stay private; back defers to `onBackPressed`.
     */
    @Event({R.id.back, R.id.add_layout})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    /**
     * Sends the unbind request for the current user's `bus_id` and the given card number; `pos`
     * says which list entry to drop once the server accepts it.
     */
    void unbind(final int pos, String card_num) {
        pregress.show();
        ServerAPI.getlhAPI().unbindCard(User.get().bus_id, card_num).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AddCardBean>() {
            @Override
            public void accept(AddCardBean addCardBean) throws Exception {
                checkCode(UnbindCardActivity.this, "" + addCardBean.code);
                // The HUD is dismissed before the code is checked, so it closes whether the server
                // accepts or rejects the request.
                pregress.dismiss();
                if (addCardBean.getCode() == 0) {
                    Toaster.show("解绑成功");
                    // `notifyDataSetChanged` rebinds every row, so the positions captured in later
                    // click listeners shift down to match the shortened list.
                    list.remove(pos);
                    adapter.notifyDataSetChanged();
                } else {
                    // On a non-zero code the server's own message is shown and the list is left as
                    // it was.
                    Toaster.show(addCardBean.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On a network error the HUD is closed and nothing else changes; the card stays in
                // the list.
                pregress.dismiss();
            }
        });
    }
}
