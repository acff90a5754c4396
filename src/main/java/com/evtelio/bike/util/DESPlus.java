package com.evtelio.bike.util;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;
import com.evtelio.bluetoothandroid.pojo.SingletonBTInfo;

public class DESPlus {
    private static DESPlus mInstant;

    private DESPlus() {
    }

    public static DESPlus getInstant() {
        if (mInstant == null) {
            mInstant = new DESPlus();
        }
        return mInstant;
    }


    /**
     * decrypt DES by normal key
     *
     * @param src 密文
     * @param key 秘钥
     */
    public native byte[] decryptDES(byte src[], String key);

    /**
     * encrypt DES by normal key
     *
     * @param src 原文
     * @param key 秘钥
     */
    public native byte[] encryptDES(String src, String key);

    static {
        Context context = SingletonBTInfo.INSTANCE.getApplicationContext();
        ReLinker.loadLibrary(context, "native-des");
    }
}
