/*
 * Saves the edited contact person through the update-internet-info endpoint and, on success,
 * writes the same text back into the shared QianYueObj before closing. The field opens with the
 * cursor after the current value, and the clear button empties it without saving.
 */
package com.nordazo.huiyou.Activity;

import android.os.Bundle;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.nordazo.huiyou.Activity.Bean.QianYueObj;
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

/**
 * Edits the contact person, pre-filled from QianYueObj.legal_person.
 */
@ContentView(R.layout.activity_lianxiren)
public class lianxirenActivity extends BaseActivity {
    @ViewInject(R.id.text)
    EditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        text.setText(QianYueObj.get().legal_person);
        // Moves the cursor to the end of the pre-filled name so editing continues after it.
        Selection.setSelection(text.getText(),text.getText().length());
    }

    @Event(value = {R.id.back, R.id.save, R.id.clear}, type = View.OnClickListener.class)
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                post();
                break;
            case R.id.clear:
                // Clearing only empties the field; nothing is sent until save is tapped, and an
                // empty value is then sent as it is.
                text.setText("");
                break;
        }
    }

    void post() {
        // The token goes in the query string. The body is a JSON object with the single key
        // legal_person.
        String url = Net.appendUrl("/v1/business/update-internet-info") + "?access-token=" + User.get().token;
        Map<String, String> params = new HashMap<String, String>();//创建一个参数map对象
        params.put("legal_person", text.getText().toString());//放入一个key  value 就是参数

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonobj) {
                Log.d("dev", "onResponse: " + jsonobj.toString());
                int code = jsonobj.optInt("code");
                // optInt gives 0 when code is absent or not a number, which this branch also
                // counts as success; QianYueObj is updated only here, so a failed save leaves the
                // old name in it.
                if (code == 0) {
                    QianYueObj.get().legal_person = text.getText().toString();
                    finish();
                } else if (code == 300001) {
                    // Code 300001 hands off to LoginActivity.wrong_token2login to log in again;
                    // other codes show the reply's msg and keep the screen open.
                    LoginActivity.wrong_token2login(lianxirenActivity.this);
                } else {
                    String msg = jsonobj.optString("msg");
                    Toaster.show(lianxirenActivity.this, msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Each save builds a fresh Volley queue and adds the request to it.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }
}
