/*
 * Turns a ViewFlipper into a vertical ticker. setAdapter fills it with one child per notice, and
 * start and stop drive the flipper's timer. Each flip slides the old row up and out while the next
 * rises from below.
 */
package cn.calmelio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import cn.calmelio.adapter.NoticeAdapter;

/**
 * 滚动公告：shows one notice row at a time; start() rolls them upwards every three seconds,
 * stop() halts. The rows come from NoticeAdapter (getView + setItem per notice).
 */
public class NoticeView extends ViewFlipper {

    private static final int INTERVAL = 3000;

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        // Offsets are fractions of the view's own height. The new row enters from one height below
        // (1 to 0) while the old one leaves to one height above (0 to -1). Each slide takes 500 ms
        // of the 3000 ms interval.
        setInAnimation(makeAnimation(1f, 0f));
        setOutAnimation(makeAnimation(0f, -1f));
    }

    private static Animation makeAnimation(float fFromY, float fToY) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, fFromY,
                Animation.RELATIVE_TO_SELF, fToY);
        animation.setDuration(500);
        return animation;
    }

    public void setAdapter(NoticeAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Any earlier rows are removed first; each notice then gets a fresh row view, filled
            // by setItem.
            View view = adapter.getView(this);
            adapter.setItem(view, adapter.getItem(i));
            addView(view);
        }
    }

    public void start() {
        // With zero or one row a flip would change nothing, so the flipper is not started.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void stop() {
        stopFlipping();
    }
}
