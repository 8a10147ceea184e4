/*
 * Null-tolerant string tests for emptiness, blankness and equality. The negated forms delegate to
 * the positive ones.
 */
package com.platform.clib.utils;

/**
 * 字符串判断
 */
public class TextUtil {

    private TextUtil() {
    }

    /**
     * null 或长度为 0
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * null 或只含空白字符
     */
    public static boolean isBlank(String text) {
        // trim drops characters at or below U+0020 from both ends, so a string of spaces and tabs
        // counts as blank.
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    /**
     * 相等（两者都为 null 也算相等）
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isNotEqual(String a, String b) {
        return !isEqual(a, b);
    }

    /**
     * 都不为 null 且相等
     */
    public static boolean isEqualNotNull(String a, String b) {
        // Unlike isEqual, two nulls give false here.
        return a != null && a.equals(b);
    }
}
