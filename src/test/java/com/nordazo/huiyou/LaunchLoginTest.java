/*
 * Robolectric checks of the first screens: a launch over a leftover session finishes itself,
 * removes the stored token and leads to an empty login form. A login tap with a password but no
 * user name is refused with a toast and sends nothing to the server.
 */
package com.nordazo.huiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.nordazo.huiyou.Activity.LaunchActivity;
import com.nordazo.huiyou.Activity.LoginActivity;
import com.nordazo.huiyou.Activity.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchLoginTest {

    @Test
    public void freshInstallWipesTheSessionAndOpensLogin() {
        // A token saved before launch shows that the launch screen removes it instead of reusing
        // it.
        MyApp.user.edit().putString("token", "stale").apply();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(launch.isFinishing());
        assertFalse(MyApp.user.contains("token"));
        LoginActivity login = AppRun.next(LoginActivity.class);
        assertEquals("", ((EditText) login.findViewById(R.id.et_uname)).getText().toString());
    }

    @Test
    public void emptyUserNameIsRefusedAndNothingIsSent() {
        // The request count is taken before the screen exists, so a request made by the screen or
        // by the tap would raise it.
        int before = AppRun.server().requests();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("用户名不能为空", AppRun.toast());
        AppRun.await(() -> true);
        assertEquals(before, AppRun.server().requests());
    }
}
