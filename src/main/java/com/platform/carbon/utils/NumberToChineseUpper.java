/*
 * Spells a long integer in Chinese numerals. It splits the number into four-digit groups starting
 * from the lowest, spells each group with convertSection, adds the group unit (none, 万, 亿 or 兆)
 * and prepends the group to the result. A final regex pass then merges and trims the zeros.
 */
package com.platform.carbon.utils;

import java.util.Arrays;
import java.util.List;

public class NumberToChineseUpper {
    private static final List<String> DIGITS = Arrays.asList("零", "一", "二", "三", "四", "五", "六", "七", "八", "九");
    private static final List<String> UNITS = Arrays.asList("", "十", "百", "千");
    private static final List<String> BIG_UNITS = Arrays.asList("", "万", "亿", "兆");

    public static String toChineseUpper(long number) {
        if (number == 0) {
            return DIGITS.get(0);
        }
        // A negative number is spelled as its absolute value with 负 in front.
        if (number < 0) {
            return "负" + toChineseUpper(-number);
        }
        String result = "";
        int bigUnitIndex = 0;
        while (number > 0) {
            long section = number % 10000;
            // An all-zero group gives 零 with no unit. The cleanup after the loop merges repeated 零
            // and drops a trailing one, so 100000000 goes from 一亿零零 to 一亿.
            String sectionStr = convertSection((int) section);
            if (section != 0) {
                sectionStr += BIG_UNITS.get(bigUnitIndex);
                // A nonzero group below 1000 with higher groups still to come gets a leading 零.
                // For 10005, the low group 5 becomes 零五, and the full result is 一万零五.
                if (section < 1000 && number >= 10000) {
                    sectionStr = DIGITS.get(0) + sectionStr;
                }
            }
            result = sectionStr + result;
            number /= 10000;
            bigUnitIndex++;
        }
        // 去除多余的零
        result = result.replaceAll("零+", "零").replaceAll("零+$", "").replaceAll("^一十", "十");
        return result;
    }

    /**
     * Spells 0 to 9999 from the lowest digit up. It puts a single 零 where zeros separate nonzero
     * digits, so 1005 gives 一千零五. Zeros below the lowest nonzero digit add nothing.
     */
    private static String convertSection(int sectionNum) {
        if (sectionNum == 0) {
            return DIGITS.get(0);
        }
        String str = "";
        boolean lastIsZero = false;
        for (int i = 0; i < 4; i++) {
            int num = sectionNum % 10;
            sectionNum /= 10;
            if (num != 0) {
                if (lastIsZero) {
                    str = DIGITS.get(0) + str;
                    lastIsZero = false;
                }
                str = DIGITS.get(num) + UNITS.get(i) + str;
            } else {
                // A gap is only marked after some nonzero digit has been written, so the trailing
                // zeros of 1200 are skipped and the result is 一千二百.
                lastIsZero = str.length() > 0;
            }
        }
        return str;
    }

    /**
     * Prints sample conversions, from zero through the 万 and 亿 groups to a negative value.
     */
    public static void main(String[] args) {
        System.out.println(toChineseUpper(0));
        System.out.println(toChineseUpper(1));
        System.out.println(toChineseUpper(10));
        System.out.println(toChineseUpper(12));
        System.out.println(toChineseUpper(100));
        System.out.println(toChineseUpper(1000));
        System.out.println(toChineseUpper(10000));
        System.out.println(toChineseUpper(10005));
        System.out.println(toChineseUpper(12345));
        System.out.println(toChineseUpper(100000000));
        System.out.println(toChineseUpper(123456789));
        System.out.println(toChineseUpper(-12345678));
    }
}
