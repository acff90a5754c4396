package com.evtelio.bike.pojo_https;

import java.util.List;
import java.util.Map;

/**
 * The dialing codes, grouped in maps from an initial letter to its countries.
 */
public class OriginData {
    private List<Map<String, List<Origin>>> origin;

    public List<Map<String, List<Origin>>> getOrigin() {
        return origin;
    }
}
