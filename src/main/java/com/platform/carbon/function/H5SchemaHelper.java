/*
 * Decides, for each URL a WebView is about to load, whether the page keeps it or the app takes
 * over. http and https stay in the WebView, except WeChat pay pages, which are reloaded with a
 * Referer header. file, about, data and javascript also stay. Every other scheme goes to the
 * system as an intent, and a toast names the missing app when nothing can open it.
 */
package com.platform.carbon.function;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.platform.clib.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页内非 http(s) 协议与微信 H5 支付的处理
 */
public class H5SchemaHelper {

    // 微信 H5 支付中间页
    private static final String WX_H5_PAY_HOST = "wx.tenpay.com";

    /**
     * @param weiXinH5PayRefer 页面通过 registWeiXinH5Pay 登记的 Referer，没有时为空
     * @return true 已处理，WebView 不必再加载该地址
     */
    public static boolean handleUrlSchema(FragmentActivity activity, String weiXinH5PayRefer, WebView view, String url) {
        // An empty URL is left for the WebView to handle.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();

        if (scheme.equals("http") || scheme.equals("https")) {
            // 微信 H5 支付要求带上商户登记的 Referer，否则微信拒绝拉起支付
            if (WX_H5_PAY_HOST.equals(uri.getHost()) && !TextUtils.isEmpty(weiXinH5PayRefer)) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", weiXinH5PayRefer);
                // Loading through loadUrl with headers and returning true replaces the WebView's
                // own load, which would not carry the header.
                view.loadUrl(url, headers);
                return true;
            }
            // Any other http(s) page, or a pay page with no registered Referer, loads normally.
            return false;
        }
        // 网页自身可以加载的协议
        if (scheme.equals("file") || scheme.equals("about") || scheme.equals("data")
                || scheme.equals("javascript")) {
            return false;
        }

        // 其它协议（weixin://、alipays://、intent: 等）交给对应的 App
        try {
            Intent intent;
            if (scheme.equals("intent")) {
                // intent: URLs are parsed into a full Intent. Adding BROWSABLE and clearing the
                // component and selector limits it to activities that accept browser links, rather
                // than a specific component named in the URL.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, uri);
            }
            // A failure to start, such as no app for the scheme or an intent URL that cannot be
            // parsed, is caught and turned into a toast.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            if (scheme.equals("weixin")) {
                ToastUtil.showText(activity, "请先安装微信");
            } else if (scheme.startsWith("alipay")) {
                // startsWith matches both the alipay and alipays schemes.
                ToastUtil.showText(activity, "请先安装支付宝");
            } else {
                ToastUtil.showText(activity, "未找到可以打开该页面的应用");
            }
        }
        // true is returned even when no app opened, so the WebView never tries to load a non-web
        // scheme itself.
        return true;
    }
}
