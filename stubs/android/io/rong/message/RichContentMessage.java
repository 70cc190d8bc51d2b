/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.message;

/** Content "RC:ImgTextMsg". */
public class RichContentMessage extends ContentOnlyMessage {

    private RichContentMessage(String szContent) {
        super(szContent, "RC:ImgTextMsg", "[图文]");
    }

    /**
     * This stub takes one content string, where RongCloud's obtain takes a title, the content and
     * an image URL.
     */
    public static RichContentMessage obtain(String szContent) {
        return new RichContentMessage(szContent);
    }
}
