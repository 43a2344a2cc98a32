/*
 * Static string checks: emptiness, plus whole-string pattern matches for email and phone numbers
 * that return false on null instead of throwing.
 */
package com.bm.starin.utils;

import java.util.regex.Pattern;

/**
 * 工具类
 */
public class Tools {

    /**
     * Example: 13812345678 matches (a 1, a 3, then nine digits), while 12345678901 fails on its
     * second digit.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * 字符串是否为空 (null or "")
     */
    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 邮箱格式验证
     */
    public static boolean validateEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 手机号格式验证: a mainland mobile number, 11 digits starting with 13 to 19.
     */
    public static boolean validatePhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
