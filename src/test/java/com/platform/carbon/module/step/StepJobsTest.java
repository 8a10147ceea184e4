/*
 * Drives the feedback page's step bridge under Robolectric shadows, with the app driver and a
 * signed-in user from setUp shared by both tests. The first test adds a step-counter sensor and
 * grants the activity-recognition permission. It then hands the StepService binder to the shadow
 * context before the page opens and starts the service once the app asks for it. Next it feeds
 * three counter events and a screen-off broadcast, then checks the count on the server, in the
 * local database and in the JavaScript callback. The second test adds no sensor and expects an
 * unsupported reply with no service started.
 */
package com.platform.carbon.module.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.database.LocalDatabase;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.personal.customer.AdviseActivity;

import backend.Store;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWebView;

/**
 * The feedback page asks for today's steps through the CarbonStepCount bridge; the
 * step service counts from the step sensor, saves to the database, uploads and answers through its
 * Messenger.
 */
@RunWith(RobolectricTestRunner.class)
public class StepJobsTest {

    /**
     * JUnit builds a new test instance per test method, so each test drives its own app.
     */
    private final AppDriver app = new AppDriver();
    private Application context;
    /**
     * The server's per-day step map is read from this user's attributes to see the upload.
     */
    private Store.User user;

    @Before
    public void setUp() {
        TestSupport.setUp();
        user = TestSupport.signIn("13900054001");
        context = ApplicationProvider.getApplicationContext();
    }

    /**
     * Adding sensors, checking listeners and sending events all go through this shadow of the
     * app's SensorManager.
     */
    private ShadowSensorManager sensors() {
        return shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    }

    /** "我的" → "意见反馈": the feedback page; returns its step bridge. */
    private AdviseActivity.StepInterface openFeedback() {
        app.start(MainActivity.class);
        app.tap("我的");
        app.tap("意见反馈");
        assertTrue(app.current() instanceof AdviseActivity);
        WebView webView = app.current().findViewById(R.id.web_view);
        // The cast fails with ClassCastException if something other than a StepInterface is
        // registered under that name.
        return (AdviseActivity.StepInterface) shadowOf(webView).getJavascriptInterface("CarbonStepCount");
    }

    /**
     * Reads the web view of whatever activity is current, so it only works while the feedback page
     * is on top.
     */
    private ShadowWebView page() {
        return shadowOf((WebView) app.current().findViewById(R.id.web_view));
    }

    @Test
    public void pageGetsTheStepsTheServiceCountedSavedAndUploaded() {
        // Without this sensor the page gets the unsupported reply, as the second test shows.
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        shadowOf(context).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        // the system runs StepService when the app binds and starts it
        Intent serviceIntent = new Intent(context, StepService.class);
        ServiceController<StepService> service = Robolectric.buildService(StepService.class, serviceIntent);
        // The binder is registered before the page opens so that the app's bindService connects to
        // this service instance; onBind runs on a service not yet created.
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, StepService.class),
                service.get().onBind(serviceIntent));

        AdviseActivity.StepInterface steps = openFeedback();
        steps.getTodayStepCount("onSteps");
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(StepService.class.getName(), started.getComponent().getClassName());
        // The service is created and given one start command (flags 0, start id 1) only after its
        // start intent was seen.
        service.create().startCommand(0, 1);
        app.settle();
        // Before any sensor event the reply is type 0 with step 0.
        assertEquals("javascript:onSteps('{\"type\":0,\"step\":0}')", page().getLastLoadedUrl());

        // the user walks: the counter reports steps since boot, the first event is the baseline
        TestSupport.waitFor(() -> sensors().hasListener(service.get()));
        Sensor counter = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // The counts since boot are 5000, 5030 and 5042; with the first as baseline, today's steps
        // are 5042 − 5000 = 42.
        for (float since : new float[]{5000, 5030, 5042}) {
            sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{since}).build());
        }
        // the screen goes off: the count is saved and uploaded
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.settle();
        String today = StepTimeUtil.getCurrentDate();
        // The upload is keyed by the store's day and arrives asynchronously, hence the wait.
        TestSupport.waitFor(() -> Integer.valueOf(42).equals(((Map<?, ?>) user.attr("steps", java.util.HashMap::new)).get(TestSupport.backend().store.today())));
        // The local row is keyed by StepTimeUtil's date and holds the step count as the string
        // "42".
        assertEquals("42", LocalDatabase.getInstance().getStepCountDao().getStepCount(today).getStep());

        steps.getTodayStepCount("onSteps");
        app.settle();
        assertEquals("javascript:onSteps('{\"type\":0,\"step\":42}')", page().getLastLoadedUrl());
    }

    @Test
    public void phoneWithoutStepSensorTellsThePage() {
        AdviseActivity.StepInterface steps = openFeedback();
        steps.getTodayStepCount("onSteps");
        app.settle();
        // Type 1 carries a message instead of a step count.
        assertEquals("javascript:onSteps('{\"type\":1,\"msg\":\"当前设备不支持计步\"}')", page().getLastLoadedUrl());
        assertEquals(null, shadowOf(context).getNextStartedService());
    }
}
