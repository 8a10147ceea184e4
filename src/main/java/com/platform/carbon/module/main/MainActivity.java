/*
 * Home screen with six bottom tabs, each backed by one fragment stored in pages and found again by
 * tag after recreation. Home and travel are created at start; the others are created the first
 * time they are shown. Switching always goes through showPage, which hides the current fragment
 * and shows or adds the target one. Incoming intents, both the first one and later ones through
 * onNewIntent, can pick a tab from a function number, follow a data URI or route a push.
 */
package com.platform.carbon.module.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.platform.carbon.R;
import com.platform.carbon.app.MyApplication;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.module.action.ShopFragment;
import com.platform.carbon.module.common.switcher.RoutePushSwitcher;
import com.platform.carbon.module.common.switcher.SwitchHelper;
import com.platform.carbon.module.community.CommunityFragment;
import com.platform.carbon.module.community.home.CommunityFragmentN;
import com.platform.carbon.module.home.HomeNFragment;
import com.platform.carbon.module.personal.UserFragment;
import com.platform.carbon.module.task.home.TaskFragment;
import com.tencent.mmkv.MMKV;

/**
 * 主页面：底部六个页签（首页、任务、出行、社区、我的、商城），页面用 show/hide 切换。
 * 功能号（startSkipTo、extra main_activity_function、initEnter 的参数）：0 首页，1 任务，2 出行，
 * 3 社区，4 我的，5 社区（帖子标签，标签已由 TabChangeEvent 带过去），6 商城。
 */
public class MainActivity extends BaseActivity {

    private static final String EXTRA_FUNCTION = "main_activity_function";

    /**
     * Page indices are tab positions and differ from function numbers: function 6 is PAGE_SHOP
     * (5), and functions 3 and 5 both open PAGE_COMMUNITY.
     */
    private static final int PAGE_HOME = 0;
    private static final int PAGE_TASK = 1;
    private static final int PAGE_TRAVEL = 2;
    private static final int PAGE_COMMUNITY = 3;
    private static final int PAGE_MINE = 4;
    private static final int PAGE_SHOP = 5;

    private static final String[] TAB_TITLES = {"首页", "任务", "出行", "社区", "我的", "商城"};
    private static final int[] TAB_ICONS = {R.drawable.ic_main_tab_home, R.drawable.ic_main_tab_task,
            R.drawable.ic_main_tab_travel, R.drawable.ic_main_tab_community, R.drawable.ic_main_tab_mine,
            R.drawable.ic_main_tab_shop};
    /**
     * 启动时就建好的页，其余页第一次打开时再建（“我的”页一建好就会弹活动窗，商城页一建好就上报“浏览商城”）。
     * 出行页要先于任务页建好：任务页第一次建好时开始新手引导并把 jump 写成 1，出行页的第二段引导看的是
     * 它建好时读到的 jump。
     */
    private static final int[] CREATE_AT_START = {PAGE_HOME, PAGE_TRAVEL};

    private static final int REQUEST_LOGIN = 100;

    private TabLayout tabLayout;
    /**
     * Indexed by the PAGE_ constants; an entry stays null until its fragment exists.
     */
    private final Fragment[] pages = new Fragment[TAB_TITLES.length];
    /**
     * -1 means nothing is shown yet, so the first showPage has nothing to hide.
     */
    private int curPage = -1;

    /**
     * 启动页、引导页、开屏广告进入主页面；带上外部唤起的 data
     */
    public static void start(Activity activity, Intent from) {
        Intent intent = new Intent(activity, MainActivity.class);
        if (from != null) {
            // Only the data URI is copied; the starting intent's extras are dropped.
            intent.setData(from.getData());
        }
        activity.startActivity(intent);
    }

