/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.message;

/** Content "RC:ImgMsg". */
public class ImageMessage extends ContentOnlyMessage {

    private ImageMessage(String szContent) {
        super(szContent, "RC:ImgMsg", "[图片]");
    }

    /**
     * This stub takes one address string, where RongCloud's ImageMessage.obtain takes a thumbnail
     * Uri and a local Uri.
     */
    public static ImageMessage obtain(String szContent) {
        return new ImageMessage(szContent);
    }
}
