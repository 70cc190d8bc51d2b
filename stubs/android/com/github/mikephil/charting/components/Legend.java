// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components): where the key of
// colours and labels goes. The stand-in's PieChart draws it as a column at the top right, so the
// placement settings are only kept.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendVerticalAlignment {
        TOP
    }

    public enum LegendHorizontalAlignment {
        RIGHT
    }

    public enum LegendOrientation {
        VERTICAL
    }

    LegendVerticalAlignment m_verticalAlignment = LegendVerticalAlignment.TOP;
    LegendHorizontalAlignment m_horizontalAlignment = LegendHorizontalAlignment.RIGHT;
    LegendOrientation m_orientation = LegendOrientation.VERTICAL;
    boolean m_bDrawInside;
    float m_fXEntrySpace, m_fYEntrySpace, m_fYOffset;

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        m_verticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        m_horizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        m_orientation = orientation;
    }

    public void setDrawInside(boolean drawInside) {
        m_bDrawInside = drawInside;
    }

    public void setXEntrySpace(float space) {
        m_fXEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        m_fYEntrySpace = space;
    }

    public void setYOffset(float offset) {
        m_fYOffset = offset;
    }
}
