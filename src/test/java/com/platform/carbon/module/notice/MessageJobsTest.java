/*
 * Exercises the message centre: the category screen, each category's list, paging, a team
 * invitation, jumps, and read marks. Messages live on the backend user as a list of maps under
 * "messages", with type, titleId and read keys as used here. The tests add to that list directly
 * and compare unread counts on screen with the count on the backend. The helpers are static and
 * take the driver as a parameter; leaveList hands the list's result to the category screen through
 * Robolectric's shadow.
 */
package com.platform.carbon.module.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.module.common.WebActivity;
import com.platform.carbon.module.community.CommunityFragment;
import com.platform.carbon.module.main.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The message centre.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    private AppDriver app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        app = new AppDriver();
    }

    /** The mine tab's message entry. */
    static MessageTypeActivity openMessages(AppDriver app) {
        app.start(MainActivity.class);
        app.tap("我的");
        app.settle(1000);
        // The mine tab may show a pop-up first, which is closed when present so that the message
        // entry can be tapped.
        if (app.findByText("关闭") != null) {
            app.tap("关闭");
        }
        app.tapId(R.id.ll_msg);
        // Assumes the tap opened MessageTypeActivity at once; otherwise the cast fails.
        return (MessageTypeActivity) app.current();
    }

    /** Categories whose unread dot shows. */
    static int unreadDots(AppDriver app) {
        RecyclerView types = app.view(R.id.recycler_view);
        int n = 0;
        // Only attached child views are counted, so categories scrolled off screen are missed.
        for (int i = 0; i < types.getChildCount(); i++) {
            if (types.getChildAt(i).findViewById(R.id.tv_count).getVisibility() == View.VISIBLE) {
                n++;
            }
        }
        return n;
    }

    /** Unread messages the server holds for the user. */
    @SuppressWarnings("unchecked")
    static int unreadOnServer(Store.User u) {
        int n = 0;
        for (Map<String, Object> m : (List<Map<String, Object>>) u.attrs.get("messages")) {
            // A message without a read key counts as unread.
            if (!Boolean.TRUE.equals(m.get("read"))) {
                n++;
            }
        }
        return n;
    }

    /** Leaves the list by its back icon; the category screen gets the list's result. */
    static void leaveList(AppDriver app, MessageTypeActivity types) {
        Activity list = app.current();
        app.tapId(R.id.iv_left);
        // The list's own result code and data are passed to the category screen's result handling,
        // with the list's intent as the request.
        shadowOf(types).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        app.settle();
    }

    /** A second page of a long list is added once, after the rows already shown. */
    @Test
    @SuppressWarnings("unchecked")
    public void aSecondPageOfMessagesComesOnce() {
        Store.User u = TestSupport.signIn("13933000002");
        openMessages(app);
        // This is the same list object the backend serves, so entries added here reach the app.
        List<Map<String, Object>> inbox = (List<Map<String, Object>>) u.attrs.get("messages");
        Map<String, Object> notice = null;
        int system = 0;
        // The last message of type 01 becomes the template, and system counts how many of that
        // type exist.
        for (Map<String, Object> m : inbox) {
            if ("01".equals(m.get("type"))) {
                notice = m;
                system++;
            }
        }
        // Copies are added until there are 12 system notices, two more than a first page of ten.
        for (; system < 12; system++) {
            // Each copy gets its own titleId, so the entries differ.
            Map<String, Object> m = new ConcurrentHashMap<>(notice);
            m.put("titleId", "M-page-" + system);
            inbox.add(m);
        }
        app.tap("系统通知");
        RecyclerView list = app.view(R.id.recycler_view);
        // The first page holds 10 rows.
        assertEquals(10, list.getAdapter().getItemCount());
        List<String> rows = TestSupport.rowChanges(list.getAdapter());
        ((SmartRefreshLayout) app.view(R.id.refresh_layout)).autoLoadMore();
        app.settle();
        assertEquals(12, list.getAdapter().getItemCount());
        // Loading more makes a single insert of 2 rows at position 10.
        assertEquals(Arrays.asList("+10,2"), rows);
    }

    @Test
    public void categoriesListJoinInvitationJumpsAndReadOnReturn() {
        Store.User u = TestSupport.signIn("13933000001");
        u.realName = true;
        MessageTypeActivity types = openMessages(app);
        String screen = app.text();
        assertTrue(screen, screen.startsWith("消息中心 | 全部已读 | 系统通知"));
        assertTrue(screen, screen.contains("隐私政策更新提示 | 个人消息") && screen.contains("碳资产到账 | 活动消息"));
        // Three categories start with an unread dot.
        assertEquals(3, unreadDots(app));

        app.tap("个人消息");
        assertTrue(app.current() instanceof MessageListActivity);
        assertTrue(app.text(), app.text().contains("企业团邀请"));
        app.tap("加入 >");
        app.tap("确定");
        // The toast text is compared in full.
        assertEquals("加入成功！欢迎加入海湾绿能科技有限公司", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> app.text().contains("已加入"));
        // String.valueOf accepts the team id whether the backend stores it as a number or as a
        // string.
        assertEquals("1001", String.valueOf(u.attrs.get("companyTeamId")));

        app.tap("查看碳资产");
        assertTrue(app.current() instanceof WebActivity);
        // The web screen is finished directly and settled, so the message list is current again
        // for leaveList.
        app.current().finish();
        app.settle();

        // coming back from a list marks the messages read
        leaveList(app, types);
        // Once the result arrives, no dots remain, the mark-all button is gone and the backend
        // holds no unread messages.
        assertEquals(0, unreadDots(app));
        assertFalse(app.text(), app.text().contains("全部已读"));
        assertEquals(0, unreadOnServer(u));

        // an activity message leads to the community tab
        app.tap("活动消息");
        app.tap("去社区看看");
        assertTrue(app.current() instanceof MainActivity);
        boolean community = false;
        for (Fragment f : ((MainActivity) app.current()).getSupportFragmentManager().getFragments()) {
            // The |= keeps the flag true once any visible CommunityFragment is found.
            community |= f instanceof CommunityFragment && f.isVisible();
        }
        assertTrue(community);
    }
}
