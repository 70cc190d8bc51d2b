// Stand-in for the Baidu map SDK's MarkerOptions (com.baidu.mapapi.map).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    LatLng m_position;
    BitmapDescriptor m_icon;
    Bundle m_extraInfo;

    public MarkerOptions position(LatLng position) {
        m_position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        m_icon = icon;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        m_extraInfo = extraInfo;
        return this;
    }

    @Override
    Overlay createOverlay() {
        // Unlike the SDK, which throws when no icon is set, a null icon is allowed here.
        if (m_position == null)
            throw new IllegalArgumentException("when you add marker, you must set the position");
        return new Marker(m_position, m_icon, m_extraInfo);
    }
}
