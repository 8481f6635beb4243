package com.nordazo.huiyou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.nordazo.huiyou.Activity.LaunchActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric: LaunchActivity, then every screen it hands on to. With a mobile
 * number and password as arguments it also logs in on the login screen (the stand-in server must be
 * running). Prints the screen showing at the end and saves it as target/screen.png.
 */
public class StartApp {
    public static void main(String[] args) {
        // a system property reaches the test, which runs in Robolectric's own class loader
        if (args.length > 0) System.setProperty("start.login", args[0].trim());
        org.junit.runner.Result result = JUnitCore.runClasses(Run.class);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public static class Run {
        @Test
        public void start() throws Exception {
            Activity shown = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            System.out.println("showing: " + shown.getClass().getSimpleName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            shown = follow(shown);
            String[] login = System.getProperty("start.login", "").split("\\s+");
            if (login.length == 2) {
                ((EditText) shown.findViewById(R.id.et_uname)).setText(login[0]);
                ((EditText) shown.findViewById(R.id.et_pwd)).setText(login[1]);
                shown.findViewById(R.id.btn_login).performClick();
                shown = follow(shown);
            }
            AppRun.screenshot(shown, "target/screen.png");
            System.out.println("screen: " + shown.getClass().getName() + " (target/screen.png)");
        }

        private Activity follow(Activity shown) {
            try {
                for (Intent intent; (intent = AppRun.awaitStarted()) != null; ) {
                    shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                    System.out.println("showing: " + shown.getClass().getSimpleName());
                }
            } catch (AssertionError | ClassNotFoundException timedOut) {
                // nothing more was started
            }
            return shown;
        }
    }
}
