/*
 * Integer codes for ShareInfoBean.getType that select the share format, plus a thumbnail size.
 */
package com.platform.carbon.share.share;

public class ShareConstant {

    public static final int TYPE_LINK = 1;         //实际链接地址
    public static final int TYPE_PIC_LINK = 2;     //图片链接
    public static final int TYPE_PIC_CONTENT = 3;//图片流
    public static final int TYPE_WECHAT_MINI = 4;//微信分享小程序
    public static final int THUMB_SIZE = 150;
}
