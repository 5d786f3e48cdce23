/*
 * Input checks built on regular expressions; matches() requires the whole string to fit, so
 * surrounding spaces fail.
 */
package com.zalratec.btopbase.utils;

import java.util.regex.Pattern;

/** Checks of what the user types. */
public class StringHelper {
    private static final Pattern CHINA_MOBILE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern MOBILE = Pattern.compile("\\d{5,15}");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    /** A mobile number of the area ("+86" or "86"): 11 digits from 13 in China, 5 to 15 digits elsewhere. */
    public static boolean checkMobile(String areaCode, String phone) {
        // Dropping a leading "+" lets "+86" and "86" both choose the China pattern; "+1" becomes
        // "1" and uses the general one. A null area code or phone throws.
        String area = areaCode.startsWith("+") ? areaCode.substring(1) : areaCode;
        return ("86".equals(area) ? CHINA_MOBILE : MOBILE).matcher(phone).matches();
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
