package com.platform.carbon.utils.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用市场：查询已安装的市场，打开本应用的市场详情页（market:// 协议）。
 */
public class AppStoreUtil {

    private static Intent marketIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 能处理 market:// 的应用的包名。
     */
    public static List<String> getInstallAppMarkets(Context context) {
        List<String> markets = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        // Several activities of one app can match, so each package is added once, in query order.
        // A null result gives an empty list.
        List<ResolveInfo> infos = pm.queryIntentActivities(marketIntent(context.getPackageName()), 0);
        if (infos != null) {
            for (ResolveInfo info : infos) {
                if (info.activityInfo != null && !markets.contains(info.activityInfo.packageName)) {
                    markets.add(info.activityInfo.packageName);
                }
            }
        }
        return markets;
    }

    /**
     * 打开应用市场中该包名的详情页，由系统选择市场。
     */
    public static void goToMarket(Context context, String packageName) {
        try {
            // With no handler installed, the exception is swallowed and nothing opens, so the
            // caller gets no signal.
            context.startActivity(marketIntent(packageName));
        } catch (ActivityNotFoundException e) {
            // 未安装可处理 market:// 的应用市场
        }
    }
}
