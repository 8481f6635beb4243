/*
 * Shows and fills a bank-account form (bank name, account number, account holder name) for opening
 * a payment channel. When the launching intent carries an "id" extra, the saved record is fetched
 * with the user's token and written into the three fields. The save button routes to submit or
 * submitById depending on whether that same extra is present. A progress HUD built in onCreate
 * covers the fetch and is dismissed on both the success and error paths.
 */
package com.nordazo.huiyou.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nordazo.huiyou.Activity.Bean.BackOpenBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.api.ServerAPI;
import com.jaeger.library.StatusBarUtil;
import com.kaopiz.kprogresshud.KProgressHUD;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mehdi.sakout.dynamicbox.DynamicBox;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.open_channel)
public class OpenChannelActivity extends BaseActivity {


    @ViewInject(R.id.name)
    EditText name;

    @ViewInject(R.id.bank_acount)
    EditText bank_acount;

    @ViewInject(R.id.bank_acount_name)
    EditText bank_acount_name;

    @ViewInject(R.id.bt_bind)
    Button bt_bind;

    DynamicBox box;
    KProgressHUD pregress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @Event handlers, so it has to run before initList,
        // which writes into those views.
        x.view().inject(this);
        // Cancellable spinner with a 0.5 dim; it is built once and reused for each request.
        pregress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        pregress.setCancellable(true);
        pregress.setAnimationSpeed(2);
        pregress.setDimAmount(0.5f);

        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 30);
    }

    private void initList() {
        // Without an "id" extra nothing is fetched and the form opens empty for a new entry.
        String id=getIntent().getStringExtra("id");
        if(id!=null)
        {
            getDataById(id);
        }
    }

    private void getDataById(String id)
    {
        pregress.show();
        // The network call runs on the io scheduler and the result is delivered on the main
        // thread, which is what lets the consumer call setText directly; the Disposable is handed
        // to the inherited disposables container.
        disposables.add(ServerAPI.getAPI().getBackOpen(User.get().token, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BackOpenBean>() {
                               @Override
                               public void accept(BackOpenBean backOpenBean) throws Exception {
                                   // checkCode sees every response code, including failures,
                                   // before the HUD is dismissed.
                                   checkCode(OpenChannelActivity.this,backOpenBean.getCode());
                                   pregress.dismiss();
                                   // Only the "000000" code fills the form; any other code just
                                   // closes the HUD and leaves the fields as they are.
                                   if(backOpenBean.getCode().equals("000000"))
                                   {
                                       String names=backOpenBean.getData().getOpen_bank();
                                       String acounts=backOpenBean.getData().getBank_account();
                                       String acountNames=backOpenBean.getData().getBank_account_name();
                                       name.setText(names);

                                       bank_acount.setText(acounts);

                                       bank_acount_name.setText(acountNames);
                                   }

                               }
                           }
                        , new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a network or parsing error the HUD is dismissed and the form keeps
                        // whatever it already showed.
                        pregress.dismiss();
                    }
                }));
    }


    @Event({R.id.back, R.id.save})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // The extra is read again on each click, so the choice matches the branch initList
                // took: null goes to submit, any id goes to submitById.
                String id=getIntent().getStringExtra("id");
                if(id==null) {
                    submit();
                }else{
                    submitById(id);
                }
                break;

        }
    }

    void submit() {
        String s_name = name.getText().toString();
        String acount = bank_acount.getText().toString();
        String acount_name = bank_acount_name.getText().toString();

    }

    void submitById(String id)
    {
        String s_name = name.getText().toString();
        String acount_name = bank_acount_name.getText().toString();
        String legal_person_name = bank_acount_name.getText().toString();
    }


}
