/*
 * Wraps the "cities" list of an answer; Gson leaves it null when the key is missing.
 */
package com.evtelio.bike.pojo.near;

import java.util.List;

public class CityRoot {

    private List<City> cities;

    public List<City> getCities() {
        return cities;
    }
}
