// Stand-in for the Baidu map SDK's LatLngBounds (com.baidu.mapapi.model): the box around the
// points given to its builder; OverlayManager.zoomToSpan fits the map to it.
package com.baidu.mapapi.model;

public class LatLngBounds {
    public final LatLng northeast;
    public final LatLng southwest;

    LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public LatLng getCenter() {
        return new LatLng((northeast.latitude + southwest.latitude) / 2,
                (northeast.longitude + southwest.longitude) / 2);
    }

    public static final class Builder {
        private double m_dNorth = -90, m_dSouth = 90, m_dEast = -180, m_dWest = 180;
        private boolean m_bEmpty = true;

        public Builder include(LatLng point) {
            m_dNorth = Math.max(m_dNorth, point.latitude);
            m_dSouth = Math.min(m_dSouth, point.latitude);
            m_dEast = Math.max(m_dEast, point.longitude);
            m_dWest = Math.min(m_dWest, point.longitude);
            m_bEmpty = false;
            return this;
        }

        /** Null when no point was included. */
        public LatLngBounds build() {
            if (m_bEmpty)
                return null;
            return new LatLngBounds(new LatLng(m_dNorth, m_dEast), new LatLng(m_dSouth, m_dWest));
        }
    }
}
