/*
 * Builds a WebUrlRule for a page type; only PAGE_WEB_SAFE turns host checking on, and every other
 * value leaves it off.
 */
package com.platform.carbon.module.common.webrule;

public class WebPageType {
    public static final int PAGE_WEB = 0;
    public static final int PAGE_WEB_SAFE = 1;

    public static WebRule getPageRule(int type) {
        switch (type) {
            default:
                return new WebUrlRule(false);
            case PAGE_WEB_SAFE:
                return new WebUrlRule(true);
        }

    }
}
