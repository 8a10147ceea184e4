/*
 * Shows a promotional image in a plain AlertDialog that can't be cancelled, with an optional
 * scale-in animation and a close control picked by a style code. Each show call builds a new
 * AlertDialog and stores it in alertDialog, so dismiss closes only the most recent one. A tap on
 * the image goes to the listener, which receives this wrapper so it can dismiss it. The
 * one-argument constructor leaves the listener null until setOnButtonClickListener is called.
 */
package com.platform.carbon.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.platform.carbon.R;
import com.platform.carbon.bean.AdsBean;
import com.platform.carbon.function.GlideOptions;

public class AppPopularizeDialog {
    private Context context;
    private OnButtonClickListener listener;
    private AlertDialog alertDialog;

    public AppPopularizeDialog(Context context) {
        this.context = context;
    }

    public AppPopularizeDialog(Context context, OnButtonClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show(String url, String style) {
        show(url, style, Gravity.CENTER, null);
    }

    /**
     * gravity places the window; the two-argument overload passes Gravity.CENTER. An animType of
     * "1" turns on the scale animation, and any other value, null included, skips it.
     */
    public void show(String url, String style, int gravity, String animType) {
        alertDialog = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window content is set, so the custom layout replaces the
        // AlertDialog's own content rather than being overwritten when it is created.
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.trans);
        alertDialog.getWindow().setGravity(gravity);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_app_popularize_home, null);
        alertDialog.getWindow().setContentView(v);

        if (animType != null && animType.equals("1")) {
            // Both axes scale from 0.6 through 0.8 to full size over 1000 ms, and the bounce
            // interpolator makes the view bounce as it reaches full size.
            ObjectAnimator objAnimScaleX = ObjectAnimator.ofFloat(v, "scaleX", 0.6f, 0.8f, 1f);
            ObjectAnimator objAnimScaleY = ObjectAnimator.ofFloat(v, "scaleY", 0.6f, 0.8f, 1f);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(1000);
            set.setInterpolator(new BounceInterpolator());
            set.playTogether(objAnimScaleX, objAnimScaleY);
            set.start();
        }
        //此处处理样式
        ImageView ivClose = v.findViewById(R.id.iv_close);
        TextView tvClose = v.findViewById(R.id.tv_close);

        // Only the close control that matches the style is made visible. For any other style
        // neither is shown, and the dialog can then be closed only through dismiss().
        switch (AdsBean.getCloseStyle(style)) {
            case TYPE_CLOSE_BTN:
                //纯文字
                tvClose.setVisibility(View.VISIBLE);
                break;
            case TYPE_CLOSE_X:
                //叉号
                ivClose.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        ImageView ivPic = v.findViewById(R.id.iv_pic);
        Glide.with(ivPic).load(url).apply(GlideOptions.baseOptionsInside()).into(ivPic);


        ivClose.setOnClickListener(view -> dismiss());
        tvClose.setOnClickListener(view -> dismiss());

        ivPic.setOnClickListener(view -> {
            if (listener != null)
                listener.onButtonClick(AppPopularizeDialog.this);
        });
    }

    public void dismiss() {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnButtonClickListener {
        void onButtonClick(AppPopularizeDialog dialog);
    }


}
