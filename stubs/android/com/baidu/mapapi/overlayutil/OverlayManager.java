// Stand-in for the Baidu map SDK's overlay helper OverlayManager (com.baidu.mapapi.overlayutil):
// puts a set of overlays on a BaiduMap, takes them off again and fits the map to them. Subclasses
// say which overlays (getOverlayOptions) and what a marker tap does (onMarkerClick).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    protected final BaiduMap m_baiduMap;
    private final List<Overlay> m_overlays = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        m_baiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    /** Adds this manager's overlays, replacing the ones it added before. */
    public final void addToMap() {
        if (m_baiduMap == null)
            return;
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options == null)
            return;
        for (OverlayOptions option : options)
            m_overlays.add(m_baiduMap.addOverlay(option));
    }

    public final void removeFromMap() {
        for (Overlay overlay : m_overlays)
            overlay.remove();
        m_overlays.clear();
    }

    /** Centres and zooms the map so that every overlay of this manager is in view. */
    public void zoomToSpan() {
        if (m_baiduMap == null || m_overlays.isEmpty())
            return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay overlay : m_overlays) {
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
            } else if (overlay instanceof Polyline) {
                for (LatLng point : ((Polyline) overlay).getPoints())
                    builder.include(point);
            }
        }
        LatLngBounds bounds = builder.build();
        if (bounds != null)
            m_baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
    }
}
