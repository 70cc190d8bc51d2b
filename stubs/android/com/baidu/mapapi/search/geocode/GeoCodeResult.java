// Stand-in for the Baidu map SDK's GeoCodeResult (com.baidu.mapapi.search.geocode).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * The SDK's result also has getAddress; this one gives only the location.
 */
public class GeoCodeResult extends SearchResult {
    private final LatLng m_location;

    GeoCodeResult(ERRORNO error, LatLng location) {
        super(error);
        m_location = location;
    }

    public LatLng getLocation() {
        return m_location;
    }
}
