/*
 * Abstract receiver of download progress. ProgressHelper calls sendMessage on the thread reading
 * the body, and subclasses decide how that reaches handleMessage and then onProgress.
 * ResponseHandler delivers Messages to handleMessage on a chosen Looper.
 */
package cn.calmelio.common.http.progress;

import android.os.Message;

import okio.Buffer;

/**
 * 进度的接收者：下载线程调用 sendMessage，子类决定在哪个线程 handleMessage 并调用 onProgress
 */
public abstract class ProgressHandler
{
    protected abstract void sendMessage(ProgressBean progressBean);

    protected abstract void handleMessage(Message message);

    protected abstract void onProgress(Buffer sink, long bytesRead, long contentLength, boolean done);
}
