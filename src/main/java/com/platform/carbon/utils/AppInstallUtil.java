/*
 * Checks whether WeChat or QQ is present before a share. When a check fails, it shows a toast
 * naming the missing app and returns false, so callers need not show their own message. The WeChat
 * checks ask the WeChat SDK through an IWXAPI handle built from a fixed app id string and
 * Constants.checkSignature, while the QQ check scans the installed package list.
 */
package com.platform.carbon.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.platform.carbon.R;
import com.platform.carbon.app.Constants;
import com.platform.clib.utils.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class AppInstallUtil {

    /**
     * 判断是否安装微信
     *
     * @param activity 上下文
     * @return boolean
     */
    public static boolean isWxInstalled(Context activity) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", Constants.checkSignature);
        if (!wxapi.isWXAppInstalled()) {
            //提醒用户没有安装微信
            ToastUtil.showText(activity, R.string.txt_uninstalled_wechat);
            return false;
        }
        return true;
    }

    /**
     * 判断是否支持朋友圈
     *
     * @param activity 上下文
     * @return boolean
     */
    public static boolean isWxCircleSupport(Context activity) {
        boolean isPYQSupported;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", Constants.checkSignature);
        if (!wxapi.isWXAppInstalled()) {
            //提醒用户没有安装微信
            ToastUtil.showText(activity, R.string.txt_uninstalled_wechat);
            return false;
        } else {
            int wxSdkVersion = wxapi.getWXAppSupportAPI();
            // Sharing to the timeline needs the installed app's supported API level to be at or
            // above this fixed threshold; a lower level shows its own toast.
            if (wxSdkVersion >= 0x21020001) {
                isPYQSupported = true;
            } else {
                ToastUtil.showText(activity, R.string.txt_hint_wechat_not_support_timeline);
                return false;
            }
        }
        // Reached only when the threshold was met, so this is always true here.
        return isPYQSupported;
    }

    /**
     * 判断是否安装QQ
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isQQInstalled(Context context) {
        boolean isAppAvilible = false;
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Flag 0 asks only for basic package info; a null list counts as QQ not installed.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                // Either of the two package names counts, compared without regard to case, and the
                // scan stops at the first match.
                if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    isAppAvilible = true;
                    break;
                }
            }
        }
        if (!isAppAvilible) {
            //提醒用户没有安装QQ
            ToastUtil.showText(context, R.string.txt_uninstalled_qq);
            return false;
        }
        return true;
    }

}
