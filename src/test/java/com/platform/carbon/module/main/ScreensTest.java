/*
 * Starts every activity found in the app's package info for a signed-in user and collects each
 * failure instead of stopping at the first one. As a result a single run reports every screen that
 * crashes. withCallerExtras adds the intent extras that some screens read, matched by the end of
 * the class name.
 */
package com.platform.carbon.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.test.core.app.ApplicationProvider;

import com.platform.carbon.TestSupport;
import com.platform.carbon.bean.EnergyRankBean;
import com.platform.carbon.bean.MessageItemBean;
import com.platform.carbon.bean.MessageItemSwitchBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every activity the manifest declares opens for a signed-in user without a crash.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
        TestSupport.signIn("13900000101");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyActivityOpens() throws Exception {
        android.content.Context context = ApplicationProvider.getApplicationContext();
        // GET_ACTIVITIES is what makes info.activities filled in.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        List<String> failures = new ArrayList<>();
        int opened = 0;
        for (ActivityInfo activity : info.activities) {
            // Loaded by the name in the package info; a class that cannot be loaded throws outside
            // the try and ends the test.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(activity.name);
            try {
                // setup() moves the activity through create, start, resume and visible;
                // settle(300) then runs delayed work, so crashes from that work count too.
                Robolectric.buildActivity(cls, withCallerExtras(new Intent(context, cls))).setup();
                TestSupport.settle(300);
                opened++;
            } catch (Throwable e) {
                failures.add(activity.name + ": " + e);
            }
        }
        // All failures joined by newlines form the assertion message.
        assertEquals(String.join("\n", failures), 0, failures.size());
        // Stops the test from passing when few or no activities were found.
        assertTrue(opened > 50);
    }

    /**
     * The extras the screens' callers always pass.
     */
    private static Intent withCallerExtras(Intent intent) {
        // Suffix matching keeps ".RankActivity" from matching RankActivity2, which is why both are
        // listed.
        String name = intent.getComponent().getClassName();
        if (name.endsWith(".RankActivity") || name.endsWith(".RankActivity2")) {
            EnergyRankBean rank = new EnergyRankBean();
            rank.setOwnerId(1001);
            intent.putExtra("data", rank).putExtra("categoryType", "01");
        } else if (name.endsWith(".CommunityDetailActivity")) {
            intent.putExtra("enter", 2).putExtra("id", "1");
        } else if (name.endsWith(".CommunityReleaseActivity")) {
            intent.putExtra("tag", "");
        } else if (name.endsWith(".MsgDetailActivity")) {
            MessageItemBean message = new MessageItemBean();
            message.setTitle("系统通知");
            MessageItemSwitchBean jump = new MessageItemSwitchBean();
            jump.setType("1");
            message.setMailJumpVo(jump);
            intent.putExtra("bean", message);
        }
        return intent;
    }
}
