/*
 * Shows a merchant's signing details and fills them from the server. onCreate binds the views,
 * puts a DynamicBox loading layer over the loading container and calls get(). get() fetches
 * through ServerAPI on an io thread and handles the result on the main thread. On success it
 * copies the base and internet_info fields into the shared QianYueObj singleton and calls
 * updateView(), which writes the singleton values and the user's bus_id into the text views.
 * onStart also calls updateView(), so the screen shows whatever the singleton holds each time it
 * returns to the foreground. get2() is a Volley path that fills the same singleton from a JSON
 * endpoint.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nordazo.huiyou.Activity.Bean.QianYueObj;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Bean.qianyueBean;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.api.ServerAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mehdi.sakout.dynamicbox.DynamicBox;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_qianyuexinxi)
public class qianyueActivity extends BaseActivity {

    @ViewInject(R.id.shanghuhao)
    TextView shanghuhao;

    @ViewInject(R.id.dianpumincheng)
    TextView dianpumincheng;

    @ViewInject(R.id.jingyinleimu)
    TextView jingyinleimu;

    @ViewInject(R.id.suozaidiqu)
    TextView suozaidiqu;

    @ViewInject(R.id.xiangxidizhi)
    TextView xiangxidizhi;

    @ViewInject(R.id.lianxiren1)
    TextView lianxiren;

    @ViewInject(R.id.lianxidianhua1)
    TextView lianxidianhua;

    @ViewInject(R.id.lianxiyouxiang1)
    TextView lianxiyouxiang;

    @ViewInject(R.id.loading)
    LinearLayout loading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout named by @ContentView, binds the @ViewInject fields and wires the @Event
        // handler; it must run before loading is used to build the DynamicBox and before any view
        // field is read.
        x.view().inject(this);
        box = new DynamicBox(this,loading);
        box.showLoadingLayout();
        get();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate on first launch, so the views first show the singleton's
        // earlier values before get() answers; on later returns it shows values changed while
        // another screen was on top.
        updateView();
    }

    /**
     * These click ids are R.id.lianxiren, R.id.lianxidianhua and R.id.lianxiyouxiang. The TextView
     * fields of similar name are bound to the ids ending in 1.
     */
    @Event({R.id.back,R.id.lianxiren,R.id.lianxidianhua,R.id.lianxiyouxiang})
    private void  getEvent(View v){
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.lianxiren:
                startActivity(new Intent(this , lianxirenActivity.class));
                break;
            case R.id.lianxidianhua:
                startActivity(new Intent(this , lianxidianhuaActivity.class));
                break;
            case R.id.lianxiyouxiang:
                startActivity(new Intent(this , lianxiyouxiangActivity.class));
                break;
            // Any other id falls through and does nothing.
            default:
        }
    }


    /**
     * Created in onCreate before get() runs; both get() callbacks use it to hide the loading
     * layer, so get() must not be called before onCreate sets it.
     */
    DynamicBox box;

    /**
     * The request carries the current user's token, and the subscription goes into the disposables
     * collection held by BaseActivity; observeOn(mainThread) is what lets the callbacks touch
     * views and the DynamicBox.
     */
    void get(){
        box.showLoadingLayout();
        disposables.add(ServerAPI.getAPI().getQianYueList(User.get().token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<qianyueBean>() {
                    @Override

                    public void accept(qianyueBean signingBean) throws Exception {
                        // The code goes to BaseActivity.checkCode before any branching, and the
                        // loading layer is hidden whatever the code is.
                        checkCode(qianyueActivity.this, signingBean.getCode());
                        box.hideAll();
                        // Only the string "000000" counts as success; any other code leaves the
                        // singleton and the views as they were.
                        if(signingBean.getCode().equals("000000")){
                            // Values go into the QianYueObj singleton rather than into local
                            // fields, so updateView() and any other reader of the singleton see
                            // the same data.
                            QianYueObj.get().service_mobile=signingBean.getData().getBase().getService_mobile();
                            QianYueObj.get().email=signingBean.getData().getBase().getEmail();
                            QianYueObj.get().bus_reg_name=signingBean.getData().getInternet_info().getBus_reg_name();
                            QianYueObj.get().reg_addr=signingBean.getData().getInternet_info().getReg_addr();
                            QianYueObj.get().bus_license=signingBean.getData().getInternet_info().getBus_license();
                            QianYueObj.get().bus_license_start_time=signingBean.getData().getInternet_info().getBus_license_start_time();
                            QianYueObj.get().bus_license_end_time=signingBean.getData().getInternet_info().getBus_license_end_time();
                            QianYueObj.get().org_code=signingBean.getData().getInternet_info().getOrg_code();
                            QianYueObj.get().org_code_start_time=signingBean.getData().getInternet_info().getOrg_code_start_time();
                            QianYueObj.get().org_code_end_time=signingBean.getData().getInternet_info().getOrg_code_end_time();
                            QianYueObj.get().legal_person=signingBean.getData().getInternet_info().getLegal_person();
                            QianYueObj.get().legal_person_idcard=signingBean.getData().getInternet_info().getLegal_person_idcard();
                            QianYueObj.get().legal_person_mobile=signingBean.getData().getInternet_info().getLegal_person_mobile();
                            QianYueObj.get(). active_scope=signingBean.getData().getInternet_info().getActive_scope();
                            // Runs after every singleton field is set, so the views never show a
                            // half-updated record.
                            updateView();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure only the loading layer is hidden; the views keep the
                        // singleton's earlier values and no message is shown.
                        box.hideAll();
                    }
                }));
    }

    /**
     * Builds the URL by appending the token after "access-token=" and creates a new RequestQueue
     * on each call. Here success is the integer code 0, not "000000", and this path also stores
     * payments. The optInt calls give 0 for a missing time and optString gives an empty string for
     * a missing text.
     */
    void get2(){
        final String url = Net.appendUrl("/v1/business/internet-info?access-token=") + User.get().token;
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject obj = new JSONObject(response);
                            int code = obj.getInt("code");
                            // A non-zero code sends the user to login through wrong_token2login
                            // instead of showing data.
                            if(code==0){
                                JSONObject data = obj.getJSONObject("data");
                                JSONObject base= data.getJSONObject("base");
                                QianYueObj.get().service_mobile=base.optString("service_mobile");
                                QianYueObj.get().email=base.optString("email");
                                QianYueObj.get().payments=base.optString("payments");
                                JSONObject internet_info= data.getJSONObject("internet_info");
                                QianYueObj.get().bus_reg_name=internet_info.optString("bus_reg_name");
                                QianYueObj.get().reg_addr=internet_info.optString("reg_addr");
                                QianYueObj.get().bus_license=internet_info.optString("bus_license");
                                QianYueObj.get().bus_license_start_time=internet_info.optInt("bus_license_start_time");
                                QianYueObj.get().bus_license_end_time=internet_info.optInt("bus_license_end_time");
                                QianYueObj.get().org_code=internet_info.optString("org_code");
                                QianYueObj.get().org_code_start_time=internet_info.optInt("org_code_start_time");
                                QianYueObj.get().org_code_end_time=internet_info.optInt("org_code_end_time");
                                QianYueObj.get().legal_person=internet_info.optString("legal_person");
                                QianYueObj.get().legal_person_idcard=internet_info.optString("legal_person_idcard");
                                QianYueObj.get().legal_person_mobile=internet_info.optString("legal_person_mobile");
                                QianYueObj.get(). active_scope=internet_info.optString("active_scope");
                                updateView();
                                // The loading layer is hidden only on this branch; a non-zero
                                // code, a parse exception or a network error leave it as it is.
                                box.hideAll();
                            }else{
                                LoginActivity.wrong_token2login(qianyueActivity.this);
                            }
                        }catch (Exception e){

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only printed and logged under the tag "vivi".
                error.printStackTrace();
                Log.d("vivi", "onResponse: " + error.getMessage());
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Shop number comes from User rather than QianYueObj. Both the region and the detailed address
     * views show reg_addr, the contact view shows legal_person and the phone view shows
     * service_mobile; a null value shows as empty text.
     */
    void updateView(){
        shanghuhao.setText(User.get().getBus_id());
        dianpumincheng.setText(QianYueObj.get().bus_reg_name);
        jingyinleimu.setText(QianYueObj.get().active_scope);
        suozaidiqu.setText(QianYueObj.get().reg_addr);
        xiangxidizhi.setText(QianYueObj.get().reg_addr);
        lianxiren.setText(QianYueObj.get().legal_person);
        lianxidianhua.setText(QianYueObj.get().service_mobile);
        lianxiyouxiang.setText(QianYueObj.get().email);
    }



}
