package com.evtelio.bike.util;

import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * One decimal place, e.g. 12.34 gives "12.3".
     */
    public static String formatDoubleToString(double value) {
        return String.format(Locale.ENGLISH, "%.1f", value);
    }

    /**
     * A riding time in seconds as hours with one decimal place, e.g. 5400 gives "1.5".
     */
    public static String getHour(float seconds) {
        return formatDoubleToString(seconds / 3600.0);
    }

    /**
     * A mainland-China mobile number: 11 digits starting with 13..19.
     */
    public static boolean isMobileLawful(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * A password of 6 to 16 characters without spaces.
     */
    public static boolean isValidePwd(String pwd) {
        return pwd != null && pwd.length() >= 6 && pwd.length() <= 16 && !pwd.contains(" ");
    }
}
