/*
 * Maps the jump-type code of a SwitchBean to a destination: a web page with or without a task, a
 * task page with query parameters, the sign-in, mission or material list screens, or a WeChat mini
 * program after a confirmation dialog. Every type except "100" first checks Global.isLogin(). When
 * the user is not logged in, it sets the BaseActivity result code, calls login and returns false,
 * so SwitchHelper can keep the request and replay it. The method returns true only when a
 * navigation was started. Some branches send a MobclickAgent event carrying the user id and phone.
 */
package com.platform.carbon.module.common.switcher;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.module.material.MaterialListActivity;
import com.platform.carbon.module.mission.NewMissionActivity;
import com.platform.carbon.module.sign.SignActivity;
import com.platform.clib.utils.DeviceUtils;
import com.platform.clib.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 固定类型 路由
 */
public class RouteAdSwitcher extends BaseSwitcher {
    /**
     * These codes are compared as strings against switchBean.getJumpType().
     */
    public final static String LINK_TYPE_URL = "100"; //不带权限验证的URL
    public final static String LINK_TYPE_URL_WITH_LOGIN = "101"; //带权限验证的URL
    public final static String LINK_TYPE_PERMISSION = "102"; //需要权限验证的URL

    public final static String LINK_TYPE_SIGN = "1"; //签到跳转
    public final static String LINK_TYPE_NEW_USER = "2"; //新手任务（跳转至任务列表界面）
    public final static String LINK_TYPE_NEW_PERSION = "103"; //跳转至今日福利列表界面
    public final static String LINK_TYPE_MATER = "3"; //今日福利

    public final static String LINK_TYPE_WECHAT_MINI = "110"; //跳转小程序


