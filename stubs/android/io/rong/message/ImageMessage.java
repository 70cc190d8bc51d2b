/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

import java.util.Map;

/** Content "RC:ImgMsg". */
public class ImageMessage extends MessageContent {

    private final String m_szUri;

    private ImageMessage(String szUri) {
        m_szUri = szUri == null ? "" : szUri;
    }

    /** The content of a file, a link or the recalled message's id. */
    public static ImageMessage obtain(String szUri) {
        return new ImageMessage(szUri);
    }

    public String getUri() {
        return m_szUri;
    }

    @Override
    public void encode(Map<String, String> fields) {
        fields.put("content", m_szUri);
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }

    @Override
    public String getObjectName() {
        return "RC:ImgMsg";
    }
}
