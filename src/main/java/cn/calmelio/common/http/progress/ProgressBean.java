/*
 * Immutable value object for one progress report built by ProgressHelper. It holds the buffer just
 * read into, the bytes read so far, the body's declared length and whether the end of the body was
 * reached.
 */
package cn.calmelio.common.http.progress;

import okio.Buffer;

/**
 * 一次进度报告：本次读到的数据、累计字节、总字节、是否读完
 */
public class ProgressBean
{
    private Buffer  sink;
    private long    bytesRead;
    /**
     * Comes from ResponseBody.contentLength(), so it is -1 when the server gave no length.
     */
    private long    contentLength;
    private boolean done;

    public ProgressBean(Buffer sink, long bytesRead, long contentLength, boolean done)
    {
        this.sink = sink;
        this.bytesRead = bytesRead;
        this.contentLength = contentLength;
        this.done = done;
    }

    public Buffer getSink()
    {
        return sink;
    }

    public long getBytesRead()
    {
        return bytesRead;
    }

    public long getContentLength()
    {
        return contentLength;
    }

    public boolean isDone()
    {
        return done;
    }
}
