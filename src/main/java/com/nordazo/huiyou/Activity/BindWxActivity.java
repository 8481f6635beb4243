/*
 * Shows whether the logged-in user has a WeChat account bound, and binds one. onCreate builds a
 * DynamicBox over the loading view and a progress HUD, then query asks the server for the binding
 * state and sets the button label. Tapping the button runs doWx, which fetches WeChat profile data
 * through MyApp.mShareAPI. On completion doWx passes the returned uid to bind, which posts it with
 * the user token and marks the button as bound on success. Success here is the string code
 * "000000", unlike the numeric 0 of the card screens. The HUD opened in doWx stays up until bind
 * replies or authorization fails or is cancelled.
 */
package com.nordazo.huiyou.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nordazo.huiyou.Activity.Bean.BindWxBean;
import com.nordazo.huiyou.Activity.Bean.BindWxQueryBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.api.ServerAPI;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import mehdi.sakout.dynamicbox.DynamicBox;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_bindwx)
public class BindWxActivity extends BaseActivity {
    @ViewInject(R.id.bt_bind)
    Button bt_bind;
    /**
     * Covers the R.id.loading area while query is waiting for the server.
     */
    DynamicBox box;
    KProgressHUD pregress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initList();
        RelativeLayout loading = findViewById(R.id.loading);
        box=new DynamicBox(this , loading);
        pregress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);

        pregress.setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        // Must come after box and pregress are built, because query shows box right away.
        query();
    }

    private void initList() {

    }

    @Event({R.id.back, R.id.bt_bind})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_bind:
                doWx();
                break;
        }
    }

    void query(){
        box.showLoadingLayout();
        // Identifies the user by token through getAPI, not by bus_id through getlhAPI as the card
        // screens do.
        ServerAPI.getAPI().queryBindWx(User.get().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BindWxQueryBean>() {
                    @Override
                    public void accept(BindWxQueryBean bindWxQueryBean) throws Exception {
                        checkCode(BindWxActivity.this,bindWxQueryBean.getCode()+"");

                        // The box is hidden whatever the code is, so the screen never stays stuck
                        // on loading.
                        box.hideAll();
                        // With any other code the button keeps the label it already had.
                        if (bindWxQueryBean.getCode().equals("000000")){
                            // Only "Y" counts as bound; any other value offers the bind action.
                            if (bindWxQueryBean.getData().getIsBind().equals("Y")){
                                showBinded();
                            }else {
                                bt_bind.setText("绑定");
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed query only removes the loading layout; the label is left as it
                        // was.
                        box.hideAll();
                    }
                });
    }

    void bind(String id){
        // Normally the HUD is already showing from doWx; showing the same instance again keeps a
        // single spinner.
        pregress.show();
        ServerAPI.getAPI().bindWx(User.get().token,id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BindWxBean>() {
                    @Override
                    public void accept(BindWxBean bindWxBean) throws Exception {
                        checkCode(BindWxActivity.this,bindWxBean.getCode()+"");
                        pregress.dismiss();
                        // A non-success code dismisses the HUD without changing the label or
                        // showing a message.
                        if (bindWxBean.getCode().equals("000000")){
                            showBinded();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        pregress.dismiss();
                    }
                });
    }

    /**
     * The only place the bound label is set; reached both from a query reporting "Y" and from a
     * successful bind.
     */
    void showBinded(){
        bt_bind.setText("已绑定");
    }
    private void doWx() {
        pregress.show();
        // The HUD shown here is dismissed by bind's callbacks on completion, or by onError or
        // onCancel below.
        MyApp.mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {


                // Whatever value the returned map holds under "uid" is sent to the server as the
                // binding id.
                bind(data.get("uid"));
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                pregress.dismiss();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                pregress.dismiss();
            }
        });

    }
}
