/*
 * Start-up screen that decides what happens on launch from the firstLog flag in the MyApp.user
 * preferences. When that flag is false or absent, it closes the user info database, logs out of
 * RongIM, clears the push alias, wipes every stored preference and opens LoginActivity at once.
 * Otherwise it connects RongIM with the stored seal token when one exists and friend features are
 * enabled, and goHome then opens LoginActivity after a two-second delay. lh_login logs in against
 * the server, stores isFriendOpen and calls goHome on every outcome.
 */
package com.nordazo.huiyou.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Bean.UserLoginBean;
import com.nordazo.huiyou.Activity.Friend.utils.AppContext;
import com.nordazo.huiyou.Activity.Friend.utils.UserInfoManager;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.Constant;
import com.nordazo.huiyou.api.ServerAPI;
import com.jiang.android.push.Push;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;

public class LaunchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        boolean firstLog=MyApp.user.getBoolean("firstLog",false);
        if (!firstLog){
            UserInfoManager.getInstance().closeDB();
            RongIM.getInstance().logout();
            Push.clearAlias(this, User.get().getBus_id());
            // apply() writes to disk in the background, but the cleared values are visible in
            // memory straight away.
            MyApp.user.edit().clear().apply();
            Log.d("", "gotResult: ");
            startActivity(new Intent(this,LoginActivity.class));
            finish();
        }else {
       String sealToken= MyApp.user.getString("seal_token","");
       String token= MyApp.user.getString("token","");
       // Both conditions are required: a stored seal token and the Constant.isFriendOpen switch.
       if (!TextUtils.isEmpty(sealToken)&& Constant.isFriendOpen){
           RongIM.connect(sealToken, AppContext.getInstance().getConnectCallback());
       }
        if (!token.equals(""))
       goHome();
       else goHome();
        }
    }
    private void goHome() {
        // The Handler is created on the main thread, so the Runnable runs there after time
        // milliseconds, that is 2000 ms or two seconds.
        Handler handler = new Handler();
        Integer time = 2000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(LaunchActivity.this, LoginActivity.class));
                // Passing 0 for both animations turns off the transition into LoginActivity.
                overridePendingTransition(0, 0);
                finish();
            }
        }, time);
    }
    void lh_login(){
        final String key= MyApp.user.getString("key","");
        disposables.add(ServerAPI.getlhAPI()
                .lh_login(User.get().token,User.get().getBus_id(),User.get().username,key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserLoginBean>() {
                    @Override
                    public void accept(UserLoginBean userLoginBean) throws Exception {
                        checkCode(LaunchActivity.this,userLoginBean.code+"");
                        if (userLoginBean.code==0){
                            if (userLoginBean.data.user_setting.circle==1&&userLoginBean.data.user_setting.chat==1){
                                MyApp.user.edit().putBoolean("isFriendOpen",true).apply();
                            }else {
                                MyApp.user.edit().putBoolean("isFriendOpen",true).apply();
                            }
                            goHome();
                        }else goHome();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        goHome();
                    }
                })
        );}
}
