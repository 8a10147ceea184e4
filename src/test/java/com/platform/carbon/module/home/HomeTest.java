/*
 * Runs MainActivity's home tab against the test backend. Each test signs in its own phone number,
 * so the Store serves a known set of bubbles, invitations and pop-ups. Taps go through the
 * AppDriver, and results are checked on screen and in the Store user's fields and attrs. The
 * collecting tests trace the energy and carbon totals bubble by bubble. The last test exercises
 * EnergyFlake and MainCanvas2 directly, inside a bare host activity. waitForScreen settles the
 * looper on each poll so that activity launches complete.
 */
package com.platform.carbon.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.app.Global;
import com.platform.carbon.bean.EnergyInfoBean;
import com.platform.carbon.dialog.NewRegGetDialog;
import com.platform.carbon.module.common.WebActivity;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.notice.MessageListActivity;
import com.platform.carbon.module.personal.TeamCarbonActivity;
import com.platform.carbon.module.sign.SignActivity;
import com.platform.carbon.view.draganimo.MainCanvas2;

import java.util.List;
import java.util.Map;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home tab — energy bubbles and collecting them, totals, ad pop-ups, the team invitation
 * banner, the new-registration reward and the buttons; and the rules of collecting.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void collectingTheNewUserGiftAddsItsEnergyAndShowsTheReward() {
        Store.User user = TestSupport.signIn("13960000101");
        app.start(MainActivity.class);
        // Bubbles load asynchronously, so the test waits for the gift bubble's label.
        TestSupport.waitFor(() -> app.findByText("新人礼包") != null);
        assertTrue(app.text().contains("地铁出行"));

        app.tap("新人礼包");
        // The label vanishing shows that the server accepted the collect.
        TestSupport.waitFor(() -> app.findByText("新人礼包") == null);

        assertTrue(ShadowDialog.getLatestDialog() instanceof NewRegGetDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The gift adds 50 energy and no carbon; the carbon total below stays at 0.
        assertEquals(50, user.energy, 0.001);
        // the freed slot takes the next bubble; the totals follow the server
        assertTrue(app.text().contains("T3出行"));
        assertTrue(app.text().contains("累计金额：0.02元"));
        // Tapping ll_money switches the display from the money total to the energy and carbon
        // totals.
        app.tapId(R.id.ll_money);
        assertTrue(app.text(), app.text().contains("累计能量 50 g >"));
        assertTrue(app.text().contains("累计减排 0 g >"));

        // a travel bubble adds energy and carbon
        app.tap("地铁出行");
        // Worked example: the gift's 50 plus the metro bubble's 20 makes 70 energy, and carbon
        // goes from 0 to 60.
        TestSupport.waitFor(() -> user.energy == 70);
        assertEquals(60, user.carbon, 0.001);
        TestSupport.waitFor(() -> app.text().contains("累计减排 60 g >"));
    }

    @Test
    public void theInvitationBannerOpensThePersonalMessagesAndIsRead() {
        Store.User user = TestSupport.signIn("13960000102");
        app.start(MainActivity.class);
        TestSupport.waitFor(() -> app.findByText("团队邀约") != null);
        assertTrue(app.text().contains("您有1个团队邀约，点击查看。"));

        app.tap("团队邀约");

        waitForScreen(MessageListActivity.class);
        assertTrue(app.text().contains("个人消息"));
        TestSupport.waitFor(() -> app.text().contains("企业团邀请"));
        app.back();
        assertTrue(app.current() instanceof MainActivity);
        // After the return the banner row is gone. The Store keeps the one invitation, with
        // readFlag set to the string "1".
        assertEquals(View.GONE, app.current().findViewById(R.id.ll_team_submit).getVisibility());
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> invitations = (List<Map<String, Object>>) user.attrs.get("teamInvitations");
        assertEquals(1, invitations.size());
        assertEquals("1", invitations.get(0).get("readFlag"));
    }
    @Test
    public void theAdPopUpLeadsToItsPageAndTheButtonsToTheirs() {
        TestSupport.signIn("13960000103");
        app.start(MainActivity.class);
        // The pop-up arrives as an AlertDialog once the ads load.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // the hover ad shows too
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.rl_new).getVisibility());

        // the pop-up's ad links to the sign-in calendar
        app.tapId(R.id.iv_pic);
        // Tapping its picture dismisses the dialog before the sign screen opens.
        assertFalse(popup.isShowing());
        waitForScreen(SignActivity.class);
        app.back();

        app.tap("兑换");
        // The exchange and share buttons open WebActivity, and each fixed URL is checked through
        // the intent's "url" extra.
        assertEquals("https://cdn.webhost.example/file/202206/carbonExchange/#/", app.current().getIntent().getStringExtra("url"));
        app.back();
        app.tap("分享");
        assertEquals("https://share.example/file/h5/qtxShareNew/#/htxShare", app.current().getIntent().getStringExtra("url"));
        app.back();

        // the totals lead to the team page: no team yet, so its second page
        app.tapId(R.id.ll_money);
        app.tapId(R.id.tv_energy);
        waitForScreen(TeamCarbonActivity.class);
        // The default of -1 makes a missing "type" extra fail this assertion.
        assertEquals(1, app.current().getIntent().getIntExtra("type", -1));
    }

    @Test
    public void collectingABubbleTwiceAddsItsEnergyOnce() {
        Store.User user = TestSupport.signIn("13960000104");
        app.start(MainActivity.class);
        TestSupport.waitFor(() -> app.findByText("地铁出行") != null);
        View metro = app.findByText("地铁出行");
        // Climbs from the label to its first clickable ancestor, the view that handles the tap.
        while (!metro.isClickable()) {
            metro = (View) metro.getParent();
        }

        // a quick double tap sends the same bubble twice
        metro.performClick();
        // The second click is sent before the first answer returns.
        metro.performClick();
        TestSupport.waitFor(() -> app.findByText("地铁出行") == null);
        app.settle(1000);

        // One metro bubble gives 20 energy and 60 carbon; counting it twice would have shown 40
        // and 120.
        assertEquals(20, user.energy, 0.001);
        assertEquals(60, user.carbon, 0.001);
        assertTrue(app.text(), app.text().contains("累计金额：0.07元"));
    }

    @Test
    public void collectingWithoutLoginAsksForLogin() {
        android.app.Application context = ApplicationProvider.getApplicationContext();
        // Granting READ_PHONE_STATE and setting a line number let the one-key login read this
        // device's number later.
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(context.getSystemService(TelephonyManager.class)).setLine1Number("13960000106");
        Store.User user = TestSupport.signIn("13960000105");
        app.start(MainActivity.class);
        TestSupport.waitFor(() -> app.findByText("新人礼包") != null);

        // the session ends on the server (signed in elsewhere); the bubbles are still on screen
        TestSupport.backend().store.newToken(user);
        app.tap("新人礼包");

        TestSupport.waitFor(() -> app.findByText("登录查看我的能量") != null);
        assertFalse(Global.isLogin());
        assertEquals(0, user.energy, 0.001);
        // The bubble area is made INVISIBLE, not GONE, so it keeps its space.
        assertEquals(View.INVISIBLE, app.current().findViewById(R.id.ll_bubbles1).getVisibility());

        // the login entry asks for the one-key login, which the user confirms with this phone
        app.tap("登录查看我的能量");
        TestSupport.waitFor(Global::isLogin);
        // The signed-in phone is the device's line number, not the one signed in first, which
        // shows that the one-key login used the telephony value.
        assertEquals("13960000106", Global.getUserInfoBean().getPhone());
    }

    @Test
    public void theFlakeShowsEightBubblesAndRefillsACollectedOne() {
        // CitySelectActivity serves only as a host for the views; nothing is signed in.
        android.app.Activity activity = app.start(CitySelectActivity.class);
        EnergyFlake flake = new EnergyFlake(activity);
        MainCanvas2 canvas = new MainCanvas2(activity);
        android.widget.FrameLayout root = activity.findViewById(android.R.id.content);
        // A fixed 720x720 size gives both views real bounds, so layout can place the bubbles.
        root.addView(flake, new android.widget.FrameLayout.LayoutParams(720, 720));
        root.addView(canvas, new android.widget.FrameLayout.LayoutParams(720, 720));
        List<EnergyInfoBean> beans = new java.util.ArrayList<>();
        // Ten beans, with ids E0 to E9 and values 10 to 19.
        for (int i = 0; i < 10; i++) {
            EnergyInfoBean bean = new EnergyInfoBean();
            bean.setId("E" + i);
            bean.setValue(String.valueOf(10 + i));
            bean.setUnit("g");
            bean.setSource("来源" + i);
            beans.add(bean);
        }
        flake.setDataList(beans);
        app.settle();
        // Only eight bubbles show at once, and the other two wait.
        assertEquals(8, flake.getChildCount());
        assertTrue(app.text().contains("10g | 来源0"));
        EnergyInfoBean[] touched = new EnergyInfoBean[1];
        int[] taps = new int[1];
        flake.setOnItemClickListener((view, data) -> {
            touched[0] = data;
            taps[0]++;
        });
        View first = flake.findViewWithTag("E0");
        // one tap, with a small move, is reported once
        first.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        first.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 6, 6, 0));
        first.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 6, 6, 0));
        assertEquals("E0", touched[0].getId());
        assertEquals(1, taps[0]);

        // Collects E0 toward the canvas, with a target of (0,0).
        flake.collectEnergy("E0", canvas, touched[0].getX(), touched[0].getY(), 0, 0);
        app.settle(1000);
        assertEquals(8, flake.getChildCount());
        assertTrue(flake.findViewWithTag("E0") == null);
        // Worked example: the freed slot takes a waiting bean, and E8's value of 10 + 8 shows as
        // 18g.
        assertTrue(app.text().contains("18g | 来源8"));

        // a short list, handed over twice, stays the caller's and shows each time
        List<EnergyInfoBean> few = new java.util.ArrayList<>(beans.subList(0, 3));
        flake.setDataList(few);
        app.settle();
        // The same list is passed again, and it must be shown again.
        flake.setDataList(few);
        app.settle();
        assertEquals(3, few.size());
        // Three bubbles, not six: a second call replaces the shown bubbles rather than adding to
        // them.
        assertEquals(3, flake.getChildCount());

        // an empty list takes the shown bubbles away
        flake.setDataList(new java.util.ArrayList<>());
        // No settle is needed, because the bubbles are removed at once.
        assertEquals(0, flake.getChildCount());
    }

    /**
     * Each poll settles for 50 ms so that queued launches run, then checks the class of the top
     * activity.
     */
    private void waitForScreen(Class<?> screen) {
        TestSupport.waitFor(() -> {
            app.settle(50);
            return screen.isInstance(app.current());
        });
    }
}
