/*
 * Lists the clerks of one terminal, passed in as a serialized Terminal under "CodeItem", and lets
 * the user add a clerk by mobile number or delete one after a confirmation dialog. Each action is
 * a form POST through OkHttpUtils that carries the access token. The replies reach StringCallback
 * handlers, which show either the server's msg or a fixed failure text. A successful add reloads
 * the whole list, building and attaching a new adapter. A successful delete edits the current
 * adapter's data in place. showDeleteDialog and deleteClerk are public and take a clerk number and
 * a position.
 */
package com.nordazo.huiyou.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.nordazo.huiyou.Activity.Bean.ClerkBean;
import com.nordazo.huiyou.Activity.Bean.Terminal;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Adapter.ClerkListAdapter;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.Toaster;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class ClerkListActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "ClerkListActivity";
    private LinearLayout backClerkList;
    private String phone;
    private Button addClerk;
    /**
     * Kept in a field so that the button listeners can dismiss the dialog they belong to.
     */
    private AlertDialog alertDialog;
    private EditText clerkPhone;
    /**
     * Progress HUD used only around the add request; list loading and deletion run without it.
     */
    KProgressHUD pregress;
    private RecyclerView mRecyclerView;
    /**
     * Terminal whose user_id and terminal_no select the list; its terminal_no is also sent when a
     * clerk is added.
     */
    private Terminal item;
    /**
     * Stays null until the first successful list load, and each later load replaces it with a new
     * instance.
     */
    private ClerkListAdapter mClerkListAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant_list);
        // Spinning HUD that the user can cancel; the dim amount of 0.5 half-darkens the screen
        // behind it.
        pregress= KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        pregress.setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        initView();
        getClerkListData();
    }

    private void initView(){
        // The extra must be present before getClerkListData runs, because that method reads this
        // object's fields.
        item = (Terminal) getIntent().getSerializableExtra("CodeItem");
        backClerkList = findViewById(R.id.back);
        backClerkList.setOnClickListener(this);
        addClerk = findViewById(R.id.add_clerk);
        addClerk.setOnClickListener(this);
        clerkPhone = findViewById(R.id.clerk_phone);

        mRecyclerView=findViewById(R.id.clerk_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter field is still null at this point; the real adapter is attached once the
        // list reply arrives.
        mRecyclerView.setAdapter(mClerkListAdapter);

    }

    private void getClerkListData(){
        // The list is chosen by the terminal owner's user_id taken from item, while add and delete
        // send the logged-in user's bus id instead.
        String url = Net.baseUrl + "/api/terminal/clerkList";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("user_id",item.user_id)
                .addParams("access-token", User.get().token)
                .addParams("terminal_no",item.terminal_no)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toaster.show(ClerkListActivity.this,"获取营业员列表失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The whole reply is parsed into ClerkBean with fastjson. Code 0 means
                        // success, and msg is toasted in both branches, including on success.
                        ClerkBean clerkBean = JSON.parseObject(response,ClerkBean.class);
                        if (clerkBean.getCode() == 0) {
                            Toaster.show(ClerkListActivity.this,clerkBean.getMsg());
                            // A new adapter is built and swapped into the RecyclerView on every
                            // successful load, so an earlier adapter's data no longer matches what
                            // is on screen.
                            mClerkListAdapter = new ClerkListAdapter(ClerkListActivity.this,ClerkListActivity.this);
                            mClerkListAdapter.setData(clerkBean);
                            mClerkListAdapter.notifyDataSetChanged();
                            mRecyclerView.setAdapter(mClerkListAdapter);
                        } else {
                            Toaster.show(ClerkListActivity.this,clerkBean.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_clerk:
                // The typed text is sent exactly as entered; there is no format or empty check
                // before the request.
                phone = clerkPhone.getText().toString();
                add(phone);
                break;
        }
    }

    private void add(String phone) {
        // The HUD is dismissed on every path of the callback: network error, any server code, and
        // a reply that is not valid JSON.
        pregress.show();
        String url = Net.baseUrl + "/api/clerk/addClerkForApp";
        OkHttpUtils
                .post()
                .url(url)
                .addParams("user_id",User.get().getBus_id())
                .addParams("access-token", User.get().token)
                .addParams("terminal_no",item.terminal_no)
                .addParams("user_mobile",phone)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toaster.show(ClerkListActivity.this,"添加营业员失败");
                        pregress.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // getInt and getString throw JSONException when code or msg is absent,
                            // which sends control to the catch block below.
                            String msg = jsonObject.getString("msg");
                            if (code ==0) {
                                // On success the list is fetched again instead of inserting an
                                // entry locally, so the screen shows the server's list after the
                                // add.
                                getClerkListData();
                                pregress.dismiss();
                            } else {
                                Toaster.show(ClerkListActivity.this,msg);
                                pregress.dismiss();
                            }

                        } catch (JSONException e) {
                            // A response that is not valid JSON is only logged and ends the HUD;
                            // no message is shown.
                            e.printStackTrace();
                            pregress.dismiss();
                        }
                    }
                });
    }

    /**
     * realPos is only passed on to deleteClerk, which finds the clerk by number rather than by
     * position.
     */
    public void showDeleteDialog(final String clerk_no, final int realPos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses through the stored field, which holds the dialog created below in this
                // same call.
                alertDialog.dismiss();
                deleteClerk(clerk_no,realPos);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    public void deleteClerk(final String clerk_no,final int pos){
        final String url = Net.baseUrl + "/api/clerk/delClerkForApp";
        // The delete request sends only the clerk number and the logged-in user's identity, with
        // no terminal number.
        OkHttpUtils
                .post()
                .url(url)
                .addParams("user_id",User.get().getBus_id())
                .addParams("access-token",User.get().token)
                .addParams("clerk_no",clerk_no)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // No HUD runs during deletion, so this path only needs the toast.
                        Toaster.show(ClerkListActivity.this,"删除营业员失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (code == 0) {
                                // Only the local entry of this clerk is removed (an earlier delete
                                // or reload may have moved it from pos); the list is not fetched
                                // again.
                                List<ClerkBean.DataBean> clerks = mClerkListAdapter.getData().data;
                                // A linear scan matches on clerk_no. For example, deleting "C2"
                                // from [C1, C2, C3] removes index 1 and leaves [C1, C3]. If no
                                // entry matches, nothing is removed, but the success toast is
                                // still shown.
                                for (int i = 0; i < clerks.size(); i++) {
                                    if (clerk_no.equals(clerks.get(i).clerk_no)) {
                                        clerks.remove(i);
                                        break;
                                    }
                                }
                                // Refreshes the whole list rather than sending a single-item
                                // removal notice.
                                mClerkListAdapter.notifyDataSetChanged();
                                Toaster.show(ClerkListActivity.this,"删除营业员成功");
                            } else {
                                Toaster.show(ClerkListActivity.this,msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
