/*
 * newInstance stores the share bean in the fragment arguments, and onCreateView reads it back and
 * shows ShareHelper's methods for it in a four-column grid. onStart turns the dialog window into a
 * full-width bottom sheet.
 */
package com.platform.carbon.share.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.share.ShareHelper;
import com.platform.carbon.share.bean.ShareInfoBean;

/**
 * 底部分享面板：列出 ShareHelper 支持的分享方式，选中后关闭面板并执行分享
 */
public class ShareSelectDialog extends DialogFragment {

    private static final String KEY_SHARE_INFO = "share_info";

    private ShareInfoBean shareInfo;

    public static ShareSelectDialog newInstance(ShareInfoBean shareInfo) {
        Bundle bundle = new Bundle();
        // Kept in the arguments rather than only a field, so the bean is restored when the system
        // recreates the fragment.
        bundle.putSerializable(KEY_SHARE_INFO, shareInfo);
        ShareSelectDialog dialog = new ShareSelectDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings go in onStart because the dialog and its window exist by then; the
        // transparent background lets the layout's own shape show.
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog gets its content, which onCreateView precedes.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareInfo = (ShareInfoBean) getArguments().getSerializable(KEY_SHARE_INFO);
        View rootView = inflater.inflate(R.layout.dialog_share_select, container, false);
        RecyclerView rvShare = rootView.findViewById(R.id.rv_share);
        View tvCancel = rootView.findViewById(R.id.tv_cancel);

        // Four columns: six methods fill one row of four and one of two.
        rvShare.setLayoutManager(new GridLayoutManager(getContext(), 4));
        ShareMethodAdapter adapter = new ShareMethodAdapter(getContext(), ShareHelper.getSupportShareMethod(shareInfo));
        adapter.setOnItemClickListener(item -> {
            // The activity is taken before dismiss(), and the shareInfo field is still used after
            // it.
            FragmentActivity activity = getActivity();
            dismiss();
            ShareHelper.executeShare(activity, item.getShareMethod(), shareInfo);
        });
        rvShare.setAdapter(adapter);
        tvCancel.setOnClickListener(v -> dismiss());
        return rootView;
    }
}
