// Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting.data): one value of a chart.
package com.github.mikephil.charting.data;

public class Entry {
    private final float m_fY;

    public Entry(float y) {
        m_fY = y;
    }

    public float getY() {
        return m_fY;
    }
}
