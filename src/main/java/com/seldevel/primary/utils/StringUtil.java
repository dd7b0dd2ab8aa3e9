/*
 * Small static string helpers for blank checks, counting substrings, masking a phone number and
 * making random text; none of them keeps state between calls.
 */
package com.seldevel.primary.utils;

import java.util.Random;

/**
 * 描述：字符串工具类
 */

public class StringUtil {

    /**
     * 62 characters, each equally likely in getRandomChar.
     */
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * True for null, the empty string and a string of whitespace only.
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isWhitespace does not count the non-breaking space, so a string of only
            // U+00A0 is not blank.
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Number of non-overlapping occurrences of sub in str; 0 when either is null or empty.
     */
    public static int countMatches(String str, String sub) {
        if (str == null || sub == null || str.length() == 0 || sub.length() == 0) {
            return 0;
        }
        int count = 0;
        int index = 0;
        while ((index = str.indexOf(sub, index)) != -1) {
            count++;
            // Skips the whole match, so counts do not overlap: "aaaa" with "aa" gives 2, not 3.
            index += sub.length();
        }
        return count;
    }

    /**
     * 隐藏手机号中间四位，如 138****5678。
     * Numbers shorter than 7 characters are returned unchanged; null gives "".
     */
    public static String hidePhone(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() < 7) {
            return phone;
        }
        // Keeps the first three characters and everything from index 7 on: "abcdefghijk" becomes
        // "abc****hijk", and "abcdefg" becomes "abc****".
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * n random letters and digits, e.g. for the name of an uploaded file.
     */
    public static String getRandomChar(int n) {
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        // An n of 0 or less returns an empty string.
        for (int i = 0; i < n; i++) {
            builder.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return builder.toString();
    }
}
