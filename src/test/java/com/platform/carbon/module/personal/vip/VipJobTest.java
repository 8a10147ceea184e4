/*
 * Drives the membership purchase flow through the app's screens while reading and setting server
 * state directly on the store's user objects. Tests reach the buy page through openBuyPage, which
 * goes through openMineTab. payFirstPlan takes the buy page through the agreement, the
 * confirmation dialog and the wallet hand-off, then returns the order the server created. A test
 * then decides whether that order counts as paid by setting its status before answering the app's
 * question. inRow and find locate one button inside one list row, and cards reads the user's card
 * counts on the server.
 */
package com.platform.carbon.module.personal.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.module.main.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.Store;
import backend.VipRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying the membership (plans, benefits, agreement), paying through the e-CNY wallet
 * (the billing stand-in never pays; only this test code marks an order paid), renewing, and the
 * VIP centre a current member reaches from the mine tab.
 */
@RunWith(RobolectricTestRunner.class)
public class VipJobTest {

    /**
     * One day in milliseconds (86,400,000), used both to check 30-day plan terms and to set expiry
     * times relative to the store clock.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private Store store;

    @Before
    public void setUp() {
        store = TestSupport.setUp().store;
    }

    @Test
    public void showsThePlansAndRefusesToBuyWithoutTheAgreement() {
        TestSupport.signIn("13947000001");
        AppDriver app = openBuyPage();
        String page = app.text();
        // The driver's joined screen text separates adjacent view texts with ' | '. Each plan row
        // shows the price, the list price and the saving, e.g. 15.0 − 9.9 = 5.1 and 180.0 − 99.0 =
        // 81.0.
        assertTrue(page, page.contains("1个月 | ¥ | 9.9 | ¥15.0 | 立省5.1"));
        assertTrue(page.contains("12个月 | ¥ | 99.0 | ¥180.0 | 立省81.0"));
        assertTrue(page.contains("开通会员 尊享4大权益"));
        assertTrue(page.contains("地铁券 | 出行更省"));
        assertEquals(View.VISIBLE, app.view(R.id.banner_view).getVisibility());

        app.tap("3个月");
        assertEquals("¥27.0", app.<TextView>view(R.id.tv_pay_money).getText().toString());

        // without the agreement ticked the app only asks to read it
        app.tapId(R.id.ll_pay);
        assertTrue(app.text().contains("开通请阅读"));
        app.tap("取消");
        // Cancelling leaves the box unticked. Confirming the same prompt ticks the box for the
        // user, but it still does not go on to the payment dialog.
        assertFalse(app.<CheckBox>view(R.id.cb_user_protocol).isChecked());
        app.tapId(R.id.ll_pay);
        app.tap("确认");
        assertTrue(app.<CheckBox>view(R.id.cb_user_protocol).isChecked());
        assertFalse(app.text().contains("确认支付"));
    }

    @Test
    public void aPurchaseStaysUnpaidAndTheUserStaysANonMember() {
        Store.User user = TestSupport.signIn("13947000002");
        // Enough carbon for the 5000 g deduction that payFirstPlan expects the dialog to offer.
        user.carbon = 5000;
        AppDriver app = openBuyPage();
        VipRoutes.Order order = payFirstPlan(app, user);

        // the wallet never reports payment: the app says so and nothing is granted
        app.tap("确认");
        assertEquals("支付超时", ShadowToast.getTextOfLatestToast());
        // The unpaid order keeps status '01'. No expiry is written and the carbon deduction is not
        // taken.
        assertEquals("01", order.status);
        assertNull(user.attrs.get("memberExpire"));
        assertEquals(5000, user.carbon, 0);
        // Backing out returns to the mine tab, which still shows the open button rather than the
        // member header.
        app.back();
        assertEquals(MainActivity.class, app.current().getClass());
        assertTrue(app.view(R.id.tv_open_vip).isShown());
        assertFalse(app.view(R.id.ll_vip_title).isShown());
    }

    @Test
    public void aPaidOrderOpensTheVipCentreWhereAMemberClaimsPrizes() {
        Store.User user = TestSupport.signIn("13947000003");
        user.carbon = 5000;
        AppDriver app = openBuyPage();
        VipRoutes.Order order = payFirstPlan(app, user);

        // test code plays the wallet: the order is paid
        order.status = "02";
        app.tap("确认");

        // Answering the question after the status change lands on the VIP centre, showing its
        // welcome dialog.
        assertEquals(CenterVipActivity.class, app.current().getClass());
        assertTrue(app.text().contains("恭喜开通省钱会员"));
        long expire = (Long) user.attrs.get("memberExpire");
        // The plan adds 30 days. Checking against 29 days leaves room for the time that passes
        // between the server writing the expiry and this read.
        assertTrue(expire > store.now() + 29 * DAY);
        // The full 5000 g was spent as the deduction once the order was paid.
        assertEquals(0, user.carbon, 0);
        // Closing the welcome dialog reveals the expiry line, which uses the same date format as
        // the buy page.
        app.tapId(R.id.iv_close);
        assertTrue(app.text().contains("有效期至" + new SimpleDateFormat("yyyy年MM月dd日").format(new Date(expire))));
        assertTrue(app.text().contains("已省0.0元"));

        // Several rows carry the same claim button, so inRow picks the one nearest the coupon's
        // label. Claiming raises the saved amount from 0.0 to 5.0 and adds one COUPON card.
        app.click(inRow(app.findByText("话费抵扣券"), "立即领取"));
        assertEquals("领取成功，话费抵扣券已放入卡券", ShadowToast.getTextOfLatestToast());
        assertTrue(app.text().contains("已省5.0元"));
        assertEquals(1, (int) cards(user).get("COUPON"));
    }

    @Test
    public void aMemberRenewsFromTheMineTab() {
        Store.User user = TestSupport.signIn("13947000004");
        long expire = store.now() + 10 * DAY;
        user.attrs.put("memberExpire", expire);
        AppDriver app = openMineTab();
        // The mine tab shows the expiry as yyyy-MM-dd directly followed by the expiry word.
        assertTrue(app.text().contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date(expire)) + "到期"));

        app.tapId(R.id.iv_renew);
        assertEquals(OpenTwiceVipActivity.class, app.current().getClass());
        SimpleDateFormat day = new SimpleDateFormat("yyyy年MM月dd日");
        assertTrue(app.text().contains("有效期至" + day.format(new Date(expire))));
        app.tapId(R.id.cb_user_protocol);
        app.tap("立即续费");

        // a renewal counts the plan's 30 days from the current expiry
        assertTrue(app.text().contains("有效期30日，至" + day.format(new Date(expire + 30 * DAY))));
    }

    @Test
    public void anExpiredMembershipSendsTheUserToTheBuyPage() {
        Store.User user = TestSupport.signIn("13947000005");
        // The membership ends one hour after the store's current time.
        user.attrs.put("memberExpire", store.now() + 60 * 60 * 1000L);
        AppDriver app = openMineTab();

        app.tapId(R.id.ll_vip_title);
        assertEquals(CenterVipActivity.class, app.current().getClass());
        app.back();

        // the membership runs out while the mine tab still shows it
        store.clockOffsetMillis = 2 * 60 * 60 * 1000L;
        // With the store clock two hours ahead, the expiry has passed. The same header tap now
        // opens the buy page instead of the centre.
        app.tapId(R.id.ll_vip_title);
        assertEquals(OpenVipActivity.class, app.current().getClass());
    }

    /**
     * Opens the main screen on the mine tab. The popup labelled 关闭 is dismissed only when one is
     * present.
     */
    private static AppDriver openMineTab() {
        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        app.tap("我的");
        if (app.findByText("关闭") != null) {
            app.tap("关闭");
        }
        return app;
    }

