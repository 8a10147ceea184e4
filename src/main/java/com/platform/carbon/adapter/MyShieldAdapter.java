/*
 * Binds each of the user's posts into a list row: avatar, nickname, a relative publish time,
 * title, body text with its tags appended in bold, an image banner, and expand and more controls.
 * convert fills every view from one MyPostBean.RecordsDTO. Every tap goes to the single
 * OnItemClick passed to the constructor, as a view id plus the row's current adapter position.
 * Whether the body shows collapsed or expanded comes from the bean's open flag, so the caller
 * flips that flag and rebinds the row to switch it.
 */
package com.platform.carbon.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.MyPostBean;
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

public class MyShieldAdapter extends BaseQuickAdapter<MyPostBean.RecordsDTO, BaseViewHolder> {

    BaseActivity context;
    /**
     * Overwritten on every bind with the current row's image list, so it only ever holds the
     * images of the last row bound.
     */
    List<String> img = new ArrayList<>();
    OnItemClick onItemClick;

    /**
     * The activity serves both as a context for the banner indicator and as the lifecycle owner
     * handed to each banner.
     */
    public MyShieldAdapter(BaseActivity context,OnItemClick onItemClick) {
        super(R.layout.item_my_shield_list);
        this.context = context;
        this.onItemClick = onItemClick;
    }

    @Override
    protected void convert(BaseViewHolder holder, MyPostBean.RecordsDTO bean) {

        ImageView iv_head = holder.findView(R.id.iv_head);
        ImageView iv_more = holder.findView(R.id.iv_more);
        TextView tv_name = holder.findView(R.id.tv_name);
        TextView tv_time = holder.findView(R.id.tv_time);
        TextView tv_title = holder.findView(R.id.tv_title);
        TextView tv_cotent = holder.findView(R.id.tv_cotent);
        TextView tv_cotent_open = holder.findView(R.id.tv_cotent_open);
        TextView tv_open = holder.findView(R.id.tv_open);
        BannerViewPager pager = holder.findView(R.id.banner_view);

        GlideUtil.getInstance().loadRoundImage(iv_head,bean.getImage(),50);
        tv_name.setText(bean.getNickName());
        Long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Falls back to the current time when createTime does not parse, which makes the age zero
        // so the row reads as just published.
        Date date = new Date();
        try {
            date = format.parse(bean.getCreateTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time2 = date.getTime();
        long diff = currentTimeMillis - time2;
        // Buckets the age in milliseconds: under an hour is "just published", then whole hours
        // under a day (3.5 hours shows 3), then whole days up to a week, and otherwise the
        // calendar date.
        if (diff<60*60*1000){
            tv_time.setText("刚刚发布");
        }else if (diff>60*60*1000&&diff<24*60*60*1000){
            tv_time.setText(diff /(60*60*1000)+"小时前发布");
        }else if (diff>24*60*60*1000&&diff<=7*24*60*60*1000){
            // Days come from the difference of whole-hour counts divided by 24; for example, an
            // age of 50 hours gives 50 / 24 = 2 days.
            long h = time2 / (60 * 60 * 1000);
            long time = currentTimeMillis / (60 * 60 * 1000);
            tv_time.setText(((time - h)/24 )+ "天前发布");
        }else {
            tv_time.setText(new  SimpleDateFormat("yyyy-MM-dd").format(date)+"发布");
        }
        tv_title.setText(bean.getTitle());
        String contentS;
        if (bean.getTag()!=null&&bean.getTag().length()>0){
            // Tags arrive comma-separated, so "a,b" becomes "#a#b". That string is appended to the
            // content and then matched as literal text to find the text to style.
            String replace = "#" + bean.getTag().replaceAll(",", "#");
            contentS = bean.getContent() + replace;
            SpannableString spanTxt = new SpannableString(contentS);
            Pattern pattern = Pattern.compile(Pattern.quote(replace));
            Matcher matcher = pattern.matcher(contentS);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spanTxt.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Color and bold are applied to every match, so tag text that also occurs earlier
                // in the content is styled there too.
                spanTxt.setSpan(new StyleSpan(Typeface.BOLD), start, end,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // Both the collapsed and expanded views get the same text, so switching between them
            // only changes visibility.
            tv_cotent.setText(spanTxt);
            tv_cotent_open.setText(spanTxt);
        }else {
            contentS = bean.getContent();
            tv_cotent.setText(contentS);
            tv_cotent_open.setText(contentS);
        }
        // Estimates display length for the expand decision: each newline adds 21 to the real
        // character count, and any appended tag text is included.
        int keyTime = getKeyTime(contentS,"\n");
        int lin = keyTime*21;
        int length = contentS.length();
        if (contentS.contains("\n")){
            length = length+lin;
        }
        if (bean.isOpen()){
            tv_cotent_open.setVisibility(View.VISIBLE);
            tv_cotent.setVisibility(View.GONE);
            tv_open.setVisibility(View.GONE);
        }else {
            tv_cotent_open.setVisibility(View.GONE);
            tv_cotent.setVisibility(View.VISIBLE);
            // For example, 30 characters with one newline count as 30 + 21 = 51, which is over 42,
            // so the expand link shows. Thirty characters with no newline stay collapsed with no
            // link.
            if (length>42){
                tv_open.setVisibility(View.VISIBLE);
            }else {
                tv_open.setVisibility(View.GONE);
            }
        }
        String image = bean.getImages();
        String[] s = image.split(",");
        img = Arrays.asList(s);
        // A fresh indicator and ImageAdapter are built and create() rebuilds the banner on every
        // bind, because a recycled pager may still hold another post's images.
        FigureIndicatorView figureIndicatorView = new FigureIndicatorView(context);
        figureIndicatorView.setTextSize(BannerUtils.dp2px(12));
        figureIndicatorView.setBackgroundColor(Color.parseColor("#66000000"));
        pager.refreshData(img);
        pager.setIndicatorGravity(4)
                .setIndicatorView(figureIndicatorView)
                .setLifecycleRegistry(context.getLifecycle())
                .setAdapter(new ImageAdapter(context))
                .setIndicatorVisibility(View.VISIBLE)
                .setScrollDuration(500)
                .setInterval(2000)
                .setCanLoop(false)
                .setAutoPlay(false)
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(View clickedView, int position) {
                        // The position is looked up when the click happens, so it stays correct
                        // after items above this row are inserted or removed.
                        onItemClick.onItemClick(R.id.banner_view,getItemPosition(bean));
                    }
                })
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                })
                .create();

