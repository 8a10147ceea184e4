/*
 * A single shared entry point that turns ad, medal, task, explore and activity beans into a
 * SwitchBean and routes it through RouteAdSwitcher, and routes URIs and push bundles through their
 * own switchers. When a route returns false, it records what was attempted in curSwitchType and
 * the matching cur* field. switchOnLoginSuccess then replays that attempt when login returns
 * ROUTE_LOGIN_REQ_CODE. Because the instance is process-wide, each failed attempt overwrites the
 * record, and a success does not clear it.
 */
package com.platform.carbon.module.common.switcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.platform.carbon.bean.ActiviBean;
import com.platform.carbon.bean.AdsBean;
import com.platform.carbon.bean.AdsLinkBean;
import com.platform.carbon.bean.CarbonFootBean;
import com.platform.carbon.bean.EnergyTaskPublicBean;
import com.platform.carbon.bean.ExploreBean;
import com.platform.carbon.bean.MedalBean;
import com.platform.carbon.bean.MedalDetailBean;
import com.platform.carbon.bean.ScreenAdBean;

/**
 * 跳转帮助类
 */
public class SwitchHelper {
    /**
     * Selects which of curUri, curSwitchBean or curPushData is replayed. The other two fields may
     * still hold values from older attempts.
     */
    private int curSwitchType;

    public static final int SWITCH_TYPE_URI = 1;
    public static final int SWITCH_TYPE_AD = 2;
    public static final int SWITCH_TYPE_PUSH = 3;

    private String curUri;
    private SwitchBean curSwitchBean;
    private String curPushData;

    private SwitchHelper() {
    }

    public static final SwitchHelper Instance() {
        return Holder.holder;
    }

    /**
     * app内跳转
     *
     * @param activity
     * @param uri
     * @return true 跳转成功，false 跳转失败
     */
    public boolean switchUri(Context activity, String uri) {
        // Null or empty URIs are rejected here because RouteUriSwitcher dereferences the string
        // without a check.
        if (TextUtils.isEmpty(uri))
            return false;

        if (RouteUriSwitcher.routeSwitch(activity, uri))
            return true;
        else {
            // Every failure is recorded, not only those waiting for login.
            curSwitchType = SWITCH_TYPE_URI;
            curUri = uri;
        }

        return false;
    }

    /**
     * 推送跳转
     *
     * @param activity
     * @param pushExtra
     * @return true 跳转成功，false 跳转失败
     */
    public boolean switchPush(Context activity, Bundle pushExtra) {
        // Only bundles that carry a push_data string are routed. Anything else returns false
        // without recording.
        if (pushExtra != null && pushExtra.getString(RoutePushSwitcher.PUSH_EXTRA_KEY) != null) {
            String pushData = pushExtra.getString(RoutePushSwitcher.PUSH_EXTRA_KEY);
            if (RoutePushSwitcher.routeSwitch(activity, pushData))
                return true;
            else {
                curSwitchType = SWITCH_TYPE_PUSH;
                curPushData = pushData;
            }
        }

        return false;
    }

    /**
     * 开屏广告跳转
     *
     * @param activity
     * @param bean
     * @return true 跳转成功，false 跳转失败
     */
    public boolean switchAdScreen(Context activity, ScreenAdBean bean) {
        if (bean == null)
            return false;

        // No task id is set here, so type "100" opens a plain web page rather than the task
        // variant.
        SwitchBean switchBean = new SwitchBean(bean.getId(), bean.getJumpType(), bean.getLinkUrl());
        switchBean.setImmersionFlag(bean.getImmersionFlag());
        return doSwitch(activity, switchBean);
    }

    /**
     * 轮播图跳转
     *
     * @param activity
     * @param bean
     * @return true 跳转成功，false 跳转失败
     */
    public boolean switchAd(Context activity, AdsBean bean) {
        // The link is required because the id, type and URL all come from it.
        if (bean == null || bean.getLink() == null)
            return false;

        AdsLinkBean link = bean.getLink();
        SwitchBean switchBean = new SwitchBean(link.getId(), link.getType(), link.getUrl());
        switchBean.setImmersionFlag(bean.getImmersionFlag());
        return doSwitch(activity, switchBean);
    }

    /**
     * 奖牌跳转
     *
     * @param activity
     * @param bean
     * @return true 跳转成功，false 跳转失败
     */
    public boolean switchTask(Context activity, MedalBean bean) {
        if (bean == null)
            return false;

        SwitchBean switchBean = new SwitchBean(bean.getMedalId(), bean.getJumpType(), bean.getLinkUrl());
        // The medal id doubles as the task id, so type "100" uses startToTask.
        switchBean.setTaskId(bean.getMedalId());
        switchBean.setImmersionFlag(bean.getImmersionFlag());
        return doSwitch(activity, switchBean);
    }

    /**
     * 奖牌详情跳转
     *
     * @param activity
     * @param bean
     * @return true 跳转成功，false 跳转失败
     */
    public boolean switchTask(Context activity, MedalDetailBean bean) {
        if (bean == null)
            return false;

        SwitchBean switchBean = new SwitchBean(bean.getMedalId(), bean.getJumpType(), bean.getLinkUrl());
        switchBean.setTaskId(bean.getMedalId());
        switchBean.setImmersionFlag(bean.getImmersionFlag());
        return doSwitch(activity, switchBean);
    }

