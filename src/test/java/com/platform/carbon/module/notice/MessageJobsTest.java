package com.platform.carbon.module.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.module.main.MainActivity;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The message centre (J33).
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
    private MessageTypeActivity openMessages() {
        app.start(MainActivity.class);
        app.tap("我的");
        app.settle(1000);
        if (app.findByText("关闭") != null) {
            app.tap("关闭");
        }
        app.tapId(R.id.ll_msg);
        return (MessageTypeActivity) app.current();
    }

    @Test
    public void categoriesListJoinInvitationAndReadAll() {
        Store.User u = TestSupport.signIn("13933000001");
        MessageTypeActivity types = openMessages();
        System.out.println("TYPES " + app.text());
        app.tap("个人消息");
        Activity list = app.current();
        System.out.println("LIST " + app.text());
        app.tap("加入 >");
        System.out.println("ASK " + app.text());
        app.tap("确定");
        System.out.println("JOINED " + app.text());
        app.tapId(R.id.iv_left);
        shadowOf(types).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        app.settle();
        System.out.println("BACK " + app.text());
    }
}
