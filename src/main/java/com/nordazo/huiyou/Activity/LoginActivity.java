/*
 * Signs the user in, either with a phone number and password or through WeChat, and opens
 * HomeAvtivity once the chat connection succeeds. If the "user" preferences already hold a token,
 * autoLogin skips the form and opens HomeAvtivity straight away. A password login posts to
 * /api/user/login. A WeChat login first fetches the platform profile through UMShareAPI and then
 * posts its ids to /api/user/weChatOAuth. A successful response from either stores the token and
 * ids in User.get() and MyApp.user, then calls getUserInfo, which fetches the user card and
 * connects RongIM with the returned rong_cloud_token; HomeAvtivity opens only from that
 * connection's onSuccess. The pregress spinner is shared by all these steps, and the EventBus
 * registration made in onCreate is undone in onDestroy.
 */
package com.nordazo.huiyou.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nordazo.huiyou.Activity.Bean.HomeBean;
import com.nordazo.huiyou.Activity.Bean.SealTokenBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Bean.UserCardBean;
import com.nordazo.huiyou.Activity.Bean.UserLoginBean;
import com.nordazo.huiyou.Activity.Friend.utils.UserInfoManager;
import com.nordazo.huiyou.Activity.widget.LoginTextWatcher;
import com.nordazo.huiyou.Event.MessageEvent;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.GlideCacheUtil;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.Toaster;
import com.nordazo.huiyou.api.ServerAPI;
import com.jiang.android.push.Push;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.iv_showPwd)
    ImageView iv_eye;
    @ViewInject(R.id.et_uname)
    EditText et_uname;
    @ViewInject(R.id.et_pwd)
    EditText et_pwd;
    @ViewInject(R.id.btn_login)
    Button btn_login;
    @ViewInject(R.id.iv_wx)ImageView iv_wx;
    /**
     * Filled by post, because Volley calls getParams later and reads these fields rather than the
     * method arguments; saveUser also reads username.
     */
    String username="";
    String userpwd="";
    /**
     * One spinner shared by every network step; it is created in onCreate before autoLogin, so
     * every later show or dismiss has an instance.
     */
    KProgressHUD pregress;
    /**
     * Assigned in autoLogin from the private "user" preferences, so saveUser only works after
     * onCreate has run.
     */
    SharedPreferences user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        x.view().inject(this);
        // The tag mirrors which eye drawable is shown, and isOpenEye unboxes it, so it must be set
        // before the first toggle click or that cast meets a null tag.
        iv_eye.setTag(R.drawable.eye);
        et_pwd.addTextChangedListener(new LoginTextWatcher());
        // The button starts enabled and selected; post turns it off while a request runs and turns
        // it back on when the request ends.
        btn_login.setClickable(true);
        btn_login.setSelected(true);
        pregress=KProgressHUD.create(LoginActivity.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        // A cancellable spinner can be dismissed with back; 0.5 dims the window behind it by half.
        pregress.setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f);
        // Runs once the views and spinner exist; when a saved token is found it starts
        // HomeAvtivity but does not finish this activity.
        autoLogin();
        // Clears Glide's disk image cache every time the login screen is created.
        GlideCacheUtil.getInstance().clearImageDiskCache(LoginActivity.this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void autoLogin() {
        // Kept in the user field so saveUser later writes to the same preferences file.
        user=getSharedPreferences("user",MODE_PRIVATE);
        String token = user.getString("token", "");
        String bus_id = user.getString("bus_id", "");
        String user_id = user.getString("user_id", "");
        String pwd=user.getString("pwd","");
        // Only a non-empty token counts as a saved session. The stored user_id goes into
        // User.get().bus_id and the stored bus_id into user_id, the same crossing the login
        // handlers use when they fill User.get().
        if(!token.equals("")){
            User.get().token=token;
            User.get().bus_id=user_id;
            User.get().user_id=bus_id;
            startActivity(new Intent(LoginActivity.this,HomeAvtivity.class));
        }


    }

    /**
     * With EventBus's default thread mode this runs on the posting thread. "onTextChanged" leaves
     * the login button enabled and selected whatever the text length, and "finish_login" closes
     * this screen.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if (event.message.equals("onTextChanged")) {
            if (event.data.length() > 0) {
                btn_login.setClickable(true);
                btn_login.setSelected(true);
            } else {
                btn_login.setClickable(true);
                btn_login.setSelected(true);
            }
        } else if (event.message.equals("finish_login")) {
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the password every time the activity becomes visible, including on return from
        // HomeAvtivity or RegistActivity.
        et_pwd.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so EventBus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * xUtils sends clicks on these five views here, and the switch picks the action by view id.
     */
    @Event(value = {R.id.regist, R.id.forget, R.id.btn_login, R.id.iv_showPwd,R.id.iv_wx}, type = android.view.View.OnClickListener.class)
    private void getEvent(final View view) {
        switch (view.getId()) {
            case R.id.iv_showPwd:
                // The state is read from the tag, not the image: an open eye means the password is
                // shown as plain text, so a click masks it again, and the other way round.
                if (isOpenEye()) {
                    iv_eye.setImageResource(R.drawable.eye);
                    iv_eye.setTag(R.drawable.eye);
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Setting a new transformation moves the cursor, so it is put back at the end
                    // of the text.
                    et_pwd.setSelection(et_pwd.length());
                } else {
                    iv_eye.setImageResource(R.drawable.open_eye);
                    iv_eye.setTag(R.drawable.open_eye);
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_pwd.setSelection(et_pwd.length());
                }
                break;
            case R.id.btn_login:
                // Closes the soft keyboard, using the decor view's window token, before the form
                // is checked.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                // isValidate rejects only an empty user name; the empty-password check comes in
                // the branch below.
                if(isValidate()){
                    // The button is turned off before the password check, so an empty password
                    // leaves it off until an onTextChanged event or a later request turns it back
                    // on.
                    btn_login.setClickable(false);
                    btn_login.setSelected(false);
                    final String uname=et_uname.getText().toString();
                    final String pwd=et_pwd.getText().toString();


                    if (TextUtils.isEmpty(uname)){
                        Toaster.show("请输入用户名");
                    }else if(TextUtils.isEmpty(pwd)){
                        Toaster.show("请输入密码");
                    }else{
                        post(uname,pwd);
                    }
                }
                break;
            case R.id.forget:
                startActivity(new Intent(LoginActivity.this, ForgetActivity.class));
                break;
            case R.id.regist:
                // Request code 998 is matched in onActivityResult, which copies the registered
                // user name back into the form.
                startActivityForResult(new Intent(LoginActivity.this, RegistActivity.class),998);
                break;
            case R.id.iv_wx:
                doWx();
                break;
            default:
                break;
        }
    }

    /**
     * 表单验证
     */
    boolean isValidate() {
        String uname = et_uname.getText().toString();
        String upwd = et_pwd.getText().toString();
        boolean ret = true;

        // Only the user name is checked; for "" it shows a toast and returns false, so the click
        // handler stops before it turns the button off.
        if (uname.equals("")) {
            ret = false;
            Toaster.show(this, "用户名不能为空");
        }

        return ret;
    }
    /**
     * Shows the spinner and asks the Umeng share API for the WeChat profile. On completion, the
     * map's unionid, openid and screen_name go to WxLogin; an error or a cancel only dismisses the
     * spinner.
     */
    private void doWx(){
        pregress.show();
        MyApp.mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // WxLogin calls show again on the spinner, which doc already made visible.
                WxLogin(map.get("unionid"),map.get("openid"),map.get("screen_name"));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                pregress.dismiss();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                pregress.dismiss();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 998 && resultCode==11) { // requestCode与RegistActivity跳转时的requestCode对应

            String uname = data.getStringExtra("uname");// resultCode与RegistActivity跳转回来时的resultCode对应
            // onActivityResult already runs on the UI thread, so runOnUiThread executes this
            // Runnable at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    et_uname.setText(uname);
                }
            });
        }else{
            // Every other result, including the one from WeChat authorization, goes to UMShareAPI,
            // which needs it to finish the callback started in doWx.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Posts the WeChat ids to weChatOAuth. Code 0 with result "T" logs in the same way post does.
     * Result "F" means the WeChat account has no linked user, so RegistActivity opens with request
     * code 998. Any other code shows the server's msg.
     */
    void WxLogin(final String union_id, final String open_id, final String user_nickname){

        pregress.show();
        String url = Net.hlUrl +"/api/user/weChatOAuth";
        // A new Volley queue is created for each call rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(LoginActivity.this);
       StringRequest stringRequest = new StringRequest(Request.Method.POST, url ,
               new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("vivi", "onResponse");

                try {
                    // If the JSON fails to parse or a key is missing, getString throws, and the
                    // catch below only hides the spinner.
                    JSONObject json=new JSONObject(response);
                    int code=json.getInt("code");
                    if(code==0){
                        JSONObject data=json.getJSONObject("data");
                        String result=data.optString("result");
                        if(result.equals("T")){
                            String token=data.getString("access_token");
                            String bus_id=data.getString("bus_no");
                            String user_id=data.getString("user_id");
                            String bus_name=data.getString("user_nickname");
                            String seal_token=data.getString("rong_cloud_token");
                            // seal_token is the chat token that getUserInfo later passes to
                            // RongIM.connect.
                            MyApp.user.edit().putString("seal_token",seal_token).apply();
                            User.get().token = token;
                            // A blank id keeps the earlier User.get() value, but the preferences
                            // write below stores the ids exactly as received.
                            if (!TextUtils.isEmpty(user_id))
                            User.get().bus_id = user_id;
                            if (!TextUtils.isEmpty(bus_id))
                            User.get().user_id = bus_id;
                            User.get().username = bus_name;
                            MyApp.user.edit().putString("token", token).putString("username", bus_name)
                                    .putString("user_id", user_id).putString("bus_id", bus_id).apply();
                            // saveUser writes the username field, and only post assigns that
                            // field.
                            saveUser();
                            // Passes User.get().bus_id, which holds the response's user_id
                            // whenever that value was not blank.
                            getUserInfo(User.get().bus_id,seal_token);
                        }else if(result.equals("F")) {
                            pregress.dismiss();
                            startActivityForResult(new Intent(LoginActivity.this, RegistActivity.class), 998);
                        }
                    }else {
                        pregress.dismiss();
                        Toaster.show( json.optString("msg"));
                    }
                }catch (Exception e) {
                    pregress.dismiss();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.d("vivi", "onResponse: "+error.getMessage());
                pregress.dismiss();
                Toaster.show( LoginActivity.this,"检查网络");
            }
        }){
            // Volley calls getParams when it builds the form-encoded body, which happens after
            // WxLogin has returned.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("union_id", union_id);
                params.put("open_id", open_id);
                params.put("user_nickname", user_nickname);
                return params;
            }
        };
       requestQueue.add(stringRequest);
    }

    /**
     * Called only after RongIM connects: sets firstLog, then opens the UserInfoManager database
     * before loading all user info from it.
     */
    void loginSuccess(){
        MyApp.user.edit().putBoolean("firstLog", true).apply();
        UserInfoManager.getInstance().openDB();
        UserInfoManager.getInstance().getAllUserInfo();
    }

    void post(final String uname,final String pwd){
        username=uname;
        userpwd=pwd;
        pregress.show();
        String url = Net.hlUrl +"/api/user/login";
        RequestQueue requestQueue = Volley.newRequestQueue(LoginActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url ,
                new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("vivi", "onResponse");
                try {
                    JSONObject json=new JSONObject(response);
                    int code=json.getInt("code");
                    if(code==0){
                        JSONObject data=json.getJSONObject("data");
                        json.optString("result");
                            String token=data.getString("access_token");
                            String bus_id=data.getString("bus_no");
                            String user_id=data.getString("user_id");
                            String bus_name=data.getString("user_nickname");
                            String seal_token=data.getString("rong_cloud_token");
                            MyApp.user.edit().putString("seal_token",seal_token).apply();
                            User.get().token = token;
                            if (!TextUtils.isEmpty(user_id))
                            User.get().bus_id = user_id;
                            if (!TextUtils.isEmpty(bus_id))
                            User.get().user_id = bus_id;
                            User.get().username = bus_name;
                            MyApp.user.edit().putString("token", token).putString("username", bus_name)
                                    .putString("user_id", user_id).putString("bus_id", bus_id).apply();
                            saveUser();
                            getUserInfo(User.get().bus_id,seal_token);
                    }else {
                        pregress.dismiss();
                        Toaster.show( json.optString("msg"));
                    }
                }catch (Exception e) {
                    pregress.dismiss();
                }
                // Runs after every parsed or failed response, so the button comes back on while
                // the card request and the RongIM connection may still be running.
                btn_login.setClickable(true);
                btn_login.setSelected(true);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.d("vivi", "onResponse: "+error.getMessage());
                pregress.dismiss();
                Toaster.show( LoginActivity.this,"检查网络");
                btn_login.setClickable(true);
                btn_login.setSelected(true);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The text in the user-name field is sent as the mobile number.
                params.put("mobile", username);
                params.put("password", userpwd);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }


    //获取用户名片，成功后连接融云
    private void getUserInfo(String userId, final String _seal_token) {
        // The request runs on the IO scheduler and its result is handled on the main thread, so
        // the UI calls below are made on that thread.
        ServerAPI.getlhAPI().getUserCard(User.get().token,userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserCardBean>() {
                    @Override
                    public void accept(UserCardBean userCardBean) throws Exception {
                             // The spinner closes as soon as the card arrives, before the RongIM
                             // connection has finished.
                             pregress.dismiss();
                             if (userCardBean.code==0) {
                                 UserCardBean.DataBean card = userCardBean.data;
                                 // The card's nickname and avatar are stored as circle_name and
                                 // user_avatar.
                                 MyApp.user.edit().putString("circle_name",card.user_nickname).apply();
                                 MyApp.user.edit().putString("user_avatar",card.user_avatar).apply();
                                 RongIM.connect(_seal_token, new RongIMClient.ConnectCallback() {
                                     @Override
                                     public void onTokenIncorrect() {

                                     }

                                     @Override
                                     public void onSuccess(String s) {
                                         // HomeAvtivity opens only after the chat connection
                                         // succeeds; a connect error only shows a toast and leaves
                                         // the user on this screen.
                                         startActivity(new Intent(LoginActivity.this,HomeAvtivity.class));
                                         MyApp.user.edit().putString("loginid",s).apply();//登录id
                                         loginSuccess();
                                     }

                                     @Override
                                     public void onError(RongIMClient.ErrorCode errorCode) {
                                        Toaster.show("登陆失败");
                                     }
                                 });

                             }
                             else
                                 Toaster.show( userCardBean.msg);

                        }
                        },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toaster.show( "获取数据失败");
                        pregress.dismiss();
                    }
                });
    }

    /**
     * Loads home data with the token. On code "000000" it stores the sign key and bus number in
     * User.get() and MyApp.user, then continues to lh_login, which goes on to getSealToken and the
     * RongIM connection.
     */
    void getHomeData(String token, final String bus_id, final String user_mobile){
        // The subscription is kept in the inherited disposables collection.
        disposables.add(ServerAPI.getAPI().getHomeData(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HomeBean>() {
                    @Override
                    public void accept(HomeBean homeBean) throws Exception {
                        HomeBean.DataBean data=homeBean.getData();
                        if (homeBean.getCode().equals("000000")) {

                            User.get().key = data.getBus_info().getSign_key();
                            User.get().bus_id = data.getBus_info().getBus_no();
                            MyApp.user.edit().putString("key", User.get().key).putString("bus_no", User.get().bus_id).apply();
                            lh_login(data.getBus_info().getSign_key(), token,bus_id,user_mobile);

                        }
                        else {
                            Toaster.show("登录失败");
                            pregress.dismiss();
                        }
        }
                },  new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Toaster.show("登录失败");
                pregress.dismiss();
            }
        }));
    }

    /**
     * Keeps the last user name under uname and removes any pwd entry from the user preferences.
     */
    void saveUser(){
        user.edit().putString("uname",username)
                .remove("pwd").apply();
    }
    /**
     * Unboxes the drawable id stored by onCreate and the toggle; true means the password is
     * currently shown.
     */
    boolean isOpenEye() {
        return ((int) iv_eye.getTag() == R.drawable.open_eye);
    }


    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows it.
     */
    private long startTime =0;//实例化一个开始时间
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();//获取当前的时间
        // Example: presses at 10,000 ms and 11,500 ms are 1,500 ms apart, which is under 3,000, so
        // the second press ends the process; a press 3,000 ms or more after the hint shows the
        // hint again and restarts the window.
        if(currentTime -startTime >= (3*1000)){//与开始时间做比较，如果大于或等于3秒进入判断
            Toast.makeText(LoginActivity.this,"再按一次退出",Toast.LENGTH_SHORT).show();
            startTime=currentTime;//重新赋值
        }
        else {
            System.exit(0);
        }
    }

    // Session expired: ends it as BaseActivity.checkCode does and opens the login screen.
    public static void wrong_token2login(Context context){
        Toaster.show("登录失效，请重新登录");
        UserInfoManager.getInstance().closeDB();
        RongIM.getInstance().logout();
        Push.clearAlias(context, User.get().getBus_id());
        MyApp.user.edit().clear().apply();
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof android.app.Activity) ((android.app.Activity) context).finish();
    }

    /**
     * Calls the lh login endpoint with the sign key. Code 0 sets isFriendOpen and moves on to
     * getSealToken; any other code, or a request error, shows a login-failed toast.
     */
    void lh_login(final String signKey, final String token, String id, String mobile){
        disposables.add(ServerAPI.getlhAPI().lh_login(token,id,mobile,signKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserLoginBean>() {
                    @Override
                    public void accept(UserLoginBean userLoginBean) throws Exception {
                        pregress.dismiss();
                        if (userLoginBean.code==0) {
                            MyApp.user.edit().putBoolean("isFriendOpen",true).apply();
                            getSealToken(token,id);



                        }
                        else
                            Toaster.show("登录失败");

                    }
                },  new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        pregress.dismiss();
                        Toaster.show("登录失败");

                    }
                }));
    }

    /**
     * Fetches a new chat token, stores it as seal_token and connects RongIM with it; on success it
     * opens HomeAvtivity and runs loginSuccess, just as the connection in getUserInfo does.
     */
    void getSealToken(final String token,String id){
        disposables.add(ServerAPI.getlhAPI().getSealToken(token,id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SealTokenBean>() {
                    @Override
                    public void accept(SealTokenBean sealTokenBean) throws Exception {
                        // A non-zero code only closes the spinner and shows no message.
                        pregress.dismiss();
                        if (sealTokenBean.getCode()==0) {
                            String seal_token=sealTokenBean.getData().getToken();
                            MyApp.user.edit().putString("seal_token",seal_token).apply();

                            RongIM.connect(seal_token, new RongIMClient.ConnectCallback() {
                                @Override
                                public void onTokenIncorrect() {

                                }

                                @Override
                                public void onSuccess(String s) {

                                    startActivity(new Intent(LoginActivity.this,HomeAvtivity.class));
                                    MyApp.user.edit().putString("loginid",s).apply();//登录id
                                    loginSuccess();
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    Toaster.show("登陆失败");
                                }
                            });

                        }


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        pregress.dismiss();
                        Toaster.show("登陆失败");
                    }
                }));
    }


}
