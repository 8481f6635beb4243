/*
 * Shows the details of one payment trade whose id arrives in the "id" intent extra. onCreate binds
 * the views, shows a DynamicBox loading layer and calls get(), which sends a Volley GET with the
 * user's token and that id. On code 0 it fills the views: trade_status goes through setRet to a
 * status text and icon, channel_type indexes Constant.types, and total_fee is formatted by
 * Utility.doubleToString. Code 300001 sends the user to login; any other non-zero code also sends
 * them to login and shows the exception layout.
 */
package com.nordazo.huiyou.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Constant;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.Utility;

import java.text.SimpleDateFormat;

import mehdi.sakout.dynamicbox.DynamicBox;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.shouquanxiangqing)
public class shoukuanxiangqingActivity extends  BaseActivity{

    @ViewInject(R.id.tv_ret)
    TextView tv_ret ;

    @ViewInject(R.id.iv_ret)
    ImageView iv_ret;

    @ViewInject(R.id.type)
    TextView type;

    @ViewInject(R.id.num)
    TextView num;

    @ViewInject(R.id.shop)
    TextView shop;

    @ViewInject(R.id.time)
    TextView time;

    @ViewInject(R.id.pay_id)
    TextView pay_id;

    @ViewInject(R.id.detail)
    TextView detail;

    @ViewInject(R.id.tv_attach)
    TextView tv_attach;

    DynamicBox box;
    /**
     * Read from the intent in initView; if the extra is absent it is null and the URL ends in
     * "&id=null" through string concatenation.
     */
    String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initView();
        get();
    }

    private void initView() {
        id=getIntent().getStringExtra("id");
        LinearLayout loading = findViewById(R.id.loading);
        box = new DynamicBox(this,loading);
        // Shown before get() is called; only the success branch hides it, while other codes and
        // network errors switch it to the exception layout.
        box.showLoadingLayout();
    }

    @Event({R.id.back})
    private void  getEvent(View v){
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            default:
        }
    }

    SimpleDateFormat sf=new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");


    void get(){
        // The token and id are concatenated into the query string as they are, with no URL
        // encoding.
        String url= Net.appendUrl("/v2/trans/trade-detail?access-token=")+ User.get().token+"&id="+id;
        RequestQueue requestQueue=Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject obj=new JSONObject(response);
                            int code= obj.getInt("code");
                            if(code==0){
                                JSONObject data=obj.optJSONObject("data");
                                // trade_status arrives as a string and is parsed to int; a missing
                                // or non-numeric value throws, and the empty catch below drops it,
                                // leaving the loading layer on screen.
                                int ret =Integer.parseInt(data.optString("trade_status"));
                                setRet(ret);
                                String[] types = Constant.types;

                                // channel_type is a 0-based index straight into Constant.types, so
                                // a value of 0 shows the first entry; an index outside the array
                                // throws into the same catch.
                                int type = Integer.parseInt(data.optString("channel_type"));
                                shoukuanxiangqingActivity.this.type.setText(types[type]);

                                String total_fee =data.optString("total_fee");
                                // total_fee is parsed as a double only so that
                                // Utility.doubleToString can format it for display.
                                double monay=Double.valueOf(total_fee);
                               num.setText(Utility.doubleToString(monay) );

                                String trade_time = data.optString("trade_time");
                                shoukuanxiangqingActivity.this.time.setText(trade_time);

                                 pay_id.setText(data.optString("sys_trade_no"));
                                shop.setText(data.optString("store_name"));
                                detail.setText(data.optString("good_name"));


                                // Falls back to an empty string when the response has no attach
                                // field.
                                String attach=data.optString("attach","");
                                tv_attach.setText(attach);

                                box.hideAll();

                            }else if(code==300001){
                                LoginActivity.wrong_token2login(shoukuanxiangqingActivity.this);
                            }else{
                                LoginActivity.wrong_token2login(shoukuanxiangqingActivity.this);
                                box.showExceptionLayout();
                            }
                        }catch (Exception e){

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.d("vivi", "onResponse: " + error.getMessage());
                // Network failures switch the DynamicBox to its exception layout.
                box.showExceptionLayout();
            }
        });
        requestQueue.add(stringRequest);


    }

    /**
     * Constant.pay_status is read as 1-based: ret 1 shows rets[0] and ret 2 shows rets[1]. Only
     * ret 2 gets the suc icon, and every other value gets fail. A ret of 0 or below, or one above
     * the array length, throws ArrayIndexOutOfBoundsException.
     */
    void setRet(int ret) {
        String[] rets = Constant.pay_status;
        tv_ret.setText(rets[ret-1]);
        if (ret != 2) {
            iv_ret.setImageResource(R.drawable.fail);
        } else {
            iv_ret.setImageResource(R.drawable.suc);
        }
    }
}
