/*
 * Wraps the "types" list of an answer; Gson leaves it null when the key is missing.
 */
package com.evtelio.bike.pojo.near;

import java.util.List;

public class TypesRoot {

    private List<Type> types;

    public List<Type> getTypes() {
        return types;
    }
}
