/*
 * Binds community post items to a list row: author avatar and name, a relative publish time,
 * title, counters, body text with its tags appended in bold, an image banner and a like icon. The
 * body is set on two text views, one collapsed and one full. The item's open flag picks which one
 * is shown, and a length estimate decides whether the expand control appears. Every tappable area
 * reports to the OnItemClick callback with its view id and the item's current position, so the
 * host screen performs the expand, like, share or comment action.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.CommunityItemBean;
import com.platform.carbon.utils.FastClickHelper;
import com.platform.carbon.utils.GlideUtil;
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

public class CommunityAdapter extends BaseQuickAdapter<CommunityItemBean.DataListDTO, BaseViewHolder> {
    BaseActivity context;
    CommunityAdapter.OnItemClick onItemClick;
    /**
     * Replaced on every bind with the image list of the item bound last, so it holds data for only
     * one row at a time.
     */
    List<String> img = new ArrayList<>();

    /**
     * The activity supplies the banner's lifecycle and the context for its indicator and image
     * adapter.
     */
    public CommunityAdapter(BaseActivity context, OnItemClick onItemClick) {
        super(R.layout.item_community_list);
        this.context = context;
        this.onItemClick = onItemClick;
    }

    @Override
    protected void convert(BaseViewHolder holder, CommunityItemBean.DataListDTO bean) {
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

        GlideUtil.getInstance().loadRoundImage(iv_head, bean.getAvatar(), 50);
        tv_name.setText(bean.getNickname());

        // The elapsed milliseconds since publishTime choose the label. If parsing fails, date
        // keeps the current time, so the difference is near zero and the post reads as just
        // published.
        Long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = format.parse(bean.getPublishTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Long year = date.getTime();
        Long times = time - year;
        if (times < (60 * 60 * 1000)) {
            tv_time.setText("刚刚发布");
        } else if (times > (60 * 60 * 1000) && times < (24 * 60 * 60 * 1000)) {
            tv_time.setText((times / (60 * 60 * 1000)) + "小时前发布");
        } else if (times > (24 * 60 * 60 * 1000) && times <= (7 * 24 * 60 * 60 * 1000)) {
            // Days are the difference of whole-hour counts divided by 24; for example, hour counts
            // 50 apart give 50 / 24 = 2.
            tv_time.setText(((time / (60 * 60 * 1000)) - (year / (60 * 60 * 1000))) / 24 + "天前发布");
        } else {
            // Posts older than seven days show only the calendar date.
            tv_time.setText(new SimpleDateFormat("yyyy-MM-dd").format(date) + "发布");
        }

        tv_title.setText(bean.getTitle());
        tv_share.setText(bean.getShareCount() + "");
        tv_like.setText(bean.getLikeCount() + "");
        tv_comment.setText(bean.getCommentCount() + "");

        String content = "";
        // Tags are stored comma separated, and each comma becomes '#', so 'a,b' turns into '#a#b'
        // appended directly after the content.
        if (bean.getTag() != null && bean.getTag().length() > 0) {
            String tag = "#" + bean.getTag().replaceAll(",", "#");
            content = bean.getContent() + tag;
            SpannableString spannableString = new SpannableString(content);
            // Quoting makes the tag string match literally, so '#' and other characters are not
            // read as regex syntax; every literal occurrence, including one inside the content, is
            // colored and bolded.
            Matcher matcher = Pattern.compile(Pattern.quote(tag)).matcher(content);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            tv_cotent.setText(spannableString);
            tv_cotent_open.setText(spannableString);
        } else {
            content = bean.getContent();
            tv_cotent.setText(content);
            tv_cotent_open.setText(content);
        }
        // Each newline adds 21 to the length estimate. For 30 characters with one newline the
        // estimate is 30 + 21 = 51, which exceeds 42 and shows tv_open; 30 characters with no
        // newline keep it hidden.
        int keyTime = getKeyTime(content, "\n");
        int strLeng = content.length();
        if (content.contains("\n")) {
            strLeng = content.length() + keyTime * 21;
        }

        // The expand control appears only in the collapsed state; once the item is marked open,
        // the full text view replaces the short one.
        if (bean.isOpen()) {
            tv_cotent_open.setVisibility(View.VISIBLE);
            tv_cotent.setVisibility(View.GONE);
            tv_open.setVisibility(View.GONE);
        } else {
            tv_cotent_open.setVisibility(View.GONE);
            tv_cotent.setVisibility(View.VISIBLE);
            if (strLeng > 42) {
                tv_open.setVisibility(View.VISIBLE);
            } else {
                tv_open.setVisibility(View.GONE);
            }
        }


        // Images arrive as a comma-separated string; Arrays.asList wraps the split array in a
        // fixed-size list.
        img = Arrays.asList(bean.getImages().split(","));
        FigureIndicatorView indicator = new FigureIndicatorView(context);
        indicator.setTextSize(BannerUtils.dp2px(12));//设置字体大小
        indicator.setBackgroundColor(Color.parseColor("#66000000"));//设置背景色
        // Data and banner settings are applied again on every bind, since a recycled row may still
        // carry another post's images and listeners.
        banner_view.refreshData(img);
        banner_view.setIndicatorGravity(4).setIndicatorView(indicator)
                .setLifecycleRegistry(context.getLifecycle())
                .setAdapter(new ImageAdapter(context))
                .setIndicatorVisibility(View.VISIBLE)
                .setScrollDuration(500)
                .setInterval(2000)//轮播间隔
                .setCanLoop(false)//关闭循环轮播
                .setAutoPlay(false)//关闭自动轮播
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int position) {
                        // getItemPosition runs at tap time, so the reported position stays correct
                        // if items were inserted or removed after binding.
                        onItemClick.onItemClick(R.id.banner_view, getItemPosition(bean));
                    }
                }).registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //页面滚动事件
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        })
                .create();


        // Both branches set a background, so a recycled row never keeps the previous post's like
        // state.
        if (bean.isLikeFlag()) {
            iv_like.setBackgroundResource(R.mipmap.ic_community_like_do);
        } else {
            iv_like.setBackgroundResource(R.mipmap.ic_community_like);
        }

        tv_open.setOnClickListener(v -> {
            onItemClick.onItemClick(R.id.tv_open, getItemPosition(bean));
        });

        // Like and share are registered through FastClickHelper rather than directly on the view
        // like the other taps.
        FastClickHelper.setOnClickListener(ll_like, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onItemClick(R.id.ll_like, getItemPosition(bean));
            }
        });
        FastClickHelper.setOnClickListener(ll_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onItemClick(R.id.ll_share, getItemPosition(bean));
            }
        });
        ll_comment.setOnClickListener(v -> {
            onItemClick.onItemClick(R.id.ll_comment, getItemPosition(bean));
        });
        iv_more.setOnClickListener(v -> {
            onItemClick.onItemClick(R.id.iv_more, getItemPosition(bean));
        });
    }

    /**
     * Counts non-overlapping occurrences by resuming the search just past each match; "a\n\nb"
     * with "\n" returns 2.
     */
    public int getKeyTime(String oldStr, String keyStr) {
        int count = 0;
        int fromIndex = 0;

        while ((fromIndex = oldStr.indexOf(keyStr, fromIndex)) != -1) {
            fromIndex += keyStr.length();
            count++;
        }
        return count;
    }

    /**
     * Turns every match of keyStr in oldStr into a clickable, orange span. keyStr is compiled as a
     * regular expression, not quoted, so its special characters act as regex syntax.
     */
    public void highlightKeyword(String oldStr, String keyStr, TextView tv) {
        SpannableString spannableString = new SpannableString(oldStr);
        Matcher matcher = Pattern.compile(keyStr).matcher(oldStr);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new NoLineClickSpan("https://files.example/agreement.html"), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF781D")), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(spannableString);
        //  设置后链接点击才生效
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * type is the id of the tapped view (banner, expand, like, share, comment or more); position
     * is the adapter position at tap time.
     */
    public interface OnItemClick {
        void onItemClick(int type, int position);
    }
}
