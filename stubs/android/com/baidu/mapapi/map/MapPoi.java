// Stand-in for the Baidu map SDK's MapPoi (com.baidu.mapapi.map): a labelled place printed on the
// base map. The stand-in's plain map prints none, so OnMapClickListener.onMapPoiClick is not
// called; the type exists for the listeners' signatures.
package com.baidu.mapapi.map;

public final class MapPoi {
}
