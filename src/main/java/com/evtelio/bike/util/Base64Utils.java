package com.evtelio.bike.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 of UTF-8 text, as the stored credentials use it. Null or "" gives "".
 */
public class Base64Utils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        return Base64.encodeToString(str.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        return new String(Base64.decode(str, Base64.NO_WRAP), UTF_8);
    }
}
