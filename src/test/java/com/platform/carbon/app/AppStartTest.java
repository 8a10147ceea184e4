/*
 * Checks under Robolectric that the application object comes up as MyApplication with its
 * MyApplication.sp field already set, and that StartActivity survives a full setup lifecycle.
 * TestSupport.setUp runs before each test so both start from the same prepared state.
 */
package com.platform.carbon.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.platform.carbon.TestSupport;
import com.platform.carbon.module.start.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void applicationStarts() {
        assertTrue(ApplicationProvider.getApplicationContext() instanceof MyApplication);
        assertNotNull(MyApplication.sp);
    }

    @Test
    public void startActivityOpens() {
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        // Gives work queued during StartActivity's startup a 2000 ms settle before the activity is
        // checked.
        TestSupport.settle(2000);
        assertNotNull(c.get());
    }
}
