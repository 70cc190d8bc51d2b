/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

/** The extension modules the conversation screens use; the kit's DefaultExtensionModule first. */
public class RongExtensionManager {
    private static RongExtensionManager s_instance;
    private final List<IExtensionModule> m_listModule = new ArrayList<IExtensionModule>();

    public static synchronized RongExtensionManager getInstance() {
        if (s_instance == null) {
            s_instance = new RongExtensionManager();
            s_instance.m_listModule.add(new DefaultExtensionModule());
        }
        return s_instance;
    }

    public List<IExtensionModule> getExtensionModules() {
        return m_listModule;
    }

    public void registerExtensionModule(IExtensionModule module) {
        if (!m_listModule.contains(module))
            m_listModule.add(module);
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        m_listModule.remove(module);
    }
}
