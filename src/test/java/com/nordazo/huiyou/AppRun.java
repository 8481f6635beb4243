package com.nordazo.huiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.nordazo.huiyou.Activity.HomeAvtivity;
import com.nordazo.huiyou.Activity.LoginActivity;
import com.nordazo.huiyou.Activity.MyApp;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Test helper: the in-process stand-in server, following the app's screens, waiting on async work. */
public class AppRun {
    private static StubServer server;
    private static Object serverApp;

    /** The stand-in server at the port the app's setting names, started afresh from its seed for each test. */
    public static StubServer server() {
        if (serverApp != RuntimeEnvironment.getApplication()) try {
            if (server != null) server.stop();
            // Toaster keeps one Toast for the process; each test has an application of its own
            java.lang.reflect.Field toast = com.nordazo.huiyou.Utils.Toaster.class.getDeclaredField("toast");
            toast.setAccessible(true);
            toast.set(null, null);
            serverApp = RuntimeEnvironment.getApplication();
            server = StubServer.start(port());
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new RuntimeException(e);
        }
        return server;
    }

    /** The port the app's setting names. */
    private static int port() {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
    }

    /** Takes the network away: the server answers nothing until serverUp(). */
    public static void serverDown() {
        server.stop();
    }

    /** Gives the network back: the server answers again, from the state it had. */
    public static void serverUp() {
        try {
            server = StubServer.start(port(), server.state);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper, with the network threads, until cond holds (10 s at most). */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next screen the app started, created and shown. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the app to start a screen and returns its intent. */
    public static Intent awaitStarted() {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Logs in on the login screen as the user would and returns the home screen it opens. */
    public static HomeAvtivity login(String mobile, String password) {
        server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_uname)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        click(login, R.id.btn_login);
        Intent home = awaitStarted();
        assertEquals(HomeAvtivity.class.getName(), home.getComponent().getClassName());
        HomeAvtivity shown = Robolectric.buildActivity(HomeAvtivity.class, home).setup().get();
        pause(); // so that the caller's next tap is not dropped
        return shown;
    }

    /** Waits for the home dashboard's first refresh (FragmentMaster stores the account's sign key and merchant number). */
    public static void awaitDashboardRefresh() {
        await(() -> !MyApp.user.getString("key", "").isEmpty());
    }

    /** The seed merchant (stubs/server/resources/seed.json). */
    public static HomeAvtivity login() {
        return login("13800000000", "123456");
    }

    /** Taps a view; xUtils drops a click that comes within 300 ms of the one before. */
    public static void click(Activity activity, int id) {
        pause();
        activity.findViewById(id).performClick();
    }

    private static void pause() {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Saves what the activity shows as a PNG. */
    public static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
