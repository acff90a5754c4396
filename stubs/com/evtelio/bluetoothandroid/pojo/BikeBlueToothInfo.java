/*
 * Stand-in for the maker's Bluetooth SDK (BikeBlueToothInfo): the bike's state inside a data packet,
 * not the real library.
 */
package com.evtelio.bluetoothandroid.pojo;

public class BikeBlueToothInfo {
    /** battery percent */
    private int be;
    /** speed in tenths of km/h: "95" = 9.5 */
    private String sp;
    /** light "1" on */
    private String lt;
    /** riding "1" */
    private String st;
    /** assist gear */
    private int ge;
    /** motor output */
    private int po;

    public int getBe() {
        return be;
    }

    public double getDoubleSp() {
        return sp == null ? 0 : Integer.parseInt(sp) / 10.0;
    }

    public int getIntSp() {
        return (int) getDoubleSp();
    }

    public String getLt() {
        return lt;
    }

    public int getGe() {
        return ge;
    }

    public int getPo() {
        return po;
    }

    @Override
    public String toString() {
        return "{be=" + be + ", sp=" + sp + ", lt=" + lt + ", st=" + st + ", ge=" + ge + ", po=" + po + "}";
    }
}