    /**
     * 回到主页面并打开功能号对应的页签
     */
    public static void startSkipTo(Activity activity, int function) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(EXTRA_FUNCTION, function);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 任务页（新建或恢复的）都要拿到宿主，引导和商城任务要用
        getSupportFragmentManager().addFragmentOnAttachListener((fm, fragment) -> {
            if (fragment instanceof TaskFragment) {
                ((TaskFragment) fragment).setAc(MainActivity.this);
            }
        });
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initView() {
        super.initView();
        tabLayout = findViewById(R.id.tab_main);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            // Added unselected, so no tab is active until selectPage picks one.
            tabLayout.addTab(tabLayout.newTab().setText(TAB_TITLES[i]).setIcon(TAB_ICONS[i]), false);
        }
        // State lists match the first entry that fits. The empty state set therefore has to come
        // last, or it would override the selected color.
        tabLayout.setTabIconTint(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xFF2FBD4B, 0xFF999999}));
    }

    @Override
    public void initData() {
        super.initData();
        FragmentManager fm = getSupportFragmentManager();
        // 重建时 FragmentManager 已恢复了原来的页
        for (int i = 0; i < pages.length; i++) {
            // Tags from pageTag find fragments restored after recreation; on a fresh start every
            // lookup returns null.
            pages[i] = fm.findFragmentByTag(pageTag(i));
        }
        FragmentTransaction ft = fm.beginTransaction();
        for (int page : CREATE_AT_START) {
            if (pages[page] == null) {
                pages[page] = newPage(page);
                ft.add(R.id.fl_main_container, pages[page], pageTag(page));
            }
        }
        // Restored pages are hidden as well, so only the page picked by selectPage becomes
        // visible.
        for (Fragment page : pages) {
            if (page != null) {
                ft.hide(page);
            }
        }
        // Runs synchronously, so these fragments are in place before selectPage starts its own
        // transaction.
        ft.commitNow();
        // Home is selected first. handleIntent runs afterwards and can switch to another tab.
        selectPage(PAGE_HOME);

        // 开屏广告点了“查看详情”：进主页面后再跳广告
        if (MyApplication.getInstance().isScreenAdClick()) {
            MyApplication.getInstance().setScreenAdClick(false);
            SwitchHelper.Instance().switchAdScreen(this, MyApplication.getInstance().getScreenAdBean());
        }
        handleIntent(getIntent());
    }

    @Override
    public void initListener() {
        super.initListener();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls return this one.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * 外部唤起的 data、功能号、需要登录的推送（PushOpenClickActivity 转来的 push_data）
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getData() != null) {
            SwitchHelper.Instance().switchUri(this, intent.getData().toString());
        }
        if (intent.hasExtra(EXTRA_FUNCTION)) {
            initEnter(intent.getIntExtra(EXTRA_FUNCTION, 0));
            // Removing the extra after use stops a second handleIntent on the same Intent from
            // jumping again.
            intent.removeExtra(EXTRA_FUNCTION);
        }
        if (!TextUtils.isEmpty(intent.getStringExtra(RoutePushSwitcher.PUSH_EXTRA_KEY))) {
            SwitchHelper.Instance().switchPush(this, intent.getExtras());
            intent.removeExtra(RoutePushSwitcher.PUSH_EXTRA_KEY);
        }
    }

    /**
     * 打开功能号对应的页签
     */
    public void initEnter(int function) {
        // Any number not listed, including 0, opens home.
        switch (function) {
            case 1:
                selectPage(PAGE_TASK);
                break;
            case 2:
                selectPage(PAGE_TRAVEL);
                break;
            case 3:
            case 5:
                selectPage(PAGE_COMMUNITY);
                break;
            case 4:
                selectPage(PAGE_MINE);
                // 新手引导走到“我的”（上一段引导点了继续，jump 为 0）
                if (MMKV.defaultMMKV().getInt("jump", -1) == 0) {
                    // Posted, so it runs after the page transaction that selectPage queued. It is
                    // skipped if the page has no view yet or the activity is finishing.
                    tabLayout.post(() -> {
                        UserFragment mine = (UserFragment) pages[PAGE_MINE];
                        if (mine != null && mine.getView() != null && !isFinishing()) {
                            mine.showGuideView();
                        }
                    });
                }
                break;
            case 6:
                selectPage(PAGE_SHOP);
                break;
            default:
                selectPage(PAGE_HOME);
                break;
        }
    }

    /**
     * 新手引导，任务页首次打开时调用；step 1 从出行页的引导开始（各段引导只显示一次）
     */
    public void showNewTask(int step) {
        // Only step 1 does anything; every other step returns at once.
        if (step != 1) {
            return;
        }
        // 任务页在创建视图时调用，等这一轮页面创建完再显示
        tabLayout.post(() -> {
            CommunityFragmentN travel = (CommunityFragmentN) pages[PAGE_TRAVEL];
            if (travel != null && travel.getView() != null && !isFinishing()) {
                travel.showGuideView();
            }
        });
    }

    /**
     * 首页收集能量后通知商城页刷新用户信息
     */
    public void setShopResult(String data) {
        // Null until the shop tab has been opened, and in that case nothing is refreshed.
        ShopFragment shop = (ShopFragment) pages[PAGE_SHOP];
        if (shop != null) {
            shop.shopRefresh(data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 跳转前被拦下去登录（result 由 switcher 记下），登录页返回后接着跳
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK && result != 0) {
            SwitchHelper.Instance().switchOnLoginSuccess(this, result, data);
            // Reset to 0, so a later login result does not repeat this jump.
            result = 0;
        }
    }

    private void selectPage(int page) {
        TabLayout.Tab tab = tabLayout.getTabAt(page);
        // select() fires the tab listener, which calls showPage. The direct call below then
        // returns early because curPage already equals page.
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
        // 页签监听在 initListener 才挂上，这里直接切一次（已是当前页则不动）
        showPage(page);
    }

    private void showPage(int page) {
        if (page == curPage) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The current page is hidden in the same transaction that shows the new one.
        if (curPage >= 0 && pages[curPage] != null) {
            ft.hide(pages[curPage]);
        }
        // The page is created only on first show. Pages restored by tag are shown again, not added
        // a second time.
        if (pages[page] == null) {
            pages[page] = newPage(page);
            ft.add(R.id.fl_main_container, pages[page], pageTag(page));
        } else {
            ft.show(pages[page]);
        }
        // Does not throw when state has already been saved, for example around onNewIntent. The
        // switch can then be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
        curPage = page;
    }

    private static String pageTag(int page) {
        // For example, page 3 gets the tag main_page_3; the same tags are used for lookup in
        // initData.
        return "main_page_" + page;
    }

    private static Fragment newPage(int page) {
        switch (page) {
            case PAGE_TASK:
                return new TaskFragment();
            case PAGE_TRAVEL:
                return new CommunityFragmentN();
            case PAGE_COMMUNITY:
                return new CommunityFragment();
            case PAGE_MINE:
                return UserFragment.Instance();
            case PAGE_SHOP:
                return new ShopFragment();
            default:
                // PAGE_HOME and any other index produce the home fragment.
                return new HomeNFragment();
        }
    }
}
