/*
 * Presents a full-width DialogFragment pinned to the bottom of the screen that loads a URL into a
 * WebView above a confirm and a cancel button. newInstance stores the URL and optional button
 * labels in the arguments bundle, and onCreateView reads them back, substituting default labels,
 * inflates the layout and starts a slide-up animation. onViewCreated binds the text, loads the
 * page and wires both buttons to the optional OnConfirmListener followed by dismiss. dismiss
 * slides the view down before really closing, and onDestroyView stops and destroys the WebView.
 */
package com.platform.carbon.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.platform.carbon.R;
import com.platform.carbon.function.WebViewUtils;
import com.platform.clib.view.bottompop.AnimationUtils;

public class BottomWebDialog extends DialogFragment {

    /**
     * Argument keys written by newInstance and read back in onCreateView; both sides must use the
     * same constants.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_CONFIRM = "confirm";
    private static final String KEY_CANCEL = "cancel";

    private String title;
    private ImageView ivIcon;

    private OnConfirmListener mListener;

    private View mRootView;

    private WebView webView;

    private String url;
    private String mCancel;
    private String mConfirm;

    private int iconRes;
    private TextView tvTitle;
    private TextView btnCancel;
    private TextView btnConfirm;
    /**
     * True while the slide-down animation runs, so dismiss ignores repeated calls until it
     * completes.
     */
    private boolean isAnimation = false;


    /**
     * Passing null labels makes onCreateView fall back to its default confirm and cancel text.
     */
    public static BottomWebDialog newInstance(String url) {
        return newInstance(url, null, null);
    }

    public static BottomWebDialog newInstance(String url, String confirmText, String cancelText) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_CONFIRM, confirmText);
        bundle.putString(KEY_CANCEL, cancelText);
        BottomWebDialog dialog = new BottomWebDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs once the dialog is showing and its window exists; the window is anchored to the
        // bottom edge, stretched to full width and given a transparent background.
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before content is added, which is why this happens
        // here, before the inflated view becomes the dialog's content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        url = getArguments().getString(KEY_URL);
        mCancel = getArguments().getString(KEY_CANCEL);
        mConfirm = getArguments().getString(KEY_CONFIRM);
        // TextUtils.isEmpty is true for both null and "", so either case gets the default label.
        if (TextUtils.isEmpty(mCancel)) mCancel = "取消";
        if (TextUtils.isEmpty(mConfirm)) mConfirm = "确认";
        mRootView = inflater.inflate(R.layout.dialog_bottom_web, container, false);
        ivIcon = (ImageView)mRootView.findViewById(R.id.iv_icon);
        tvTitle = (TextView)mRootView.findViewById(R.id.tv_title);
        webView = mRootView.findViewById(R.id.web_view);
        WebViewUtils.initSetting(webView.getSettings());
        btnConfirm = mRootView.findViewById(R.id.btn_confirm);
        btnCancel = mRootView.findViewById(R.id.btn_cancel);
        // Starts the slide-up on the freshly inflated root as it first appears.
        AnimationUtils.slideToUp(mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivIcon.setImageResource(iconRes);
        tvTitle.setText(title);

        btnConfirm.setText(mConfirm);
        btnCancel.setText(mCancel);
        webView.loadUrl(url);
        // The listener is optional; whether or not one is set, the click ends in the animated
        // dismiss.
        btnCancel.setOnClickListener(view1 -> {
            if (mListener != null) mListener.onCancel();
            dismiss();
        });
        btnConfirm.setOnClickListener(view1 -> {
            if (mListener != null) mListener.onConfirm();
            dismiss();
        });
    }

    @Override
    public void onDestroyView() {
        // Clearing the reference after destroy means a later pass skips this block.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void dismiss() {
        // A second call during the slide-down returns at once, so super.dismiss runs only once per
        // animation.
        if (isAnimation) return;
        isAnimation = true;
        // The real dismiss is deferred to the animation's completion callback, so the fragment
        // stays on screen until the slide ends.
        AnimationUtils.slideToDown(mRootView, () -> {
            isAnimation = false;
            super.dismiss();
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }

    public interface OnConfirmListener {
        void onCancel();

        void onConfirm();
    }
}
