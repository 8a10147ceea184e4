/*
 * Helpers for text: coloring one word inside a string, splitting, masking a range with asterisks,
 * and finding the first digit. The two coloring methods share their logic and differ only in the
 * color resources they apply.
 */
package com.platform.carbon.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.platform.carbon.R;

public class StringUtils {

    public static SpannableStringBuilder changeBuilder(String string, String replaceWord, Context context){
        ForegroundColorSpan spanNew = new ForegroundColorSpan(context.getResources().getColor(R.color.blue_abf4));
        ForegroundColorSpan spanOld = new ForegroundColorSpan(context.getResources().getColor(R.color.gray_7e7e7e));
        SpannableStringBuilder textSpan = new SpannableStringBuilder(string);
        // Only the first occurrence is colored; when the word is absent the spanOld color covers
        // the whole string.
        if (string.indexOf(replaceWord) < 0) {
            textSpan.setSpan(spanOld,0,string.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return textSpan;
        }
        textSpan.setSpan(spanOld,0,string.indexOf(replaceWord),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Three spans cover the text before the word, the word itself and the text after; for
        // abc123def with word 123, indexOf is 3, giving 0–3, 3–6 and 6–9.
        textSpan.setSpan(spanNew,string.indexOf(replaceWord),string.indexOf(replaceWord)+replaceWord.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSpan.setSpan(spanOld,string.indexOf(replaceWord)+replaceWord.length(),string.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return textSpan;
    }

    public static SpannableStringBuilder changeBuilderC72(String string, String replaceWord, Context context){
        ForegroundColorSpan spanNew = new ForegroundColorSpan(context.getResources().getColor(R.color.blue_c72));
        ForegroundColorSpan spanOld = new ForegroundColorSpan(context.getResources().getColor(R.color.gray_8a85));
        SpannableStringBuilder textSpan = new SpannableStringBuilder(string);
        // Same steps as changeBuilder, only with the blue_c72 and gray_8a85 colors.
        if (string.indexOf(replaceWord) < 0) {
            textSpan.setSpan(spanOld,0,string.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return textSpan;
        }
        textSpan.setSpan(spanOld,0,string.indexOf(replaceWord),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSpan.setSpan(spanNew,string.indexOf(replaceWord),string.indexOf(replaceWord)+replaceWord.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSpan.setSpan(spanOld,string.indexOf(replaceWord)+replaceWord.length(),string.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return textSpan;
    }

    /**
     * @param str 用来分割的字符串
     * @param segChart 用来分割字符串的符号
     * @return
     * 以符号分割字符串
     */
    public static String[] segString(String str,String segChart){
        // segChart is a regular expression, so . or | need escaping, and trailing empty pieces are
        // dropped: a,b,, split on a comma gives a and b.
        return str.split(segChart);
    }

    /**
     *
     * @param str 要脱敏的字符串
     * @param begin 开始替换位置
     * @param end 结束替换位置
     * @return 要返回脱敏的字符串
     * 脱敏
     */
    public static String maskReplce(String str,int begin,int end){
        // Needs 0 <= begin <= end <= str.length(); for example abcdefgh with 2 and 5 gives
        // ab***fgh, with the length kept.
        int length = end-begin;
        StringBuffer buffer = new StringBuffer();
        for(int i = 0;i<length;i++){
            buffer.append("*");
        }
        StringBuilder builderContent = new StringBuilder(str);
        builderContent.replace(begin, end, buffer.toString());
        return builderContent.toString();
    }

    public static int getFistNum(String str) {
        if (str == null || str.length() == 0) //基线条件（跳出条件）
            return -1;
        // Recurses one character at a time, e.g. ab7c9 → b7c9 → 7c9 → 7; only ASCII 0–9 count, and
        // n non-digits take n + 1 calls before -1 is returned.
        if (str.charAt(0) >= '0' && str.charAt(0) <= '9') //假设要找的是数字，可根据需要改变
            return (str.charAt(0) - '0');
        else return getFistNum(str.substring(1)); //把第一位去掉，取剩下字符串的首位
    }
}
