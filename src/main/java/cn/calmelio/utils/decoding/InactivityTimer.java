package cn.calmelio.utils.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫描页闲置计时：the scanning screen closes after five minutes without a scan.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private final Runnable m_finish;

    public InactivityTimer(final Activity activity) {
        m_finish = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    public void onActivity() {
        m_handler.removeCallbacks(m_finish);
        m_handler.postDelayed(m_finish, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        m_handler.removeCallbacks(m_finish);
    }
}
