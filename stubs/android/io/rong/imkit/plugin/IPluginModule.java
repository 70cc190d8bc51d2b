/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.imkit.plugin;

import android.app.Activity;

import io.rong.imlib.model.Conversation;

/** One button under a conversation's text field. */
public interface IPluginModule {
    /**
     * The SDK's interface also asks for an icon.
     */
    String obtainTitle(android.content.Context context);

    void onClick(Activity activity, Conversation.ConversationType conversationType, String targetId);
}
