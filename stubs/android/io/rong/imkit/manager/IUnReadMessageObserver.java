/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
