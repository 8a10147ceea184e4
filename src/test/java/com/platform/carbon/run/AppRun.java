package com.platform.carbon.run;

import com.platform.carbon.AppDriver;
import com.platform.carbon.TestSupport;
import com.platform.carbon.module.start.StartActivity;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the backend replacement and the app from StartActivity, as a user opens it, then follows
 * the steps given in -Dapp.steps (default: the first-start path). At every screen it prints the
 * texts the user sees and writes a screenshot to target/screens/.
 * Steps, separated by ';': tap:TEXT, swipe (the pager on screen), back, wait:MILLIS.
 * Run: mvn -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false [-Dapp.steps=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    private static final String FIRST_START = "tap:我已阅读并同意以上协议;tap:同意;tap:我知道了;swipe;swipe;tap:立即体验;wait:1000";

    @Test
    public void run() throws Exception {
        TestSupport.setUp().quiet = false;
        AppDriver app = new AppDriver();
        app.start(StartActivity.class);
        int n = 0;
        show(app, n++, "start");
        String steps = System.getProperty("app.steps", FIRST_START);
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            try {
                if (step.startsWith("tap:")) {
                    app.tap(step.substring(4));
                } else if (step.equals("swipe")) {
                    app.swipe();
                } else if (step.equals("back")) {
                    app.back();
                } else if (step.startsWith("wait:")) {
                    app.settle(Long.parseLong(step.substring(5)));
                }
            } catch (AssertionError e) {
                System.out.println("!! step '" + step + "' failed: " + e.getMessage());
                break;
            }
            show(app, n++, step);
        }
    }

    private static void show(AppDriver app, int n, String step) throws Exception {
        Activity a = app.current();
        String name = a == null ? "closed" : a.getClass().getSimpleName();
        System.out.println("== [" + n + "] after '" + step + "': " + name);
        System.out.println("   " + app.text());
        File file = new File("target/screens/" + String.format("%02d", n) + "-" + name + ".png");
        app.screenshot(file);
        System.out.println("   screenshot: " + file);
    }
}
