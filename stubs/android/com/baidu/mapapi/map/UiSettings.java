// Stand-in for the Baidu map SDK's UiSettings (com.baidu.mapapi.map): which gestures the map takes.
// The stand-in's map is not dragged, so these are only kept.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean m_bScroll = true;
    boolean m_bRotate = true;
    boolean m_bOverlooking = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        m_bScroll = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        m_bRotate = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        m_bOverlooking = enabled;
    }
}
