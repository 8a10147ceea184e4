/*
 * Shows a centered popup whose right button closes it and then notifies the caller. The popup
 * library inflates the layout named by getImplLayoutId before it calls onCreate, so the views are
 * looked up there. Only the right button is wired, and the listener may be null.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.platform.carbon.R;

public class AppPermissionsDialog extends CenterPopupView {

    private Context context;
    private TextView tvTitle, btnRight, btnLeft;
    private OnButtonClickListener onButtonClickListener;

    public AppPermissionsDialog(Context context, OnButtonClickListener onButtonClickListener) {
        super(context);
        this.context = context;
        this.onButtonClickListener = onButtonClickListener;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        btnRight = findViewById(R.id.btn_right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the callback runs, so anything the listener opens
                // comes after this popup has started closing.
                dismiss();
                if (onButtonClickListener != null)
                    onButtonClickListener.onRightButtonClick();
            }
        });
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_app_permissions;
    }

    public interface OnButtonClickListener {
        void onRightButtonClick();
    }

}
