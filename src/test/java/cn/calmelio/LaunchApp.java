package cn.calmelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.LocalActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import cn.calmelio.common.http.UtilHttpRequest;
import stubserver.AppAddresses;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The start: the host's part. Starts the stand-in servers in-process, points Cmd's addresses at
 * them (system property stubserver.address, 127.0.0.1:8060 unless set), starts the LAUNCHER
 * activity of the manifest, follows every activity the app starts, and takes a user's actions one
 * a line from the file named by the system property "actions" (or from stdin):
 *   tap ID-or-text | hold ID-or-text (or LISTID row) | type ID text ({sms}: the texted code) | enter ID |
 *   tap ID-or-text in LISTID row | drag LISTID from to |
 *   pick LISTID row (or PAGERID page, MAPID marker) | back | wait [ms] | sms | photo FILE | notification | restart |
 *   show | shot FILE
 * Run: mvn test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false -Dactions=FILE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {LaunchApp.TabChildren.class, LaunchApp.PostedNotifications.class})
public class LaunchApp {

    /** One activity on the screen stack: its controller, who started it and for what request. */
    static class Screen {
        /**
         * Built by Robolectric from the intent; get() is the activity it drives.
         */
        ActivityController<? extends Activity> m_controller;
        /**
         * The activity told of the result; null for the launcher.
         */
        Activity m_starter;
        /**
         * -1 for a plain start: nothing is handed back when it finishes.
         */
        int m_nRequestCode;
        /**
         * Whether it is resumed now. Only a resumed screen is paused, so no pause is ever sent
         * twice.
         */
        boolean m_bResumed;
        /**
         * Wall-clock ms when it left the stack. After 10 s it is destroyed even if the main looper
         * never idles.
         */
        long m_ulFinished;

        Activity get() {
            return m_controller.get();
        }
    }

    // Bottom first; the last element is the top activity.
    final List<Screen> m_stack = new ArrayList<>();
    /** Activities that finished (paused, off the stack) and are not yet stopped and destroyed. */
    final List<Screen> m_finished = new ArrayList<>();

    {
        // a new phone's notification shade
        PostedNotifications.s_posted.clear();
    }
    // follow reads what the app started through this activity's shadow.
    private Activity m_last;
    // How many toasts are already printed; printToasts prints only the later ones.
    private int m_nToasts;

    @Test
    public void run() throws Exception {
        startServers();
        openLauncher();
        settle();
        String szFile = System.getProperty("actions");
        // With no "actions" property, or an empty one, the lines come from stdin. Both are read as
        // UTF-8, for the Chinese texts.
        BufferedReader in = new BufferedReader(szFile == null || szFile.isEmpty()
                ? new InputStreamReader(System.in, "UTF-8") : new InputStreamReader(new FileInputStream(szFile), "UTF-8"));
        String szLine;
        while ((szLine = in.readLine()) != null) {
            szLine = szLine.trim();
            // Blank lines and # lines are skipped and not echoed.
            if (szLine.isEmpty() || szLine.startsWith("#")) {
                continue;
            }
            System.out.println("> " + szLine);
            act(szLine);
        }
    }

    /** Starts the stand-in servers and points the app's addresses at them. */
    public static void startServers() throws Exception {
        // In this order: the servers run first, then the addresses point at them, then services
        // built for older addresses are dropped.
        StubServer.start();
        AppAddresses.use();
        forgetServices();
    }