    /**
     * The casts are unchecked: activity must be an Activity, and for the login-gated types a
     * BaseActivity when the user is logged out. A null jump type throws NullPointerException from
     * the string switch.
     */
    public static boolean routeSwitch(Context activity, SwitchBean switchBean) {
        switch (switchBean.getJumpType()) {
            case LINK_TYPE_URL: //不带权限验证的URL
                if (!TextUtils.isEmpty(switchBean.getLinkUrl())) {
                    // An empty taskId opens a plain web page, while any taskId opens the task
                    // variant with the same URL.
                    if (TextUtils.isEmpty(switchBean.getTaskId()))
                        WebActivityStartConstructor.start((Activity) activity, switchBean.getLinkUrl(), switchBean.getImmersionFlag());
                    else
                        WebActivityStartConstructor.startToTask((Activity) activity, switchBean.getLinkUrl(), switchBean.getImmersionFlag());
                    return true;
                }
                break;
            case LINK_TYPE_URL_WITH_LOGIN: //带权限验证的URL
                if (!TextUtils.isEmpty(switchBean.getLinkUrl())) {
                    // When the user is logged out, result is set to ROUTE_LOGIN_REQ_CODE, which is
                    // the code SwitchHelper.switchOnLoginSuccess checks before replaying.
                    if (Global.isLogin()) {
                        if (TextUtils.isEmpty(switchBean.getTaskId()))
                            WebActivityStartConstructor.start((Activity) activity, switchBean.getLinkUrl(), switchBean.getImmersionFlag());
                        else
                            WebActivityStartConstructor.startToTask((Activity) activity, switchBean.getLinkUrl(), switchBean.getImmersionFlag());
                        return true;
                    } else {
                        ((BaseActivity) activity).result = ROUTE_LOGIN_REQ_CODE;
                        ((BaseActivity) activity).login();
                    }
                }
                break;
            case LINK_TYPE_PERMISSION: //需要权限验证的URL
                if (!TextUtils.isEmpty(switchBean.getLinkUrl())) {
                    if (Global.isLogin()) {
                        String taskLinkUrl = switchBean.getLinkUrl() + "?taskId=" + switchBean.getTaskId() + "&needPermission=" + switchBean.isNeedPermission();
                        Log.d("Debug", "TaskLinkUrl = " + taskLinkUrl);
                        // This overload also passes the task id separately from the built URL.
                        WebActivityStartConstructor.startToTask((Activity) activity, taskLinkUrl, switchBean.getTaskId(), switchBean.getImmersionFlag());
                        return true;
                    } else {
                        ((BaseActivity) activity).result = ROUTE_LOGIN_REQ_CODE;
                        ((BaseActivity) activity).login();
                    }
                }
                break;
            case LINK_TYPE_SIGN:
                // When the user is logged in, a sign-in event is sent if user info is loaded, then
                // the sign-in screen opens even if user info is null.
                if (Global.isLogin()) {
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("User_id", Global.getUserInfoBean().getUserId());
                        map.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(activity, "Signin.show.2", map);
                    }
                    SignActivity.start((Activity) activity);
                    return true;
                } else {
                    ((BaseActivity) activity).result = ROUTE_LOGIN_REQ_CODE;
                    ((BaseActivity) activity).login();
                }
                break;
            // Types "103" and "3" open the same material list and send the same event. When the
            // user is logged out, they set result to 0x0001 instead of ROUTE_LOGIN_REQ_CODE.
            case LINK_TYPE_NEW_PERSION:
                if (Global.isLogin()) {
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("User_id", Global.getUserInfoBean().getUserId());
                        map.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(activity, "First.Interesting.click", map);
                    }
                    MaterialListActivity.start((Activity) activity);
                    return true;
                } else {
                    ((BaseActivity) activity).result = 0x0001;
                    ((BaseActivity) activity).login();
                }
                break;
            case LINK_TYPE_NEW_USER:
                // When the user is logged in, the mission screen opens. No analytics call is made
                // in this branch.
                if (Global.isLogin()) {
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("User_id", Global.getUserInfoBean().getUserId());
                        map.put("User_phone", Global.getUserInfoBean().getPhone());
                    }
                    NewMissionActivity.start((Activity) activity);
                    return true;
                } else {
                    ((BaseActivity) activity).result = ROUTE_LOGIN_REQ_CODE;
                    ((BaseActivity) activity).login();
                }
                break;
            case LINK_TYPE_MATER:
                if (Global.isLogin()) {
                    if (Global.getUserInfoBean() != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("User_id", Global.getUserInfoBean().getUserId());
                        map.put("User_phone", Global.getUserInfoBean().getPhone());
                        MobclickAgent.onEventObject(activity, "First.Interesting.click", map);
                    }
                    MaterialListActivity.start((Activity) activity);
                    return true;
                } else {
                    ((BaseActivity) activity).result = 0x0001;
                    ((BaseActivity) activity).login();
                }
                break;
            case LINK_TYPE_WECHAT_MINI:
                if (Global.isLogin()) {
                    // linkUrl is expected as "userName##path", for example "id##pages/index",
                    // which gives ["id", "pages/index"]. With fewer than two parts the switch
                    // breaks and the method returns false.
                    String[] miniParts = TextUtils.isEmpty(switchBean.getLinkUrl()) ? new String[0] : switchBean.getLinkUrl().split("##");
                    if (miniParts.length < 2) break;
                    // An empty name is passed, so the dialog text has no mini program name in it.
                    goMiniWechat(activity,"",miniParts[0],miniParts[1]);
                    return true;
                } else {
                    ((BaseActivity) activity).result = 0x0001;
                    ((BaseActivity) activity).login();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Shows a confirm dialog first. Only on confirm does it check for WeChat and either send the
     * launch request or show a toast and start the WeChat download.
     */
    public static void goMiniWechat(Context activity,String name,String userName,String path) {
        new XPopup.Builder(activity)
                .asConfirm(null, "即将打开" + name + "小程序", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (DeviceUtils.isWeixinAvilible(activity)) {
                            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
                            // userName selects the mini program and path selects the page inside
                            // it.
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = userName; // 填小程序原始id
                            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                            req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版

                            api.sendReq(req);
                        } else {
                            ToastUtil.showText(activity, "需要先安装微信才能跳转到小程序哦~");
                            WebActivityStartConstructor.downloadWx((Activity)activity);
                        }
                    }
                })
                .show();
    }
}
