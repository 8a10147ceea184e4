/*
 * Shows the current user's posts as a paged, pull-to-refresh list of 20 per page, loaded through
 * CommunityViewDelegate into dataList. The adapter displays dataList, and every callback indexes
 * it by adapter position. Both row taps and child-view taps require login and a status of "YES"
 * before they act; any other status only shows a toast. Like, unlike and share results change one
 * record's counters in place, while deleting a post reloads from page 1. Detail screens open with
 * request code 1280 and send back an edited record, which replaces the one at the position stored
 * on it.
 */
package com.platform.carbon.module.community.fragment;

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
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.platform.carbon.R;
import com.platform.carbon.adapter.MyCommunityAdapter;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.base.page.BaseFragment;
import com.platform.carbon.bean.MyPostBean;
import com.platform.carbon.dialog.UGCMoreDialog;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.module.community.CommunityDetailActivity;
import com.platform.carbon.module.community.CommunityViewDelegate;
import com.platform.clib.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.util.ArrayList;
import java.util.List;

public class MyCommunityFragment extends BaseFragment {
    MyCommunityAdapter adapter;
    private RecyclerView rvView;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page number. Page 1 replaces the list contents and later pages are appended.
     */
    private int page = 1;


    private String search;
    private ImageView ivNoItem;
    private TextView tvNoItem;
    private View layoutNoItem;
    CommunityViewDelegate communityViewDelegate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    String tag;
    String tab = "1";

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        rvView = view.findViewById(R.id.rc_view);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        ivNoItem = view.findViewById(R.id.iv_no_item);
        tvNoItem = view.findViewById(R.id.tv_no_item);
        layoutNoItem = view.findViewById(R.id.layout_no_item);
        ivNoItem.setImageResource(R.drawable.ic_page_state_empty);
        tvNoItem.setText("暂无内容");
    }

    List<MyPostBean.RecordsDTO> dataList = new ArrayList<>();
    /**
     * Set when a like or unlike request is sent and cleared when that request's result arrives.
     * While it is set, more like-button taps do nothing, so only one request is in flight at a
     * time.
     */
    boolean isLike;

    @Override
    public void initData() {
        super.initData();
        communityViewDelegate = ViewModelProviders.of(this).get(CommunityViewDelegate.class);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new MyCommunityAdapter((BaseActivity) mContext, new MyCommunityAdapter.OnItemClick() {
            @Override
            public void onItemClick(int viewId, int position) {
                MyPostBean.RecordsDTO data = dataList.get(position);
                // A logged-out user is sent to login through loginEnter(6) and login(), whichever
                // child view was tapped, and nothing else happens.
                if (!Global.isLogin()) {
                    loginEnter(6);
                    login();
                    return;
                }

                // Only records with status "YES" respond to child views. "NO" shows a not-approved
                // toast, and every other status shows an under-review toast.
                if (dataList.get(position).getStatus().equals("YES")) {
                    switch (viewId) {
                        case R.id.tv_open:
                            // The loop acts only when i equals position, so it expands exactly the
                            // tapped record, and only if position lies inside dataList.
                            for (int i = 0; i < dataList.size(); i++) {
                                if (i == position) {
                                    dataList.get(position).setOpen(true);
                                    adapter.notifyItemChanged(position);
                                }
                            }
                            break;
                        case R.id.ll_like:
                            if (!isLike) {
                                // The current likeFlag picks the call. A liked post is unliked and
                                // an unliked post is liked, and the flag is flipped only after the
                                // server answers.
                                if (data.isLikeFlag()) {
                                    disLike(data.getUgcPostId(), position);
                                } else {
                                    like(data.getUgcPostId(), position);
                                }
                                isLike = true;
                            }
                            break;
                        case R.id.ll_comment:
                            MyPostBean.RecordsDTO dto1 = dataList.get(position);
                            // Storing the position on the record lets the edited copy returned by
                            // the detail screen go back to the same index. A comment tap marks it
                            // common true, while a banner tap below marks it false.
                            dto1.setPosition(position);
                            dto1.setCommon(true);
                            startActivityForResult(new Intent(mContext, CommunityDetailActivity.class).putExtra("enter", 1).putExtra("mydata", dto1), 1280);
                            break;
                        case R.id.ll_share:
                            // The thumbnail is the first comma-separated image URL. The share link
                            // must contain "##": the part before it becomes the mini-program user
                            // name and the part after it the path. Example: "u1##pages/a" gives
                            // userName "u1" and path "pages/a".
                            String[] ss = data.getImages().split(",");
                            processShareMiniLink(position, mContext, "", data.getTitle(), data.getContent(), ss[0],
                                    SHARE_MEDIA.WEIXIN, data.getShareLink().split("##")[0], data.getShareLink().split("##")[1]);
                            break;
                        case R.id.banner_view:
                            MyPostBean.RecordsDTO dto = dataList.get(position);
                            dto.setPosition(position);
                            dto.setCommon(false);
                            startActivityForResult(new Intent(mContext, CommunityDetailActivity.class).putExtra("enter", 1).putExtra("mydata", dto), 1280);
                            break;
                        case R.id.iv_more:
                            // The dialog reports the chosen option's index, and only index 0, the
                            // first option, deletes the post.
                            new UGCMoreDialog(mContext, "删除", "取消", new OnDialogListener.OnIntListener() {
                                @Override
                                public void onClick(int content) {
                                    if (content == 0) {
                                        deletePost(data.getUgcPostId());
                                    }
                                }
                            }).show();
                            break;
                    }
                } else if (dataList.get(position).getStatus().equals("NO")) {
                    ToastUtils.showShort("帖子未过审");
                } else {
                    ToastUtils.showShort("帖子审核中");
                }
            }
        });
        // The list itself scrolls vertically with its own new layout manager.
        rvView.setLayoutManager(new LinearLayoutManager(mContext));
        rvView.setAdapter(adapter); //添加adapter
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Page is incremented before the request, so getList asks for the next page and
                // appends it.
                page++;
                getList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes getList clear dataList and show the empty layout if
                // nothing comes back.
                page = 1;
                getList();
            }
        });

        rvView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // First load, with page still at 1.
        getList();

        // A tap on a row outside its child views opens the detail screen with common false, after
        // the same login and status checks.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (!Global.isLogin()) {
                    loginEnter(6);
                    login();
                } else {
                    MyPostBean.RecordsDTO dto = dataList.get(position);
                    if (dto.getStatus().equals("YES")) {
                        dto.setPosition(position);
                        dto.setCommon(false);
                        startActivityForResult(new Intent(mContext, CommunityDetailActivity.class).putExtra("enter", 1).putExtra("mydata", dto), 1280);
                    } else if (dto.getStatus().equals("NO")) {
                        ToastUtils.showShort("帖子未过审");
                    } else {
                        ToastUtils.showShort("帖子审核中");
                    }
                }
            }
        });

    }

    /**
     * The server message is shown either way. On success the whole list is reloaded from page 1
     * instead of removing one row, so dataList and the stored positions are rebuilt from the
     * server.
     */
    private void deletePost(String ugcPostId) {
        communityViewDelegate.deletePost(ugcPostId).observe(this, result -> {
            ToastUtils.showShort(result.getMessage());
            if (result.isSuccess()) {
                page = 1;
                getList();
            }
        });
    }

    /**
     * Requests page `page` with 20 records. finishLoad runs first, so refresh and load-more
     * spinners stop whether or not the call succeeds. On page 1 it scrolls to the top, replaces
     * dataList and switches between the list and the empty layout. Later pages only append, so an
     * empty later page changes nothing visible. Example: two full pages give 40 records.
     */
    private void getList() {
        communityViewDelegate.userPost(page, 20).observe(this, result -> {
            finishLoad();
            if (result.isSuccess()) {
                if (page == 1) {
                    rvView.scrollToPosition(0);
                    dataList.clear();
                    dataList.addAll(result.getData().getRecords());
                    adapter.setNewData(dataList);
                    if (result.getData().getRecords().size() > 0) {
                        rvView.setVisibility(View.VISIBLE);
                        layoutNoItem.setVisibility(View.GONE);
                    } else {
                        layoutNoItem.setVisibility(View.VISIBLE);
                        rvView.setVisibility(View.GONE);
                    }
                } else {
                    dataList.addAll(result.getData().getRecords());
                }
                adapter.notifyDataSetChanged();
            } else if (page > 1) {
                page--;
            }
        });
    }

    /**
     * On success it adds one to the record's like count, sets likeFlag, clears isLike and redraws
     * only that row, with no reload.
     */
    private void like(String ugcPostId, int position) {
        communityViewDelegate.postLike(ugcPostId).observe(this, result -> {
            isLike = false;
            if (result.isSuccess()) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (i == position) {
                        MyPostBean.RecordsDTO dto = dataList.get(position);
                        int likeCount = dto.getLikeCount() + 1;
                        dto.setLikeCount(likeCount);
                        dto.setLikeFlag(true);
                        isLike = false;
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        });
    }

    /**
     * Mirror of like: on success it subtracts one from the like count, clears likeFlag and isLike,
     * and redraws the row.
     */
    private void disLike(String ugcPostId, int position) {
        communityViewDelegate.postDisLike(ugcPostId).observe(this, result -> {
            isLike = false;
            if (result.isSuccess()) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (i == position) {
                        MyPostBean.RecordsDTO dto = dataList.get(position);
                        int likeCount = dto.getLikeCount() - 1;
                        dto.setLikeCount(likeCount);
                        dto.setLikeFlag(false);
                        isLike = false;
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        });
    }

    /**
     * Reports a share to the server and adds one to that record's share count whenever a result
     * arrives, then redraws that row.
     */
    private void ugcShare(String ugcPostId, int position) {
        communityViewDelegate.ugcShare(ugcPostId).observe(this, result -> {
            for (int i = 0; i < dataList.size(); i++) {
                if (i == position) {
                    MyPostBean.RecordsDTO dto = dataList.get(position);
                    int ShareCount = dto.getShareCount() + 1;
                    dto.setShareCount(ShareCount);
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }


    /**
     * Ends both the refresh and the load-more animation, because getList does not track which one
     * started the request.
     */
    public void finishLoad() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Handles only RESULT_OK. Codes 1280 and 1024 both replace the record at the position carried
     * inside the returned record. Code 512 reloads from page 1 after a 1000 ms delay.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1280) {
                MyPostBean.RecordsDTO dto = (MyPostBean.RecordsDTO) data.getSerializableExtra("result");
                // The returned position is used only if it is still inside dataList, so a list
                // that shrank in the meantime is left alone.
                if (dto.getPosition() < dataList.size()) {
                    dataList.set(dto.getPosition(), dto);
                    adapter.notifyItemChanged(dto.getPosition());
                }

            } else if (requestCode == 1024) {
                MyPostBean.RecordsDTO dto = (MyPostBean.RecordsDTO) data.getSerializableExtra("result");
                if (dto.getPosition() < dataList.size()) {
                    dataList.set(dto.getPosition(), dto);
                    adapter.notifyItemChanged(dto.getPosition());
                }


            } else if (requestCode == 512) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getList();

                    }
                }, 1000);
            }
        }
    }

    /**
     * Reports only share errors, with a toast naming the platform, and leaves start, success and
     * cancel silent.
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
                ToastUtil.showText(mContext, platform + " 分享失败了");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    }

    /**
     * Builds a mini-program share card. A null title or summary becomes "". The thumbnail is
     * loaded from link and scaled, or the launcher icon is used when link is empty. userName and
     * path come from the split share link. context is cast to Activity for ShareAction, so it must
     * be one.
     */
    private void processShareMiniLink(int position, Context context, String title, String talTitle, String summary,
                                      String link, SHARE_MEDIA platform, String userName, String path) {

        UMMin umMin = new UMMin("http://www.baidu.com");
        umMin.setTitle(talTitle == null ? "" : talTitle);
        umMin.setDescription(summary == null ? "" : summary);
        if (TextUtils.isEmpty(link)) {
            umMin.setThumb(new UMImage(context, R.mipmap.ic_launcher));
        } else {
            UMImage image = new UMImage(context, link);
            image.compressStyle = UMImage.CompressStyle.SCALE;
            umMin.setThumb(image);
        }
        umMin.setPath(path);
        umMin.setUserName(userName);
        // The share is counted before the share sheet opens, so the count rises even if the user
        // then cancels.
        ugcShare(dataList.get(position).getUgcPostId(), position);
        new ShareAction((Activity) context).withMedia(umMin).setPlatform(platform).setCallback(new MyUMShareListener()).share();
    }

    @Override
    public int setLayoutViewId() {
        // Layout that holds rc_view, refresh_layout and the layout_no_item empty view bound in
        // initView.
        return R.layout.fragment_my_community;
    }


}
