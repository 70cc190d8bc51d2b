/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.message;

/** Content "RC:RcNtf". */
public class RecallNotificationMessage extends ContentOnlyMessage {

    private RecallNotificationMessage(String szContent) {
        super(szContent, "RC:RcNtf", "消息已撤回");
    }

    public static RecallNotificationMessage obtain(String szContent) {
        return new RecallNotificationMessage(szContent);
    }
}
