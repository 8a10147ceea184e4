/*
 * Stand-in for Umeng share's UMMin (com.umeng.socialize.media), not the real SDK.
 * A WeChat mini-program card: fallback web URL, page path and mini-program user name.
 */
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {

    private final String url;
    private String path;
    private String userName;

    public UMMin(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
