/*
 * Holds the current weather as Gson reads it: temperature, air and icon kept as text, not as
 * numbers.
 */
package com.evtelio.bike.pojo.near;

public class Weather {

    private String temp;
    private String air;
    private String icon;

    public String getTemp() {
        return temp;
    }

    public String getAir() {
        return air;
    }

    public String getIcon() {
        return icon;
    }
}
