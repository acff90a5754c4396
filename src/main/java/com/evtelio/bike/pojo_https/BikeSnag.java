/*
 * Holds seven independent string values, each with a plain getter and setter whose names repeat
 * the underscore field names exactly. Nothing is validated, trimmed or defaulted, so any field
 * left unset reads back as null and no setter touches another field. One instance travels inside
 * BikeSnagReq through its bike_snag field, so renaming a field here means renaming its accessors
 * too.
 */
package com.evtelio.bike.pojo_https;

public class BikeSnag {
    private String bike_model;
    private String bike_number;
    private String obd_version;
    private String app_version;
    private String mobile_model;
    private String mobile_version;
    private String snag_number;

    public void setBike_model(String bike_model) {
        this.bike_model = bike_model;
    }

    public String getBike_model() {
        return bike_model;
    }

    public void setBike_number(String bike_number) {
        this.bike_number = bike_number;
    }

    public String getBike_number() {
        return bike_number;
    }

    public void setObd_version(String obd_version) {
        this.obd_version = obd_version;
    }

    public String getObd_version() {
        return obd_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setMobile_model(String mobile_model) {
        this.mobile_model = mobile_model;
    }

    public String getMobile_model() {
        return mobile_model;
    }

    public void setMobile_version(String mobile_version) {
        this.mobile_version = mobile_version;
    }

    public String getMobile_version() {
        return mobile_version;
    }

    public void setSnag_number(String snag_number) {
        this.snag_number = snag_number;
    }

    public String getSnag_number() {
        return snag_number;
    }
}
