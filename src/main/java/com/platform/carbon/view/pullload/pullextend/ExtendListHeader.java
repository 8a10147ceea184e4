/*
 * Turns state transitions into the tip text and into PutChange calls. The opened and put flags let
 * each notification fire once per open. onRefreshing sends onPut(true), onArrivedListHeight sends
 * both onChange(true) overloads, and a later RESET undoes whichever of those were sent. The login
 * button and the avatar respond only while Global.isLogin() is false. The button's visibility is
 * refreshed on full expansion and whenever the window regains focus.
 */
package com.platform.carbon.view.pullload.pullextend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.view.pullload.helper.UIHelper;

/**
 * 任务页顶部的“臻宝空间”：下拉露出，拉过阈值松手后完全展开，上滑收起。
 * 内容来自 task_extend_header 布局；展开 / 收起通过 PutChange 告诉页面。
 */
public class ExtendListHeader extends ExtendLayout {

    /**
     * onPut 在开始展开（true）和收起完成（false）时调用；onChange 在完全展开（true）和收起完成（false）时调用，
     * fraction 为标题条的不透明度：展开时 0，收起时 1。onLogin：未登录时点了臻宝形象。
     */
    public interface PutChange {
        void onLogin();

        default void onChange(boolean put) {
        }

        default void onChange(boolean put, float fraction) {
        }

        void onPut(boolean put);
    }

    /** 未登录时点了空间里的登录按钮 */
    public interface LoginClick {
        void onClick();
    }

    private PutChange listener;
    private LoginClick loginClick;

    /**
     * Set through bindView during the super constructor; an initializer here would wipe them
     * afterwards.
     */
    private TextView tvTip;
    private View tvLogin;

    /** 已通知 onPut(true) */
    private boolean opened;
    /** 已通知 onChange(true) */
    private boolean put;

    public ExtendListHeader(Context context) {
        super(context);
    }

    public ExtendListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(PutChange listener) {
        this.listener = listener;
    }

    public void setLoginClick(LoginClick loginClick) {
        this.loginClick = loginClick;
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attr) {
        return LayoutInflater.from(context).inflate(R.layout.task_extend_header, this, false);
    }

    @Override
    protected void bindView(View contentView) {
        tvTip = contentView.findViewById(R.id.tv_zhenbao_tip);
        tvLogin = contentView.findViewById(R.id.tv_zhenbao_login);
        // listener and loginClick are still null when this runs, but the lambdas read them at
        // click time, so setters called later take effect.
        tvLogin.setOnClickListener(v -> {
            if (!Global.isLogin() && loginClick != null) {
                loginClick.onClick();
            }
        });
        contentView.findViewById(R.id.iv_zhenbao).setOnClickListener(v -> {
            if (!Global.isLogin() && listener != null) {
                listener.onLogin();
            }
        });
    }

    @Override
    public int getContentSize() {
        return UIHelper.dip2px(120);
    }

    @Override
    public int getListSize() {
        // Before the first measure the height is 0, so 560 dp is returned instead.
        return getMeasuredHeight() > 0 ? getMeasuredHeight() : UIHelper.dip2px(560);
    }

    @Override
    protected void onReset() {
        tvTip.setText("下拉进入臻宝空间");
        // A pull that passed the threshold but never reached REFRESHING leaves opened false, so no
        // onPut(false) is sent.
        if (opened) {
            opened = false;
            if (listener != null) {
                listener.onPut(false);
            }
        }
        if (put) {
            put = false;
            if (listener != null) {
                listener.onChange(false);
                listener.onChange(false, 1f);
            }
        }
    }

    @Override
    protected void onPullToRefresh() {
        tvTip.setText("下拉进入臻宝空间");
    }

    @Override
    protected void onReleaseToRefresh() {
        tvTip.setText("松手进入臻宝空间");
    }

    @Override
    protected void onRefreshing() {
        if (!opened) {
            opened = true;
            if (listener != null) {
                listener.onPut(true);
            }
        }
    }

    @Override
    protected void onArrivedListHeight() {
        // The login state may have changed since the last focus change, so visibility is checked
        // again on full expansion.
        refreshLoginEntry();
        if (!put) {
            put = true;
            if (listener != null) {
                listener.onChange(true);
                listener.onChange(true, 0f);
            }
        }
    }

    @Override
    public void onPull(int currentHeight) {
        // 拉动的位移由 PullExtendLayout 完成，提示文字随状态切换
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // 从登录页回来时更新登录按钮
        if (hasWindowFocus) {
            refreshLoginEntry();
        }
    }

    private void refreshLoginEntry() {
        tvLogin.setVisibility(Global.isLogin() ? View.GONE : View.VISIBLE);
    }
}
