/*
 * Holds one place category as Gson reads it: id, name and icon as text, with getters only.
 */
package com.evtelio.bike.pojo.near;

public class Type {

    private String type_id;
    private String name;
    private String icon;

    public String getType_id() {
        return type_id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
