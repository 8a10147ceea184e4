/*
 * Builds the one-tap login SDK's auth page configuration around a custom content view, and keeps
 * weak references to each page's privacy hint so the hints can be revealed later. getEConfig and
 * getEConfig2 differ only in whether the activity line is visible. Both send their two entries to
 * the given listener. Every build adds one hint reference, and setPrivacyLayoutVisible, called
 * once the page is up, shows every hint still alive and drops the ones already collected.
 */
package com.platform.carbon.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.platform.carbon.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 闪验一键登录授权页的界面配置。A 版（有登录活动时）多一行活动提示；两版都有“其他手机号登录”
 * （click(0)）和“微信登录”（click(1)）。
 */
public class ConfigUtils {

    /**
     * Agreement pages handed to the builder as the first and second privacy entries, under the
     * labels set in buildConfig.
     */
    private static final String USER_PROTOCOL_URL = "https://cdn.example/file/202106/info/QTXAgreement.html";
    private static final String PRIVACY_URL = "https://cdn.example/file//202207/docs/QTXAppPrivacyAgreement.html";

    /** 已建好的授权页里的协议提示 */
    private static final List<WeakReference<View>> privacyHints = new ArrayList<>();

    public static ShanYanUIConfig getEConfig(Activity activity, OneLoginClickListener listener) {
        return buildConfig(activity, listener, true);
    }

    public static ShanYanUIConfig getEConfig2(Activity activity, OneLoginClickListener listener) {
        return buildConfig(activity, listener, false);
    }

    /**
     * 授权页拉起后显示协议提示
     */
    public static void setPrivacyLayoutVisible() {
        // Walks with an explicit iterator so entries whose view has been garbage collected can be
        // removed in the same pass. The weak references keep this static list from holding auth
        // views alive after nothing else refers to them.
        Iterator<WeakReference<View>> iterator = privacyHints.iterator();
        while (iterator.hasNext()) {
            View view = iterator.next().get();
            if (view == null) {
                iterator.remove();
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    private static ShanYanUIConfig buildConfig(Activity activity, OneLoginClickListener listener, boolean showActivity) {
        // A fresh view is inflated with no parent on every call, so each config owns its own
        // content view and adds its own entry to privacyHints.
        View content = LayoutInflater.from(activity).inflate(R.layout.layout_one_login_auth, null);
        content.findViewById(R.id.tv_auth_activity).setVisibility(showActivity ? View.VISIBLE : View.GONE);
        content.findViewById(R.id.tv_other_phone).setOnClickListener(v -> listener.click(0));
        content.findViewById(R.id.ll_wechat_login).setOnClickListener(v -> listener.click(1));
        privacyHints.add(new WeakReference<>(content.findViewById(R.id.tv_privacy_hint)));
        return new ShanYanUIConfig.Builder()
                .setAuthContentView(content)
                .setLogBtnText("本机号码一键登录")
                .setAppPrivacyOne("用户协议", USER_PROTOCOL_URL)
                .setAppPrivacyTwo("隐私政策", PRIVACY_URL)
                .build();
    }

    public interface OneLoginClickListener {
        /**
         * @param pwdLogin 0：其他手机号（验证码）登录，1：微信登录
         */
        void click(int pwdLogin);
    }
}
