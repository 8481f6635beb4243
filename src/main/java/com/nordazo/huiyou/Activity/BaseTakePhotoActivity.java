package com.nordazo.huiyou.Activity;

import android.app.Activity;

import com.jaeger.library.StatusBarUtil;
import com.jph.takephoto.app.TakePhotoActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The base of the screens that pick and upload images: BaseActivity's part on top of the take-photo screen, whose
 * takeSuccess / takeFail / takeCancel the screens override. The screens pick their images through ImageGridActivity.
 */
public class BaseTakePhotoActivity extends TakePhotoActivity {
    // Subclasses add their subscriptions here; all of them are disposed in onDestroy.
    protected CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 0);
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
    public void checkCode(Activity activity, String code) {
        if (code.equals("300001")) {
            LoginActivity.wrong_token2login(activity);
        }
    }
}
