// Stand-in for the Baidu map SDK's PoiNearbySearchOption (com.baidu.mapapi.search.poi).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
    String m_szKeyword;
    LatLng m_location;
    int m_nRadius = 1000;
    int m_nPageCapacity = 10;
    PoiSortType m_sortType = PoiSortType.distance_from_near_to_far;

    public PoiNearbySearchOption keyword(String keyword) {
        m_szKeyword = keyword;
        return this;
    }

    public PoiNearbySearchOption location(LatLng location) {
        m_location = location;
        return this;
    }

    public PoiNearbySearchOption radius(int radius) {
        m_nRadius = radius;
        return this;
    }

    public PoiNearbySearchOption pageCapacity(int capacity) {
        m_nPageCapacity = capacity;
        return this;
    }

    public PoiNearbySearchOption sortType(PoiSortType sortType) {
        m_sortType = sortType;
        return this;
    }
}
