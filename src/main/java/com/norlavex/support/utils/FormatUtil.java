/*
 * Validates and masks the texts the account screens handle: mail addresses, mainland phone numbers
 * and passport order ids, and splits text on spaces.
 */
package com.norlavex.support.utils;

import java.util.regex.Pattern;

public class FormatUtil {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * "EG" plus 17 digits is 19 characters in all; lowercase "eg" fails.
     */
    private static final Pattern EGLS_ORDER_ID = Pattern.compile("^EG\\d{17}$");

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /**
     * A mainland mobile number: 11 digits starting 13 to 19.
     */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    /**
     * "abcdef@mail.com" shows as "ab****@mail.com"; a one-letter name keeps its letter.
     */
    public static String hideEmail(String mail) {
        int at = mail.indexOf('@');
        return mail.substring(0, Math.min(2, at)) + "****" + mail.substring(at);
    }

    /**
     * "13812345678" shows as "138****5678".
     */
    public static String hidePhoneNumber(String phone) {
        // phone needs at least 4 characters; a 5-character "12345" overlaps to "123****2345".
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static String[] spliteWithSpace(String text) {
        // Each single space splits, so "a  b" gives "a", "", "b"; trailing empty strings are
        // dropped.
        return text.split(" ");
    }

    /**
     * The passport's order ids: "EG" and 17 digits.
     */
    public static boolean isEGLSOrderId(String text) {
        return text != null && EGLS_ORDER_ID.matcher(text).matches();
    }
}
