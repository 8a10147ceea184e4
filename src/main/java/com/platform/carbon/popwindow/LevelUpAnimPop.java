/*
 * showPop builds, measures and places the popup in one go. It then hands off to a view animation
 * whose end action calls dissPop, so callers never dismiss it themselves.
 */
package com.platform.carbon.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.platform.carbon.R;

/**
 * 小镇建筑进度+1的飘字：在建筑上方弹出，向上飘起并渐隐，结束后自行关闭
 */
public class LevelUpAnimPop extends PopupWindow {

    public LevelUpAnimPop() {
        super();
    }

    public void showPop(Activity activity, View anchor) {
        // Showing needs a live activity and an attached anchor; without a window token
        // showAtLocation would throw.
        if (activity.isFinishing() || anchor.getWindowToken() == null) {
            return;
        }
        View content = LayoutInflater.from(activity).inflate(R.layout.pop_level_up, null);
        TextView tvContent = content.findViewById(R.id.tv_content);
        tvContent.setText("进度+1");
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(false);
        setFocusable(false);

        // Measured by hand because the popup has not been laid out yet, and its size is needed to
        // position it.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Centres the label over the anchor and places it just above: anchor at (100, 500), 200
        // wide, label 80×40 gives (160, 460).
        int x = location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        int y = location[1] - content.getMeasuredHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);

        // 40dp in pixels, e.g. 120 at density 3.
        float rise = 40 * activity.getResources().getDisplayMetrics().density;
        content.animate()
                .translationY(-rise)
                .alpha(0f)
                .setStartDelay(300)
                .setDuration(1200)
                .withEndAction(this::dissPop)
                .start();
    }

    public void dissPop() {
        if (isShowing()) {
            dismiss();
        }
    }
}
