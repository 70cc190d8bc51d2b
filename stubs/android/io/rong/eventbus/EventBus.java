/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The kit's event bus: post hands an event to the registered objects' onEventMainThread(T) on the main thread. */
public class EventBus {
    private static final EventBus s_default = new EventBus();
    private final List<Object> m_listSubscriber = new CopyOnWriteArrayList<Object>();
    private final Handler m_handler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return s_default;
    }

    public boolean isRegistered(Object subscriber) {
        return m_listSubscriber.contains(subscriber);
    }

    public void register(Object subscriber) {
        if (!isRegistered(subscriber))
            m_listSubscriber.add(subscriber);
    }

    public void unregister(Object subscriber) {
        m_listSubscriber.remove(subscriber);
    }

    public void post(final Object event) {
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                for (Object subscriber : m_listSubscriber) {
                    // Only onEventMainThread methods are called here. The kit's bus also delivers
                    // to onEvent, onEventBackgroundThread and onEventAsync.
                    for (Method method : subscriber.getClass().getMethods()) {
                        Class<?>[] params = method.getParameterTypes();
                        if (method.getName().equals("onEventMainThread") && params.length == 1 && params[0].isInstance(event)) {
                            try {
                                method.invoke(subscriber, event);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }
        });
    }
}
