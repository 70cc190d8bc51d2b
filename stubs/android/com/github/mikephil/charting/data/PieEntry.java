// Stand-in for MPAndroidChart's PieEntry (com.github.mikephil.charting.data): a slice's value and label.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String m_szLabel;

    public PieEntry(float value, String label) {
        super(value);
        m_szLabel = label;
    }

    public String getLabel() {
        return m_szLabel;
    }
}
