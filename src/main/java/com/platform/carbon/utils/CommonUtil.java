/*
 * Builds styled SpannableStrings for plain colored text and for tappable agreement links, and
 * starts system screens for dialing and web browsing. The protocol-format overloads attach a
 * ClickableSpan across the whole message, and its click passes the link to startWeb, which opens
 * it with an ACTION_VIEW intent. The Activity overload also records a Umeng analytics event before
 * opening the link. The remaining helpers take a file extension from a URL and mask a mobile
 * number.
 */
package com.platform.carbon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.platform.carbon.R;
import com.platform.clib.utils.TextUtil;
import com.umeng.analytics.MobclickAgent;

public class CommonUtil {

    /**
     * 不可点击的颜色格式化
     *
     * @param context 上下文
     * @param content 展示文本
     * @param colorId 字体颜色
     * @return SpannableString
     */
    public static SpannableString getColorFormatString(Context context, String content, int colorId) {
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan bgColor = new ForegroundColorSpan(context.getResources().getColor(colorId));
        // The color span covers the whole text, from 0 to its length; EXCLUSIVE_EXCLUSIVE keeps
        // text inserted later at either edge uncolored.
        spannableString.setSpan(bgColor, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 协议风格字符串格式
     *
     * @param activity 上下文
     * @param msg      生成的字符串
     * @param linkUrl  需要跳转的url
     * @return SpannableString
     */
    public static SpannableString getProtocolFormatString(Activity activity, String msg, String linkUrl) {
        // Java picks this overload whenever the argument's static type is Activity or a subclass,
        // and only through this overload does a tap log the LoginAgreement_Login event.
        SpannableString spannableString = new SpannableString(msg);
        //文字颜色（未设置到文本上）
        ForegroundColorSpan bgColor = new ForegroundColorSpan(activity.getResources().getColor(R.color.blue_abf4));
        //添加点击事件
        android.text.style.ClickableSpan clickableSpan = new android.text.style.ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!TextUtils.isEmpty(linkUrl)) {
                    //友盟埋点: 点击登录注册协议链接
                    MobclickAgent.onEventObject(activity, "LoginAgreement_Login", null);
                    startWeb(activity, linkUrl);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The default ClickableSpan drawing underlines the text and paints it with the
                // link color. Only the underline is turned off here, so the text keeps the
                // TextView's link color.
                ds.setUnderlineText(false);
            }
        };
        //下划线
        UnderlineSpan underlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                int linkColor = activity.getResources().getColor(R.color.blue_abf4);
                ds.setUnderlineText(false);
            }
        };
        // The click fires only when the TextView showing this string uses a movement method such
        // as LinkMovementMethod. An empty linkUrl makes the tap do nothing and sends no event.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(underlineSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 协议风格字符串格式
     *
     * @param activity 上下文
     * @param msg      生成的字符串
     * @param linkUrl  需要跳转的url
     * @return SpannableString
     */
    public static SpannableString getProtocolFormatString(Context activity, String msg, String linkUrl) {
        SpannableString spannableString = new SpannableString(msg);
        //设置文字颜色
        ForegroundColorSpan bgColor = new ForegroundColorSpan(activity.getResources().getColor(R.color.blue_abf4));
        //添加点击事件
        android.text.style.ClickableSpan clickableSpan = new android.text.style.ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // This overload, reached by callers holding a plain Context, opens the link
                // without logging any analytics event.
                if (!TextUtils.isEmpty(linkUrl)) {
                    startWeb(activity, linkUrl);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(bgColor, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 跳转到拨号界面
     *
     * @param context 上下文
     * @param phone   手机号码
     */
    public static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
        // the call. Example: phone 12345 becomes the URI tel:12345.
        context.startActivity(intent);
    }

    /**
     * 跳转到拨号界面
     *
     * @param activity 上下文
     * @param phoneNum 完整的拨号 URI
     */
    public static void callTel(Context activity, String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // No prefix is added here, so phoneNum must already be a full URI such as tel:12345; a
        // bare number would not form a tel URI.
        Uri data = Uri.parse(phoneNum);
        intent.setData(data);
        activity.startActivity(intent);
    }

    /**
     * 跳转到网页浏览器
     *
     * @param act Context 上下文
     * @param url String
     */
    public static void startWeb(Context act, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // If no installed app can handle the URL, startActivity throws ActivityNotFoundException,
        // which this method does not catch.
        act.startActivity(intent);
    }

    /**
     * 获取图片格式
     *
     * @param imgUrl imgUrl
     * @return String
     */
    public static String getPictureExtension(String imgUrl) {
        String str = ".jpg";
        if (TextUtil.isNotBlank(imgUrl)) {
            int index = imgUrl.lastIndexOf(".");
            // The extension keeps its dot and runs to the end of the string, so photo.png gives
            // .png. A blank URL, or one with no dot, falls back to .jpg.
            if (index >= 0) {
                str = imgUrl.substring(index);
            }
        }
        return str;
    }

    /**
     * 将手机号码中间四位转换成星号
     *
     * @param mobile 手机号码
     */
    public static String mobileEncrypt(String mobile) {
        if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
            // Only input of exactly eleven characters is considered, and the pattern needs eleven
            // digits, so 13800001111 becomes 138****1111. Any other input, including null, comes
            // back unchanged.
            mobile = mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return mobile;
    }

}
