/*
 * Lets the user pick a branch of one bank and reports its bank code and branch name through
 * EventBus. The bank name comes from the "name" extra and limits every database query. initList
 * first loads up to 200 matching rows into banks, which acts as the unfiltered copy, and into
 * list, which backs the adapter. A debounced text stream then re-queries branches on an IO thread
 * and replaces list on the main thread. Tapping a row finishes the screen and posts two events.
 */
package com.nordazo.huiyou.Activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selvabex.tourism.greendao.gen.bankDao;
import com.nordazo.huiyou.DB.Entity.bank;
import com.nordazo.huiyou.DB.GreenDaoManager;
import com.nordazo.huiyou.Event.OEvent;
import com.nordazo.huiyou.R;
import com.jaeger.library.StatusBarUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_search_bank_code)
public class SearchBankCodeActivity extends BaseActivity {

    @ViewInject(R.id.rv)
    RecyclerView rv;

    @ViewInject(R.id.et_key)
    EditText keys;

    /**
     * The adapter's own backing list; it is changed in place with clear and addAll, so the adapter
     * must be notified and the reference must not be replaced.
     */
    List<bank> list = new ArrayList<>();
    /**
     * Unfiltered result for the bank name, used to restore the list when the search text becomes
     * empty.
     */
    List<bank> banks = new ArrayList<>();

    RecyclerView.Adapter adapter;

    KProgressHUD pregress;

    String name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils injection sets the layout and the annotated views, so it must come before
        // initList touches rv and keys.
        x.view().inject(this);
        initList();
        pregress = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        pregress.setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    private void initList(){
        name=getIntent().getStringExtra("name");

        bankDao dao = GreenDaoManager.getInstance().getSession().getBankDao();

        // Exact match on bank name, capped at 200 rows; the same cap applies to every search
        // below.
        List<bank> totalbanks = dao.queryBuilder().where(bankDao.Properties.Bank_name.eq(name)).limit(200).list();
        for(bank b: totalbanks){
            banks.add(b);
        }

        list.addAll(banks);
        final LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        rv.setLayoutManager(manager);
        adapter=new CommonAdapter<bank>(this,R.layout.bank_code_item,list) {
            @Override
            protected void convert(ViewHolder holder,  final bank o, int position) {
                holder.setText(R.id.tv,o.getBranch());
                holder.setOnClickListener(R.id.tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both events are posted right after finish, so any listener receives the
                        // code and the branch name as two separate OEvent posts with keys
                        // "bank_code" and "sub_bank".
                        finish();
                        EventBus.getDefault().post(new OEvent("bank_code", o.getBank_code()));
                        EventBus.getDefault().post(new OEvent("sub_bank", o.getBranch()));
                    }
                });
            }
        };
        rv.setAdapter(adapter);

        // Searches only after typing pauses for 600 ms; the query runs on an IO thread and the
        // result is applied on the main thread.
        RxTextView.textChanges(keys)
                .debounce(600, TimeUnit.MILLISECONDS)
                .map(new Function<CharSequence, String>() {
                    @Override
                    public String apply(CharSequence charSequence) {
                        return charSequence.toString();
                    }
                }).observeOn(Schedulers.io()).map(new Function<String, List<bank>>() {
            @Override
            public List<bank> apply(String keyWord) {
                List<bank> dataList = new ArrayList<>();
                if (!TextUtils.isEmpty(keyWord)) {
                    bankDao dao = GreenDaoManager.getInstance().getSession().getBankDao();
                    QueryBuilder<bank> qb = dao.queryBuilder();
                    // Both conditions must hold: same bank name, and a branch containing the
                    // keyword anywhere, so "east" matches any branch with "east" in its name.
                    qb.where(bankDao.Properties.Bank_name.eq(name), bankDao.Properties.Branch.like("%" + keyWord + "%"));
                    List<bank> totalbanks = qb.limit(200).list();
                    for (bank b : totalbanks) {
                        dataList.add(b);
                    }
                }else{
                    // Empty text skips the database and returns the rows loaded at startup.
                    dataList.addAll(banks);
                }
                return dataList;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<bank>>() {
            @Override
            public void accept(List<bank> found) {
                list.clear();
                list.addAll(found);
                adapter.notifyDataSetChanged();
            }

        }, new Consumer<Throwable>() {
            // Errors are consumed silently, and the list keeps whatever it showed last.
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * The clear button closes the screen without posting any event.
     */
    @Event(R.id.clear)
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.clear:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.setTranslucentForCoordinatorLayout(this,30);
    }
}
