/*
 * Stand-in for the maker's Bluetooth SDK (BlueToothResponseInfo): one data packet from the bike,
 * {da:[{be, sp, lt, st, ge, po}], md, ve, su}, not the real library.
 */
package com.evtelio.bluetoothandroid.pojo;

import java.util.List;

public class BlueToothResponseInfo {
    private List<BikeBlueToothInfo> da;
    /** ride mode */
    private String md;
    /** firmware version in tenths */
    private String ve;
    /** self-diagnosis (OBD) code */
    private String su;

    public List<BikeBlueToothInfo> getDa() {
        return da;
    }

    public String getMd() {
        return md;
    }

    public String getVe() {
        return ve;
    }

    public String getSu() {
        return su;
    }

    @Override
    public String toString() {
        return "BlueToothResponseInfo{da=" + da + ", md=" + md + ", ve=" + ve + ", su=" + su + "}";
    }
}
