// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components): the chart's
// corner caption; the stand-in draws none, so only whether it is on is kept.
package com.github.mikephil.charting.components;

public class Description {
    private boolean m_bEnabled = true;

    public void setEnabled(boolean enabled) {
        m_bEnabled = enabled;
    }
}
