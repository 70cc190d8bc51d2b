/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.message;

/** Content "RC:VcMsg". */
public class VoiceMessage extends ContentOnlyMessage {

    private VoiceMessage(String szContent) {
        super(szContent, "RC:VcMsg", "[语音]");
    }

    /**
     * This stub takes one address string, where RongCloud's VoiceMessage.obtain takes a Uri and a
     * duration.
     */
    public static VoiceMessage obtain(String szContent) {
        return new VoiceMessage(szContent);
    }
}
