/*
 * Opens the materials list from the image in the mine tab's pop-up. It then checks the list's
 * three sections, paging of the life feed, and a banner jump. TestSupport.rowChanges records the
 * adapter's notifications as strings, so the test pins how the list was updated, not just its
 * final size.
 */
package com.platform.carbon.module.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.module.common.WebActivity;
import com.platform.carbon.module.main.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * "Today's welfare" materials, reached from the mine tab's pop-up.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialJobsTest {

    private AppDriver app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        app = new AppDriver();
    }

    @Test
    public void mineTabPopupOpensTutorialsBannersAndLifeFeed() {
        TestSupport.signIn("13935000001");
        app.start(MainActivity.class);
        app.tap("我的");
        // Gives the pop-up time to show before its image is tapped.
        app.settle(1000);
        app.tapId(R.id.iv_pic);

        assertTrue(app.current() instanceof MaterialListActivity);
        String screen = app.text();
        // The prefix of the flattened screen text pins the section order and the first life post.
        assertTrue(screen, screen.startsWith("今日福利 | 玩转青碳行 | 绿色出行 | 低碳生活 | 旧衣改造环保袋 | 小林 | 10"));
        RecyclerView life = app.view(R.id.rv_list);
        assertEquals(10, life.getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) app.view(R.id.rv_qtx)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) app.view(R.id.rv_green_travel)).getAdapter().getItemCount());

        // pulling up at the end loads the older life posts, as rows inserted after the shown ones
        List<String> rows = TestSupport.rowChanges(life.getAdapter());
        ((SmartRefreshLayout) app.view(R.id.refresh_layout)).autoLoadMore();
        app.settle();
        assertEquals(12, life.getAdapter().getItemCount());
        // Ten shown rows plus two loaded: a single insert of 2 rows at position 10, with no full
        // reload.
        assertEquals(Arrays.asList("+10,2"), rows);

        // pulling down brings the first page back in place of all rows
        rows.clear();
        ((SmartRefreshLayout) app.view(R.id.refresh_layout)).autoRefresh();
        app.settle();
        assertEquals(10, life.getAdapter().getItemCount());
        // Refresh removes all 12 rows from position 0, then inserts the first page of 10.
        assertEquals(Arrays.asList("-0,12", "+0,10"), rows);

        // a banner opens its strategy page
        View banner = app.view(R.id.banner);
        // The iv_pic looked up inside the banner, not the mine tab's image of the same id.
        app.click(banner.findViewById(R.id.iv_pic));
        assertTrue(app.current() instanceof WebActivity);
        String url = AppDriver.loadedUrl(app.current());
        // Checking only the end of the URL leaves its host part free.
        assertTrue(url, url.endsWith("youLiao/#/strategy?taskId=TH01"));
    }
}
