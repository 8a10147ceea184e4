/*
 * Shows a paged feed of user posts under a horizontal strip of sort tabs and tag tabs. A
 * refresh/load-more layout drives getList, which asks the view model for the current tab, tag,
 * search and page with a page size of 10. Page 0 replaces the list; any other page appends to it.
 * Tab clicks, EventBus tab events, refresh gestures and activity results all change the shared
 * fields tab, tag, page and dataList, and each reset sets page to 0 before reloading. Item actions
 * need login and update dataList entries in place, then notify the adapter for that position.
 */
package com.platform.carbon.module.community;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.platform.carbon.R;
import com.platform.carbon.adapter.CommunityAdapter;
import com.platform.carbon.adapter.CommunityTopAdapter;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.base.page.BaseFragment;
import com.platform.carbon.bean.CommunityItemBean;
import com.platform.carbon.bean.UgcTabBean;
import com.platform.carbon.dialog.UGCMoreDialog;
import com.platform.carbon.event.TabChangeEvent;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.location.AMapLocationManager;
import com.platform.clib.permission.AndPermission;
import com.platform.clib.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.List;

import net.center.blurview.ShapeBlurView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * UGC (用户产生出的内容) 页面
 */
public class CommunityFragment extends BaseFragment {

    private RecyclerView rcTop;
    private RecyclerView rvView;
    private SmartRefreshLayout refreshLayout;
    private AMapLocationManager locationManager;
    private MyLocationCallback callback;
    private ShapeBlurView blurview;
    private LinearLayout llSearch;
    private LinearLayout llRelease;
    private ImageView ivNoItem;
    private TextView tvNoItem;
    private View layoutNoItem;
    private LinearLayout llPark;
    private TextView tvPark;
    /**
     * Zero-based page index sent to ugcList; 0 makes getList replace dataList, any higher value
     * makes it append.
     */
    private int page=0;
    private int listRequestId;
    CommunityViewDelegate communityViewDelegate;
    CommunityAdapter adapter;
    CommunityTopAdapter communityTopAdapter;
    /**
     * Indices 0 to 2 always hold the three fixed sort tabs from initTab. Tags fetched in getUgc
     * are appended from index 3, and both click handlers rely on that split.
     */
    List<UgcTabBean> ugcTabBeanList = new ArrayList<>();
    /**
     * String form of the chosen sort tab's tab number. It starts as "1", matching the tab initTab
     * marks as chosen.
     */
    String tab = "1";
    /**
     * Name of the selected tag tab, or null when the tag click handler has deselected it.
     */
    String tag;
    String search;
    /**
     * Indices here are the adapter positions used by the click handlers, like, disLike, ugcShare
     * and onActivityResult.
     */
    List<CommunityItemBean.DataListDTO> dataList = new ArrayList<>();

