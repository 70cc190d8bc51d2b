/*
 * Shrinks and fades each ViewPager page by its distance from the centre, reaching the minimums one
 * page away.
 */
package cn.calmelio.view.circlepager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 纵深切换：pages away from the centre shrink and fade.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        // Clamped to 1: position -0.5 gives scale 0.925 and alpha 0.8, and pages further out stay
        // at 0.85 and 0.6.
        float fOffset = Math.min(1f, Math.abs(position));
        float fScale = 1f - (1f - MIN_SCALE) * fOffset;
        page.setScaleX(fScale);
        page.setScaleY(fScale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * fOffset);
    }
}
