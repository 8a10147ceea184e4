/*
 * Drives a pull-down header that swaps two panels by pull distance. While the pull stays within
 * the content height, the title panel is shown and the zone panel is hidden; beyond that, they
 * swap with 1000 ms animations. The base layout reads the sizes through getContentSize and
 * getListSize, calls onPull as the drag changes, calls onArrivedListHeight at the list height or
 * on release, and calls onReset to restore the title. The arrivedListHeight flag connects these
 * calls so that onPull stops checking the halfway threshold until the next reset.
 */
package com.zalrenor.pullloadmore.view.pullextend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.platform.carbon.R;
import com.platform.carbon.utils.AnimationUtils;
import com.platform.carbon.view.pullload.helper.UIHelper;
import com.platform.carbon.view.pullload.pullextend.ExtendLayout;

public class ExtendListHeader2 extends ExtendLayout {

    RelativeLayout rlTitle,rlZhenbao;

    float containerHeight = UIHelper.dip2px(60);

    float listHeight = UIHelper.dip2px(401);

    // 保证处于释放获取可用状态时不会触发多次动画效果
    boolean arrivedListHeight = false;

    public ExtendListHeader2(Context context) {
        super(context);
    }

    public ExtendListHeader2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both defaults are replaced on every size change, and the content height becomes half the
        // list height, so the panels swap halfway through the full pull.
        containerHeight = UIHelper.dip2px(601) / 2f;
        listHeight = UIHelper.dip2px(601);
    }

    @Override
    protected void bindView(View contentView) {
        rlTitle=(RelativeLayout)findViewById(R.id.rl_zhenbao_title);
        rlZhenbao=(RelativeLayout)findViewById(R.id.rl_zhenbao_zone);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attr) {
        return LayoutInflater.from(context).inflate(R.layout.extend_header, null);
    }

    @Override
    public int getContentSize() {
        return (int) containerHeight;
    }

    @Override
    public int getListSize() {
        return (int) listHeight;
    }

    @Override
    protected void onReset() {
        AnimationUtils.showAndHiddenAnimation(rlTitle, AnimationUtils.AnimationState.STATE_SHOW,1000);
        AnimationUtils.showAndHiddenAnimation(rlZhenbao, AnimationUtils.AnimationState.STATE_HIDDEN,1000);
        // Clearing the flag lets the next pull run the threshold check in onPull again.
        arrivedListHeight = false;
    }

    @Override
    protected void onPullToRefresh() {

    }

    @Override
    protected void onReleaseToRefresh() {

    }

    @Override
    protected void onRefreshing() {

    }

    @Override
    protected void onArrivedListHeight() {
        //当拉动距离到达了listHeight和释放这两个状态的时候，会走这个方法
        arrivedListHeight = true;
    }

    @Override
    public void onPull(int currentHeight) {
        if (!arrivedListHeight) {

            // Example: if the list height converts to 1200 px, the content height is 600, so a
            // pull of -400 gives 0.67 and keeps the title, while a pull of -800 gives 1.33 and
            // shows the zone.
            float refreshPercent = Math.abs(currentHeight) / (float) containerHeight;

            int currentHeightAbs = Math.abs(currentHeight);

            if (refreshPercent <= 1) {
                AnimationUtils.showAndHiddenAnimation(rlTitle, AnimationUtils.AnimationState.STATE_SHOW,1000);
                AnimationUtils.showAndHiddenAnimation(rlZhenbao, AnimationUtils.AnimationState.STATE_HIDDEN,1000);
            } else {
                float listHeightOffet = listHeight - containerHeight;
                int currentHeightOffet = currentHeightAbs - (int) containerHeight;
                float listPercent = Math.min(1, currentHeightOffet / listHeightOffet);
                AnimationUtils.showAndHiddenAnimation(rlTitle, AnimationUtils.AnimationState.STATE_HIDDEN,1000);
                AnimationUtils.showAndHiddenAnimation(rlZhenbao, AnimationUtils.AnimationState.STATE_SHOW,1000);
            }
        }
        //一旦越过了结束距离，马上进行赋值
        if (Math.abs(currentHeight)>=listHeight){
            // This check ignores the flag, so a pull at or past the list height keeps the zone
            // shown even after onArrivedListHeight.
            AnimationUtils.showAndHiddenAnimation(rlTitle, AnimationUtils.AnimationState.STATE_HIDDEN,1000);
            AnimationUtils.showAndHiddenAnimation(rlZhenbao, AnimationUtils.AnimationState.STATE_SHOW,1000);
        }
    }
}