        tv_open.setOnClickListener(v ->{
            onItemClick.onItemClick(R.id.tv_open,getItemPosition(bean));
        });

        iv_more.setOnClickListener(v ->{
            onItemClick.onItemClick(R.id.iv_more,getItemPosition(bean));
        });
    }

    /**
     * Counts non-overlapping occurrences of key by resuming the search just past each match; for
     * example, "a\n\nb" with "\n" gives 2. The key must be non-empty, because the index advances
     * by its length.
     */
    public int getKeyTime(String str, String key) {
        int count = 0;
        int index = 0;
        while ((index = str.indexOf(key, index)) != -1) {
            index = index + key.length();
            count++;
        }
        return count;
    }

    /*
    富文本替换
     */
    public void highlightKeyword(String cntent, String hintText ,TextView tv_cotent) {
        // Every match of hintText, read as a regex, gets a click span and an orange color.
        SpannableString spanTxt = new SpannableString(cntent);
        Pattern pattern = Pattern.compile(hintText);
        Matcher matcher = pattern.matcher(cntent);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spanTxt.setSpan(new NoLineClickSpan("https://assets.example/file/202106/info/QTXAgreement.html"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanTxt.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF781D")), start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_cotent.setText(spanTxt);
        // The movement method is set after the text so the TextView dispatches taps to those click
        // spans.
        tv_cotent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Callback for row taps: viewId tells which control was hit (the banner, the expand link or
     * the more icon), and pos is the adapter position.
     */
    public interface OnItemClick{

        public void onItemClick(int viewId,int pos);
    }
}
