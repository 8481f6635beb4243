/*
 * Takes a holder name and card number from two text fields and submits them to the server to bind
 * a card, using the credit-card endpoint when the "isCredit" intent extra is true and the
 * bank-card endpoint otherwise. onCreate injects the views and builds the progress HUD. The submit
 * click then calls add or addCredit. Each of these shows the HUD, runs the request on the io
 * scheduler and handles the reply on the main thread. Replies with code 0 count as success. Both
 * subscriptions go into the inherited disposables, which BaseActivity disposes in onDestroy.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nordazo.huiyou.Activity.Bean.AddCardBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.jaeger.library.StatusBarUtil;
import com.kaopiz.kprogresshud.KProgressHUD;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_add_card)
public class AddCardActivity extends BaseActivity {

    @ViewInject(R.id.number)
    EditText cardNumber;
    @ViewInject(R.id.name)
    EditText name;
    /**
     * Shared by add and addCredit and created in initView, so neither may run before onCreate has
     * finished.
     */
    KProgressHUD pregress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills cardNumber and name and routes clicks to getEvent; before this runs the fields are null.
        x.view().inject(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after BaseActivity.onResume, which set alpha 0, so this screen's value of 30 is the
        // one applied last.
        StatusBarUtil.setTranslucentForCoordinatorLayout(AddCardActivity.this, 30);
    }

    private void initView() {
        pregress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);

        // Cancellable lets the user dismiss the HUD, but nothing here disposes the request, so a
        // later success still finishes the screen.
        pregress.setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    @Event({R.id.back, R.id.submit})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.back:
                AddCardActivity.this.onBackPressed();
                break;
            case R.id.submit:
                // A missing extra reads as false, so a caller that passes nothing, such as
                // BankCardsActivity, gets the plain bank-card path.
                boolean isCredit = getIntent().getBooleanExtra("isCredit", false);
                if (isCredit) {
                    addCredit();
                } else {
                    add();
                }
                break;
        }
    }

    void add() {
        // Both values are sent exactly as typed; nothing here checks for empty input.
        String names = name.getText().toString();
        String card = cardNumber.getText().toString();
        pregress.show();
        disposables.add(ServerAPI.getlhAPI().AddCard(User.get().getBus_id(), names, card)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddCardBean>() {
                    @Override
                    public void accept(AddCardBean addCardBean) throws Exception {
                        // A code of 300001 makes checkCode open the login screen and finish this
                        // one; the dismiss and code test below still run afterwards.
                        checkCode(AddCardActivity.this, addCardBean.code + "");
                        pregress.dismiss();
                        if (addCardBean.getCode() == 0) {
                            Toaster.show("绑定成功");
                            // BankCardsActivity reloads its list only when it sees result code
                            // 133; the Intent here just travels with the result.
                            setResult(133, new Intent(AddCardActivity.this, BankCardsActivity.class));
                            finish();

                        } else {
                            // On any nonzero code the server's message is shown and the screen
                            // stays open, so the user can correct the input and resubmit.
                            Toaster.show(addCardBean.getMsg());

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network or parse failure only dismisses the HUD: no message appears
                        // and the fields keep their text.
                        pregress.dismiss();
                    }
                }));
    }
    /**
     * Binds a finance (credit) card, the list JinRongActivity shows; it finishes without setting a
     * result code, since JinRongActivity reloads in onResume.
     */
    void addCredit(){
        String names = name.getText().toString();
        String card = cardNumber.getText().toString();
        pregress.show();
        disposables.add(ServerAPI.getlhAPI().AddCreditCard(User.get().getBus_id(), names, card)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddCardBean>() {
                    @Override
                    public void accept(AddCardBean addCardBean) throws Exception {
                        // The session check runs before the code test, as in add.
                        checkCode(AddCardActivity.this, addCardBean.code + "");
                        pregress.dismiss();
                        if (addCardBean.getCode() == 0) {
                            Toaster.show("绑定成功");
                            finish();

                        } else {
                            Toaster.show(addCardBean.getMsg());

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the HUD closes silently, the same as in add.
                        pregress.dismiss();
                    }
                }));
    }

}
