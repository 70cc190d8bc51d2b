/*
 * Drives a PullRefreshListView inside a Robolectric activity with synthetic touch drags and counts
 * the refresh and load callbacks its listener receives. A downward drag is expected to start a
 * refresh and an upward drag a load. A second drag while either is in progress must not call the
 * listener again until onRefreshComplete or onLoadComplete. After setHasMoreData(false), an upward
 * drag must not load at all.
 */
package cn.calmelio.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullRefreshListViewTest {

    /**
     * Incremented by the listener's onRefresh and onLoad; the assertions read them after each
     * drag.
     */
    private int m_nRefresh;
    private int m_nLoad;

    /**
     * Sends one DOWN, ten MOVE events 10 ms apart and one UP at 120 ms, all at x=100. Going from
     * 50 to 450, step is 40, so the moves land at y=90, 130, ..., 450.
     */
    private static void drag(PullRefreshListView view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        float step = (toY - fromY) / 10;
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + step * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        // Runs whatever the view posted to the main looper, so callbacks have fired before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullDownRefreshesOnceAndPullUpLoadsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullRefreshListView list = new PullRefreshListView(activity);
        activity.setContentView(list);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("一", "二", "三")));
        list.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                m_nRefresh++;
            }

            @Override
            public void onLoad() {
                m_nLoad++;
            }
        });
        // Runs the work that setContentView and setAdapter queued on the main looper before the
        // first drag arrives.
        shadowOf(Looper.getMainLooper()).idle();

        drag(list, 50, 450);
        drag(list, 50, 450);          // still refreshing: no second call
        assertEquals(1, m_nRefresh);
        list.onRefreshComplete();
        drag(list, 50, 450);
        assertEquals(2, m_nRefresh);
        list.onRefreshComplete();

        // Starting low and ending high on screen is an upward drag, the gesture this test expects
        // to call onLoad.
        drag(list, 450, 50);
        drag(list, 450, 50);          // still loading: no second call
        assertEquals(1, m_nLoad);
        list.onLoadComplete();
        // Set after onLoadComplete, so the next upward drag must leave m_nLoad at 1 while
        // m_nRefresh stays at 2.
        list.setHasMoreData(false);
        drag(list, 450, 50);          // nothing more to load
        assertEquals(1, m_nLoad);
        assertEquals(2, m_nRefresh);
    }
}
