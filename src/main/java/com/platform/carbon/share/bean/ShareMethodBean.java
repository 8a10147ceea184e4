/*
 * Immutable option for the share dialog, pairing a ShareMethod with its icon and label resource
 * IDs.
 */
package com.platform.carbon.share.bean;

import com.platform.carbon.base.bean.BaseMetaInfo;

public class ShareMethodBean extends BaseMetaInfo {

    /**
     * Android resource IDs supplied by getSupportShareMethod.
     */
    private int iconResource;
    private int descResource;
    private ShareMethod shareMethod;

    public ShareMethodBean(ShareMethod method, int iconResource, int descResource) {
        this.iconResource = iconResource;
        this.descResource = descResource;
        this.shareMethod = method;
    }

    public int getIconResource() {
        return iconResource;
    }

    public int getDescResource() {
        return descResource;
    }

    public ShareMethod getShareMethod() {
        return shareMethod;
    }
}