    /** Main screen → mine tab → 立即开通. */
    private static AppDriver openBuyPage() {
        AppDriver app = openMineTab();
        app.tapId(R.id.tv_open_vip);
        assertEquals(OpenVipActivity.class, app.current().getClass());
        return app;
    }

    /**
     * Ticks the agreement and pays the first plan with the carbon deduction the dialog offers
     * (5000 g = 4 cents); the wallet opens and the app asks whether payment is done.
     */
    private VipRoutes.Order payFirstPlan(AppDriver app, Store.User user) {
        // Order of steps: tick the agreement, open the confirmation dialog, check its 30-day term
        // and carbon deduction, then pay 9.9 − 0.04 = 9.86 yuan.
        app.tapId(R.id.cb_user_protocol);
        app.tapId(R.id.ll_pay);
        assertTrue(app.text().contains("确认支付"));
        assertTrue(app.text().contains("有效期30日，至" + new SimpleDateFormat("yyyy年MM月dd日").format(new Date(store.now() + 30 * DAY))));
        assertTrue(app.text().contains("减¥0.04"));
        app.tap("立即支付  9.86元");

        // The wallet launch is the latest external intent. Its package is checked, and its data
        // must carry the new order's id.
        Intent wallet = app.externalIntents().get(app.externalIntents().size() - 1);
        assertEquals("cn.gov.pbc.dcep", wallet.getPackage());
        assertTrue(app.text().contains("是否支付完成？"));
        // The last order in the user's order list is the one just created. payAmount is in cents
        // (986 for 9.86), and point equals the 5000 g deducted.
        List<VipRoutes.Order> orders = user.attr(VipRoutes.ORDERS, java.util.ArrayList::new);
        VipRoutes.Order order = orders.get(orders.size() - 1);
        assertEquals(986, order.payAmount);
        assertEquals("07", order.payType);
        assertEquals(5000, order.point);
        assertTrue(wallet.getData().toString().contains(order.id));
        return order;
    }

    /** The view with this text in the nearest enclosing row of the given view. */
    private static View inRow(View v, String text) {
        // Walks outward one ancestor at a time and searches that ancestor's whole subtree, so the
        // first match comes from the smallest enclosing group holding the text. A parent that is
        // not a ViewGroup ends the walk with an AssertionError.
        while (v.getParent() instanceof ViewGroup) {
            v = (View) v.getParent();
            View hit = find(v, text);
            if (hit != null) {
                return hit;
            }
        }
        throw new AssertionError("no '" + text + "' near the row");
    }

    private static View find(View v, String text) {
        // Matches only a shown TextView whose trimmed text equals the target exactly. Hidden views
        // and partial matches are skipped.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        // Searches children depth-first in order. The loop condition also ends at once for views
        // that are not groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** The user's cards on the server (UserRoutes keeps them under "cards"). */
    private static Map<String, Integer> cards(Store.User user) {
        // Reads the 'cards' attribute, passing a ConcurrentHashMap constructor as the factory.
        return user.attr("cards", ConcurrentHashMap::new);
    }
}
