/*
 * Forwards download progress to the main thread. sendMessage wraps each ProgressBean in a
 * DOWNLOAD_PROGRESS message on a handler tied to the main Looper. handleMessage unpacks it and
 * calls onProgress with the sink, bytes read, content length and done flag; any other message code
 * is ignored.
 */
package cn.calmelio.common.http.progress;

import android.os.Looper;
import android.os.Message;

public abstract class DownloadProgressHandler extends ProgressHandler{

    private static final int DOWNLOAD_PROGRESS = 1;


    protected ResponseHandler mHandler = new ResponseHandler(this, Looper.getMainLooper());

    @Override
    protected void sendMessage(ProgressBean progressBean) {
        mHandler.obtainMessage(DOWNLOAD_PROGRESS,progressBean).sendToTarget();
    }


    @Override
    protected void handleMessage(Message message) {
        switch (message.what){
            case DOWNLOAD_PROGRESS:
                ProgressBean progressBean = (ProgressBean) message.obj;
                onProgress(progressBean.getSink(), progressBean.getBytesRead(), progressBean.getContentLength(), progressBean.isDone());
                break;
            default:
                break;
        }
    }



}
