/*
 * Shows one community post, loads its comment list and lets the user like, comment on, reply to
 * and share it. Entry runs from initData, which reads the post id from the launching Intent, to
 * ugcDetail, which fetches the post, and then to setData, which fills the views, wires every click
 * handler and starts getComment. The fetched post in ugcData holds the counters: each successful
 * like, comment, reply or share changes ugcData in place and calls setLikeStatus to repaint. On
 * back, finishPage copies those counters into the list item the caller passed in and returns it as
 * the activity result.
 */
package com.platform.carbon.module.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ToastUtils;
import com.platform.carbon.R;
import com.platform.carbon.adapter.CoDetailAdapter;
import com.platform.carbon.adapter.CommunityCommonAdapter;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.CommunityItemBean;
import com.platform.carbon.bean.MyPostBean;
import com.platform.carbon.bean.ReplyCommentBean;
import com.platform.carbon.bean.UgcDetailBean;
import com.platform.carbon.dialog.UgcCommentDialog;
import com.platform.carbon.event.TabChangeEvent;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.module.main.MainActivity;
import com.platform.carbon.utils.FastClickHelper;
import com.platform.carbon.utils.GlideUtil;
import com.platform.carbon.view.FigureIndicatorView;
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CommunityDetailActivity extends BaseActivity {
    private RelativeLayout rlTitle;
    private ImageView ivBack;
    private ImageView ivHead;
    private TextView tvName;
    private SmartRefreshLayout refreshLayout;
    private BannerViewPager bannerView;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvTime;
    private TextView tvCommentNum;
    private RecyclerView rcView;
    private LinearLayout rlBootom;
    private TextView tvSay;
    private LinearLayout llLike;
    private ImageView ivLike;
    private TextView tvLike;
    private LinearLayout llComment;
    private TextView tvComment;
    private LinearLayout llShare;
    private TextView tvShare;
    /**
     * Obtained in initData; every network call goes through it and is observed with this activity
     * as lifecycle owner.
     */
    CommunityViewDelegate communityViewDelegate;
    /**
     * Id of the post being shown, taken from whichever Intent extra matches the "enter" mode.
     */
    String postId;
    CommunityCommonAdapter adapter;
    /**
     * Replaced wholesale on each successful getComment; the adapter's click callback indexes into
     * it by position, so it must stay the same list the adapter holds.
     */
    List<ReplyCommentBean> replyCommentBeanList = new ArrayList<>();
    /**
     * Null until ugcDetail succeeds; setData, setLikeStatus and finishPage all read it, and
     * finishPage sets no result while it is still null.
     */
    UgcDetailBean ugcData;
    private int page = 0;
    /**
     * Set only for enter mode 0; finishPage writes updated counters back into it.
     */
    CommunityItemBean.DataListDTO dataListDTO;
    /**
     * Set only for enter mode 1; the counterpart of dataListDTO for the user's own posts.
     */
    MyPostBean.RecordsDTO dataListDTO2;
    /**
     * When true, setData opens the comment dialog right after loading. Enter mode 2 leaves it
     * false.
     */
    boolean isCommon;
    boolean isMy;
    List<String> img = new ArrayList<>();
    /**
     * Text shown in tvContent; the tag ClickableSpans take their substrings from it, so it must
     * match the text the spans were built on.
     */
    String putContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_detail);
        StatusBarUtil.setColor(CommunityDetailActivity.this, R.color.white);
        JSONObject jsonObject = new JSONObject();
        // Records a page-view analytics event with no properties.
        ZhugeSDK.getInstance().track(mContext, "社区_内容详情_PV", jsonObject);

    }

    @Override
    public void initView() {
        super.initView();
        rlTitle = findViewById(R.id.rl_title);
        ivBack = findViewById(R.id.iv_back);
        ivHead = findViewById(R.id.iv_head);
        tvName = findViewById(R.id.tv_name);
        refreshLayout = findViewById(R.id.refresh_layout);
        bannerView = findViewById(R.id.banner_view);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvTime = findViewById(R.id.tv_time);
        tvCommentNum = findViewById(R.id.tv_comment_num);
        rcView = findViewById(R.id.rc_view);
        rlBootom = findViewById(R.id.rl_bootom);
        tvSay = findViewById(R.id.tv_say);
        llLike = findViewById(R.id.ll_like);
        ivLike = findViewById(R.id.iv_like);
        tvLike = findViewById(R.id.tv_like);
        llComment = findViewById(R.id.ll_comment);
        tvComment = findViewById(R.id.tv_comment);
        llShare = findViewById(R.id.ll_share);
        tvShare = findViewById(R.id.tv_share);
    }

    @Override
    public void initData() {
        super.initData();
        // finishPage runs before finish so the updated counters are set as the result before the
        // activity closes.
        ivBack.setOnClickListener(v -> {
            finishPage();
            finish();
        });
        // "enter" decides which extra holds the post: 0 is a community list item, 1 is one of the
        // user's own posts, and 2 is a bare id string.
        if (getIntent().getIntExtra("enter", 0) == 0) {
            dataListDTO = (CommunityItemBean.DataListDTO) getIntent().getSerializableExtra("data");
            postId = dataListDTO.getId();
            isCommon = dataListDTO.isCommon();
        } else if (getIntent().getIntExtra("enter", 0) == 1) {
            dataListDTO2 = (MyPostBean.RecordsDTO) getIntent().getSerializableExtra("mydata");
            postId = dataListDTO2.getUgcPostId();
            isCommon = dataListDTO2.isCommon();
        } else if (getIntent().getIntExtra("enter", 0) == 2) {
            // In this mode no DTO is kept, so finishPage has nothing to write back.
            postId = getIntent().getStringExtra("id");
        }
        communityViewDelegate = ViewModelProviders.of(CommunityDetailActivity.this).get(CommunityViewDelegate.class);
        ugcDetail();
    }

    /**
     * Turns the post's creation time into a relative label. Example: created 3.5 hours ago gives 3
     * hours in the hour branch, because the integer division drops the fraction.
     */
    private void setTime() {
        Long now = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            // If parsing fails, date stays at the current time, so the difference is near zero and
            // the first branch is taken.
            date = simpleDateFormat.parse(ugcData.getCreateTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long createTime = date.getTime();
        long time = now - createTime;

        if (time < 60 * 60 * 1000L) {
            tvTime.setText("刚刚发布");
        } else if (time > 60 * 60 * 1000L && time < 24 * 60 * 60 * 1000L) {
            tvTime.setText(time / (60 * 60 * 1000L) + "小时前发布");

        } else if (time > 24 * 60 * 60 * 1000L && time <= 7 * 24 * 60 * 60 * 1000L) {
            // Both times are cut to whole hours before subtracting and dividing by 24. Example: 50
            // hours apart gives 2 days.
            long day = (now / (1000 * 60 * 60) - createTime / (1000 * 60 * 60)) / 24;
            tvTime.setText(day + "天前发布");
        } else {
            // Posts older than seven days show their absolute date instead of a relative one.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = sdf.format(date);
            tvTime.setText(dateString + "发布");
        }
    }

    /**
     * Shows the loading indicator, which is cancelled on both success and failure. Only on success
     * are ugcData set and the page built; a failure shows the server message as a toast.
     */
    private void ugcDetail() {
        showLoading();
        communityViewDelegate.ugcDetail(postId).observe(CommunityDetailActivity.this, apiResponse -> {
            cancleLoading();
            if (apiResponse.isSuccess()) {
                ugcData = apiResponse.getData();
                setData();
            } else {
                ToastUtils.showShort(apiResponse.getMessage());
            }
        });
    }

    /**
     * Builds the whole page from ugcData. It must run only after ugcDetail succeeds, and it
     * installs the listeners and adapter that the later callbacks depend on.
     */
    private void setData() {
        // The comma-separated image list feeds the banner. strArray[0] is reused later as the
        // share thumbnail.
        String[] strArray = ugcData.getImages().split(",");
        img = Arrays.asList(strArray);
        FigureIndicatorView pagerIndicator = new FigureIndicatorView(this);
        pagerIndicator.setTextSize(BannerUtils.dp2px(12));
        pagerIndicator.setBackgroundColor(Color.parseColor("#66000000"));
        bannerView.refreshData(img);
        // The banner is set up for manual swiping only, with no looping and no autoplay, and a
        // numeric indicator over a translucent dark background.
        bannerView.setIndicatorGravity(4)
                .setIndicatorView(pagerIndicator)
                .setLifecycleRegistry(getLifecycle())
                .setAdapter(new CoDetailAdapter(CommunityDetailActivity.this))
                .setIndicatorVisibility(View.VISIBLE)
                .setScrollDuration(500)
                .setInterval(2000)
                .setCanLoop(false)
                .setAutoPlay(false)
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                })
                .create();
        tvTitle.setText(ugcData.getTitle());

        putContent = ugcData.getContent();
        if (ugcData.getTags() != null && ugcData.getTags().length() > 0) {
            // Tags are appended to the body with their commas removed. Example: content "abc" and
            // tags "#x,#y" give "abc#x#y".
            String tag = ugcData.getTags().replaceAll(",", "");
            String[] strings = ugcData.getTags().split(",");
            putContent = ugcData.getContent() + tag;
            SpannableString spannableString = new SpannableString(putContent);
            for (int i = 0; i < strings.length; i++) {
                // Each tag is matched as literal text across the whole combined text, so every
                // occurrence is styled, including occurrences inside the body.
                Pattern pattern = Pattern.compile(Pattern.quote(strings[i]));
                Matcher matcher = pattern.matcher(putContent);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    spannableString.setSpan(styleSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    // Tapping a tag posts a TabChangeEvent carrying that tag's text and opens
                    // MainActivity with argument 5.
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            TabChangeEvent tabChangeEvent = new TabChangeEvent();
                            tabChangeEvent.setName(putContent.substring(start, end));
                            EventBus.getDefault().post(tabChangeEvent);
                            MainActivity.startSkipTo(CommunityDetailActivity.this, 5);

                        }
                    }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    // Only recolours the span. The underline is switched off, so tags show as
                    // bold, coloured, unlined text.
                    spannableString.setSpan(new UnderlineSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(getResources().getColor(R.color.blue_d2c7));
                            ds.setUnderlineText(false);
                        }
                    }, start, end, 1);
                }
            }
            tvContent.setText(spannableString);
            // LinkMovementMethod is needed for the ClickableSpans to receive taps.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            putContent = ugcData.getContent();
            tvContent.setText(putContent);
        }
        setTime();
        GlideUtil.getInstance().loadRoundImage(ivHead, ugcData.getAvatar(), 50);
        tvName.setText(ugcData.getNickname());
        tvShare.setText(ugcData.getShareCount() + "");
        // The comment box opens a dialog; the text it submits is posted as a top-level comment on
        // the post.
        tvSay.setOnClickListener(v -> {
            UgcCommentDialog ugcCommentDialog = new UgcCommentDialog(mContext, new OnDialogListener.OnStringViewListener() {
                @Override
                public void onClick(View view, String content) {
                    comment(content);
                }
            });
            ugcCommentDialog.show();
        });
        setLikeStatus();
        // Chooses like or unlike from the current ugcData flag, which like and disLike flip only
        // after the server confirms.
        FastClickHelper.setOnClickListener(llLike, v -> {
            if (ugcData.isLikeFlag()) {
                disLike(postId);
            } else {
                like(postId);
            }
        });
        FastClickHelper.setOnClickListener(llShare, v -> {
            SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
            // The share link carries two parts separated by "##": the first becomes the
            // mini-program user name, the second its path. The first banner image is the
            // thumbnail.
            processShareMiniLink(mContext, "", ugcData.getTitle(), ugcData.getContent(), strArray[0], platform, ugcData.getShareLink().split("##")[0], ugcData.getShareLink().split("##")[1]);
        });

        // The callback receives the id of the clicked child view, the row position, and a reply id
        // for nested replies.
        adapter = new CommunityCommonAdapter(CommunityDetailActivity.this, new CommunityCommonAdapter.OnItemClick() {
            @Override
            public void onItemClick(int id, int position, String replayId) {
                ReplyCommentBean replyCommentBean = replyCommentBeanList.get(position);
                switch (id) {
                    case R.id.ll_like:
                        if (replyCommentBean.isLiked()) {
                            commentDisLike(replyCommentBean.getUgcCommentId(), position);
                        } else {
                            commentLike(replyCommentBean.getUgcCommentId(), position);
                        }
                        break;
                    case R.id.ll_comment:
                        UgcCommentDialog ugcCommentDialog = new UgcCommentDialog(mContext, new OnDialogListener.OnStringViewListener() {
                            @Override
                            public void onClick(View view, String content) {
                                replay(content, replyCommentBean.getUgcCommentId());
                            }
                        });
                        ugcCommentDialog.show();

                        break;
                    // Marks only the clicked row as expanded and redraws just that row.
                    case R.id.tv_more:
                        for (int i = 0; i < replyCommentBeanList.size(); i++) {
                            if (i == position) {
                                replyCommentBeanList.get(position).setOpen(true);
                                adapter.notifyItemChanged(position);
                            }
                        }

                        break;
                    // Any other clicked view opens a reply dialog aimed at the nested reply id the
                    // adapter supplied, not at the row's comment.
                    default:
                        UgcCommentDialog ugcCommentDialog1 = new UgcCommentDialog(mContext, new OnDialogListener.OnStringViewListener() {
                            @Override
                            public void onClick(View view, String content) {
                                replay(content, replayId);
                            }
                        });
                        ugcCommentDialog1.show();
                        break;
                }
            }
        });
        rcView.setLayoutManager(new LinearLayoutManager(mContext));
        // Auto-measure is turned off on the layout manager after it is attached.
        rcView.getLayoutManager().setAutoMeasureEnabled(false);
        rcView.setAdapter(adapter);
        getComment();
        // Used when the caller wants the comment box opened straight away.
        if (isCommon) {
            UgcCommentDialog ugcCommentDialog = new UgcCommentDialog(mContext, new OnDialogListener.OnStringViewListener() {
                @Override
                public void onClick(View view, String content) {
                    comment(content);
                }
            });
            ugcCommentDialog.show();
        }
        // Pull-to-refresh reloads the comment list. Load-more is disabled, and its callback does
        // nothing.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                getComment();
            }
        });
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Fetches all comments for postId and replaces both the field and the adapter data. The
     * refresh spinner is stopped whether or not the call succeeds.
     */
    private void getComment() {
        communityViewDelegate.postComment(postId).observe(CommunityDetailActivity.this, apiResponse -> {
            refreshLayout.finishRefresh();
            if (apiResponse.isSuccess()) {
                replyCommentBeanList = apiResponse.getData();
                adapter.setNewInstance(replyCommentBeanList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Logs the analytics event, posts the comment, then reloads the list on success.
     */
    private void comment(String content) {
        //帖子评论[社区_内容详情_回复_发送]
        JSONObject jsonObject = new JSONObject();
        ZhugeSDK.getInstance().track(mContext, "社区_内容详情_回复_发送", jsonObject);

        communityViewDelegate.comment(content, postId).observe(CommunityDetailActivity.this, apiResponse -> {
            if (apiResponse.isSuccess()) {
                getComment();
                // The local counter is raised by one instead of refetching the post, and
                // setLikeStatus repaints all counters.
                ugcData.setCommentCount(
                        ugcData.getCommentCount() + 1);
                setLikeStatus();
            }
        });
    }

    /**
     * Posts a reply to the given comment or reply id; on success it raises the comment count and
     * reloads the list.
     */
    private void replay(String content, String replyCommentId) {
        communityViewDelegate.replay(content, replyCommentId).observe(CommunityDetailActivity.this, apiResponse -> {
            if (apiResponse.isSuccess()) {
                ugcData.setCommentCount(
                        ugcData.getCommentCount() + 1);
                setLikeStatus();
                getComment();
            }
        });
    }

    /**
     * The flag and count change only after the server accepts, so a failed call leaves the UI as
     * it was.
     */
    private void like(String id) {
        communityViewDelegate.postLike(id).observe(CommunityDetailActivity.this, apiResponse -> {
            if (apiResponse.isSuccess()) {
                ugcData.setLikeFlag(true);
                ugcData.setLikeCount(ugcData.getLikeCount() + 1);
                setLikeStatus();
            }
        });
    }

    /**
     * Mirrors like: on success it clears the flag and lowers the count by one.
     */
    private void disLike(String id) {
        communityViewDelegate.postDisLike(id).observe(CommunityDetailActivity.this, apiResponse -> {
            if (apiResponse.isSuccess()) {
                ugcData.setLikeFlag(false);
                ugcData.setLikeCount(ugcData.getLikeCount() - 1);
                setLikeStatus();
            }
        });
    }

    /**
     * Repaints every counter from ugcData: the like icon and count, the share count, and both
     * comment-count labels. Any change to ugcData needs a call to this method to show.
     */
    private void setLikeStatus() {
        if (ugcData.isLikeFlag()) {
            ivLike.setBackgroundResource(R.mipmap.ic_community_like_do);
        } else {
            ivLike.setBackgroundResource(R.mipmap.ic_community_like);
        }
        tvLike.setText(ugcData.getLikeCount() + "");
        tvShare.setText(ugcData.getShareCount() + "");
        tvCommentNum.setText("共" + ugcData.getCommentCount() + "条评论");
        tvComment.setText(ugcData.getCommentCount() + "");
    }

    /**
     * The loop touches only the element whose index equals position, so a position outside the
     * current list changes nothing.
     */
    private void commentLike(String postId, int position) {
        communityViewDelegate.like(postId).observe(CommunityDetailActivity.this, apiResponse -> {
            if (apiResponse.isSuccess()) {
                for (int i = 0; i < replyCommentBeanList.size(); i++) {
                    if (i == position) {
                        replyCommentBeanList.get(position).setLikeCount(replyCommentBeanList.get(position).getLikeCount() + 1);
                        replyCommentBeanList.get(position).setLiked(true);
                        adapter.notifyItemChanged(position);
                        if (!adapter.hasObservers()) {
                            adapter.setHasStableIds(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Mirrors commentLike: on success it lowers that comment's count and clears its liked state.
     */
    private void commentDisLike(String postId, int position) {
        communityViewDelegate.dislike(postId).observe(CommunityDetailActivity.this, apiResponse -> {
            if (apiResponse.isSuccess()) {
                for (int i = 0; i < replyCommentBeanList.size(); i++) {
                    if (i == position) {
                        replyCommentBeanList.get(position).setLikeCount(replyCommentBeanList.get(position).getLikeCount() - 1);
                        replyCommentBeanList.get(position).setLiked(false);
                        adapter.notifyItemChanged(position);
                        if (!adapter.hasObservers()) {
                            adapter.setHasStableIds(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Reports the share to the server and raises the local share count once the server accepts.
     */
    private void ugcShare(String id) {
        communityViewDelegate.ugcShare(id).observe(CommunityDetailActivity.this, apiResponse -> {
            if (apiResponse.isSuccess()) {
                ugcData.setShareCount(ugcData.getShareCount() + 1);
                setLikeStatus();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the result for the caller from ugcData's current counters, using the same enter mode
     * that picked the DTO in initData.
     */
    private void finishPage() {
        Intent intent = new Intent();
        if (ugcData != null) {
            if (getIntent().getIntExtra("enter", 0) == 0) {
                dataListDTO.setShareCount(ugcData.getShareCount());
                dataListDTO.setCommentCount(
                        ugcData.getCommentCount());
                dataListDTO.setLikeFlag(ugcData.isLikeFlag());
                dataListDTO.setLikeCount(ugcData.getLikeCount());
                intent.putExtra("result", dataListDTO);
            } else if (getIntent().getIntExtra("enter", 0) == 1) {
                dataListDTO2.setShareCount(ugcData.getShareCount());
                // This DTO stores the comment count as a string.
                dataListDTO2.setUgcCommentCount(ugcData.getCommentCount() + "");
                dataListDTO2.setLikeFlag(ugcData.isLikeFlag());
                dataListDTO2.setLikeCount(ugcData.getLikeCount());
                intent.putExtra("result", dataListDTO2);
            }
            // Reached for enter mode 2 as well, with an Intent that carries no "result" extra.
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * The hardware back key also sets the result first, then falls through to the default handling
     * that closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Counts non-overlapping occurrences by jumping past each match. Example: "aaaa" with "aa"
     * returns 2.
     */
    public static int getKeyTime(String string, String substring) {
        int count = 0;
        int index = 0;
        while ((index = string.indexOf(substring, index)) != -1) {
            index = index + substring.length();
            count++;
        }
        return count;
    }

    /**
     * Builds a mini-program share card. A null title or description becomes an empty string, and
     * an empty thumbnail URL falls back to the launcher icon.
     */
    private void processShareMiniLink(Context context, String path, String text, String description,
                                      String url, SHARE_MEDIA scene, String username, String path1) {
        UMMin umMin = new UMMin("http://www.baidu.com");
        text = text == null ? "" : text;
        description = description == null ? "" : description;

        umMin.setTitle(text);
        umMin.setDescription(description);
        if (TextUtils.isEmpty(url)) {
            umMin.setThumb(new UMImage(context, R.mipmap.ic_launcher));
        } else {
            UMImage image = new UMImage(context, url);
            image.compressStyle = UMImage.CompressStyle.SCALE;
            umMin.setThumb(image);
        }
        umMin.setPath(path1);
        umMin.setUserName(username);
        // The share is reported before the share sheet opens, so the count rises even if the user
        // later cancels or the share fails.
        ugcShare(postId);
        new ShareAction((Activity) context).withMedia(umMin)
                .setPlatform(scene)
                .setCallback(new MyUMShareListener()).share();
    }

    /**
     * Only errors produce feedback: start, success and cancel do nothing.
     */
    public class MyUMShareListener implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        /**
         * Shows a toast naming the platform that failed, with a generic message built from the
         * platform value for any platform not listed.
         */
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
}
