/*
 * Opens navigation to one destination in an installed map app. selectMap checks three known
 * packages with isInstalled and builds three parallel lists, where index i gives a display name, a
 * deep-link Uri and a package. open then sends an ACTION_VIEW intent, pinned to that package when
 * one is given. The lists are filled in a fixed order, so the chooser shows the installed apps in
 * the order the checks run.
 */
package com.platform.carbon.function;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.platform.clib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用手机上已安装的地图 App 打开目的地（坐标为高德/国测局坐标）
 */
public class MapLocationUtils {

    private static final String PKG_AMAP = "com.autonavi.minimap";
    private static final String PKG_BAIDU = "com.baidu.BaiduMap";
    private static final String PKG_TENCENT = "com.tencent.map";

    /**
     * 只装了一个地图时直接打开，装了多个时让用户选择，都没装时打开高德网页地图
     */
    public static void selectMap(FragmentActivity activity, String longitude, String latitude, String name, String address) {
        // The three lists stay index-aligned: each installed app adds one entry to each list, so a
        // chooser position maps straight to its Uri and package.
        final List<String> names = new ArrayList<>();
        final List<Uri> uris = new ArrayList<>();
        final List<String> packages = new ArrayList<>();
        // The label is the name, or the address when the name is null or empty, or an empty string
        // when both are missing. It is URL-encoded once and used in every link.
        String dest = Uri.encode(name == null || name.isEmpty() ? (address == null ? "" : address) : name);

        if (isInstalled(activity, PKG_AMAP)) {
            names.add("高德地图");
            packages.add(PKG_AMAP);
            // The coordinates go into the link exactly as the caller passed them, with latitude
            // before longitude.
            uris.add(Uri.parse("amapuri://route/plan/?dlat=" + latitude + "&dlon=" + longitude
                    + "&dname=" + dest + "&dev=0&t=0"));
        }
        if (isInstalled(activity, PKG_BAIDU)) {
            names.add("百度地图");
            packages.add(PKG_BAIDU);
            // This link declares the coordinates as gcj02 through coord_type.
            uris.add(Uri.parse("baidumap://map/direction?destination=latlng:" + latitude + "," + longitude
                    + "|name:" + dest + "&coord_type=gcj02&mode=driving"));
        }
        if (isInstalled(activity, PKG_TENCENT)) {
            names.add("腾讯地图");
            packages.add(PKG_TENCENT);
            uris.add(Uri.parse("qqmap://map/routeplan?type=drive&tocoord=" + latitude + "," + longitude
                    + "&to=" + dest));
        }

        if (uris.isEmpty()) {
            ToastUtil.showText(activity, "未检测到地图应用，将打开网页地图");
            // The web fallback takes position as longitude then latitude, the reverse of the app
            // links above. It passes no package, so any browser can open it.
            open(activity, Uri.parse("https://uri.amap.com/marker?position=" + longitude + "," + latitude
                    + "&name=" + dest), null);
        } else if (uris.size() == 1) {
            // A single installed app is opened directly, with no chooser.
            open(activity, uris.get(0), packages.get(0));
        } else {
            // The which index that setItems passes is the tapped row, and it indexes straight into
            // the aligned lists.
            new AlertDialog.Builder(activity)
                    .setTitle("选择地图")
                    .setItems(names.toArray(new String[0]), (dialog, which) -> open(activity, uris.get(which), packages.get(which)))
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    private static boolean isInstalled(FragmentActivity activity, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not present, and
            // that exception is the only signal used here.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void open(FragmentActivity activity, Uri uri, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Setting the package keeps the deep link from going to another app that handles the
            // same scheme. A null package leaves the choice to the system.
            if (packageName != null) {
                intent.setPackage(packageName);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to start, including no handler for the link, shows a toast instead of
            // crashing.
            ToastUtil.showText(activity, "打开地图失败");
        }
    }
}
