// Stand-in for MPAndroidChart's ColorTemplate (com.github.mikephil.charting.utils): sets of slice
// colours, five apiece, each set in its own mood.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /**
     * These shades differ from MPAndroidChart's own sets of the same names, so charts here do not
     * show the library's colours.
     */
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(230, 80, 110), Color.rgb(250, 160, 60), Color.rgb(250, 220, 80),
            Color.rgb(110, 200, 120), Color.rgb(70, 160, 220)};
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(200, 40, 60), Color.rgb(240, 130, 20), Color.rgb(240, 200, 0),
            Color.rgb(40, 160, 90), Color.rgb(40, 90, 190)};
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(210, 235, 240), Color.rgb(160, 210, 220), Color.rgb(120, 180, 200),
            Color.rgb(90, 150, 170), Color.rgb(60, 110, 130)};
    public static final int[] PASTEL_COLORS = {
            Color.rgb(170, 120, 150), Color.rgb(130, 160, 200), Color.rgb(150, 200, 170),
            Color.rgb(230, 200, 150), Color.rgb(220, 160, 160)};
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 250, 190), Color.rgb(250, 250, 170), Color.rgb(250, 210, 150),
            Color.rgb(170, 220, 250), Color.rgb(250, 170, 180)};

    /** Android's light holo blue. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