    /**
     * 任务列表条目跳转
     *
     * @param activity
     * @param bean
     * @return true 跳转成功，false 跳转失败
     */
    public boolean switchTask(Context activity, EnergyTaskPublicBean bean) {
        // Items that are not clickable are rejected without recording a retry.
        if (bean == null || !bean.isClickEnable())
            return false;

        SwitchBean switchBean = new SwitchBean(bean.getId(), bean.getJumpType(), bean.getLinkUrl());
        switchBean.setTaskId(bean.getId());
        switchBean.setImmersionFlag(bean.getImmersionFlag());
        switchBean.setNeedPermission(bean.isNeedPermission());
        return doSwitch(activity, switchBean);
    }

    /**
     * 碳账本任务条目跳转
     *
     * @param activity
     * @param bean
     * @return true 跳转成功，false 跳转失败
     */
    public boolean switchTask(Context activity, CarbonFootBean.ChannelListBean bean) {
        // The bean is not null-checked. A needPermission value of exactly "N" means no permission,
        // any other value means permission is needed, and null throws NullPointerException.
        SwitchBean switchBean = new SwitchBean(bean.getTaskIds(), bean.getJumpType(), bean.getJumpUrl());
        switchBean.setTaskId(bean.getTaskIds());
        switchBean.setImmersionFlag(bean.getImmersionFlag());
        switchBean.setNeedPermission(bean.getNeedPermission().equals("N") ? false : true);
        return doSwitch(activity, switchBean);
    }

    /**
     * 对外链接界面条目跳转
     *
     * @param activity
     * @param bean
     * @return true 跳转成功，false 跳转失败
     */
    public boolean switchTask(Context activity, ActiviBean bean) {
        // Uses the same "N" rule as the carbon-account item above, with no null check on the bean
        // or the flag.
        SwitchBean switchBean = new SwitchBean(bean.getId(), bean.getJumpType(), bean.getLinkUrl());
        switchBean.setTaskId(bean.getId());
        switchBean.setImmersionFlag(bean.getImmersionFlag());
        switchBean.setNeedPermission(bean.getNeedPermission().equals("N") ? false : true);
        return doSwitch(activity, switchBean);
    }

    /**
     * 任务列表气泡跳转
     *
     * @param activity
     * @param bean
     * @return true 跳转成功，false 跳转失败
     */
    public boolean bubbleSwitchTask(Context activity, EnergyTaskPublicBean bean) {
        // Unlike switchTask for the same bean type, this path ignores isClickEnable.
        if (bean == null)
            return false;

        SwitchBean switchBean = new SwitchBean(bean.getId(), bean.getJumpType(), bean.getLinkUrl());
        switchBean.setTaskId(bean.getId());
        switchBean.setImmersionFlag(bean.getImmersionFlag());
        switchBean.setNeedPermission(bean.isNeedPermission());
        return doSwitch(activity, switchBean);
    }

    /**
     * 探索条目跳转；needPermission 未下发时按不需要处理
     */
    public boolean bubbleSwitchTask(Context activity, ExploreBean bean) {
        if (bean == null)
            return false;

        SwitchBean switchBean = new SwitchBean(bean.getId(), bean.getJumpType(), bean.getLinkUrl());
        switchBean.setTaskId(bean.getId());
        switchBean.setImmersionFlag(bean.getImmersionFlag());
        // Boolean.TRUE.equals treats both null and false as not needing permission.
        switchBean.setNeedPermission(Boolean.TRUE.equals(bean.isNeedPermission()));
        return doSwitch(activity, switchBean);
    }

    /**
     * Shared by every bean-based entry. A failure is recorded as SWITCH_TYPE_AD with the bean that
     * was built.
     */
    private boolean doSwitch(Context activity, SwitchBean switchBean) {
        if (RouteAdSwitcher.routeSwitch(activity, switchBean))
            return true;
        else {
            curSwitchType = SWITCH_TYPE_AD;
            curSwitchBean = switchBean;
        }

        return false;
    }

    /**
     * 登录成功后自动接力跳转
     *
     * @param activity
     * @param requestCode
     * @param data
     * @return true 跳转成功，false 跳转失败
     */
    public boolean switchOnLoginSuccess(Activity activity, int requestCode, Intent data) {
        // Any other request code returns false without replaying.
        if (requestCode == BaseSwitcher.ROUTE_LOGIN_REQ_CODE) {
            switch (curSwitchType) {
                case SWITCH_TYPE_AD:
                    if (curSwitchBean != null)
                        return RouteAdSwitcher.routeSwitch(activity, curSwitchBean);
                    break;
                case SWITCH_TYPE_URI:
                    if (curUri != null)
                        return switchUri(activity, curUri);
                    break;
                case SWITCH_TYPE_PUSH:
                    if (curPushData != null) {
                        // The payload is wrapped back into a Bundle because switchPush reads it
                        // from PUSH_EXTRA_KEY.
                        Bundle pushExtra = new Bundle();
                        pushExtra.putString(RoutePushSwitcher.PUSH_EXTRA_KEY, curPushData);
                        return switchPush(activity, pushExtra);
                    }
                    break;
            }
        }

        return false;
    }

    /**
     * The JVM creates the singleton on the first Instance() call, when this holder class is
     * initialised.
     */
    private static final class Holder {
        private static final SwitchHelper holder = new SwitchHelper();
    }
}
