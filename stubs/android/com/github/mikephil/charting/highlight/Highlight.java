// Stand-in for MPAndroidChart's Highlight (com.github.mikephil.charting.highlight): which value is
// chosen (its index, as x) in which data set.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float m_fX;
    private final float m_fY;
    private final int m_nDataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        m_fX = x;
        m_fY = y;
        m_nDataSetIndex = dataSetIndex;
    }

    public float getX() {
        return m_fX;
    }

    public float getY() {
        return m_fY;
    }

    public int getDataSetIndex() {
        return m_nDataSetIndex;
    }
}
