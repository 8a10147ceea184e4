// Stand-in for XPopup (com.lxj.xpopup), not the real library.
// The popup XPopup.Builder.asConfirm builds: optional title, content text, and the buttons
// "取消" (dismisses) and "确定" (dismisses, then calls the OnConfirmListener). Views are built in code.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {

    private final CharSequence title;
    private final CharSequence content;
    private final OnConfirmListener confirmListener;

    public ConfirmPopupView(@NonNull Context context, CharSequence title, CharSequence content,
                            OnConfirmListener confirmListener) {
        super(context);
        this.title = title;
        this.content = content;
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Context context = getContext();
        int pad = dp(20);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(pad, pad, pad, dp(8));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        card.setBackground(bg);

        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = text(context, title, 18, Color.parseColor("#333333"));
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setPadding(0, 0, 0, dp(10));
            card.addView(tvTitle);
        }
        TextView tvContent = text(context, content, 15, Color.parseColor("#666666"));
        tvContent.setGravity(Gravity.CENTER);
        card.addView(tvContent);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, dp(12), 0, 0);
        // The button labels are fixed here, while the real confirm popup lets callers set its
        // cancel and confirm texts.
        TextView tvCancel = text(context, "取消", 15, Color.parseColor("#999999"));
        TextView tvConfirm = text(context, "确定", 15, Color.parseColor("#4C7BF3"));
        tvCancel.setPadding(dp(12), dp(10), dp(12), dp(10));
        tvConfirm.setPadding(dp(12), dp(10), dp(12), dp(10));
        buttons.addView(tvCancel);
        buttons.addView(tvConfirm);
        card.addView(buttons);

        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });

        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        // Touches on the card stay there instead of reaching the shade.
        card.setClickable(true);
        addView(card, new LayoutParams(width, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private TextView text(Context context, CharSequence value, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(value);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
