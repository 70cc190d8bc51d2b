// Stand-in for MPAndroidChart's PieDataSet (com.github.mikephil.charting.data): the slices, their
// colours (used in turn) and the gap between slices and the shift of a chosen one, in pixels.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    final List<PieEntry> m_entries;
    final String m_szLabel;
    List<Integer> m_colors = new ArrayList<>();
    float m_fSliceSpace = 0f;
    float m_fSelectionShift = 18f;

    public PieDataSet(List<PieEntry> entries, String label) {
        m_entries = entries == null ? new ArrayList<PieEntry>() : entries;
        m_szLabel = label;
        m_colors.add(Color.rgb(140, 234, 255));
    }

    /**
     * Taken as pixels here, as is the selection shift; MPAndroidChart converts both from dp.
     */
    public void setSliceSpace(float space) {
        m_fSliceSpace = space;
    }

    public void setSelectionShift(float shift) {
        m_fSelectionShift = shift;
    }

    public void setColors(List<Integer> colors) {
        m_colors = colors;
    }

    public List<PieEntry> getEntries() {
        return m_entries;
    }

    public int getColor(int index) {
        return m_colors.isEmpty() ? Color.GRAY : m_colors.get(index % m_colors.size());
    }

    public float getSliceSpace() {
        return m_fSliceSpace;
    }

    public float getSelectionShift() {
        return m_fSelectionShift;
    }
}
