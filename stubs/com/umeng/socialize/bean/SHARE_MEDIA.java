/*
 * Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean), not the real SDK.
 * The share targets the app uses, each with the package of the app that must be installed.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    /** Package of the app this target shares through. */
    public String getPackageName() {
        return packageName;
    }
}
