/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.imlib.model;

import java.util.Map;

/** The content of a message: its object name ("RC:TxtMsg", ...) and the fields it travels as. */
public abstract class MessageContent {

    /**
     * This stub's encode fills a map; RongCloud's encode takes no argument and returns the content
     * as JSON bytes.
     */
    public abstract String getObjectName();

    /** The fields the content travels as. */
    public abstract void encode(Map<String, String> fields);

    /** The text a list shows for it. */
    public abstract String getSummary();
}
