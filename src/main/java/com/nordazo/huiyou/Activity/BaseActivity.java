/*
 * Base for the app's screens. It reports resume and pause to Umeng analytics, makes the status bar
 * translucent and adjusts the content view on devices with a navigation bar. It owns a
 * CompositeDisposable that subclasses add their requests to and that is disposed in onDestroy.
 * checkCode is the shared handler that subclasses call with each server reply code, and it logs
 * the user out on code 300001.
 */
package com.nordazo.huiyou.Activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.Friend.utils.UserInfoManager;
import com.nordazo.huiyou.Utils.AndroidWorkaround;
import com.nordazo.huiyou.Utils.Toaster;
import com.jaeger.library.StatusBarUtil;
import com.jiang.android.push.Push;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;
import io.rong.imkit.RongIM;

public class BaseActivity extends Activity {
	/**
	 * Once disposed in onDestroy, anything a subclass adds to it afterwards is disposed at once by
	 * RxJava.
	 */
	protected CompositeDisposable disposables = new CompositeDisposable();

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		StatusBarUtil.setTranslucentForCoordinatorLayout(this, 0);
		if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) {
			AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		disposables.dispose();
	}
	// Session expired: clear local login state and return to the login screen
	public void checkCode(Activity activity, String code){
		// Only this exact string triggers logout; the card screens turn an int into text, while
		// BindWxActivity passes string codes.
		if (code.equals("300001")){
			Toaster.show("登录失效，请重新登录");
			UserInfoManager.getInstance().closeDB();
			RongIM.getInstance().logout();
			// The push alias is cleared with the current bus_id before the stored user data is
			// wiped on the next line.
			Push.clearAlias(this, User.get().getBus_id());
			MyApp.user.edit().clear().apply();
			Log.d("", "gotResult: ");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			activity.finish();
		}
	}
}
