package com.evtelio.bike.pojo.article;

/**
 * One dish of a shop in an essay's dishes list: its name and picture URL.
 */
public class Dishe {

    private String name;
    private String picture;

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }
}
