/*
 * Fragment base: subscriptions added to disposables end with the fragment's onDestroy, and
 * checkCode sends the given activity to login on reply code 300001.
 */
package com.nordazo.huiyou.Fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.nordazo.huiyou.Activity.LoginActivity;

import io.reactivex.disposables.CompositeDisposable;

public class BaseFragment extends Fragment {
    protected CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    // Session expired: clear local login state and return to the login screen
    public void checkCode(Activity activity, String code) {
        // code must be non-null, because a null reply code throws here.
        if (code.equals("300001")) {
            LoginActivity.wrong_token2login(activity);
        }
    }
}
