/*
 * Holds one city as Gson reads it, with every value kept as text; the coordinate stays a single
 * string that callers have to split themselves.
 */
package com.evtelio.bike.pojo.near;

public class City {

    private String city_id;
    private String name;
    // "lat,lon"
    private String coordinate;
    private String picture;
    private String slogan;

    public String getCity_id() {
        return city_id;
    }

    public String getName() {
        return name;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public String getPicture() {
        return picture;
    }

    public String getSlogan() {
        return slogan;
    }
}
