/*
 * Adapts the overlay helper to a list held here and a custom click listener. setData supplies the
 * options that getOverlayOptions hands to the superclass, and onMarkerClick passes marker taps on
 * to the listener.
 */
package cn.calmelio.view;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.overlayutil.OverlayManager;

import cn.calmelio.interfaces.ICustomListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图标注管理：puts the given markers on the map (addToMap, zoomToSpan, removeFromMap) and
 * hands a tapped marker to the custom listener as onCustomListener(0, marker, 0).
 */
public class LiOverlayManager extends OverlayManager {

    private List<OverlayOptions> m_listOptions = new ArrayList<OverlayOptions>();
    private ICustomListener m_listener;

    public LiOverlayManager(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(List<OverlayOptions> list) {
        // Null becomes a new empty list, so getOverlayOptions never returns null. A non-null list
        // is kept by reference, so later changes by the caller are seen here.
        m_listOptions = list == null ? new ArrayList<OverlayOptions>() : list;
    }

    public void setCustomListener(ICustomListener listener) {
        m_listener = listener;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        return m_listOptions;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Without a listener the tap is reported as not consumed. With one, only the marker is
        // passed on, and both ints are fixed at 0.
        if (m_listener == null) {
            return false;
        }
        m_listener.onCustomListener(0, marker, 0);
        return true;
    }
}
