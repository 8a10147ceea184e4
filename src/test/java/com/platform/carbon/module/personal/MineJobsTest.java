/*
 * Robolectric tests seed a signed-in user's fields and attrs in the backend Store, open the mine
 * tab of MainActivity through AppDriver, and check the rendered text and where each entry leads.
 * They also cover member expiry, the advice page's contacts and the real-name info page.
 * openMineTab is the shared route and dismisses a "关闭" popup when one is showing. assertOpens lets
 * one test tap entry after entry, because each call returns to MainActivity before the next.
 */
package com.platform.carbon.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.module.action.ActionActivity;
import com.platform.carbon.module.community.MyCommunityTypeActivity;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.module.notice.MessageTypeActivity;
import com.platform.carbon.module.personal.customer.AdviseActivity;
import com.platform.carbon.module.personal.sign.SignActivity;
import com.platform.carbon.module.personal.vip.CenterVipActivity;
import com.platform.carbon.module.personal.vip.OpenVipActivity;
import com.platform.carbon.module.settings.SettingActivity;
import com.platform.carbon.module.task.home.MedalActivity;
import com.platform.carbon.module.common.WebActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The mine tab and the pages it opens that belong to the account: advice and the real-name
 * info.
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    private AppDriver app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        app = new AppDriver();
    }

    private void openMineTab() {
        app.start(MainActivity.class);
        app.tap("我的");
        // Lets the tab load before looking for the popup, so one that appears after loading is
        // closed instead of covering the entries.
        app.settle(1000);
        if (app.findByText("关闭") != null) {
            app.tap("关闭");
        }
    }

    @Test
    public void mineTabShowsTheAccountAndOpensEveryEntry() {
        Store.User u = TestSupport.signIn("13936000001");
        u.carbon = 1500;
        u.energy = 800;
        // Card counts go in by key: SIGN feeds 补签卡 and COUPON feeds 优惠券, while 跳跳棋卡 shows 0
        // because no key is set for it.
        ConcurrentHashMap<String, Integer> cards = new ConcurrentHashMap<>();
        cards.put("SIGN", 2);
        cards.put("COUPON", 3);
        u.attrs.put("cards", cards);
        // CALL_PHONE is granted up front for the 联系客服 tap at the end of this test.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CALL_PHONE);

        openMineTab();

        String screen = app.text();
        // Screen text is the visible strings joined with " | " in layout order, so order is
        // checked as well as content: the nickname 用户0001 matches the phone's last four digits,
        // followed by carbon 1500 g and energy 800 g.
        assertTrue(screen, screen.contains("用户0001 | 编辑资料 › | 1500 | 碳减排量 | g | 800 | 精力值 | g | 立即提现¥"));
        assertTrue(screen, screen.contains("2 | 补签卡 | 0 | 跳跳棋卡 | 3 | 优惠券"));
        // not a member: the open banner with the catalogue's promise
        assertTrue(screen, screen.contains("开通省钱会员 | 开通会员，每月领地铁券、话费券 | 立即开通"));
        assertTrue(screen, screen.contains("探索 | 低碳学院 | 跳跳棋 | 我的奖品"));
        // 1500 g carbon and 800 g energy earn two medals (1000 g and 500 g)
        RecyclerView medals = app.view(R.id.rc_view);
        // The count comes from the adapter, not from the laid-out children.
        assertEquals(2, medals.getAdapter().getItemCount());

        // Each row taps one entry and names the page class it must open and, for web pages, a
        // piece of the loaded URL; 碳减排量 and 精力值 both lead to TeamCarbonActivity.
        assertOpens(() -> app.tap("编辑资料"), UserSettingActivity.class, null);
        assertOpens(() -> app.tapId(R.id.ll_set), SettingActivity.class, null);
        assertOpens(() -> app.tapId(R.id.ll_msg), MessageTypeActivity.class, null);
        assertOpens(() -> app.tap("碳减排量"), TeamCarbonActivity.class, null);
        assertOpens(() -> app.tap("精力值"), TeamCarbonActivity.class, null);
        assertOpens(() -> app.tap("立即提现"), WebActivity.class, "carbonExchange");
        assertOpens(() -> app.tap("补签卡"), SignActivity.class, null);
        assertOpens(() -> app.tap("跳跳棋卡"), WebActivity.class, "lowCarbonGift");
        assertOpens(() -> app.tap("优惠券"), WebActivity.class, "couponList");
        assertOpens(() -> app.tap("立即开通"), OpenVipActivity.class, null);
        // The first medal is clicked through its view, found by position in the list rather than
        // by text.
        assertOpens(() -> app.click(medals.getChildAt(0)), MedalActivity.class, null);
        assertOpens(() -> app.tap("跳跳棋"), WebActivity.class, "dice");
        assertOpens(() -> app.tap("我的订单"), WebActivity.class, "orderList");
        assertOpens(() -> app.tap("我的奖励"), WebActivity.class, "qtxMyPrize");
        assertOpens(() -> app.tap("数字藏品"), WebActivity.class, "myObject");
        assertOpens(() -> app.tap("乘车抵扣"), WebActivity.class, "rideCredit");
        assertOpens(() -> app.tap("我的发布"), MyCommunityTypeActivity.class, null);
        assertOpens(() -> app.tap("我的企业"), TeamActivity.class, null);
        assertOpens(() -> app.tap("青苗计划"), ActionActivity.class, null);
        assertOpens(() -> app.tap("意见反馈"), AdviseActivity.class, null);

        app.tap("联系客服");
        // The dial intent is the last external intent recorded; only its action and tel: scheme
        // are checked here, the exact number is checked on the advice page.
        Intent dial = app.externalIntents().get(app.externalIntents().size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString().startsWith("tel:"));
    }

    /**
     * Runs the tap, then checks the top activity's class and, when urlPart isn't null, that its
     * loaded URL contains urlPart (a null URL fails with "null" as message). It finishes the page
     * and settles, so MainActivity is on top again for the next call.
     */
    private void assertOpens(Runnable tap, Class<? extends Activity> page, String urlPart) {
        tap.run();
        Activity top = app.current();
        assertEquals(page, top.getClass());
        if (urlPart != null) {
            String url = AppDriver.loadedUrl(top);
            assertTrue(url, url != null && url.contains(urlPart));
        }
        top.finish();
        app.settle();
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void memberSeesExpiryAndOpensTheMemberCenter() throws Exception {
        Store.User u = TestSupport.signIn("13936000002");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The expiry is stored as epoch millis; the page must show only its date, 2099-03-01,
        // followed by 到期.
        long expire = format.parse("2099-03-01 12:00:00").getTime();
        u.attrs.put("memberExpire", expire);

        openMineTab();

        assertTrue(app.text(), app.text().contains("2099-03-01到期"));
        app.tapId(R.id.ll_vip_title);
        assertEquals(CenterVipActivity.class, app.current().getClass());
    }

    @Test
    public void advicePageLoadsTheComplaintPageAndOffersServiceContacts() {
        TestSupport.signIn("13936000003");
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CALL_PHONE);
        openMineTab();

        app.tap("意见反馈");

        Activity page = app.current();
        assertEquals(AdviseActivity.class, page.getClass());
        // The advice page is a web page, recognised by the complaint path in its loaded URL.
        assertTrue(AppDriver.loadedUrl(page).contains("/complain/#/complain"));
        app.tap("复制微信客服");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text and the dialled number are the fixed service contacts this page offers.
        assertEquals("demo_service_0000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        app.tap("客服电话");
        Intent dial = app.externalIntents().get(app.externalIntents().size() - 1);
        assertEquals("tel:4000-000-000", dial.getDataString());
    }

    @Test
    public void realNameInfoShowsTheMaskedIdentity() {
        Store.User u = TestSupport.signIn("13936000004");
        u.realName = true;
        // The info map comes from the user's attrs, with ConcurrentHashMap::new as the supplier;
        // the two entries put here are what the page must show masked.
        java.util.Map<String, String> info = u.attr("realInfo", ConcurrentHashMap::new);
        info.put("userName", "张小明");
        info.put("certNo", "110101199001011234");

        app.start(UserRealInfoActivity.class);

        // Masking worked out: the three-character name 张小明 becomes one star and its last
        // character, and the 18-character certificate number keeps only its first and last
        // characters with 16 stars between.
        assertTrue(app.text(), app.text().contains("*明"));
        assertTrue(app.text(), app.text().contains("1****************4"));
    }

    @Test
    public void realNameInfoWithoutVerificationShowsTheServerMessage() {
        // No realName flag and no realInfo are set here, so the server answers with a message that
        // the page shows as a toast.
        TestSupport.signIn("13936000005");

        app.start(UserRealInfoActivity.class);

        assertEquals("未查询到实名认证信息", ShadowToast.getTextOfLatestToast());
    }
}
