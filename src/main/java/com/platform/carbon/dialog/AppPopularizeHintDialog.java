/*
 * Shows a dialog that can't be cancelled, built from a layout the caller supplies; it fills in the
 * title and confirm button and reports whether confirm or close was tapped. The layout must
 * contain the views tv_title, btn_confirm and iv_close. Each show builds a new AlertDialog, and
 * dismiss closes only the latest one.
 */
package com.platform.carbon.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.platform.carbon.R;

public class AppPopularizeHintDialog {
    private Context context;
    private AlertDialog alertDialog;
    private OnButtonClickListener listener;


    public AppPopularizeHintDialog(Context context) {
        this.context = context;
    }

    public void show(int layout, int title, int btnMessage, OnButtonClickListener listener) {
        // Resolves both string resource ids through the context, then delegates to the String
        // overload.
        show(layout, context.getString(title), context.getString(btnMessage), listener);
    }

    public void show(int layout, String title, String btnMessage, OnButtonClickListener listener) {
        this.listener = listener;
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.trans);
        View v = LayoutInflater.from(context).inflate(layout, null);
        alertDialog.getWindow().setContentView(v);

        TextView tvTitle = v.findViewById(R.id.tv_title);
        TextView btnConfirm = v.findViewById(R.id.btn_confirm);
        ImageView ivClose = v.findViewById(R.id.iv_close);
        // A null title or button label becomes an empty string, so that text shows blank.
        if (title == null) title = "";
        tvTitle.setText(title);
        if (btnMessage == null) btnMessage = "";
        btnConfirm.setText(btnMessage);

        btnConfirm.setOnClickListener(view -> {
            // The listener hears the tap before the dialog is dismissed. With a null listener,
            // both controls still close the dialog.
            if (listener != null)
                listener.onConfirmButtonClick();
            alertDialog.dismiss();
        });
        ivClose.setOnClickListener(view -> {
            if (listener != null)
                listener.onCancelButtonClick();
            alertDialog.dismiss();
        });
    }

    public void dismiss() {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }

    public interface OnButtonClickListener {
        void onConfirmButtonClick();

        void onCancelButtonClick();
    }

}
