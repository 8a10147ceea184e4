/*
 * Builds a loading dialog in code rather than from a layout: a dark translucent vertical box with
 * a spinner above a white message. createLoadingDialog shows the dialog itself and returns it. The
 * caller keeps that reference and later passes it to closeDialog.
 */
package com.platform.carbon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中弹窗（转圈加文字）
 */
public class loadDialogUtils {

    public static Dialog createLoadingDialog(Context context, String msg) {
        float density = context.getResources().getDisplayMetrics().density;
        // The padding is 20 dp converted to pixels, for example 60 px at density 3. The message's
        // 10 dp top gap below uses the same scaling.
        int padding = (int) (20 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        // 0xCC000000 is black at about 80% opacity, since 0xCC is 204 of 255.
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        TextView tvMsg = new TextView(context);
        tvMsg.setText(msg);
        tvMsg.setTextColor(Color.WHITE);
        tvMsg.setTextSize(14);
        tvMsg.setPadding(0, (int) (10 * density), 0, 0);
        layout.addView(tvMsg);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A transparent window background means only the dark box shows, without the default
        // dialog frame behind it.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The back key can cancel the dialog, but touches outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static void closeDialog(Dialog dialog) {
        // Null and already hidden dialogs are ignored, so calling this twice does nothing the
        // second time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
