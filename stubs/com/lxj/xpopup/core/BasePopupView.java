// Stand-in for XPopup (com.lxj.xpopup), not the real library.
// Base of all popups. show() puts the popup into its own full-screen Dialog window: the first time
// it inflates getImplLayoutId() into itself and calls onCreate(). The popup fills the window with
// a shade; its content sits centred or at the bottom (see the subclasses). dismiss() closes the
// window; show() opens it again without a second onCreate(). No animations.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.util.KeyboardUtils;

public abstract class BasePopupView extends FrameLayout {

    private static final int SHADOW_COLOR = 0x7F000000;

    public PopupInfo popupInfo = new PopupInfo();
    /** The window holding this popup; null until the first show(). */
    protected Dialog dialog;

    private final int contentGravity;
    private boolean created;

    public BasePopupView(@NonNull Context context) {
        this(context, Gravity.CENTER);
    }

    BasePopupView(@NonNull Context context, int contentGravity) {
        super(context);
        this.contentGravity = contentGravity;
        setBackgroundColor(SHADOW_COLOR);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupInfo.dismissOnTouchOutside) {
                    dismiss();
                }
            }
        });
    }

    /** The layout of the popup's content; 0 when a subclass builds its views in onCreate(). */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, on the first show(), after the content layout is inflated. */
    protected void onCreate() {
    }

    /** Adds the popup's content view, placed as this popup type places it. */
    void addContent(View content) {
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        LayoutParams params = lp == null
                ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(lp);
        if (lp instanceof MarginLayoutParams) {
            params.setMargins(((MarginLayoutParams) lp).leftMargin, ((MarginLayoutParams) lp).topMargin,
                    ((MarginLayoutParams) lp).rightMargin, ((MarginLayoutParams) lp).bottomMargin);
        }
        params.gravity = contentGravity;
        // Touches on the content stay there instead of reaching the shade.
        content.setClickable(true);
        addView(content, params);
    }

    public BasePopupView show() {
        if (!created) {
            created = true;
            int layoutId = getImplLayoutId();
            if (layoutId != 0) {
                addContent(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
            }
            onCreate();
        }
        if (dialog == null) {
            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        if (popupInfo.autoOpenSoftInput) {
            EditText editText = findFirstEditText(this);
            if (editText != null) {
                KeyboardUtils.showSoftInput(editText);
            }
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static EditText findFirstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findFirstEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
