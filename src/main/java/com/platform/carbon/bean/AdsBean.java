/*
 * Data holder for one ad entry, covering its identifiers, image, link, display options and
 * countdown. The static getCloseStyle maps the raw closeType code to a close-button style.
 */
package com.platform.carbon.bean;

import com.platform.carbon.base.bean.BaseMetaInfo;

public class AdsBean extends BaseMetaInfo {
    private String id;
    private String title;
    private String imgUrl;
    private String closeType;
    private String animationType;
    /**
     * Nested link object, null until set.
     */
    private AdsLinkBean link;
    /**
     * The countdown is stored as a string, so the caller must parse it before any numeric use.
     */
    private String countdown;
    /**
     * An int flag with the same name and type as in ScreenAdBean and EnergyTaskPublicBean.
     */
    private int immersionFlag;

    public int getImmersionFlag() {
        return immersionFlag;
    }

    public void setImmersionFlag(int immersionFlag) {
        this.immersionFlag = immersionFlag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCloseType() {
        return closeType;
    }

    public void setCloseType(String closeType) {
        this.closeType = closeType;
    }

    public String getAnimationType() {
        return animationType;
    }

    public void setAnimationType(String animationType) {
        this.animationType = animationType;
    }

    public AdsLinkBean getLink() {
        return link;
    }

    public void setLink(AdsLinkBean link) {
        this.link = link;
    }

    public String getCountdown() {
        return countdown;
    }

    public void setCountdown(String countdown) {
        this.countdown = countdown;
    }

    /**
     * TYPE_OTHER is the fallback for any closeType other than the two known codes.
     */
    public enum CloseType {
        TYPE_CLOSE_X,//关闭按钮为x号
        TYPE_CLOSE_BTN, //关闭按钮为关闭
        TYPE_OTHER, //两者都不是
    }

    /**
     * 根据closeType判断按钮样式 //closeType 1：点击关闭X   2：关闭
     *
     * @param closeType closeType
     * @return CloseType
     */
    public static CloseType getCloseStyle(String closeType) {
        // Matching uses exact string equality. "1" gives TYPE_CLOSE_X and "2" gives
        // TYPE_CLOSE_BTN, while null, "3", " 1" and "01" all give TYPE_OTHER.
        if (closeType != null && closeType.equals("1")) {
            return CloseType.TYPE_CLOSE_X;
        } else if (closeType != null && closeType.equals("2")) {
            return CloseType.TYPE_CLOSE_BTN;
        } else {
            return CloseType.TYPE_OTHER;
        }
    }
}
