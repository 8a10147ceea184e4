/*
 * Carries a share request as plain fields with getters and setters and no checks. It is
 * Serializable so ShareSelectDialog can put it in its arguments Bundle and read it back. The bean
 * read back is what ShareHelper receives, both to list the share methods and to run the chosen
 * one.
 */
package com.platform.carbon.share.bean;

import java.io.Serializable;

/**
 * What a web page asks to share.
 */
public class ShareInfoBean implements Serializable {
    /**
     * Until set, type is 0, the two flags are false and every String is null.
     */
    private int type;
    private String title;
    private String desc;
    private String url;
    private String thumb;
    private String path;
    private String isMini;  // "1" mini program
    private String posterUrl;
    private String base64Pic;
    /**
     * Both flags are primitive, so a missing value reads as false rather than null.
     */
    private boolean needSavePic;
    private boolean needCopyLink;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getIsMini() {
        return isMini;
    }

    public void setIsMini(String isMini) {
        this.isMini = isMini;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getBase64Pic() {
        return base64Pic;
    }

    public void setBase64Pic(String base64Pic) {
        this.base64Pic = base64Pic;
    }

    public boolean isNeedSavePic() {
        return needSavePic;
    }

    public void setNeedSavePic(boolean needSavePic) {
        this.needSavePic = needSavePic;
    }

    public boolean isNeedCopyLink() {
        return needCopyLink;
    }

    public void setNeedCopyLink(boolean needCopyLink) {
        this.needCopyLink = needCopyLink;
    }
}
