/*
 * Holds one nearby-city article record as ten string fields with plain accessors. Only getTitle
 * changes what is stored. Every other getter returns the stored value as is, null included. The
 * essay id sits in a snake_case field but is reached through camelCase accessors, so the field and
 * accessor names must be kept in step by hand.
 */
package com.evtelio.bike.pojo.near;

import android.text.TextUtils;

public class CityArticle {

    /**
     * Backing field for getEssayId and setEssayId; its name differs from the accessor names.
     */
    private String essay_id;
    private String title;
    private String figure;
    private String summary;
    private String label;
    private String location;
    private String coordinate;
    private String selected;
    private String map;
    private String shop;

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }


    public void setEssayId(String essayId) {
        this.essay_id = essayId;
    }

    public String getEssayId() {
        return essay_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        // TextUtils.isEmpty covers both null and "", so a null title yields "" and "Ride" yields
        // "Ride"; callers can use the result without a null check.
        return TextUtils.isEmpty(title)?"":title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }



    public void setFigure(String figure) {
        this.figure = figure;
    }

    public String getFigure() {

        return figure;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
