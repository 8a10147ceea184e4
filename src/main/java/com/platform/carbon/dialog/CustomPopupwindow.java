/*
 * Full-screen popup with a translucent black backdrop that slides a caller's view in at the bottom
 * of the screen and slides it out before closing. The constructor loads the in and out animations
 * and builds a FrameLayout container. setLayout places the view at the bottom of that container
 * and makes the container the content, so it must be called before show or hide. show anchors the
 * popup to the activity's decor view and plays the in animation. hide plays the out animation, and
 * the actual dismiss happens only in that animation's end callback.
 */
package com.platform.carbon.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.platform.carbon.R;

/**
 * 带动画回调的底部弹出popupwindow
 */
public class CustomPopupwindow extends PopupWindow {
    private Animation inAnim;
    private Animation outAnim;
    private Context context;
    private FrameLayout container;
    private FrameLayout.LayoutParams layoutParams;

    public CustomPopupwindow(Context context) {
        super(context);
        // Assigned before the animations are loaded, because getInAnimation and getOutAnimation
        // read this field.
        this.context = context;
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.tran46_black)));
        setAnimationStyle(R.style.pop_window_style);
        inAnim = getInAnimation();
        outAnim = getOutAnimation();

        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        container = new FrameLayout(context);
        container.setLayoutParams(params);
        // The child view gets full width, its own height, and is pinned to the bottom of the
        // full-screen container.
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        // setWindowLayoutType exists only from API 23, so older versions keep the default window
        // type.
        if (Build.VERSION.SDK_INT >= 23) {
            setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        }
        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Makes the content visible once the slide-in has finished.
                getContentView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // On slide-out end the content is hidden, both animations are cancelled and only
                // then is the popup dismissed, so it closes after the animation has played.
                getContentView().setVisibility(View.GONE);
                inAnim.cancel();
                outAnim.cancel();
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Taps on the container that the child does not consume, meaning the backdrop, start the
        // animated hide instead of closing at once.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * 设置界面
     */
    public void setLayout(View view) {
        // Each call adds another child to the same container and sets the container as the content
        // again.
        container.addView(view, layoutParams);
        setContentView(container);
    }

    /**
     * 显示
     */
    public void show() {
        // context must be an Activity; anchoring to its decor view lets the full-size popup cover
        // the window.
        showAsDropDown(((Activity) context).getWindow().getDecorView());
        getContentView().startAnimation(inAnim);
    }

    /**
     * 隐藏
     */
    public void hide() {
        getContentView().startAnimation(outAnim);
    }

    /**
     * 获取进场动画
     */
    public Animation getInAnimation() {
        return AnimationUtils.loadAnimation(context, R.anim.selector_bottom_in);
    }

    /**
     * 获取出场动画
     */
    public Animation getOutAnimation() {
        return AnimationUtils.loadAnimation(context, R.anim.selector_bottom_out);
    }
}
