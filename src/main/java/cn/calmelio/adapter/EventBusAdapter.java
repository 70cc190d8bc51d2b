package cn.calmelio.adapter;

import android.database.DataSetObserver;
import android.widget.BaseAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * An adapter that its constructor registers on the default EventBus. It stays on the bus while a
 * list observes it and leaves it when its last list stops observing it (the list left the window).
 */
public abstract class EventBusAdapter extends BaseAdapter {
    private int m_observerCount;

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        // Registers only when the count goes from 0 to 1. The isRegistered check avoids EventBus's
        // error on registering twice.
        if (m_observerCount++ == 0 && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        // The count is clamped at 0, so an extra unregister cannot push it negative and skip the
        // next registration.
        if (--m_observerCount <= 0 && EventBus.getDefault().isRegistered(this)) {
            m_observerCount = 0;
            EventBus.getDefault().unregister(this);
        }
    }
}