    @Override
    public int setLayoutViewId() {
        // Registering here subscribes the fragment to EventBus as soon as the base class asks for
        // the layout, so onTabChange can fire from then on.
        EventBus.getDefault().register(this);
        return R.layout.fragment_community;
    }

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        rcTop = view.findViewById(R.id.rc_top);
        rvView = view.findViewById(R.id.rc_view);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        blurview=view.findViewById(R.id.blurview);
        llSearch=view.findViewById(R.id.ll_search);
        llRelease=view.findViewById(R.id.ll_release);
        ivNoItem=view.findViewById(R.id.iv_no_item);
        tvNoItem=view.findViewById(R.id.tv_no_item);
        layoutNoItem=view.findViewById(R.id.layout_no_item);
        llPark=view.findViewById(R.id.ll_park);
        tvPark=view.findViewById(R.id.tv_park);
        // Sets up the empty state that getList shows when page 0 returns no items.
        ivNoItem.setImageResource(R.drawable.ic_page_state_empty);
        tvNoItem.setText("暂无内容");
        JSONObject object=new JSONObject();
        // Records a page-view event with an empty property object.
        ZhugeSDK.getInstance().track(mContext,"社区_PV",object);

    }

    @Override
    public void initData() {
        super.initData();
        // The view model is scoped to this fragment, and every observe call below uses the
        // fragment as lifecycle owner.
        communityViewDelegate = ViewModelProviders.of(this).get(CommunityViewDelegate.class);
        communityTopAdapter = new CommunityTopAdapter(mContext);
        LinearLayoutManager topLinearLayoutManager = new LinearLayoutManager(mContext);
        topLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcTop.setLayoutManager(topLinearLayoutManager);
        rcTop.setAdapter(communityTopAdapter);
        // Requests one location fix. The callback only logs an analytics event on success.
        locationManager = new AMapLocationManager(mContext);
        callback = new CommunityFragment.MyLocationCallback();
        if (AndPermission.hasPermissions(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            locationManager.startLocationOnce(callback);
        } else {
            locationManager.startLocationOnce(callback);
        }

        // Child-view clicks arrive with the clicked view id and the row position. The bean is read
        // before the login check, so p must index dataList.
        adapter = new CommunityAdapter((BaseActivity) mContext, new CommunityAdapter.OnItemClick() {
            @Override
            public void onItemClick(int id, int p) {
                CommunityItemBean.DataListDTO bean = dataList.get(p);
                // Without login, every child click goes to the login flow instead of its action.
                if (!Global.isLogin()) {
                    loginEnter(6);
                    login();
                } else {
                    switch (id) {
                        case R.id.iv_more:
                            new UGCMoreDialog(mContext, "屏蔽本条", "举报", new OnDialogListener.OnIntListener() {
                                @Override
                                public void onClick(int content) {
                                    // A result of 1 only shows a toast. Any other value calls
                                    // unInterset, which reloads from page 0 when the server
                                    // succeeds.
                                    if (content == 1) {
                                        ToastUtils.showShort("举报成功，待平台审核");
                                    } else {
                                        unInterset(bean.getId());
                                    }
                                }
                            }).show();
                            break;
                        case R.id.banner_view:
                            CommunityItemBean.DataListDTO bean1=dataList.get(p);
                            // The position and common flag travel inside the bean to the detail
                            // screen. onActivityResult later uses getPosition to put the returned
                            // copy back in the same slot. The banner path sends common as false;
                            // the comment path below sends true.
                            bean1.setPosition(p);
                            bean1.setCommon(false);
                            startActivityForResult(new
                                            Intent(mContext, CommunityDetailActivity.class)
                                            .putExtra("data",bean1),
                                    1280);
                            break;
                        case R.id.ll_comment:
                            CommunityItemBean.DataListDTO bean2=dataList.get(p);
                            bean2.setPosition(p);
                            bean2.setCommon(true);
                            startActivityForResult(new
                                           Intent(mContext, CommunityDetailActivity.class)
                                            .putExtra("data",bean2),
                                    1280);
                            break;
                        case R.id.ll_like:
                            // Chooses like or disLike from the current flag. Neither call changes
                            // the count or flag until the server reports success.
                            if (bean.isLikeFlag()) {
                                disLike(bean.getId(), p);
                            } else {
                                like(bean.getId(), p);
                            }
                            break;
                        case R.id.ll_share:
                            // images is a comma-separated list and only the first entry becomes
                            // the thumbnail. The share link is split on "##": part 0 is passed as
                            // the mini-program user name and part 1 as the path, so "a##b" gives
                            // userName "a" and path "b".
                            String images = bean.getImages();
                            String[] arr = images.split(",");
                            processShareMiniLink(p,mContext,"",bean.getTitle(),bean.getContent(),arr[0], SHARE_MEDIA.WEIXIN,bean.getShareLink().split("##")[0],bean.getShareLink().split("##")[1]);
                            break;
                        case R.id.tv_open:
                            // Only index p matches, so this marks that single item as expanded and
                            // redraws its row.
                            for (int i = 0; i < dataList.size(); i++) {
                                if (i == p) {
                                    dataList.get(p).setOpen(true);
                                    adapter.notifyItemChanged(p);
                                }
                            }
                            break;
                    }

                }
            }
        });
        rvView.setLayoutManager(new LinearLayoutManager(mContext));
        rvView.setAdapter(adapter);
        // Refresh resets page to 0 and load-more advances it before loading. getList then calls
        // finishLoad to stop whichever animation is running.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                getList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                getList();
            }
        });
        rvView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // The search screen is opened with request code 1024, and its result is written back the
        // same way as a detail result.
        llSearch.setOnClickListener(v->startActivityForResult(new Intent(mContext, CommunitySearchActivity.class),1024));
        // The park entry needs login, then opens a web page.
        llPark.setOnClickListener(v->{
            if (!Global.isLogin()){
                loginEnter(6);
                login();
                return;
            }
            WebActivityStartConstructor.startWebView(mContext, "https://cdn.app.example/file/h5/qtxActivePark/#/?channel=qtx", 0, "");
        });
        // getUgc first builds the three fixed tabs and then requests tags. getList loads page 0
        // with the default tab "1" and no tag.
        getUgc();
        getList();

        // A whole-row click opens the detail screen the same way the banner child click does.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (!Global.isLogin()){
                    loginEnter(6);
                    login();
                    return;
                }
                CommunityItemBean.DataListDTO bean1=dataList.get(position);
                bean1.setPosition(position);
                bean1.setCommon(false);
                startActivityForResult(new
                                Intent(mContext, CommunityDetailActivity.class)
                                .putExtra("data",bean1),
                        1280);
            }
        });

        // The release screen also needs login. A RESULT_OK with code 512 makes onActivityResult
        // reload the feed after a delay.
        llRelease.setOnClickListener(v->{
            if (!Global.isLogin()) {
                loginEnter(6);
                login();
                return;
            }
            JSONObject object = new JSONObject();
            ZhugeSDK.getInstance().track(mContext,"社区_发布按钮_点击",object);
            startActivityForResult(new Intent(mContext, CommunityReleaseActivity.class).putExtra("tag",""),512);
        });
    }


    /**
     * The list order is 最新 (tab 1, chosen), then 默认 (tab 0), then 最热 (tab 2), so list index and
     * tab number differ. The click handler reads getTab, so clicking index 1 sets tab to "0".
     */
    private void initTab() {
        UgcTabBean tabBean = new UgcTabBean();
        tabBean.setName("默认");
        tabBean.setTab(0);
        UgcTabBean tabBean1 = new UgcTabBean();
        tabBean1.setName("最新");
        tabBean1.setTab(1);
        tabBean1.setChoose(true);
        UgcTabBean tabBean2 = new UgcTabBean();
        tabBean2.setName("最热");
        tabBean2.setTab(2);
        ugcTabBeanList.add(tabBean1);
        ugcTabBeanList.add(tabBean);
        ugcTabBeanList.add(tabBean2);
        communityTopAdapter.setNewData(ugcTabBeanList);
    }
    /**
     * Sends the hide request and shows the server message either way. On success it reloads from
     * page 0 so the hidden post drops out.
     */
    private void unInterset(String id) {
        communityViewDelegate.unInterset(id).observe(this, response -> {
            ToastUtils.showShort(response.getMessage());
            if (response.isSuccess()){
                page = 0;
                getList();
            }
        });
    }

    /**
     * initTab runs before the request so the fixed tabs take indices 0 to 2 before any tags are
     * appended.
     */
    private void getUgc() {
        initTab();
        communityViewDelegate.getUgc().observe(this, response -> {
            if (response.isSuccess()) {
                ugcTabBeanList.addAll(response.getData());
                communityTopAdapter.setNewData(ugcTabBeanList);
                communityTopAdapter.notifyDataSetChanged();
            }
        });
        communityViewDelegate.getUgcTop().observe(this,response -> {
            if (response.isSuccess()) {
                // Shows the value of the first returned element in the park label.
                tvPark.setText(response.getData().get(0).getValue());
            }
        });

        communityTopAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                //默认、最新、最热三个点击事件
                if (position < 3) {
                    // Exactly one sort tab stays chosen. tag is not touched, so the sort and tag
                    // filters combine in the next request.
                    for (int i = 0; i < 3; i++) {
                        if (position == i) {
                            ugcTabBeanList.get(i).setChoose(true);
                            tab = ugcTabBeanList.get(i).getTab() + "";
                        } else {
                            ugcTabBeanList.get(i).setChoose(false);
                        }
                        communityTopAdapter.notifyDataSetChanged();
                    }
                }else {
                    //标签点击事件，选中可反选
                    for (int i = 3; i < ugcTabBeanList.size(); i++) {
                        if (position == i) {
                            // Clicking the chosen tag deselects it and sets tag to null. All other
                            // tags are cleared, so at most one tag is chosen at a time.
                            if (ugcTabBeanList.get(i).getChoose()) {
                                ugcTabBeanList.get(i).setChoose(false);
                                tag = null;
                            } else {
                                ugcTabBeanList.get(i).setChoose(true);
                                tag = ugcTabBeanList.get(i).getName() + "";
                            }
                        } else {
                            ugcTabBeanList.get(i).setChoose(false);
                        }
                        communityTopAdapter.notifyDataSetChanged();
                    }
                }
                // Any tab change restarts the feed from page 0 with the updated tab or tag.
                page = 0;
                getList();
            }
        });
    }

    /**
     * Runs on the main thread in posting order. The event name is matched against "#" plus each
     * tag name, so an event named "#foo" selects the tag "foo" and clears the others, then reloads
     * from page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onTabChange(TabChangeEvent event) {
        tag = null;
        for (int i = 3; i < ugcTabBeanList.size(); i++) {
            if ((event.getName()).equals("#" + ugcTabBeanList.get(i).getName())) {
                ugcTabBeanList.get(i).setChoose(true);
                tag = ugcTabBeanList.get(i).getName() + "";
            } else {
                ugcTabBeanList.get(i).setChoose(false);
            }
            communityTopAdapter.notifyDataSetChanged();
        }
        page = 0;
        getList();
    }


    /**
     * Requests page `page` with 10 items using the current tab, tag and search. finishLoad runs
     * before the success check, so the refresh animations stop even when the request fails.
     */
    private void getList() {
        final int requestId = ++listRequestId;
        communityViewDelegate.ugcList(tab, tag, search, page, 10).observe(this, new Observer<ApiResponse<CommunityItemBean>>() {
            @Override
            public void onChanged(ApiResponse<CommunityItemBean> response) {
                if (requestId != listRequestId) {
                    return;
                }
                finishLoad();
                if (response.isSuccess()) {
                    // On page 0 the list scrolls to the top, dataList is replaced and the
                    // empty-state view swaps with the list. Later pages only append, so an empty
                    // later page leaves the list unchanged.
                    if (page == 0) {
                        rvView.scrollToPosition(0);
                        dataList.clear();
                        dataList.addAll(response.getData().getDataList());
                        adapter.setNewData(dataList);
                        if (response.getData().getDataList().size() > 0) {
                            rvView.setVisibility(View.VISIBLE);
                            layoutNoItem.setVisibility(View.GONE);
                        } else {
                            layoutNoItem.setVisibility(View.VISIBLE);
                            rvView.setVisibility(View.GONE);
                        }
                    } else {
                        dataList.addAll(response.getData().getDataList());
                    }
                    adapter.notifyDataSetChanged();
                } else if (page > 0) {
                    page--;
                }
            }
        });
    }

    /**
     * Adds one to the local like count and sets the flag only after the server succeeds. The loop
     * matches index p only, so nothing changes if the list has shrunk below p since the click.
     */
    private void like(String id, int p) {
        communityViewDelegate.postLike(id).observe(this, response -> {
            if (response.isSuccess()) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (i == p && TextUtils.equals(id, dataList.get(p).getId())) {
                        CommunityItemBean.DataListDTO bean = dataList.get(p);
                        bean.setLikeCount(bean.getLikeCount() + 1);
                        bean.setLikeFlag(true);
                        adapter.notifyItemChanged(p);
                    }
                }
            }
        });
    }

    /**
     * Mirrors like: after a successful response it subtracts one from the local count and clears
     * the flag at index p, if p is still in range.
     */
    private void disLike(String id, int p) {
        communityViewDelegate.postDisLike(id).observe(this, response -> {
            if (response.isSuccess()) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (i == p && TextUtils.equals(id, dataList.get(p).getId())) {
                        CommunityItemBean.DataListDTO bean = dataList.get(p);
                        bean.setLikeCount(bean.getLikeCount() - 1);
                        bean.setLikeFlag(false);
                        adapter.notifyItemChanged(p);
                    }
                }
            }
        });
    }
    /**
     * Adds one to the local share count at index p whenever a response arrives, without checking
     * isSuccess.
     */
    private void ugcShare(String id, int p) {
        communityViewDelegate.ugcShare(id).observe(this, response -> {
                for (int i = 0; i < dataList.size(); i++) {
                    if (i == p) {
                        CommunityItemBean.DataListDTO bean = dataList.get(p);
                        bean.setShareCount(bean.getShareCount()+1);
                        adapter.notifyItemChanged(p);
                    }
                }
        });
    }


    /**
     * Ends both the refresh and load-more animations, since the caller may have started either
     * one.
     */
    public void finishLoad() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Only RESULT_OK is handled. For codes 1280 and 1024, the returned bean replaces the entry at
     * its recorded position if that position is still below the list size. For code 512, the feed
     * reloads from page 0 after 1000 ms.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1280) {
                CommunityItemBean.DataListDTO bean= (CommunityItemBean.DataListDTO) data.getSerializableExtra("result");
                if (bean.getPosition() < dataList.size()) {
                    dataList.set(bean.getPosition(), bean);
                    adapter.notifyItemChanged(bean.getPosition());
                }
            }
            else if (requestCode == 1024) {
                CommunityItemBean.DataListDTO bean= (CommunityItemBean.DataListDTO) data.getSerializableExtra("result");
                if (bean.getPosition() < dataList.size()) {
                    dataList.set(bean.getPosition(), bean);
                    adapter.notifyItemChanged(bean.getPosition());
                }
            }
            else if (requestCode==512){
                // The no-argument Handler posts to the current thread's looper, which is the main
                // thread here, so getList runs on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 0;
                        getList();
                    }
                },1000);

            }
        }
    }

    /**
     * A successful fix only logs a Location.auth analytics event. A failure does nothing.
     */
    private class MyLocationCallback implements AMapLocationManager.OnLocationResultListener {
        @Override
        public void onLocationSuccess(AMapLocation aMapLocation) {
            MobclickAgent.onEventObject(mContext, "Location.auth", null);
        }


        @Override
        public void onLocationFailed(String message) {
        }
    }

    /**
     * Builds a mini-program share object. A null title or description becomes an empty string. An
     * empty thumbnail falls back to the launcher icon, and a remote one is scaled. The item's
     * share count is reported through ugcShare before the share sheet opens, whatever the share's
     * outcome.
     */
    private void processShareMiniLink(int position,Context context, String objectId, String title, String desc, String thumb, SHARE_MEDIA sharemedia, String userName, String path) {
        UMMin umMin = new UMMin("http://www.baidu.com");
        if (null == title) {
            title = "";
        }
        umMin.setTitle(title);
        if (null == desc) {
            desc = "";
        }
        umMin.setDescription(desc);
        if (TextUtils.isEmpty(thumb)) {
            UMImage thumbImg = new UMImage(context, R.mipmap.ic_launcher);
            umMin.setThumb(thumbImg);
        } else {
            UMImage image = new UMImage(context, thumb);
            image.compressStyle = UMImage.CompressStyle.SCALE;
            umMin.setThumb(image);
        }
        umMin.setPath(path);
        umMin.setUserName(userName);
        ugcShare(dataList.get(position).getId(),position);
        new ShareAction((Activity) context).withMedia(umMin).setPlatform(sharemedia).setCallback(new MyUMShareListener()).share();
    }
    /**
     * Only errors are shown to the user: each platform gets its own failure toast. Start, result
     * and cancel are ignored.
     */
    public class MyUMShareListener implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform == SHARE_MEDIA.WEIXIN) {
                ToastUtil.showText(mContext, "微信分享失败了");
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                ToastUtil.showText(mContext, "微信朋友圈分享失败了");
            } else if (platform == SHARE_MEDIA.QQ) {
                ToastUtil.showText(mContext, "QQ分享失败了");
            } else if (platform == SHARE_MEDIA.QZONE) {
                ToastUtil.showText(mContext, "QQ空间分享失败了");
            } else {
                // Platforms not listed above fall back to the enum's string form in the message.
                ToastUtil.showText(mContext, platform + " 分享失败了");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    }
}
