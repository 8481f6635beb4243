/*
 * Lets the user set a new password. getEvent checks that the two entries match and are long
 * enough, then post sends the password with Volley. The access token from User.get() goes in the
 * query string. A code 0 reply replaces that token and closes the screen, and code 300001 hands
 * off to LoginActivity. Any other code, or a failed request, is shown as a toast.
 */
package com.nordazo.huiyou.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.Toaster;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_xiugaimima)
public class xiugaimimaActivity extends BaseActivity
{
    @ViewInject(R.id.pwd1)
    EditText pwd1;
    @ViewInject(R.id.pwd2)
    EditText pwd2;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    @Event({R.id.back, R.id.save})
    private void getEvent(View v)
    {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.save:
                String s1 = pwd1.getText().toString();
                String s2 = pwd2.getText().toString();
                if(!s1.equals(s2)){
                    Toaster.show(xiugaimimaActivity.this,"两次密码不一致");
                    break;
                }
                // Runs only after the entries match, so checking pwd1 covers both; a
                // five-character entry is rejected and a six-character one passes.
                if(pwd1.length()<6){
                    Toaster.show(xiugaimimaActivity.this,"密码长度必须大于6");
                    break;
                }
                post();
                break;

        }
    }

    void post(){
        // The token travels in the query string, not in the request body.
        String url = Net.appendUrl("/v1/business/update-password")+"?access-token="+ User.get().token ;
        Map<String,String> params = new HashMap<String,String>();
        params.put("password",pwd2.getText().toString());
        // Sends a PUT whose JSON body holds one password key; pwd2 equals pwd1 here because
        // getEvent only calls post after they match.
        JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.PUT,url,new JSONObject(params),new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject jsonobj) {
                Log.d("vivi", "onResponse: "+jsonobj.optInt("code"));
                int code = jsonobj.optInt("code");
                // On code 0 the token inside data replaces the stored one, so later requests use
                // it, and then the screen closes.
                if (code==0){
                    User.get().token = jsonobj.optJSONObject("data").optString("token");
                    finish();
                }else if(code == 300001){
                    //登录过期的结果
                    LoginActivity.wrong_token2login(xiugaimimaActivity.this);
                }else{
                    //普通错误
                    Toaster.show(xiugaimimaActivity.this,jsonobj.optString("msg"));
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures arrive here instead of onResponse and show one fixed
                // message.
                Toaster.show(xiugaimimaActivity.this, "请求失败");
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }
}
