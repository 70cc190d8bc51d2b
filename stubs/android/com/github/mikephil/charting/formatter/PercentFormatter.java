// Stand-in for MPAndroidChart's PercentFormatter (com.github.mikephil.charting.formatter): a value
// already in percent, with one decimal and a percent sign.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter {
    private final DecimalFormat m_format = new DecimalFormat("###,###,##0.0");

    public String getFormattedValue(float value) {
        return m_format.format(value) + " %";
    }
}
