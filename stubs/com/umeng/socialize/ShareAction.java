/*
 * Stand-in for Umeng share's ShareAction (com.umeng.socialize), not the real SDK.
 * The real one hands the item to WeChat/QQ. This one checks that the target app is installed
 * (PackageManager): if so it reports onStart then onResult, otherwise onStart then onError with a
 * "not installed" exception. Nothing leaves the device.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {

    private final Activity activity;
    private BaseMediaObject media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (platform == null) {
            return;
        }
        if (callback != null) {
            callback.onStart(platform);
        }
        if (isInstalled(platform.getPackageName())) {
            Log.i("UMShare", "share " + (media == null ? null : media.getClass().getSimpleName()) + " to " + platform);
            if (callback != null) {
                callback.onResult(platform);
            }
        } else if (callback != null) {
            callback.onError(platform, new IllegalStateException(platform + " app (" + platform.getPackageName() + ") is not installed"));
        }
    }

    private boolean isInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
