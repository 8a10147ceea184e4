package com.platform.carbon.module.task.home;

import com.platform.carbon.AppDriver;
import com.platform.carbon.TestSupport;
import com.platform.carbon.module.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
        TestSupport.signIn("13900007001");
    }

    private void step(AppDriver app, String... taps) {
        for (String t : taps) {
            try {
                if (t.equals("back")) {
                    app.back();
                } else if (t.startsWith("id:")) {
                    app.tapId(com.platform.carbon.R.id.class.getField(t.substring(3)).getInt(null));
                } else if (t.startsWith("type:")) {
                    String[] kv = t.substring(5).split("=");
                    app.type(com.platform.carbon.R.id.class.getField(kv[0]).getInt(null), kv[1]);
                } else if (t.equals("ext")) {
                    for (android.content.Intent i : app.externalIntents()) System.out.println("EXT " + i + " " + i.getExtras());
                    android.content.Intent n = org.robolectric.Shadows.shadowOf((android.app.Application) androidx.test.core.app.ApplicationProvider.getApplicationContext()).peekNextStartedActivity();
                    System.out.println("NEXT " + n);
                    System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                    android.app.Activity a = app.current();
                    if (a != null) { android.content.Intent i = a.getIntent(); System.out.println("CUR " + i + " " + i.getExtras()); }
                } else if (t.startsWith("set:")) {
                    String[] kv = t.substring(4).split("=");
                    Object u = TestSupport.backend().store.userByPhone("13900007001", true);
                    java.lang.reflect.Field f = u.getClass().getField(kv[0]);
                    if (f.getType() == double.class) f.setDouble(u, Double.parseDouble(kv[1]));
                    else if (f.getType() == boolean.class) f.setBoolean(u, Boolean.parseBoolean(kv[1]));
                    else f.setInt(u, Integer.parseInt(kv[1]));
                } else if (t.equals("swipe")) {
                    app.swipe();
                } else if (t.equals("worn")) {
                    System.out.println("WORN " + TestSupport.backend().store.userByPhone("13900007001", true).attrs);
                } else if (t.startsWith("carbon:")) {
                    TestSupport.backend().store.userByPhone("13900007001", true).carbon = Double.parseDouble(t.substring(7));
                } else if (t.startsWith("real")) {
                    TestSupport.backend().store.userByPhone("13900007001", true).realName = true;
                } else {
                    app.tap(t);
                }
                app.settle(1000);
            } catch (Throwable e) {
                System.out.println("!! " + t + ": " + e);
                e.printStackTrace(System.out);
            }
            System.out.println("== after " + t + ": " + (app.current() == null ? null : app.current().getClass().getSimpleName()));
            System.out.println("   " + app.text());
        }
    }

    @Test
    public void explore() {
        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        String steps = System.getProperty("x.steps", "任务");
        step(app, steps.split(";"));
    }
}
