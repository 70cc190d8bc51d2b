/*
 * Android Handler bound to a given Looper that forwards every Message it receives to a
 * ProgressHandler's handleMessage. This runs the progress code on that Looper's thread, such as
 * the main thread.
 */
package cn.calmelio.common.http.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在给定 Looper 的线程上把消息交回 ProgressHandler
 */
public class ResponseHandler extends Handler
{
    private ProgressHandler m_progressHandler;

    public ResponseHandler(ProgressHandler progressHandler, Looper looper)
    {
        super(looper);
        m_progressHandler = progressHandler;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // No filtering by what; every message goes through, so the ProgressHandler must tell its
        // own messages apart.
        m_progressHandler.handleMessage(msg);
    }
}
