/*
 * Robolectric tests drive the message centre through AppDriver against the backend store. They
 * check two things: that read-all clears unread state on screen and on the server, and that a
 * deleted message cannot be deleted twice and leaves its category empty. Each test starts from
 * TestSupport.setUp and a fresh AppDriver, then signs in its own phone number. Opening the centre
 * and counting unread state use helpers shared with MessageJobsTest.
 */
package com.platform.carbon.module.notice;

import static com.platform.carbon.module.notice.MessageJobsTest.openMessages;
import static com.platform.carbon.module.notice.MessageJobsTest.unreadDots;
import static com.platform.carbon.module.notice.MessageJobsTest.unreadOnServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.platform.carbon.AppDriver;
import com.platform.carbon.TestSupport;
import com.platform.carbon.bean.MessageItemBean;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.notice.logic.MessageListDelegate;

import java.util.concurrent.atomic.AtomicReference;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules of the message centre: read-all clears every category, a deleted message stays gone, an
 * empty category shows its empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {

    private AppDriver app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        app = new AppDriver();
    }

    @Test
    public void readAllClearsEveryUnreadCount() {
        Store.User u = TestSupport.signIn("13933100001");
        openMessages(app);
        // The two counts differ before the tap (3 dots on screen, 5 unread on the server), so both
        // sides are checked before and after.
        assertEquals(3, unreadDots(app));
        assertEquals(5, unreadOnServer(u));

        app.tap("全部已读");
        assertEquals(0, unreadDots(app));
        // The read-all button itself must disappear once nothing is unread; the whole screen text
        // is the failure message.
        assertFalse(app.text(), app.text().contains("全部已读"));
        assertEquals(0, unreadOnServer(u));
    }

    @Test
    public void aDeletedMessageStaysGoneAndTheEmptyCategoryShowsSo() {
        TestSupport.signIn("13933100002");
        MessageListDelegate messages = new MessageListDelegate();
        // Fetches category "03" directly through the delegate rather than the UI; the empty-state
        // checks further down hold only if this first item is its sole message.
        MessageItemBean only = answer(messages.getMessageList("03", 0)).getData().getList().get(0);
        assertTrue(answer(messages.deleteMsg(only.getTitleId())).isSuccess());
        // a second delete finds nothing
        assertEquals("消息不存在或已删除", answer(messages.deleteMsg(only.getTitleId())).getMessage());

        openMessages(app);
        assertTrue(app.text(), app.text().contains("活动消息 | 暂无活动消息"));
        app.tap("活动消息");
        assertTrue(app.current() instanceof MessageListActivity);
        // The whole screen text must equal the title and the empty line, so no stale item may
        // remain.
        assertTrue(app.text(), app.text().equals("活动消息 | 暂无消息"));
    }

    /**
     * Turns a LiveData call into its first posted response: observeForever needs no lifecycle
     * owner, and waitFor polls until the observer has stored a value.
     */
    private static <T> ApiResponse<T> answer(androidx.lifecycle.LiveData<ApiResponse<T>> call) {
        AtomicReference<ApiResponse<T>> result = new AtomicReference<>();
        call.observeForever(result::set);
        TestSupport.waitFor(() -> result.get() != null);
        return result.get();
    }
}
