/*
 * Fades a title bar in as the user scrolls: each scroll method turns a distance into an alpha from
 * 0 to 255, applies it to the bar's background and the title text colour, and shows the top
 * divider once that alpha passes a threshold. init must run first, because it finds the divider,
 * stores the title's original text colour and makes the bar transparent; the scroll methods reuse
 * that colour and divider, and keep the last alpha for getAlpha.
 */
package com.platform.carbon.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.platform.carbon.R;
import com.platform.clib.utils.StatusBarUtil;

/**
 * 标题栏逻辑控制
 */
public class CommonTitleController {

    /** 透明度 高度比 */
    public static final int ALPHA_CRITICAL_VALUE = 255 * 4 / 5;

    /** 顶部线 */
    private View topDivider;

    /** 累计滚动距离 */
    private int totalDy;
    /** 标题栏透明度0~255 */
    private int alpha;
    /** 默认textColor*/
    private int currentTextColor;

    /**
     * 设置初始化背景透明度和标题字体颜色透明度为0
     *
     * @param layoutTitle
     */
    public void init(View layoutTitle, TextView tvTitle, ImageView ivLeft) {
        topDivider = layoutTitle.findViewById(R.id.top_divider);
        if(topDivider != null)
            topDivider.setVisibility(View.GONE);
        // mutate() gives this view its own drawable state, so changing alpha does not also fade
        // other views that share the same background resource.
        layoutTitle.getBackground().mutate().setAlpha(0);
        if (tvTitle != null) {
            // The original colour is kept so later calls change only its alpha; if init never runs
            // this stays 0 and the title fades in as black.
            currentTextColor = tvTitle.getCurrentTextColor();
            tvTitle.setTextColor(ColorUtils.setAlphaComponent(currentTextColor, 0));
        }
    }

    /**
     * 滚动监听,标题栏透明度变化
     *
     * @param dy        距离加量
     * @param distanceY 距离阀值
     * @param layoutTitle
     * @param tvTitle   标题
     * @param ivLeft    左侧图片
     */
    public void onScroll(int dy, int distanceY, View layoutTitle, TextView tvTitle, ImageView ivLeft) {
        // Deltas add up across calls, so every scroll delta must be passed in order; negative dy
        // lowers the alpha again.
        totalDy+=dy;
        // Example: distanceY 300 and totalDy 150 give 150 * 255 / 300 = 127.5, truncated to 127;
        // any totalDy past 300 clamps to 255 below.
        alpha = (int) (totalDy * 255f / distanceY);
        if (alpha < 0) alpha = 0;
        if (alpha > 255) alpha = 255;
        layoutTitle.getBackground().mutate().setAlpha(alpha);
        if (tvTitle != null){
            tvTitle.setTextColor(ColorUtils.setAlphaComponent(currentTextColor, alpha));
        }
        if(topDivider != null){
            if(alpha >= 255){
                topDivider.setVisibility(View.VISIBLE);
            }else {
                topDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据滑动距离实时设置 标题栏透明度
     *
     * @param totalDy        距离
     * @param distance  距离阀值
     * @param layoutTitle
     * @param tvTitle   标题
     * @param ivLeft    左侧图片
     */
    public void onScrollDy(int totalDy, int distance, View layoutTitle, TextView tvTitle, ImageView ivLeft) {
        // Takes the absolute distance instead of accumulating. Unlike onScroll, tvTitle is used
        // without a null check.
        alpha = (int) (totalDy * 255f / distance);
        if (alpha < 0) alpha = 0;
        if (alpha > 255) alpha = 255;
        layoutTitle.getBackground().mutate().setAlpha(alpha);
        tvTitle.setTextColor(ColorUtils.setAlphaComponent(currentTextColor, alpha));
        if(topDivider != null){
            if(alpha >= 255){
                topDivider.setVisibility(View.VISIBLE);
            }else {
                topDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 首页滚动监听
     *
     * @param context
     * @param topView   顶部view
     * @param layoutTitle
     * @param tvTitle   标题
     * @param ivMessage 站内信
     */
    public void onHomeScroll(Context context, View topView, View layoutTitle, TextView tvTitle, ImageView ivMessage) {
        // getTop() goes negative as the top view scrolls up, hence abs; full opacity is reached
        // after half the view's height. Example: height 400 and top -100 give -100 * 255 / 200 =
        // -127.5, truncated to -127, so alpha 127.
        alpha = Math.abs((int) (topView.getTop() * 255f / (topView.getHeight() / 2)));
        if (alpha < 0) alpha = 0;
        if (alpha > 255) alpha = 255;
        layoutTitle.getBackground().mutate().setAlpha(alpha);
        if (tvTitle != null){
            tvTitle.setTextColor(ColorUtils.setAlphaComponent(currentTextColor, alpha));
        }
        if (alpha >= ALPHA_CRITICAL_VALUE) {
            if(topDivider != null)
                topDivider.setVisibility(View.VISIBLE);
            if (ivMessage != null)
                ivMessage.setImageResource(R.drawable.ic_home_scan_data_normal);
            // The context is cast to Activity, so callers must pass an Activity.
            StatusBarUtil.setLightMode((Activity) context);
        } else {
            if(topDivider != null)
                topDivider.setVisibility(View.GONE);
            if (ivMessage != null)
                ivMessage.setImageResource(R.drawable.ic_home_scan_data_hover);
            StatusBarUtil.setDarkMode((Activity) context);
        }
    }

    /**
     * 获取当前透明度
     */
    public int getAlpha() {
        // Last alpha from any scroll method; 0 before the first scroll, since init fades the views
        // but never writes this field.
        return alpha;
    }

}
