/*
 * Stand-in for Umeng share's UMWeb (com.umeng.socialize.media), not the real SDK.
 * A web link to share, with title, description and thumbnail.
 */
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }
}
