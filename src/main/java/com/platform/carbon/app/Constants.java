package com.platform.carbon.app;

/**
 * App-wide flags.
 */
public class Constants {
    /**
     * 微信SDK是否校验签名
     */
    public static final boolean checkSignature = true;

    /**
     * 是否有新版本（版本检测后设置）
     */
    public static boolean hasNewV = false;
}
