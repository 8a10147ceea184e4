/*
 * Hosts AssistantFragment in a bare FragmentActivity, then follows the news from the category
 * entry to a category's list and on to one article opened in the web screen.
 */
package com.platform.carbon.module.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.AppDriver;
import com.platform.carbon.R;
import com.platform.carbon.TestSupport;
import com.platform.carbon.module.common.WebActivity;
import com.platform.carbon.module.personal.customer.AssistantFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * News: categories, a category's list, an article. Nothing in the app hosts
 * AssistantFragment, so the test puts it into a plain host screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    private AppDriver app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        app = new AppDriver();
    }

    @Test
    public void categoriesListAndArticle() {
        FragmentActivity host = app.start(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AssistantFragment.Instance()).commitNow();
        app.settle();
        String screen = app.text();
        // The prefix pins the category title and the first headlines in order.
        assertTrue(screen, screen.startsWith("低碳资讯 | 城市公交全面推广新能源车辆 | 全国碳市场运行情况通报 | 绿色出行宣传月启动 | 环保知识"));

        app.tap("低碳资讯");
        assertTrue(app.current() instanceof NewsListActivity);
        RecyclerView list = app.view(R.id.recycler_view);
        assertEquals(5, list.getAdapter().getItemCount());
        // The list holds five items, and endsWith checks that the last two come in order.
        assertTrue(app.text(), app.text().endsWith("社区垃圾分类示范点评选揭晓 | 夏季用电高峰节能倡议"));

        // Clicks the first row's view; the web screen must load that article's url.
        app.click(list.getChildAt(0));
        assertTrue(app.current() instanceof WebActivity);
        assertEquals("https://cdn.example/news/n0101.html", AppDriver.loadedUrl(app.current()));
    }
}
