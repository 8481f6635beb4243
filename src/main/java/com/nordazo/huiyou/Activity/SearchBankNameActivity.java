/*
 * Shows a bank-name picker backed by the local greenDAO BankName table. On creation, up to 200
 * names are loaded into a RecyclerView, and the list is filtered as the user types. Each text
 * change in the key field waits out a 600 ms debounce, runs a LIKE query on an io thread, and then
 * replaces the shared list on the main thread. Tapping a row closes the screen and posts the
 * tapped name on EventBus tagged "bank_name", so the caller gets the choice as an event rather
 * than as an activity result.
 */
package com.nordazo.huiyou.Activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selvabex.tourism.greendao.gen.BankNameDao;
import com.nordazo.huiyou.DB.Entity.BankName;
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
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_search_bank_code)
public class SearchBankNameActivity extends BaseActivity {
    @ViewInject(R.id.rv)
    RecyclerView rv;
    @ViewInject(R.id.et_key)
    EditText keys;
    KProgressHUD pregress;
    /**
     * The adapter's backing list is never reassigned; the subscriber clears and refills this same
     * instance and then notifies the adapter.
     */
    List<String> list = new ArrayList<>();
    RecyclerView.Adapter adapter;
    /**
     * Holds the unfiltered names from the first load, so an empty search restores them without
     * querying again.
     */
    List<String> banks=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initList();
        pregress = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        pregress.setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f);
    }

    private void  initList() {
        BankNameDao dao = GreenDaoManager.getInstance().getSession().getBankNameDao();
        // like("%%") matches every non-null name, so this is simply the first 200 rows in query
        // order.
        List<BankName> totalbanks = dao.queryBuilder().where(BankNameDao.Properties.Name.like("%%")).limit(200).list();
        for (BankName b : totalbanks) {
            banks.add(b.getName());
        }
        list.addAll(banks);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);

        adapter = new CommonAdapter<String>(this, R.layout.bank_code_item, list) {
            @Override
            protected void convert(ViewHolder holder,  final String o, int position) {

                holder.setText(R.id.tv, o);
                holder.setOnClickListener(R.id.tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        // The tapped name o is captured per row, so each listener posts the text
                        // of its own row.
                        EventBus.getDefault().post(new OEvent<String>("bank_name", o));

                    }
                });


            }
        };
        rv.setAdapter(adapter);

        // RxBinding emits the current text as soon as it subscribes, so the empty initial text
        // also passes the debounce and takes the empty-keyword branch once.
        RxTextView.textChanges(keys).debounce(600, TimeUnit.MILLISECONDS).map(new Function<CharSequence, String>() {
            @Override
            public String apply(CharSequence charSequence) {
                return charSequence.toString();
            }
        }).observeOn(Schedulers.io()).map(new Function<String, List<String>>() {
            // This map runs on an io thread because of the observeOn just before it; typing "abc"
            // becomes the pattern "%abc%" and yields at most 200 names.
            @Override
            public List<String> apply(String keyWord) {
                List<String> dataList = new ArrayList<>();
                if (!TextUtils.isEmpty(keyWord)) {
                    BankNameDao dao = GreenDaoManager.getInstance().getSession().getBankNameDao();
                    List<BankName> listBankName = dao.queryBuilder().where(BankNameDao.Properties.Name.like("%" + keyWord + "%")).limit(200).list();
                    for (BankName b : listBankName) {
                        dataList.add(b.getName());
                    }
                } else {
                    // An empty or cleared field returns the cached initial names instead of
                    // querying.
                    dataList.addAll(banks);
                }
                return dataList;

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> strings) {

                // Runs on the main thread after the switch back, so the list and the adapter are
                // changed on the UI thread only.
                list.clear();
                list.addAll(strings);
                adapter.notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * xUtils routes clicks on R.id.clear here; it closes the screen without posting any event, so
     * the caller receives no name.
     */
    @Event(value = R.id.clear)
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
        // Reapplied on every resume, with alpha 30.
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 30);
    }
}