    /**
     * The app makes its REST services once per process (UtilHttpRequest keeps them); tests share
     * one JVM, so a test that moves the servers elsewhere drops them, as a new process would.
     */
    public static void forgetServices() throws Exception {
        for (Field field : UtilHttpRequest.class.getDeclaredFields()) {
            // Only static, non-final object fields are cleared: the services kept per process.
            // Constants and primitives stay.
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && !field.getType().isPrimitive()) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    // ---- following the app's activities ----

    Activity top() {
        // null before the launcher opens.
        return m_stack.isEmpty() ? null : m_stack.get(m_stack.size() - 1).get();
    }

    /** The activity a user acts in: the top one, or the shown tab of an ActivityGroup. */
    Activity current() {
        Activity activity = top();
        if (activity instanceof ActivityGroup) {
            // A group with no tab shown yet is acted on itself.
            Activity child = ((ActivityGroup) activity).getLocalActivityManager().getCurrentActivity();
            if (child != null) {
                return child;
            }
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    void open(Intent intent, Activity starter, int nRequestCode) throws Exception {
        Screen below = m_stack.isEmpty() ? null : m_stack.get(m_stack.size() - 1);
        // The one below is paused before the new one is created, as on a phone. Its m_bResumed
        // keeps it from a second pause.
        if (below != null && below.m_bResumed) {
            below.m_controller.pause();
            below.m_bResumed = false;
        }
        // Only explicit intents reach here; follow resolves implicit ones first.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Screen screen = new Screen();
        screen.m_starter = starter;
        screen.m_nRequestCode = nRequestCode;
        screen.m_controller = Robolectric.buildActivity(cls, intent);
        m_stack.add(screen);
        // Set before setup, so whatever onCreate starts is read through this activity's shadow.
        m_last = screen.get();
        System.out.println("-> " + cls.getName());
        // setup creates, starts, post-creates, resumes and shows the activity.
        screen.m_controller.setup();
        screen.m_bResumed = true;
    }

    /** Opens what the app started, closes what it finished, hands results back; true if any. */
    boolean follow() throws Exception {
        boolean bChanged = false;
        if (m_last != null) {
            ShadowActivity shadow = shadowOf(m_last);
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            // The queue gives the newest start first. Adding each at the front restores the order
            // the app started them, so the last one started ends on top.
            while ((next = shadow.getNextStartedActivityForResult()) != null) {
                started.add(0, next);
            }
            // The same starts are queued here too. Emptying this queue keeps old ones from being
            // read later.
            while (shadow.getNextStartedActivity() != null) {
            }
            // Results go to the activity the user acts in: a tab's child, not its group.
            Activity starter = current();
            for (ShadowActivity.IntentForResult r : started) {
                if (r.intent.getComponent() == null && PhoneApps.takes(r.intent)) {
                    // the phone's camera, gallery or crop app
                    r.intent.setClassName(RuntimeEnvironment.getApplication().getPackageName(), PhoneApps.class.getName());
                }
                if (r.intent.getComponent() == null) {
                    // an implicit intent (e.g. rong://.../conversation/...) goes to the app's activity that takes it
                    ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(r.intent, 0);
                    if (info != null && info.activityInfo != null) {
                        r.intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    }
                }
                // Still unresolved: the start is printed and dropped, and nothing opens.
                if (r.intent.getComponent() == null) {
                    System.out.println("-> (not followed) " + r.intent);
                    continue;
                }
                // A SINGLE_TOP start of the activity already on top does not stack a second copy;
                // the top one gets onNewIntent.
                if ((r.intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && top() != null
                        && top().getClass().getName().equals(r.intent.getComponent().getClassName())) {
                    // the top activity takes it itself
                    System.out.println("-> (new intent) " + r.intent.getComponent().getClassName());
                    m_stack.get(m_stack.size() - 1).m_controller.newIntent(r.intent);
                    continue;
                }
                open(r.intent, starter, r.requestCode);
                bChanged = true;
            }
        }
        // Walked from the top down, so removing at i keeps the lower indexes valid.
        for (int i = m_stack.size() - 1; i >= 0; i--) {
            Screen screen = m_stack.get(i);
            Activity activity = screen.get();
            if (!activity.isFinishing()) {
                continue;
            }
            if (screen.m_bResumed) {
                screen.m_controller.pause();
                screen.m_bResumed = false;
            }
            // as a phone: paused now, stopped and destroyed once the main thread is idle (below)
            m_stack.remove(i);
            // Wall-clock time, as the 10 s limit below reads it.
            screen.m_ulFinished = System.currentTimeMillis();
            m_finished.add(screen);
            System.out.println("<- " + activity.getClass().getName());
            // Only a for-result start (code 0 or more) whose starter is not destroyed hears back,
            // with whatever code and data the finished activity set.
            if (screen.m_nRequestCode >= 0 && screen.m_starter != null && !screen.m_starter.isDestroyed()) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(screen.m_starter).callOnActivityResult(screen.m_nRequestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            bChanged = true;
        }
        if (!m_stack.isEmpty()) {
            Screen screen = m_stack.get(m_stack.size() - 1);
            // A covered activity that is on top again gets onRestart, onStart and onResume, as on
            // a phone.
            if (!screen.m_bResumed) {
                screen.m_controller.restart().resume();
                screen.m_bResumed = true;
            }
            // the task's activities, as ActivityManager.getRunningTasks tells them
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = m_stack.get(0).get().getComponentName();
            task.topActivity = top().getComponentName();
            task.numActivities = m_stack.size();
            shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.singletonList(task));
        }
        // a finished activity is stopped and destroyed once the main thread is idle (no message due,
        // no HTTP call out whose answer it awaits), or 10 s after it finished
        boolean bIdle = shadowOf(Looper.getMainLooper()).isIdle() && !httpInFlight();
        // Backwards, so removing at i is safe while walking.
        for (int i = m_finished.size() - 1; i >= 0; i--) {
            Screen screen = m_finished.get(i);
            if (bIdle || System.currentTimeMillis() - screen.m_ulFinished >= 10000) {
                m_finished.remove(i);
                screen.m_controller.stop().destroy();
                bChanged = true;
            }
        }
        // settle keeps going while this is true.
        return bChanged;
    }

    /** Runs the main looper and follows the app until nothing is due. */
    void settle() throws Exception {
        // Each pass may start or finish activities whose lifecycle posts more messages. The loop
        // ends only after a pass that changes nothing.
        do {
            ShadowLooper.idleMainLooper();
        } while (follow());
        // Surfaces are made after the screen has settled, so views shown by this settle get
        // theirs.
        createSurfaces();
        printToasts();
    }

    // Weak keys, so views of destroyed activities drop out. put answers null only the first time,
    // so each surface is made once.
    private final Map<View, Boolean> m_surfaces = new java.util.WeakHashMap<>();

    /** As a phone: a shown SurfaceView's or TextureView's surface is created once, and its callbacks hear of it. */
    void createSurfaces() throws Exception {
        List<View> views = new ArrayList<>();
        for (View window : windows()) {
            collect(window, views);
        }
        for (View view : views) {
            // The callbacks are copied, since one may add or remove callbacks while they are
            // called.
            if (view instanceof android.view.SurfaceView && m_surfaces.put(view, true) == null) {
                android.view.SurfaceHolder holder = ((android.view.SurfaceView) view).getHolder();
                for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                    callback.surfaceCreated(holder);
                }
                // What the callbacks posted runs now and may start or finish activities.
                ShadowLooper.idleMainLooper();
                follow();
            }
            // a shown TextureView's surface texture is made on its first draw, and its listener hears of it
            if (view instanceof android.view.TextureView && view.isShown() && ((android.view.TextureView) view).getSurfaceTextureListener() != null
                    && m_surfaces.put(view, true) == null) {
                ((android.view.TextureView) view).getSurfaceTextureListener()
                        .onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), view.getWidth(), view.getHeight());
                ShadowLooper.idleMainLooper();
                follow();
            }
        }
    }

    /**
     * Lets time pass: nMs milliseconds, or (nMs 0) until the screen has not changed for a second
     * while no HTTP call is in flight and no timer is due but repeating ones (at most 30 s). The main looper's clock runs with real time.
     */
    void waitQuiet(long nMs) throws Exception {
        // One step is 50 ms of real time and 50 ms of looper time.
        long ulStep = 50;
        long ulQuiet = 0;
        String szLast = "";
        long ulStart = System.currentTimeMillis();
        // nMs of 0 or less waits for quiet, at most 30 s.
        long ulEnd = ulStart + (nMs > 0 ? nMs : 30000);
        while (System.currentTimeMillis() < ulEnd) {
            // Sleeping lets HTTP threads answer. The looper's clock moves by the same step, so
            // posted timers fall due as in real time.
            Thread.sleep(ulStep);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ulStep));
            follow();
            createSurfaces();
            printToasts();
            String szNow = fingerprint();
            // Quiet time grows only while the screen is unchanged and nothing is pending; any
            // change resets it to 0. For example, 20 still steps of 50 ms make the 1 s.
            ulQuiet = szNow.equals(szLast) && !httpInFlight() && !timerDue() ? ulQuiet + ulStep : 0;
            szLast = szNow;
            // A fixed wait always runs its full time.
            if (nMs <= 0 && ulQuiet >= 1000) {
                break;
            }
        }
        // Whatever the last step left due is run before the next action.
        settle();
        System.out.println(String.format("   (%.1f s)", (System.currentTimeMillis() - ulStart) / 1000.0));
    }

    /** What the user would notice changing: the activities, a dialog, the texts on the screen. */
    String fingerprint() {
        StringBuilder sb = new StringBuilder();
        for (Screen screen : m_stack) {
            // isFinishing is part of it, so a screen that starts finishing counts as a change.
            sb.append(screen.get().getClass().getName()).append(screen.get().isFinishing()).append('|');
        }
        List<View> views = new ArrayList<>();
        for (View window : windows()) {
            collect(window, views);
        }
        for (View view : views) {
            if (view instanceof TextView) {
                sb.append(((TextView) view).getText()).append('|');
            } else if (view instanceof AdapterView) {
                // Lists add their row count; the shown rows add their own texts as views of their
                // own.
                sb.append(((AdapterView<?>) view).getCount()).append('|');
            }
        }
        return sb.toString();
    }

    /** Each timer (handler, callback, what) on the main looper: when it is due, and 1 if it came again after it ran. */
    private final Map<List<Object>, long[]> m_timers = new HashMap<>();

    /**
     * A timer is due on the main looper within 3 s: not one of 600 ms or less (a frame, a cursor's
     * blink), nor one that came again after it ran (a repeating one: a banner's or a notice's roll).
     */
    boolean timerDue() {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        long ulNow = SystemClock.uptimeMillis();
        boolean bDue = false;
        synchronized (queue) {
            // The queue's linked messages are read by reflection, under the lock MessageQueue
            // itself uses.
            for (Message msg = ReflectionHelpers.getField(queue, "mMessages"); msg != null; msg = ReflectionHelpers.getField(msg, "next")) {
                List<Object> key = Arrays.asList(msg.getTarget(), msg.getCallback(), msg.what);
                long[] timer = m_timers.get(key);
                if (timer == null) {
                    // Seen first: taken as not repeating.
                    m_timers.put(key, timer = new long[] {msg.getWhen(), 0});
                } else if (timer[0] != msg.getWhen()) {
                    // The due time moved. If the old time had passed, the message ran and was
                    // posted again, so it repeats (1). If it moved before it ran, it does not (0).
                    timer[1] = timer[0] <= ulNow ? 1 : 0;
                    timer[0] = msg.getWhen();
                }
                long ulIn = msg.getWhen() - ulNow;
                // Due means 600 < in ≤ 3000 ms. For example, a message 2000 ms out keeps the
                // screen from counting as quiet; one 500 ms out, or a repeating one, does not.
                bDue |= ulIn > 600 && ulIn <= 3000 && timer[1] == 0;
            }
        }
        return bDue;
    }

    /** OkHttp names the thread of a running call after its URL. */
    static boolean httpInFlight() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    // ---- the user's actions ----

    void act(String szLine) throws Exception {
        // At most 3 parts, so the third keeps its spaces, as in "type edit_content some text".
        String[] words = szLine.split("\\s+", 3);
        String szCmd = words[0];
        // Everything after the command, inner spaces kept: the tap text, "ID in LISTID N", or a
        // path.
        String szArg = szLine.substring(szCmd.length()).trim();
        if (!shown(szCmd, words, szArg)) {
            // what the user means to touch does not show yet (a list or a banner still loading): the user waits for it
            waitQuiet(0);
        }
        switch (szCmd) {
            case "tap": {
                View view = tapped(szArg);
                if (view == null) {
                    System.out.println("   no view " + szArg);
                    break;
                }
                // A link whose text holds the key takes the tap before the view's own click.
                if (!tapLink(view, szArg)) {
                    click(view);
                }
                break;
            }
            case "type": {
                // "*" means the top window's focused field, else its first one, for a field with
                // no id or hint.
                View view = "*".equals(words[1]) ? field(root()) : find(words[1], true);
                if (!(view instanceof EditText)) {
                    System.out.println("   no field " + words[1]);
                    break;
                }
                // With no text, the field is emptied.
                String szText = words.length > 2 ? words[2] : "";
                if (szText.contains("{sms}")) {
                    // the code of the newest text message, as the user reads it off the phone
                    szText = szText.replace("{sms}", smsCode());
                }
                ((EditText) view).setText(szText);
                break;
            }
            case "enter": {
                View view = find(szArg, true);
                if (!(view instanceof EditText)) {
                    System.out.println("   no field " + szArg);
                    break;
                }
                enter((EditText) view);
                break;
            }
            case "pick": {
                View view = find(words[1], false);
                // Row, page or marker, counted from 0.
                int nRow = Integer.parseInt(words[2]);
                if (view instanceof ViewPager) {
                    ((ViewPager) view).setCurrentItem(nRow, false);
                    // the page shows at once, as on a phone, even where the pager's adapter came after its last layout
                    ReflectionHelpers.callInstanceMethod(ViewPager.class, view, "populate");
                    break;
                }
                if (view instanceof com.baidu.mapapi.map.MapView) {
                    // the map stand-in's Nth marker (its markers are child views described "marker LAT,LNG")
                    List<View> markers = new ArrayList<>();
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        View child = ((ViewGroup) view).getChildAt(i);
                        if (String.valueOf(child.getContentDescription()).startsWith("marker ")) {
                            markers.add(child);
                        }
                    }
                    // With fewer markers than asked, it is printed and nothing is tapped.
                    if (nRow >= markers.size()) {
                        System.out.println("   no marker " + nRow + " of " + markers.size());
                        break;
                    }
                    markers.get(nRow).performClick();
                    break;
                }
                // a list, or a view holding one (PullRefreshListView), or a layout of row views (MyListViewInScroview)
                AdapterView<?> list = listIn(view);
                // A layout of row views has no adapter, so its Nth child is tapped directly.
                if (list == null && view instanceof ViewGroup && nRow < ((ViewGroup) view).getChildCount()) {
                    ((ViewGroup) view).getChildAt(nRow).performClick();
                    break;
                }
                if (list == null) {
                    System.out.println("   no list " + words[1]);
                    break;
                }
                // row N is the adapter's row N, below the list's header views
                int nPos = position(list, nRow);
                Adapter adapter = list.getAdapter();
                // Only laid-out rows are children. A row off the screen is null, and the adapter
                // makes one for the item click.
                View row = list.getChildAt(nPos - list.getFirstVisiblePosition());
                // A row with a listener of its own keeps the tap from the list, as click does.
                if (row != null && row.hasOnClickListeners()) {
                    row.performClick();
                    break;
                }
                list.performItemClick(row != null ? row : adapter.getView(nPos, null, list), nPos, adapter.getItemId(nPos));
                break;
            }
            case "hold": {
                // a list's row (hold LISTID row), else the view with that id name or text
                String[] parts = szArg.split("\\s+");
                // Read as "LISTID N" only when there are exactly two words and the second is a
                // number; otherwise the whole argument is an id or a text.
                AdapterView<?> list = parts.length == 2 && parts[1].matches("\\d+") ? listIn(find(parts[0], false)) : null;
                if (list != null) {
                    int nPos = position(list, Integer.parseInt(parts[1]));
                    View row = list.getChildAt(nPos - list.getFirstVisiblePosition());
                    holdRow(list, row != null ? row : list.getAdapter().getView(nPos, null, list), nPos);
                    break;
                }
                View view = find(szArg, false);
                if (view == null) {
                    System.out.println("   no view " + szArg);
                    break;
                }
                hold(view);
                break;
            }
            case "drag": {
                // drag LISTID FROM TO: a long press lifts row FROM, the finger carries it over row TO and lets go there
                String[] parts = szArg.split("\\s+");
                View from = parts.length == 3 ? row(parts[0], Integer.parseInt(parts[1])) : null;
                View to = parts.length == 3 ? row(parts[0], Integer.parseInt(parts[2])) : null;
                // Both rows must be laid out as direct children of a list, since the drop point
                // comes from the target row's bounds.
                if (from == null || to == null || !(from.getParent() instanceof AdapterView)) {
                    System.out.println("   no rows " + szArg);
                    break;
                }
                AdapterView<?> list = (AdapterView<?>) from.getParent();
                // The long press lifts the row; the move and the up follow at the same instant.
                holdRow(list, from, list.getPositionForView(from));
                long ulNow = SystemClock.uptimeMillis();
                for (int nAction : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                    // The target row's centre in the list's coordinates, since the row is the
                    // list's child.
                    MotionEvent event = MotionEvent.obtain(ulNow, ulNow, nAction, to.getLeft() + to.getWidth() / 2f, to.getTop() + to.getHeight() / 2f, 0);
                    list.dispatchTouchEvent(event);
                    event.recycle();
                }
                break;
            }
            case "back": {
                // the top window that takes keys: a dialog, a focusable popup, else the activity
                List<View> windows = windows();
                // Top-most first; window 0 is the activity's decor.
                for (int i = windows.size() - 1; i >= 0; i--) {
                    View window = windows.get(i);
                    // A popup that takes no focus gets no keys and is passed over. The activity's
                    // window is never skipped.
                    if (i > 0 && (((android.view.WindowManager.LayoutParams) window.getLayoutParams()).flags
                            & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
                        continue;
                    }
                    for (int nAction : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                        KeyEvent key = new KeyEvent(nAction, KeyEvent.KEYCODE_BACK);
                        if (i > 0) {
                            // A dialog or popup gets the key on its own view; the activity gets it
                            // through dispatchKeyEvent, so its own Back handling runs.
                            window.dispatchKeyEvent(key);
                        } else {
                            top().dispatchKeyEvent(key);
                        }
                    }
                    // Only the first window that takes keys gets the Back.
                    break;
                }
                break;
            }
            case "restart":
                restart();
                break;
            case "sms":
                sms();
                break;
            case "photo": {
                java.io.File file = new java.io.File(szArg);
                if (!file.isFile()) {
                    System.out.println("   no picture " + szArg);
                    break;
                }
                // Kept for the next camera or gallery request. If that screen already waits, it
                // answers now.
                PhoneApps.s_photo = file;
                if (top() instanceof PhoneApps) {
                    ((PhoneApps) top()).answer();
                }
                break;
            }
            case "notification":
                tapNotification();
                break;
            case "camera":
                cn.calmelio.view.camera.PreviewFrames.show(new java.io.File(szArg));
                break;
            case "wait":
                waitQuiet(szArg.isEmpty() ? 0 : Long.parseLong(szArg));
                // wait settles by itself, and show and shot change nothing, so these three return
                // before the settle below.
                return;
            case "show":
                show();
                return;
            case "shot":
                shot(szArg);
                return;
            default:
                System.out.println("   unknown action " + szCmd);
        }
        // Every other action is settled, so the next line sees its outcome.
        settle();
    }

    // For example, "checkbox in list_view 1": the view checkbox inside row 1 of list_view.
    static final java.util.regex.Pattern IN_ROW = java.util.regex.Pattern.compile("(\\S+) in (\\S+) (\\d+)");

    /** Row N of a list as pick counts it (below its header views), or of a layout of row views; null if it does not show. */
    View row(String szList, int nRow) {
        View view = find(szList, false);
        AdapterView<?> list = view == null ? null : listIn(view);
        if (list == null) {
            // Without a list, the Nth child of a layout of row views is used, if there is one.
            return view instanceof ViewGroup && nRow < ((ViewGroup) view).getChildCount() ? ((ViewGroup) view).getChildAt(nRow) : null;
        }
        // Children are only the laid-out rows, so the index is offset by the first visible
        // position.
        return list.getChildAt(position(list, nRow) - list.getFirstVisiblePosition());
    }

    /** The view a tap means: ID-or-text, or with "ID in LISTID N" the one inside row N of a list; null if it does not show. */
    View tapped(String szArg) {
        java.util.regex.Matcher inRow = IN_ROW.matcher(szArg);
        if (!inRow.matches()) {
            return find(szArg, false);
        }
        View row = row(inRow.group(2), Integer.parseInt(inRow.group(3)));
        return row == null ? null : find(row, inRow.group(1), false);
    }

    /** Row N's position in a list's adapter, as pick counts it: below the list's header views. */
    static int position(AdapterView<?> list, int nRow) {
        // For example, in a list with one header view, row 0 is position 1.
        return nRow + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
    }

    /** Whether the view (a field, a list's row, a pager's page) that a tap, type, enter, hold, drag or pick means shows. */
    boolean shown(String szCmd, String[] words, String szArg) {
        switch (szCmd) {
            case "tap":
                return tapped(szArg) != null;
            case "drag": {
                String[] parts = szArg.split("\\s+");
                // A drag without exactly three words counts as shown, so there is no wait; act
                // prints it.
                return parts.length != 3 || row(parts[0], Integer.parseInt(parts[1])) != null && row(parts[0], Integer.parseInt(parts[2])) != null;
            }
            case "type":
                return find(words[1], true) instanceof EditText;
            case "enter":
                return find(szArg, true) instanceof EditText;
            case "hold":
                // The first word, so "hold LISTID N" waits for the list itself.
                return find(szArg.split("\\s+")[0], false) != null;
            case "pick": {
                View view = find(words[1], false);
                if (view instanceof ViewPager) {
                    // A page shows once the adapter has more pages than the index; for example,
                    // page 4 needs at least 5.
                    return ((ViewPager) view).getAdapter() != null && ((ViewPager) view).getAdapter().getCount() > Integer.parseInt(words[2]);
                }
                AdapterView<?> list = view == null ? null : listIn(view);
                // A layout of row views counts as shown as soon as it exists.
                return list == null ? view != null : list.getAdapter() != null && list.getAdapter().getCount() > Integer.parseInt(words[2]);
            }
            default:
                return true;
        }
    }

    /**
     * The keyboard's action key on a field: the field holds the focus, and the keyboard sends its
     * editor action (the field's imeOptions action, else search) as an input connection does.
     */
    static void enter(EditText field) {
        field.requestFocus();
        // Robolectric's Activity.getCurrentFocus tells only what the host sets: the focused field
        Context context = field.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            shadowOf((Activity) context).setCurrentFocus(field);
        }
        // An action of none or unspecified is sent as search. For example, a plain EditText with
        // no imeOptions sends IME_ACTION_SEARCH.
        int nAction = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        if (nAction == EditorInfo.IME_ACTION_UNSPECIFIED || nAction == EditorInfo.IME_ACTION_NONE) {
            nAction = EditorInfo.IME_ACTION_SEARCH;
        }
        field.onEditorAction(nAction);
    }

    /**
     * The next start: the process ends (every activity goes, the app's links to its servers close,
     * as MyApplication.Logout closes them) and the user starts the LAUNCHER activity again.
     */
    void restart() throws Exception {
        // Activities finished but not yet destroyed go too, put below the stack, so every one is
        // stopped and destroyed.
        m_stack.addAll(0, m_finished);
        m_finished.clear();
        // Top first, as a process's activities are taken down.
        for (int i = m_stack.size() - 1; i >= 0; i--) {
            Screen screen = m_stack.remove(i);
            if (screen.m_bResumed) {
                screen.m_controller.pause();
            }
            screen.m_controller.stop().destroy();
        }
        ((MyApplication) RuntimeEnvironment.getApplication()).Logout();
        // No settle here: act settles after restart.
        openLauncher();
    }

    private boolean m_bPhoneProviders;

    /** The user starts the app (on a phone whose storage is mounted). */
    void openLauncher() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The providers are set up once per host, so a restart keeps the media store and its
        // pictures.
        if (!m_bPhoneProviders) {
            // the phone's own content providers: its media store and its contacts
            PhoneApps.s_media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
            Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
            // A photo chosen for an earlier host is not handed to this one.
            PhoneApps.s_photo = null;
            m_bPhoneProviders = true;
        }
        // as a phone: the app's own services bind (created, bound, destroyed when the last unbinds)
        System.setProperty("robolectric.bindRealServices", "true");
        // and any sound plays: it prepares in a moment, lasts a minute and completes; a served video too (mediaInfo)
        ShadowMediaPlayer.setMediaInfoProvider(LaunchApp::mediaInfo);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity that answers MAIN with LAUNCHER in the app's own package.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // -1: no result is handed back to anyone.
        open(launch, null, -1);
    }

    /**
     * What the phone's player finds at a data source: an MP4 that the server serves lasts as long as
     * its header (mvhd) says and renders its first frame as it starts (MEDIA_INFO_VIDEO_RENDERING_START, 1 ms in);
     * anything else lasts a minute.
     */
    static ShadowMediaPlayer.MediaInfo mediaInfo(org.robolectric.shadows.util.DataSource source) {
        String szSource = ReflectionHelpers.getField(source, "dataSource");
        if (szSource.startsWith("http") && szSource.toLowerCase().endsWith(".mp4")) {
            try (java.io.InputStream in = new java.net.URL(szSource).openStream()) {
                byte[] data = in.readAllBytes();
                java.nio.ByteBuffer mvhd = java.nio.ByteBuffer.wrap(data);
                // ISO 8859-1 maps each byte to one char, so the string index is the byte index. 4
                // past the box type is its version byte.
                mvhd.position(new String(data, java.nio.charset.StandardCharsets.ISO_8859_1).indexOf("mvhd") + 4);
                boolean bLong = mvhd.get() == 1;
                // After the version come 3 flag bytes and the creation and modification times: 3 +
                // 8 + 8 = 19 for version 1 (64-bit times), 3 + 4 + 4 = 11 for version 0.
                mvhd.position(mvhd.position() + (bLong ? 19 : 11));
                long ulScale = mvhd.getInt();
                // A version 0 duration is 32 bits unsigned, so it is masked into a long.
                long ulDuration = bLong ? mvhd.getLong() : mvhd.getInt() & 0xffffffffL;
                // Milliseconds: for example, scale 600 and duration 9000 give 9000 × 1000 / 600 =
                // 15000 ms. 200 ms to prepare.
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) (ulDuration * 1000 / ulScale), 200);
                info.scheduleInfoAtOffset(1, android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                return info;
            } catch (java.io.IOException e) {
                System.out.println("   no video at " + szSource);
            }
        }
        return new ShadowMediaPlayer.MediaInfo(60000, 200);
    }

    /** The code (the first run of 4 to 8 digits) in the newest text message the stand-in SMS gateway sent, or "". */
    static String smsCode() {
        List<Map<String, String>> rows = Store.get().table("sms").rows();
        // 4 to 8 digits not inside a longer number: "code 123456, valid 5 min" gives 123456, and
        // an 11-digit phone number is passed over.
        java.util.regex.Matcher code = java.util.regex.Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)")
                .matcher(rows.isEmpty() ? "" : String.valueOf(rows.get(rows.size() - 1).get("message")));
        if (!code.find()) {
            System.out.println("   no code in a text message");
            // Empty when there is none, so the field then gets the text with no code in it.
            return "";
        }
        System.out.println("   sms code: " + code.group());
        return code.group();
    }

    /** The phone receives the newest text message the stand-in SMS gateway sent (table "sms"). */
    void sms() {
        List<Map<String, String>> rows = Store.get().table("sms").rows();
        if (rows.isEmpty()) {
            System.out.println("   no text message");
            return;
        }
        String szBody = rows.get(rows.size() - 1).get("message");
        System.out.println("   sms: " + szBody);
        if (s_inbox == null) {
            // Set up once, on the first text, under the authority "sms".
            s_inbox = Robolectric.setupContentProvider(SmsInbox.class, "sms");
        }
        // Newest first, the order the inbox query answers in.
        s_inbox.m_listBody.add(0, szBody);
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.parse("content://sms/"), null);
    }

    private static SmsInbox s_inbox;

    /** The phone's text message store (content://sms/): the messages it received, newest first. */
    public static class SmsInbox extends ContentProvider {
        /**
         * Newest first; never emptied while the host runs.
         */
        final List<String> m_listBody = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String szSelection, String[] args, String szOrder) {
            // Only a body column. The projection, selection and order are not applied.
            MatrixCursor cursor = new MatrixCursor(new String[] {"body"});
            for (String szBody : m_listBody) {
                cursor.addRow(new Object[] {szBody});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String szSelection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String szSelection, String[] args) {
            return 0;
        }
    }

    /**
     * The phone's notification shade: each notification the app posts is printed (`notify: TITLE: TEXT`)
     * and kept, one per tag and id, newest last, even when the app cancels it at once (as it does when
     * it thinks it is in the foreground).
     */
    @Implements(android.app.NotificationManager.class)
    public static class PostedNotifications extends org.robolectric.shadows.ShadowNotificationManager {
        /**
         * Static, so it outlives one host; each host clears it when made. LinkedHashMap keeps the
         * posting order.
         */
        static final Map<String, android.app.Notification> s_posted = new LinkedHashMap<>();

        @Implementation
        @Override
        protected void notify(String szTag, int nId, android.app.Notification notification) {
            // Robolectric's own record of the notification is kept too.
            super.notify(szTag, nId, notification);
            // Removed first so a repost moves to the end, since LinkedHashMap's put on an existing
            // key keeps its old place.
            s_posted.remove(szTag + "#" + nId);
            // A null tag makes keys such as "null#1", which tapNotification turns back into a null
            // tag.
            s_posted.put(szTag + "#" + nId, notification);
            System.out.println("   notify: " + notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                    + ": " + notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        }
    }

    /** The user taps the newest notification: its PendingIntent is sent, and an auto-cancel one leaves the shade. */
    void tapNotification() throws Exception {
        List<String> keys = new ArrayList<>(PostedNotifications.s_posted.keySet());
        if (keys.isEmpty()) {
            System.out.println("   no notification");
            return;
        }
        // The last key is the newest posting.
        String szKey = keys.get(keys.size() - 1);
        android.app.Notification notification = PostedNotifications.s_posted.get(szKey);
        System.out.println("   tap: " + notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE));
        if ((notification.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) {
            PostedNotifications.s_posted.remove(szKey);
            // Split at the last '#', so a tag that holds '#' stays whole.
            String szTag = szKey.substring(0, szKey.lastIndexOf('#'));
            ((android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel("null".equals(szTag) ? null : szTag, Integer.parseInt(szKey.substring(szKey.lastIndexOf('#') + 1)));
        }
        // A notification with no content intent is only removed.
        if (notification.contentIntent != null) {
            notification.contentIntent.send();
        }
    }

    /**
     * The phone's contacts (content://com.android.contacts): a few people with their numbers, as
     * ContactsContract's data rows (display_name, data1 the number, data2 its type), answered to any
     * query of the provider with its projection, selection and order. 李华 and 孙丽 use the app (user.json).
     */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Numbers as a phone may store them: with a country code, with spaces, or with an area
         * code. Contact 4 has two rows, home and mobile.
         */
        private static final Object[][] CONTACTS = {
            {1, "李华", "+86 138 0000 0003", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE},
            {2, "孙丽", "138 0000 1201", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE},
            {3, "吴磊", "13800001211", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE},
            {4, "周敏", "0558-2221211", ContactsContract.CommonDataKinds.Phone.TYPE_HOME},
            {4, "周敏", "13800001212", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE},
        };

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The rows are queried in a database of the moment and handed over in a cursor of their own:
         * the provider's database is the phone's, not under the app's VmPolicy (its leak detection).
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String szSelection, String[] args, String szOrder) {
            // An in-memory database (null path), made for this query only.
            android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.create(null);
            try {
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT, data2 INTEGER, mimetype TEXT)");
                for (Object[] contact : CONTACTS) {
                    db.execSQL("INSERT INTO data (contact_id, display_name, data1, data2, mimetype) VALUES (?, ?, ?, ?, ?)",
                            new Object[] {contact[0], contact[1], contact[2], contact[3], ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE});
                }
                // The app's projection, selection and order run as SQL on this table, so they must
                // use these column names.
                try (Cursor rows = db.query("data", projection, szSelection, args, null, null, szOrder)) {
                    MatrixCursor cursor = new MatrixCursor(rows.getColumnNames());
                    while (rows.moveToNext()) {
                        Object[] row = new Object[rows.getColumnCount()];
                        for (int i = 0; i < row.length; i++) {
                            // Integers are kept as long; everything else as string.
                            row[i] = rows.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i) : rows.getString(i);
                        }
                        cursor.addRow(row);
                    }
                    // The rows are copied out before the finally closes the database.
                    return cursor;
                }
            } finally {
                db.close();
            }
        }

        @Override
        public String getType(Uri uri) {
            return ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String szSelection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String szSelection, String[] args) {
            return 0;
        }
    }

    /**
     * The phone's media store (content://media): its pictures, each a file, by id. MediaStore.scanFile
     * (which Intent uses for a file:// EXTRA_OUTPUT of IMAGE_CAPTURE) adds a file and answers its uri;
     * a picture's uri reads (_id, _data, _display_name, mime_type) and opens its file.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Id N is index N − 1. Paths are never removed, so a picture's id stays fixed.
         */
        final List<String> m_listPath = new ArrayList<>();

        /** The picture's content uri, added if new. */
        Uri add(String szPath) {
            if (!m_listPath.contains(szPath)) {
                m_listPath.add(szPath);
            }
            // For example, the first path added gets id 1 under the external images uri.
            return android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, m_listPath.indexOf(szPath) + 1);
        }

        /** The file of a picture's uri, or null. */
        String path(Uri uri) {
            try {
                long nId = android.content.ContentUris.parseId(uri);
                // No id, 0, or above the count: null.
                return nId >= 1 && nId <= m_listPath.size() ? m_listPath.get((int) nId - 1) : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.os.Bundle call(String szMethod, String szArg, android.os.Bundle extras) {
            // Only scan_file with a path is answered; any other call gets null.
            if (!"scan_file".equals(szMethod) || szArg == null) {
                return null;
            }
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(szArg));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String szSelection, String[] args, String szOrder) {
            // With no projection, the four columns the class comment names.
            String[] columns = projection != null ? projection
                    : new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE};
            MatrixCursor cursor = new MatrixCursor(columns);
            // A uri with a picture's id answers that one row; the collection uri answers all of
            // them.
            String szOne = path(uri);
            for (int i = 0; i < m_listPath.size(); i++) {
                String szPath = m_listPath.get(i);
                if (szOne != null && !szOne.equals(szPath)) {
                    continue;
                }
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    switch (columns[c]) {
                        case MediaStore.Images.Media._ID: row[c] = i + 1; break;
                        case MediaStore.Images.Media.DATA: row[c] = szPath; break;
                        case MediaStore.Images.Media.DISPLAY_NAME: row[c] = new java.io.File(szPath).getName(); break;
                        case MediaStore.Images.Media.MIME_TYPE: row[c] = getType(uri); break;
                        default: row[c] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String szMode) throws java.io.FileNotFoundException {
            String szPath = path(uri);
            if (szPath == null) {
                throw new java.io.FileNotFoundException(String.valueOf(uri));
            }
            return android.os.ParcelFileDescriptor.open(new java.io.File(szPath), android.os.ParcelFileDescriptor.parseMode(szMode));
        }

        @Override
        public String getType(Uri uri) {
            // By the path's ending: .png, else JPEG. A uri of no picture is the directory type.
            return path(uri) != null ? (path(uri).endsWith(".png") ? "image/png" : "image/jpeg") : "vnd.android.cursor.dir/image";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only values with a _data path are kept; others answer null.
            return values.getAsString(MediaStore.Images.Media.DATA) == null ? null : add(values.getAsString(MediaStore.Images.Media.DATA));
        }

        @Override
        public int delete(Uri uri, String szSelection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String szSelection, String[] args) {
            return 0;
        }
    }

    /**
     * The phone's camera, gallery and crop apps, one screen for the app's IMAGE_CAPTURE, ACTION_PICK,
     * ACTION_GET_CONTENT and com.android.camera.action.CROP requests. The camera and the gallery answer
     * with the picture the user chose (`photo FILE`, before the request or while the screen waits; Back
     * cancels): the camera writes it to the request's EXTRA_OUTPUT (else returns it as "data"), the
     * gallery returns its media store uri. The crop app crops the picture it is given (its data uri, else
     * the chosen one) to aspectX:aspectY, scales it to outputX x outputY and returns it as asked: written
     * to its output uri and/or (return-data) as "data".
     */
    public static class PhoneApps extends Activity {
        static final String CROP = "com.android.camera.action.CROP";
        static java.io.File s_photo;
        static MediaStoreProvider s_media;

        static boolean takes(Intent intent) {
            String szAction = intent.getAction();
            // && binds before ||. PICK counts only with no data, media store data, or an image
            // type; GET_CONTENT only with an image type. A null type reads "null", which is no
            // image type.
            return MediaStore.ACTION_IMAGE_CAPTURE.equals(szAction) || Intent.ACTION_PICK.equals(szAction)
                    && (intent.getData() == null || MediaStore.AUTHORITY.equals(intent.getData().getAuthority()) || String.valueOf(intent.getType()).startsWith("image/"))
                    || Intent.ACTION_GET_CONTENT.equals(szAction) && String.valueOf(intent.getType()).startsWith("image/")
                    || CROP.equals(szAction);
        }

        @Override
        protected void onCreate(android.os.Bundle state) {
            super.onCreate(state);
            TextView text = new TextView(this);
            String szAction = getIntent().getAction();
            text.setText(MediaStore.ACTION_IMAGE_CAPTURE.equals(szAction) ? "相机" : CROP.equals(szAction) ? "裁剪" : "相册");
            setContentView(text);
            // The crop app answers at once. The camera and the gallery wait for `photo` if no
            // picture is chosen yet.
            if (s_photo != null || CROP.equals(szAction)) {
                answer();
            }
        }

        void answer() {
            try {
                String szAction = getIntent().getAction();
                Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(szAction)) {
                    java.io.File photo = take();
                    // With no EXTRA_OUTPUT, the camera returns the picture as a bitmap in "data".
                    if (output == null) {
                        Intent data = new Intent();
                        data.putExtra("data", android.graphics.BitmapFactory.decodeFile(photo.getPath()));
                        setResult(RESULT_OK, data);
                    } else {
                        try (OutputStream out = getContentResolver().openOutputStream(output)) {
                            out.write(java.nio.file.Files.readAllBytes(photo.toPath()));
                        }
                        setResult(RESULT_OK);
                    }
                    System.out.println("   camera: " + photo + (output != null ? " -> " + output : ""));
                } else if (CROP.equals(szAction)) {
                    crop(output);
                } else {
                    java.io.File photo = take();
                    Uri uri = s_media.add(photo.getAbsolutePath());
                    setResult(RESULT_OK, new Intent().setData(uri));
                    System.out.println("   gallery: " + photo + " as " + uri);
                }
            } catch (Exception e) {
                System.out.println("   " + getIntent().getAction() + ": " + e);
                setResult(RESULT_CANCELED);
            }
            // Finishing lets follow hand the result to the requester.
            finish();
        }

        /** The picture the user chose, for this one request. */
        private static java.io.File take() {
            // Taken once: a second request needs another `photo`.
            java.io.File photo = s_photo;
            s_photo = null;
            return photo;
        }

        private void crop(Uri output) throws Exception {
            Bitmap picture = null;
            // The crop's data uri comes first; the chosen photo only if that gives no picture.
            if (getIntent().getData() != null) {
                try (java.io.InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
                    picture = android.graphics.BitmapFactory.decodeStream(in);
                } catch (java.io.IOException e) {
                    picture = null;
                }
            }
            if (picture == null && s_photo != null) {
                picture = android.graphics.BitmapFactory.decodeFile(take().getPath());
            }
            if (picture == null) {
                System.out.println("   crop: no picture in " + getIntent().getData());
                setResult(RESULT_CANCELED);
                return;
            }
            int nAspectX = getIntent().getIntExtra("aspectX", 0);
            int nAspectY = getIntent().getIntExtra("aspectY", 0);
            int nWidth = picture.getWidth();
            int nHeight = picture.getHeight();
            if (nAspectX > 0 && nAspectY > 0) {
                // Widths and heights are multiplied as longs, so large sizes cannot overflow.
                if ((long) nWidth * nAspectY > (long) nHeight * nAspectX) {
                    // Wider than the aspect, so the width is cut. For example, 400×300 at 1:1
                    // becomes 300×300. Math.max keeps it at least 1.
                    nWidth = Math.max(1, nHeight * nAspectX / nAspectY);
                } else {
                    nHeight = Math.max(1, nWidth * nAspectY / nAspectX);
                }
            }
            // Cut from the centre: for 400×300 to 300×300, 50 px off each side.
            Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - nWidth) / 2, (picture.getHeight() - nHeight) / 2, nWidth, nHeight);
            int nOutX = getIntent().getIntExtra("outputX", 0);
            int nOutY = getIntent().getIntExtra("outputY", 0);
            // Scaled only when both outputX and outputY are given.
            if (nOutX > 0 && nOutY > 0) {
                cropped = Bitmap.createScaledBitmap(cropped, nOutX, nOutY, true);
            }
            Intent data = new Intent();
            if (output != null) {
                String szFormat = String.valueOf(getIntent().getStringExtra("outputFormat"));
                try (OutputStream out = getContentResolver().openOutputStream(output)) {
                    // Without outputFormat the text is "null", which gives JPEG at quality 90.
                    cropped.compress(szFormat.equalsIgnoreCase("PNG") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
                }
                data.setData(output);
            }
            // return-data may be a boolean or a string, so its text is read.
            Object returnData = getIntent().getExtras().get("return-data");
            // Without an output uri, the picture is always returned as "data".
            if (output == null || returnData != null && Boolean.parseBoolean(returnData.toString())) {
                data.putExtra("data", cropped);
            }
            setResult(RESULT_OK, data);
            System.out.println("   crop: " + cropped.getWidth() + "x" + cropped.getHeight() + (output != null ? " -> " + output : "") + (data.hasExtra("data") ? " and as data" : ""));
        }
    }

    /**
     * The windows on the screen, bottom first: the top activity's, then the dialogs and popups shown
     * over it (the window manager's views added after it, of no activity that went).
     */
    List<View> windows() {
        List<View> windows = new ArrayList<>();
        if (top() == null) {
            return windows;
        }
        // The top activity's own window is always first.
        View decor = top().getWindow().getDecorView();
        windows.add(decor);
        // All views the window manager holds, the decors of activities below included.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(top().getWindowManager())).getViews();
        List<View> decors = new ArrayList<>();
        for (Screen screen : m_stack) {
            decors.add(screen.get().getWindow().getDecorView());
        }
        for (Screen screen : m_finished) {
            decors.add(screen.get().getWindow().getDecorView());
        }
        // Only views added after the top decor count as shown over it.
        for (View view : views.subList(views.indexOf(decor) + 1, views.size())) {
            Context context = view.getContext();
            // A dialog's context may wrap its activity, so the wrappers are peeled off to find it.
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // Decors of other activities, hidden views, and windows of an activity that is
            // finishing or destroyed are left out.
            if (!decors.contains(view) && view.getVisibility() == View.VISIBLE
                    && !(context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()))) {
                windows.add(view);
            }
        }
        return windows;
    }

    /** The view tree a user sees: the top-most window's. */
    View root() {
        List<View> windows = windows();
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    /** The field a user types into where it has no id or hint (a dialog's own EditText): the focused one, else the first. */
    static View field(View root) {
        List<View> views = new ArrayList<>();
        if (root != null) {
            collect(root, views);
        }
        View first = null;
        for (View view : views) {
            if (view instanceof EditText) {
                // A focused field wins over the first one.
                if (view.hasFocus()) {
                    return view;
                }
                first = first != null ? first : view;
            }
        }
        return first;
    }

    /** The view of find(root, ...) in the top-most window that has it. */
    View find(String szKey, boolean bField) {
        List<View> windows = windows();
        // Top-most first, so a dialog's view wins over one of the same key beneath it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), szKey, bField);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Whether no pager around the view shows another page than the one holding it. */
    static boolean onShownPage(View view) {
        // Every pager up the tree is checked, so nested pagers count too.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof ViewPager) {
                ViewPager pager = (ViewPager) v.getParent();
                Object info = ReflectionHelpers.callInstanceMethod(ViewPager.class, pager, "infoForChild",
                        ReflectionHelpers.ClassParameter.from(View.class, v));
                // infoForChild is private to ViewPager and is called by reflection. A child the
                // pager keeps no info for counts as shown.
                if (info != null && (int) ReflectionHelpers.getField(info, "position") != pager.getCurrentItem()) {
                    return false;
                }
            }
        }
        return true;
    }

    static String idName(View view) {
        // A view without an id, or whose id has no resource name, has no name.
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A shown view whose id name is szKey, else whose text (or, for a field, hint) is or holds it. */
    static View find(View root, String szKey, boolean bField) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        View named = null;
        for (View view : views) {
            // An id match always wins over text. Among views of one id, the one on a shown page is
            // chosen, else the first.
            if (szKey.equals(idName(view))) {
                // pages of a pager may hold views under one id: the one on the page shown
                if (onShownPage(view)) {
                    return view;
                }
                named = named != null ? named : view;
            }
        }
        if (named != null) {
            return named;
        }
        // Pass 0 wants the whole text or hint; pass 1 only a part. So "tap 农业" takes a view
        // reading exactly 农业 before one reading 所属行业：农业.
        for (int pass = 0; pass < 2; pass++) {
            for (View view : views) {
                // For a field, only EditTexts are matched by text or hint.
                if (!(view instanceof TextView) || bField && !(view instanceof EditText)) {
                    continue;
                }
                TextView text = (TextView) view;
                String szText = String.valueOf(text.getText());
                String szHint = String.valueOf(text.getHint());
                if (pass == 0 ? szText.equals(szKey) || szHint.equals(szKey) : szText.contains(szKey) || szHint.contains(szKey)) {
                    return view;
                }
            }
        }
        return null;
    }

    static void collect(View view, List<View> views) {
        // A hidden or gone view is left out together with all its children.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), views);
            }
        }
    }

    /** The first list in the view (itself, or one it holds, as PullRefreshListView), or null. */
    static AdapterView<?> listIn(View view) {
        List<View> inside = new ArrayList<>();
        collect(view, inside);
        for (View v : inside) {
            // Depth-first with the view itself first, so a view that is a list is its own first
            // list.
            if (v instanceof AdapterView) {
                return (AdapterView<?>) v;
            }
        }
        return null;
    }

    /** A long press: a list row's goes to its list (onItemLongClick), anything else to itself or its long-clickable parent. */
    static void hold(View view) {
        // Walked upward: the first list row or long-clickable view on the way takes the press.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                holdRow(list, v, list.getPositionForView(v));
                return;
            }
            if (v.isLongClickable()) {
                v.performLongClick();
                return;
            }
        }
        // Nothing on the way took it, so the view itself is long-pressed anyway.
        view.performLongClick();
    }

    /** A long press on a list's row, as the list takes it (its item long-click listener, its context menu). */
    static void holdRow(AdapterView<?> list, View row, int nPos) {
        if (list instanceof android.widget.AbsListView) {
            // performLongPress is not public in AbsListView and is called by reflection. It runs
            // the item long-click listener, else the context menu.
            ReflectionHelpers.callInstanceMethod(android.widget.AbsListView.class, list, "performLongPress",
                    ReflectionHelpers.ClassParameter.from(View.class, row), ReflectionHelpers.ClassParameter.from(int.class, nPos),
                    ReflectionHelpers.ClassParameter.from(long.class, list.getItemIdAtPosition(nPos)));
        } else if (list.getOnItemLongClickListener() != null) {
            list.getOnItemLongClickListener().onItemLongClick(list, row, nPos, list.getItemIdAtPosition(nPos));
        }
    }

    /** A tap: a list row's tap goes to its list, a pager's to its page on show, anything else clicks itself or its clickable parent. */
    /** A tap on a link (a ClickableSpan) whose text holds szText goes to the link, as LinkMovementMethod sends it. */
    static boolean tapLink(View view, String szText) {
        if (!(view instanceof TextView) || !(((TextView) view).getText() instanceof android.text.Spanned)) {
            return false;
        }
        android.text.Spanned text = (android.text.Spanned) ((TextView) view).getText();
        for (android.text.style.ClickableSpan span : text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)) {
            // Only the span's own text is matched, not the rest of the view's text.
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().contains(szText)) {
                span.onClick(view);
                return true;
            }
        }
        return false;
    }

    static void click(View view) {
        // a pager's tap goes to the page on show
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // the pager's own record of the child's item (its left need not be laid out yet)
                Object info = ReflectionHelpers.callInstanceMethod(ViewPager.class, pager, "infoForChild",
                        ReflectionHelpers.ClassParameter.from(View.class, page));
                if (info != null && (int) ReflectionHelpers.getField(info, "position") == pager.getCurrentItem()
                        && page.hasOnClickListeners()) {
                    page.performClick();
                    return;
                }
            }
        }
        View v = view;
        while (v != null) {
            // a row whose own view takes the click keeps it from its list, as on a phone
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            // Tested before clickable, so a row without a listener of its own goes to its list as
            // an item click, even when the row is clickable.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int nRow = list.getPositionForView(v);
                list.performItemClick(v, nRow, list.getItemIdAtPosition(nRow));
                return;
            }
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        // Nothing on the way takes it, so the view itself is clicked anyway.
        view.performClick();
    }

    void printToasts() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // From the first toast not printed yet.
        for (; m_nToasts < toasts.size(); m_nToasts++) {
            // A toast made with a view of its own has no mText; the latest toast's text is printed
            // for it.
            Object text = ReflectionHelpers.getField(toasts.get(m_nToasts), "mText");
            System.out.println("   toast: " + (text != null ? text : ShadowToast.getTextOfLatestToast()));
        }
    }

    void show() {
        System.out.println("== " + (current() == null ? "(no activity)" : current().getClass().getName()));
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            if (i > 0) {
                // Popups by their class name; any other window above the activity is printed as a
                // dialog.
                System.out.println(windows.get(i).getClass().getSimpleName().startsWith("Popup") ? "== popup" : "== dialog");
            }
            print(windows.get(i), "  ");
        }
    }

    static void print(View view, String szIndent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        Class<?> cls = view.getClass();
        while (cls.getSimpleName().isEmpty()) {
            cls = cls.getSuperclass(); // an anonymous view's own class
        }
        StringBuilder sb = new StringBuilder(szIndent).append(cls.getSimpleName());
        String szId = idName(view);
        if (szId != null) {
            sb.append(" #").append(szId);
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                sb.append(" \"").append(text.getText().toString().replace('\n', ' ')).append('"');
            } else if (text.getHint() != null) {
                sb.append(" hint=\"").append(text.getHint()).append('"');
            }
            if (view instanceof android.widget.CompoundButton && ((android.widget.CompoundButton) view).isChecked()) {
                sb.append(" [checked]");
            }
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            // Header and footer views are not counted as rows, matching pick's row numbers.
            sb.append(" rows=").append(list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        } else if (view instanceof AdapterView) {
            sb.append(" rows=").append(((AdapterView<?>) view).getCount());
        }
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            sb.append(" page=").append(((ViewPager) view).getCurrentItem()).append(" of ").append(((ViewPager) view).getAdapter().getCount());
        }
        if (view instanceof android.widget.ProgressBar && !((android.widget.ProgressBar) view).isIndeterminate()) {
            sb.append(" progress=").append(((android.widget.ProgressBar) view).getProgress()).append(" of ").append(((android.widget.ProgressBar) view).getMax());
        }
        if (view.isSelected()) {
            sb.append(" [selected]");
        }
        if (!view.isEnabled()) {
            sb.append(" [disabled]");
        }
        boolean bMarker = view.getParent() instanceof com.baidu.mapapi.map.MapView && String.valueOf(view.getContentDescription()).startsWith("marker ");
        if (bMarker) {
            // a marker of the map stand-in
            sb.append(' ').append(view.getContentDescription());
        }
        if (view instanceof com.github.barteksc.pdfviewer.PDFView) {
            // the PDF viewer stand-in's file and page shown (N/COUNT)
            sb.append(' ').append(view.getContentDescription());
        }
        // Containers without an id are not printed, and their children are not indented, which
        // keeps the tree short.
        boolean bShown = szId != null || bMarker || view instanceof TextView || view instanceof AdapterView || view instanceof android.widget.ImageView;
        if (bShown) {
            System.out.println(sb);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), bShown ? szIndent + "  " : szIndent);
            }
        }
    }

    void shot(String szFile) throws Exception {
        View view = root();
        // A window never laid out is measured and laid out at 320×480 first.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 320, 480);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(szFile)) {
            // Quality 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   shot " + szFile + " " + view.getWidth() + "x" + view.getHeight());
    }

    /**
     * Robolectric can't launch an ActivityGroup's children itself (it has no activity manager); the
     * host launches them as LocalActivityManager would: each child once per id, with its parent set,
     * resumed while shown.
     */
    @Implements(LocalActivityManager.class)
    public static class TabChildren {
        private Activity m_parent;
        private final Map<String, ActivityController<? extends Activity>> m_children = new LinkedHashMap<>();
        private String m_szCurrent;

        @Implementation
        protected void __constructor__(Activity parent, boolean bSingleMode) {
            // Single mode plays no part here.
            m_parent = parent;
        }

        @Implementation
        @SuppressWarnings("unchecked")
        protected Window startActivity(String szId, Intent intent) throws Exception {
            ActivityController<? extends Activity> controller = m_children.get(szId);
            // The tab already shown only answers its window again, with no lifecycle calls.
            if (szId.equals(m_szCurrent)) {
                return controller.get().getWindow();
            }
            if (m_szCurrent != null) {
                // The tab that was shown is paused before another one shows.
                m_children.get(m_szCurrent).pause();
            }
            m_szCurrent = szId;
            if (controller == null) {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                controller = Robolectric.buildActivity(cls, intent);
                shadowOf(controller.get()).setParent(m_parent);
                m_children.put(szId, controller);
                controller.create();
                // After create, the activity's own fields get the parent and the tab id, so
                // getParent() and its embedded id answer as for a real tab.
                ReflectionHelpers.setField(controller.get(), "mParent", m_parent);
                ReflectionHelpers.setField(controller.get(), "mEmbeddedID", szId);
                controller.start().postCreate(null).resume();
            } else {
                // A tab made before is only resumed again, never created anew.
                controller.resume();
            }
            return controller.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return m_szCurrent == null ? null : m_children.get(m_szCurrent).get();
        }

        @Implementation
        protected Activity getActivity(String szId) {
            ActivityController<? extends Activity> controller = m_children.get(szId);
            return controller == null ? null : controller.get();
        }

        @Implementation
        protected void dispatchResume() {
            // Only the tab on show is resumed and paused with the group.
            if (m_szCurrent != null) {
                m_children.get(m_szCurrent).resume();
            }
        }

        @Implementation
        protected void dispatchPause(boolean bFinishing) {
            if (m_szCurrent != null) {
                m_children.get(m_szCurrent).pause();
            }
        }

        /**
         * Tabs are not stopped with the group; dispatchDestroy stops and destroys them all.
         */
        @Implementation
        protected void dispatchStop() {
        }

        @Implementation
        protected void dispatchDestroy(boolean bFinishing) {
            // Every tab ever made is stopped and destroyed, not only the one shown, and the map is
            // emptied.
            for (ActivityController<? extends Activity> controller : m_children.values()) {
                controller.stop().destroy();
            }
            m_children.clear();
            m_szCurrent = null;
        }
    }
}
