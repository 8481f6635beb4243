/*
 * Base screen that disposes every subscription its subclasses add to disposables on destroy, and
 * sends the screen to login on reply code 300001.
 */
package com.nordazo.huiyou.Activity;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import io.reactivex.disposables.CompositeDisposable;

public class BaseFragmentActivity extends FragmentActivity {
    protected CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A disposed composite also disposes anything added to it afterwards.
        disposables.dispose();
    }

    // Session expired: clear local login state and return to the login screen
    public void checkCode(Activity activity, String code) {
        if (code.equals("300001")) {
            LoginActivity.wrong_token2login(activity);
        }
    }
}
