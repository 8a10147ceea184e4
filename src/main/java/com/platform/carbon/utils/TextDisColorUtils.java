/*
 * Sets text on a TextView and colours every match of a regular expression. Each match is also
 * wrapped in a NoLineClickSpan built with a fixed agreement URL. Because hintText is compiled as a
 * pattern, regex special characters in it act as pattern syntax rather than literal text.
 */
package com.platform.carbon.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description:关键字高亮
 *
 */

public class TextDisColorUtils {
    /**
     * 将文本中包含的特殊内容字体高亮显示
     *
     * @param cntent
     * @param hintText
     * @param tvTopSearchHistoryTitle
     */
    public static void highlightKeyword(String cntent, String hintText, TextView tvTopSearchHistoryTitle) {
        //需要包含特殊字符的字符串
        String text = cntent;
        SpannableString spannableString = new SpannableString(text);
        //你要找的keywork，可以加入通配符
        String keywork = hintText;
        // Characters such as . or ( in hintText are read as regex syntax, so matches can differ
        // from the literal keyword.
        Pattern pattern = Pattern.compile(keywork);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // The click span and the colour span cover the same range, so each match is both
            // tappable and coloured.
            spannableString.setSpan(new NoLineClickSpan("https://cdn.example/file/agreement.html"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF781D")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvTopSearchHistoryTitle.setText(spannableString);
        // LinkMovementMethod lets taps reach the click spans; without it the matches would only be
        // coloured.
        tvTopSearchHistoryTitle.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
