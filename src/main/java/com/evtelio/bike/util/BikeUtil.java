/*
 * Maps a bike's Bluetooth model code to its features, display name and picture by comparing it
 * against fixed codes. The feature checks return true unless the code is on an exclusion list.
 * getBikeName falls back to "TS01" for empty or unknown codes. getBikePic combines that name with
 * prefix tests on the raw code.
 */
package com.evtelio.bike.util;

import android.text.TextUtils;

import com.evtelio.bike.R;

public class BikeUtil {
    public static boolean hasLight(String name) {
        // Null, empty and unknown codes all count as having a light; only the four listed codes
        // return false.
        if (!TextUtils.isEmpty(name) && (name.equals("TS01003") || name.equals("TF01001") || name.equals("KP01001") ||name.equals("KR01001")) ){
            return false;
        }
        return true;
    }

    public static boolean hasFindBtn(String name) {
        // Uses the same list as hasLight plus TS01007, so that code has a light but no find
        // button.
        if (!TextUtils.isEmpty(name) && (name.equals("TS01003") || name.equals("TF01001") || name.equals("KP01001") || name.equals("TS01007") ||name.equals("KR01001")) ){
            return false;
        }
        return true;
    }

    public static String getBikeName(String bluetoothNumber) {

       // Empty input maps to "TS01", the same result as any unlisted code reaching the final else.
       if (TextUtils.isEmpty(bluetoothNumber)) {
            return "TS01";
        } else if (bluetoothNumber.equals("TS01001") || bluetoothNumber.equals("TS01002") || bluetoothNumber.equals("TS01004") || bluetoothNumber.equals("TS01005")
                 || bluetoothNumber.equals("TS01006") ||bluetoothNumber.equals("TS01007") ) {
            return "TS01";
        } else if (bluetoothNumber.equals("TS01003")) {
            return "TS01 NEO";
        } else if(bluetoothNumber.equals("TF01001")){
            return "TF01";
        }else if(bluetoothNumber.equals("KP01001")){
            return "KUPPER UNICORN";
        }else if(bluetoothNumber.equals("KR01001")){
             return "KUPPER RUBIKE";
       }else{

            return "TS01";
        }

    }

    /**
     * The TF case is decided through getBikeName, which matches only TF01001 exactly, while the
     * other branches test prefixes of the raw code. For example, "KR01009" gets the name "TS01"
     * but the rubike picture, and "TS01003X" gets the neo picture.
     */
    public static int getBikePic(String bluetoothNumber) {
        // Default picture, kept for empty codes and for any code that no branch matches.
        int picId = R.drawable.bike_ts;
        if (!TextUtils.isEmpty(bluetoothNumber)) {
            String name = getBikeName(bluetoothNumber);
            if (name.startsWith("TF")) {
                picId = R.drawable.bike_tf;
            } else if (bluetoothNumber.startsWith("TS01003")) {
                picId = R.drawable.bike_neo;
            }else if(bluetoothNumber.startsWith("KP01001")){
                picId = R.drawable.bike_kupper;
            }else if(bluetoothNumber.startsWith("KR01")){
                picId=R.drawable.bike_rubike;
            }
        }
        return picId;
    }

}
