// Stand-in for the Baidu map SDK's PlanNode (com.baidu.mapapi.search.route): a route's start or
// end, a point or a place named in a city (found in the stand-in's table of places).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;

public class PlanNode {
    final LatLng m_location;

    private PlanNode(LatLng location) {
        m_location = location;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location);
    }

    /** A node whose location is null when the table has no such place. */
    public static PlanNode withCityNameAndPlaceName(String city, String place) {
        PlaceTable.Place found = PlaceTable.geocode((city == null ? "" : city) + (place == null ? "" : place));
        return new PlanNode(found == null ? null : found.location);
    }
}
