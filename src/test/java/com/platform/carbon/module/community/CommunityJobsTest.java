package com.platform.carbon.module.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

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
 * The community tab (J28).
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    private AppDriver app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        app = new AppDriver();
    }

    /** Opens the community tab of the main screen and returns its feed list. */
    private RecyclerView openFeed() {
        app.start(MainActivity.class);
        app.tap("社区");
        return feed();
    }

    private RecyclerView feed() {
        MainActivity main = (MainActivity) app.current();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommunityFragment) {
                return f.getView().findViewById(R.id.rc_view);
            }
        }
        throw new AssertionError("no community tab");
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private void tapIn(RecyclerView list, int row, int id) {
        app.click(list.getChildAt(row).findViewById(id));
    }

    @Test
    public void feedSortsFiltersLikesSharesAndBlocks() {
        Store.User u = TestSupport.signIn("13928000001");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(wechat);

        RecyclerView list = openFeed();
        // 最新 first: the newest post leads
        assertEquals("光盘打卡第七天", text(list, 0, R.id.tv_title));
        app.tap("最热");
        assertEquals("植树节认领了一棵小树苗", text(feed(), 0, R.id.tv_title));
        app.tap("#垃圾分类");
        list = feed();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("厨余垃圾这样分，一次就学会", text(list, 0, R.id.tv_title));

        tapIn(list, 0, R.id.ll_like);
        assertEquals("59", text(feed(), 0, R.id.tv_like));
        tapIn(feed(), 0, R.id.ll_like);
        assertEquals("58", text(feed(), 0, R.id.tv_like));
        tapIn(feed(), 0, R.id.ll_share);
        assertEquals("13", text(feed(), 0, R.id.tv_share));

        tapIn(feed(), 0, R.id.iv_more);
        app.tap("屏蔽本条");
        assertEquals(0, feed().getAdapter().getItemCount());
        assertTrue(app.text(), app.text().contains("暂无内容"));
        // the server keeps the post blocked: picking the tag again still finds nothing
        app.tap("#垃圾分类");
        app.tap("#垃圾分类");
        assertEquals(0, feed().getAdapter().getItemCount());
    }

    @Test
    public void postDetailCommentsRepliesLikesAndTagBackToFeed() {
        TestSupport.signIn("13928000002");
        MainActivity main = app.start(MainActivity.class);
        app.tap("社区");
        app.tap("#低碳出行");
        app.click(feed().getChildAt(0));

        assertTrue(app.current() instanceof CommunityDetailActivity);
        String screen = app.text();
        assertTrue(screen, screen.contains("骑车上班一个月，我省下了什么 | 坚持骑共享单车通勤30天"));
        assertTrue(screen, screen.contains("共3条评论"));
        assertTrue(screen, screen.contains("可以先骑到地铁站，再换乘～"));

        app.tap("说点什么吧~");
        app.type(R.id.et_content, "我也改骑车了");
        app.tap("发送");
        assertTrue(app.text(), app.text().contains("共4条评论"));
        RecyclerView comments = app.view(R.id.rc_view);
        assertEquals("我也改骑车了", text(comments, 0, R.id.tv_content));
        assertEquals("用户0002", text(comments, 0, R.id.tv_name));

        int row = rowWith(comments, "厉害！我也想试试，就是路上有点远。");
        tapIn(comments, row, R.id.ll_comment);
        app.type(R.id.et_content, "周末一起骑");
        app.tap("发送");
        assertTrue(app.text(), app.text().contains("共5条评论"));
        assertTrue(app.text(), app.text().contains("周末一起骑"));

        comments = app.view(R.id.rc_view);
        row = rowWith(comments, "厉害！我也想试试，就是路上有点远。");
        tapIn(comments, row, R.id.ll_like);
        assertEquals("5", text(app.view(R.id.rc_view), row, R.id.tv_like));
        tapIn(app.view(R.id.rc_view), row, R.id.ll_like);
        assertEquals("4", text(app.view(R.id.rc_view), row, R.id.tv_like));

        // tapping the tag in the text goes back to the feed with that tag chosen
        Activity detail = app.current();
        TextView content = app.view(R.id.tv_content);
        Spanned spanned = (Spanned) content.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(content);
        // MainActivity is singleTask: the running one gets the intent, the screens above it close
        Intent intent = shadowOf(detail).getNextStartedActivity();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
        detail.finish();
        app.settle();
        assertTrue(app.current() == main);
        assertEquals(1, feed().getAdapter().getItemCount());
        assertEquals("骑车上班一个月，我省下了什么", text(feed(), 0, R.id.tv_title));
    }

    private static int rowWith(RecyclerView list, String content) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (content.equals(text(list, i, R.id.tv_content))) {
                return i;
            }
        }
        throw new AssertionError("no row " + content);
    }
}
