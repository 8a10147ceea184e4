/*
 * Routes in-app URIs. A URI without URI_HOST that starts with "tel:" is handed to
 * CommonUtil.callTel and returns true. A URI containing URI_HOST is parsed and its host checked,
 * but that branch always returns false, as does any other URI.
 */
package com.platform.carbon.module.common.switcher;

import android.content.Context;
import android.net.Uri;

import com.platform.carbon.utils.CommonUtil;
import com.platform.clib.utils.TextUtil;

import java.util.Objects;

/**
 * app内跳转Uri固定路由
 */
public class RouteUriSwitcher extends BaseSwitcher {
    public static final String URI_HOST = "com.qdcarbon";

    /**
     * app内跳转Uri固定路由
     *
     * @param activity
     * @param uri
     * @return true 跳转成功
     */
    public static boolean routeSwitch(Context activity, String uri) {
        // uri must not be null. SwitchHelper.switchUri rejects null and empty values before
        // calling this method.
        if (uri.contains(URI_HOST)) {
            Uri data = Uri.parse(uri);
            String host = data.getHost();
            if (TextUtil.isBlank(host)) {
                return false;
            }

            Objects.requireNonNull(host);
        } else {
            // The "tel:" check runs only when the URI does not contain URI_HOST.
            if (uri.startsWith("tel:")) {
                CommonUtil.callTel(activity, uri);
                return true;
            }
        }

        return false;
    }
}
