/*
 * Builds each row of the user's own post list: name and avatar, a relative publish time, counters,
 * the post text with a colored review-status prefix and bold hashtags, and a non-looping image
 * banner. The text goes into two views, a collapsed one and an expanded one, and the item's open
 * flag picks which one shows. A rough length estimate decides whether the expand control appears.
 * Every tap, including taps on banner pages, is forwarded to the OnItemClick callback as a view id
 * plus the item's current position.
 */
package com.platform.carbon.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.MyPostBean;
import com.platform.carbon.database.entity.UserInfoBean;
import com.platform.carbon.function.GlideOptions;
import com.platform.carbon.utils.FastClickHelper;
import com.platform.carbon.utils.NoLineClickSpan;
import com.platform.carbon.view.FigureIndicatorView;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyCommunityAdapter extends BaseQuickAdapter<MyPostBean.RecordsDTO, BaseViewHolder> {
    // 创建一个URL列表
    List<String> img = new ArrayList<>();
    BaseActivity context;
    OnItemClick onItemClick;

    public MyCommunityAdapter(BaseActivity context, OnItemClick onItemClick) {
        super(R.layout.item_my_community_list);
        this.context = context;
        this.onItemClick = onItemClick;
    }

    /**
     * One callback for every tappable part of a row; viewId is banner_view, tv_open, ll_like,
     * ll_share, ll_comment or iv_more, and position is looked up with getItemPosition at tap time,
     * not at bind time.
     */
    public interface OnItemClick {
        void onItemClick(int viewId, int position);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyPostBean.RecordsDTO item) {
        ImageView iv_head = holder.findView(R.id.iv_head);
        ImageView iv_more = holder.findView(R.id.iv_more);

        TextView tv_name = holder.findView(R.id.tv_name);
        TextView tv_time = holder.findView(R.id.tv_time);
        TextView tv_title = holder.findView(R.id.tv_title);
        TextView tv_cotent = holder.findView(R.id.tv_cotent);
        TextView tv_cotent_open = holder.findView(R.id.tv_cotent_open);
        TextView tv_open = holder.findView(R.id.tv_open);

        BannerViewPager banner_view = holder.findView(R.id.banner_view);


        LinearLayout ll_share = holder.findView(R.id.ll_share);
        TextView tv_share = holder.findView(R.id.tv_share);
        LinearLayout ll_like = holder.findView(R.id.ll_like);
        ImageView iv_like = holder.findView(R.id.iv_like);
        TextView tv_like = holder.findView(R.id.tv_like);
        LinearLayout ll_comment = holder.findView(R.id.ll_comment);
        TextView tv_comment = holder.findView(R.id.tv_comment);

        // Name and avatar always come from the logged-in user held by Global, never from the item,
        // so every row shows the same author.
        UserInfoBean userInfoBean = Global.getUserInfoBean();
        tv_name.setText(userInfoBean.getNickName());
        String image = userInfoBean.getImage();
        Glide.with(iv_head).load(image).apply(GlideOptions.avatarOptions()).into(iv_head);
        long duration;
        Long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        // If parsing fails, the date stays at the new Date() created just after currentTimeMillis
        // was read, so the duration is zero or slightly negative and the row reads as just
        // published.
        try {
            date = simpleDateFormat.parse(item.getCreateTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long time = date.getTime();
        duration = currentTimeMillis - time;
        // An age under one hour reads as just published, and 1 to 24 hours is floored to whole
        // hours, e.g. 5,400,000 ms gives 1. Because the tests are strict, an age of exactly
        // 3,600,000 or 86,400,000 ms matches none of the first three branches and shows the full
        // date.
        if (duration < 60 * 60 * 1000) {
            tv_time.setText("刚刚发布");
        } else if (duration > 60 * 60 * 1000 && duration < 24 * 60 * 60 * 1000) {
            duration = duration / (1000 * 60 * 60);
            tv_time.setText(duration + "小时前发布");
        } else if (duration > 24 * 60 * 60 * 1000 && duration <= 24 * 60 * 60 * 1000 * 7) {
            // Days come from whole-hour indices: both instants are truncated to hours since the
            // epoch, subtracted, then divided by 24, so indices 1000 and 1049 give 49 hours and 2
            // days. The 7-day bound, 604,800,000 ms, still fits in an int.
            duration = time / (1000 * 60 * 60);
            duration = currentTimeMillis / (1000 * 60 * 60) - duration;
            duration = duration / 24;
            tv_time.setText(duration + "天前发布");
        } else {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            tv_time.setText(df.format(date) + "发布");
        }
        tv_title.setText(item.getTitle());
        tv_share.setText( String.valueOf(item.getShareCount()));
        tv_like.setText(item.getLikeCount() + "");
        tv_comment.setText(item.getUgcCommentCount() + "");

        String content = item.getContent();

        String replaceCollon;
        int color4 = Color.parseColor("#FFFF781D");
        // getStatus must be non-null. YES adds no prefix, NO adds a bracketed prefix in the second
        // color, and any other status adds the other bracketed prefix in the default color.
        if (item.getStatus().equals("YES")) {
            replaceCollon = "";
        } else if (item.getStatus().equals("NO")) {
            replaceCollon = "[未过审]";
            color4 = Color.parseColor("#FFFF1D1D");
        } else {
            replaceCollon = "[审核中]";
        }

        String text;
        if (item.getTag() != null && item.getTag().length() > 0) {
            // Comma-separated tags become one run of hashtags after the content, e.g. tag "a,b"
            // gives "#a#b". This whole run, not each tag on its own, is the search pattern below.
            String replaceCollon2 = "#" + item.getTag().replaceAll(",", "#");
            text = replaceCollon + item.getContent() + replaceCollon2;
            // 创建一个包含颜色和加粗样式的Spannable对象
            SpannableString spannableString = new SpannableString(text);

            // 设置括号内状态文字的颜色
            int startIndex = text.indexOf('['); // 获取左中括号的位置
            int endIndex = text.indexOf(']', startIndex); // 获取右中括号的位置
            // Only the first '[' and the first ']' after it are used, so when the prefix is empty, a
            // bracket pair inside the content gets the status color.
            if (startIndex != -1 && endIndex != -1) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color4);
                spannableString.setSpan(colorSpan, startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Pattern.quote makes the hashtag run match literally, so '#' or regex characters in
            // tags are not interpreted. Every occurrence gets the dark color and bold, including
            // one that appears inside the content.
            Pattern pattern3 = Pattern.compile(Pattern.quote(replaceCollon2));
            Matcher matcher3 = pattern3.matcher(text);

            while (matcher3.find()) {
                int start = matcher3.start();
                int end = matcher3.end();
                // 设置字体颜色
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF333333"));
                spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 设置加粗样式
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                spannableString.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            tv_cotent.setText(spannableString);
            tv_cotent_open.setText(spannableString);
        } else {
            text = replaceCollon + item.getContent();
            // 创建一个包含颜色和加粗样式的Spannable对象
            SpannableString spannableString = new SpannableString(text);
            // 设置括号内状态文字的颜色
            int startIndex = text.indexOf('['); // 获取左中括号的位置
            int endIndex = text.indexOf(']', startIndex); // 获取右中括号的位置

            if (startIndex != -1 && endIndex != -1) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color4);
                spannableString.setSpan(colorSpan, startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv_cotent.setText(spannableString);
            tv_cotent_open.setText(spannableString);
        }

        // The expand decision estimates characters rather than measuring lines: each newline adds
        // 21, so 30 characters with one newline count as 51 and exceed 42, while 40 characters
        // with no newline do not.
        int enterCount = getKeyTime(text, "\n");
//      加上换行符占用的长度
        int length;
        if (text.contains("\n")) {
            length = text.length() + enterCount * 21;
        } else {
            length = text.length();
        }

        if (item.isOpen()) {
            tv_cotent_open.setVisibility(View.VISIBLE);
            tv_cotent.setVisibility(View.GONE);
            tv_open.setVisibility(View.GONE);
        } else {
            tv_cotent_open.setVisibility(View.GONE);
            tv_cotent.setVisibility(View.VISIBLE);
            boolean needCut = length > 42;
            if (needCut) {
                tv_open.setVisibility(View.VISIBLE);
            } else {
                tv_open.setVisibility(View.GONE);
            }
        }

        // 将字符串转换为List
        img = Arrays.asList(item.getImages().split(","));
        // Splitting an empty images string on commas still gives one blank entry, so the banner
        // always gets at least one page; a fresh indicator view is built on every bind.
        FigureIndicatorView mFigureIndicatorView = new FigureIndicatorView(context);
        mFigureIndicatorView.setTextSize(BannerUtils.dp2px(12));
        mFigureIndicatorView.setBackgroundColor(Color.parseColor("#66000000"));

        banner_view.refreshData(img);

        // Pages neither loop nor auto-play. A page tap reports banner_view with the row's
        // position, so the callback receives no page index.
        banner_view.setIndicatorGravity(4)
                .setIndicatorView(mFigureIndicatorView)
                .setLifecycleRegistry(context.getLifecycle())
                .setAdapter(new ImageAdapter(context))
                .setIndicatorVisibility(View.VISIBLE)
                .setScrollDuration(500)
                .setInterval(2000).setCanLoop(false).setAutoPlay(false)
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int position) {
                        //点击 跳转详情
                        onItemClick.onItemClick(R.id.banner_view, getItemPosition(item));
                    }
                })
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                    }
                })
                .create();
        if (item.isLikeFlag()) {
            iv_like.setBackgroundResource(R.mipmap.ic_community_like_do);
        } else {
            iv_like.setBackgroundResource(R.mipmap.ic_community_like);
        }

        // Like and share go through FastClickHelper, while expand, comment and more use plain
        // listeners; all of them report their view id and look up the position when tapped.
        tv_open.setOnClickListener(v -> onItemClick.onItemClick(R.id.tv_open, getItemPosition(item)));
        //点赞
        FastClickHelper.setOnClickListener(ll_like, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onItemClick(R.id.ll_like, getItemPosition(item));
            }
        });

        //分享
        FastClickHelper.setOnClickListener(ll_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onItemClick(R.id.ll_share, getItemPosition(item));
            }
        });
        ll_comment.setOnClickListener(v -> onItemClick.onItemClick(R.id.ll_comment, getItemPosition(item)));
        iv_more.setOnClickListener(v -> onItemClick.onItemClick(R.id.iv_more, getItemPosition(item)));
    }


    /**
     * 查询某个字符串在指定字符串中出现的次数
     */
    public int getKeyTime(String body, String keyStr) {
        // Counts non-overlapping occurrences by resuming the search just past each match, e.g.
        // "aaa" with "aa" gives 1, and text with two newlines gives 2.
        int count = 0;
        int index = 0;
        while ((index = body.indexOf(keyStr, index)) != -1) {
            index = index + keyStr.length();
            count++;
        }
        return count;
    }

    /**
     * Here keyword is the full text shown and text is the regular expression searched in it; it is
     * compiled unquoted, so regex characters take effect. Each match gets a fixed clickable link
     * span plus the highlight color, and LinkMovementMethod is installed so the view passes taps
     * to those spans.
     */
    public void highlightKeyword(String keyword, String text, TextView textView) {
        // 创建 SpannableString 对象来设置超链接和颜色
        SpannableString spannableString = new SpannableString(keyword);

        Pattern pattern1 = Pattern.compile(text);
        // 使用 Matcher 类进行匹配
        Matcher matcher1 = pattern1.matcher(keyword);
        while (matcher1.find()) {
            // 在匹配的文本上添加点击事件
            int start = matcher1.start();
            int end = matcher1.end();
            spannableString.setSpan(new NoLineClickSpan("https://cdn.example/file/info/agreement.html"), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF781D")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }



        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


}
