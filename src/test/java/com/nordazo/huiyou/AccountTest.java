/*
 * Drives the login, register, password-reset, launch and session-expiry screens end to end under
 * Robolectric against the in-process StubServer. The tests check the screens the app starts, its
 * toasts and the session values it keeps in MyApp.user. Each test starts from AppRun.server(),
 * directly or through a login helper, so the server is fresh for that test's application. Async
 * work is waited out with AppRun.await or awaitStarted, and taps go through AppRun.click.
 */
package com.nordazo.huiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.nordazo.huiyou.Activity.ForgetActivity;
import com.nordazo.huiyou.Activity.HomeAvtivity;
import com.nordazo.huiyou.Activity.LaunchActivity;
import com.nordazo.huiyou.Activity.LoginActivity;
import com.nordazo.huiyou.Activity.MyApp;
import com.nordazo.huiyou.Activity.RegistActivity;
import com.umeng.socialize.UMShareAPI;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Opens the login screen with both fields filled but does not tap login. The server is started
     * first so the activity runs against this test's server.
     */
    private static LoginActivity loginScreen(String mobile, String password) {
        AppRun.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        text(login, R.id.et_uname, mobile);
        text(login, R.id.et_pwd, password);
        return login;
    }

    private static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void passwordLoginStoresTheSessionAndOpensHome() {
        LoginActivity login = loginScreen("13800000000", "123456");
        AppRun.click(login, R.id.btn_login);
        Intent home = AppRun.awaitStarted();
        assertEquals(HomeAvtivity.class.getName(), home.getComponent().getClassName());
        // A fresh login leaves a token, the seed account's loginid and firstLog set to true.
        assertFalse(MyApp.user.getString("token", "").isEmpty());
        assertEquals("10001", MyApp.user.getString("loginid", ""));
        assertTrue(MyApp.user.getBoolean("firstLog", false));
        // the home screen tells the login screen to close
        Robolectric.buildActivity(HomeAvtivity.class, home).setup();
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = loginScreen("13800000000", "wrong");
        AppRun.click(login, R.id.btn_login);
        // The await covers the network round trip until the server's message appears, and
        // afterwards no token has been stored.
        AppRun.await(() -> "账号或密码错误".equals(AppRun.toast()));
        assertTrue(MyApp.user.getString("token", "").isEmpty());
    }

    @Test
    public void weChatLoginOpensHomeForABoundIdentityAndRegisterForAnUnknownOne() {
        LoginActivity login = loginScreen("", "");
        AppRun.click(login, R.id.iv_wx);
        assertEquals(HomeAvtivity.class.getName(), AppRun.awaitStarted().getComponent().getClassName());

        // The first tap logs in with the default UMShareAPI.identity. A copy with an unknown
        // unionid then replaces it, and finally puts the original back so later tests see it.
        Map<String, String> saved = UMShareAPI.identity;
        UMShareAPI.identity = new HashMap<>(saved);
        UMShareAPI.identity.put("unionid", "wx-unknown");
        try {
            AppRun.click(login, R.id.iv_wx);
            ShadowActivity.IntentForResult regist = null;
            long end = System.currentTimeMillis() + 10000;
            // Polls for up to 10 s, idling the main looper on each pass, until a for-result start
            // with request code 998 appears; each read takes one entry off the queue, so earlier
            // starts are skipped.
            while ((regist == null || regist.requestCode != 998) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                regist = shadowOf(login).getNextStartedActivityForResult();
            }
            assertNotNull(regist);
            assertEquals(RegistActivity.class.getName(), regist.intent.getComponent().getClassName());
            assertEquals(998, regist.requestCode);
        } finally {
            UMShareAPI.identity = saved;
        }
    }

    @Test
    public void registeringANumberFillsTheLoginFormAndTheNewAccountLogsIn() {
        LoginActivity login = loginScreen("", "");
        AppRun.click(login, R.id.regist);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(998, started.requestCode);
        // Clears the starts still queued on the application so that the awaitStarted after the
        // final login sees the home screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, started.intent).setup().get();
        text(regist, R.id.uname, "13700000009");
        AppRun.click(regist, R.id.send);
        // Both the code the server recorded for this number and the success toast must appear
        // before the code is typed.
        AppRun.await(() -> StubServer.smsCode("13700000009") != null && "发送成功".equals(AppRun.toast()));
        text(regist, R.id.code, StubServer.smsCode("13700000009"));
        text(regist, R.id.pwd1, "secret1");
        AppRun.click(regist, R.id.save);
        AppRun.await(regist::isFinishing);
        ShadowActivity result = shadowOf(regist);
        assertEquals(11, result.getResultCode());
        // The register screen's result code 11 and its data are handed to the login screen by
        // hand, which puts the number into the mobile field.
        shadowOf(login).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13700000009", ((EditText) login.findViewById(R.id.et_uname)).getText().toString());

        text(login, R.id.et_pwd, "secret1");
        AppRun.click(login, R.id.btn_login);
        assertEquals(HomeAvtivity.class.getName(), AppRun.awaitStarted().getComponent().getClassName());
    }

    @Test
    public void aResetPasswordLogsIn() {
        AppRun.server();
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        text(forget, R.id.uname, "13800000000");
        AppRun.click(forget, R.id.send);
        AppRun.await(() -> StubServer.smsCode("13800000000") != null);
        text(forget, R.id.code, StubServer.smsCode("13800000000"));
        text(forget, R.id.pwd1, "newpass1");
        text(forget, R.id.pwd2, "newpass2");
        AppRun.click(forget, R.id.save);
        // Mismatched passwords are caught on the screen itself: the toast is there right after the
        // tap, with no await.
        assertEquals("两次密码不一致", AppRun.toast());
        text(forget, R.id.pwd2, "newpass1");
        AppRun.click(forget, R.id.save);
        AppRun.await(forget::isFinishing);
        assertEquals("修改成功", AppRun.toast());
        // AppRun.login asserts that home opens, so this shows that the new password works.
        assertNotNull(AppRun.login("13800000000", "newpass1"));
    }

    @Test
    public void aLaunchAfterLoginKeepsTheSessionAndLogsInAgain() {
        AppRun.login();
        String token = MyApp.user.getString("token", "");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The launch screen stays open at first. idleFor moves the main looper on by two seconds,
        // by which time it has started the login screen, and that screen opens home with no input.
        assertFalse(launch.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppRun.next(LoginActivity.class);
        assertEquals(HomeAvtivity.class.getName(), AppRun.awaitStarted().getComponent().getClassName());
        assertEquals(token, MyApp.user.getString("token", ""));
    }

    @Test
    public void anExpiredSessionEndsAndReturnsToLogin() {
        AppRun.login();
        ForgetActivity screen = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        // Code 300001 passed to checkCode ends the session: the screen finishes, the token is
        // removed and the login screen is started.
        screen.checkCode(screen, "300001");
        assertTrue(screen.isFinishing());
        assertFalse(MyApp.user.contains("token"));
        AppRun.next(LoginActivity.class);

        AppRun.login();
        // The static call from the application context does the same and also shows a toast.
        LoginActivity.wrong_token2login(RuntimeEnvironment.getApplication());
        assertEquals("登录失效，请重新登录", AppRun.toast());
        assertFalse(MyApp.user.contains("token"));
        AppRun.next(LoginActivity.class);
    }
}
