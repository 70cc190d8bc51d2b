// Stand-in for MPAndroidChart's PieData (com.github.mikephil.charting.data): a data set and how its
// values are written on the slices.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class PieData {
    private final PieDataSet m_dataSet;
    private PercentFormatter m_formatter;
    private float m_fValueTextSize = 13f;
    private int m_nValueTextColor = Color.BLACK;

    public PieData(PieDataSet dataSet) {
        m_dataSet = dataSet;
    }

    public void setValueFormatter(PercentFormatter formatter) {
        m_formatter = formatter;
    }

    public void setValueTextSize(float size) {
        m_fValueTextSize = size;
    }

    public void setValueTextColor(int color) {
        m_nValueTextColor = color;
    }

    public PieDataSet getDataSet() {
        return m_dataSet;
    }

    /** The text written for a value: through the formatter when there is one. */
    public String format(float value) {
        return m_formatter != null ? m_formatter.getFormattedValue(value) : String.valueOf(value);
    }

    public float getValueTextSize() {
        return m_fValueTextSize;
    }

    public int getValueTextColor() {
        return m_nValueTextColor;
    }

    public float getYValueSum() {
        float sum = 0;
        for (PieEntry entry : m_dataSet.getEntries())
            sum += entry.getY();
        return sum;
    }
}
