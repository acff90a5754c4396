/*
 * Stand-in for the maker's Bluetooth SDK (BlueToothRequstInfo): one command frame {lt, st, ge, md, ve}
 * written to the bike as JSON, not the real library.
 */
package com.evtelio.bluetoothandroid.pojo;

public class BlueToothRequstInfo {
    /** light "1"/"0" */
    private String lt;
    /** riding "1"/"0" */
    private String st;
    /** assist gear "0".."3" */
    private String ge;
    /** ride mode */
    private String md;
    /** firmware version */
    private String ve;

    public BlueToothRequstInfo() {
    }

    public BlueToothRequstInfo(String lt, String st, String ge, String md, String ve) {
        this.lt = lt;
        this.st = st;
        this.ge = ge;
        this.md = md;
        this.ve = ve;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public void setGe(String ge) {
        this.ge = ge;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public void setVe(String ve) {
        this.ve = ve;
    }
}
