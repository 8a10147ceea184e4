package com.platform.carbon.module.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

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
        System.out.println("SCREEN " + app.text());
    }
}
