/*
 * Delivers a buffer, byte counts and a done flag for a transfer.
 */
package cn.calmelio.listener;

import okio.Buffer;

public interface ProgressListener
{
    void onProgress(Buffer buffer, long bytesRead, long contentLength, boolean done);
}
