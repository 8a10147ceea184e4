/*
 * Stand-in for the ShanYan one-key login SDK's ShanYanUIConfig (com.chuanglan.shanyan_sdk.tool), not
 * the real SDK. The look of the auth page, built with Builder: the app's own content view (its
 * buttons and privacy layout wired by the app), the login button text and two agreement links.
 * The stand-in auth page is not drawn, so these values are only kept.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.view.View;

public class ShanYanUIConfig {

    private final View authContentView;
    private final String logBtnText;
    private final String privacyOneName;
    private final String privacyOneUrl;
    private final String privacyTwoName;
    private final String privacyTwoUrl;

    private ShanYanUIConfig(Builder b) {
        authContentView = b.authContentView;
        logBtnText = b.logBtnText;
        privacyOneName = b.privacyOneName;
        privacyOneUrl = b.privacyOneUrl;
        privacyTwoName = b.privacyTwoName;
        privacyTwoUrl = b.privacyTwoUrl;
    }

    public static class Builder {

        private View authContentView;
        private String logBtnText = "本机号码一键登录";
        private String privacyOneName;
        private String privacyOneUrl;
        private String privacyTwoName;
        private String privacyTwoUrl;

        public Builder setAuthContentView(View view) {
            authContentView = view;
            return this;
        }

        public Builder setLogBtnText(String text) {
            logBtnText = text;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            privacyOneName = name;
            privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            privacyTwoName = name;
            privacyTwoUrl = url;
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
