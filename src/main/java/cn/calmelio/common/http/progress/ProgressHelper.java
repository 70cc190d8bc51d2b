/*
 * Adds download progress to an OkHttp client by wrapping each network response body in a reading
 * source. Every read reports the running byte count to one static ProgressListener. That listener
 * turns the report into a ProgressBean and hands it to the ProgressHandler last set with
 * setProgressHandler. The handler is shared by every client built here, and reports are dropped
 * while it is null.
 */
package cn.calmelio.common.http.progress;

import cn.calmelio.listener.ProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 给 OkHttp 客户端加上下载进度：响应体每读一段就报给 setProgressHandler 设下的 ProgressHandler
 */
public class ProgressHelper
{
    /**
     * Overwritten on every read, so it only holds the latest report from whichever response was
     * read last.
     */
    private static ProgressBean    m_progressBean = new ProgressBean(null, 0, 0, false);
    /**
     * Static and unsynchronized; setting it affects all clients that addProgress has touched,
     * including downloads already running.
     */
    private static ProgressHandler m_progressHandler;

    /**
     * Takes a builder or creates one when null, adds the interceptor, and returns the same builder
     * so the caller can keep configuring and then build.
     */
    public static OkHttpClient.Builder addProgress(OkHttpClient.Builder builder)
    {
        if (builder == null)
            builder = new OkHttpClient.Builder();

        final ProgressListener progressListener = new ProgressListener()
        {
            @Override
            public void onProgress(Buffer buffer, long bytesRead, long contentLength, boolean done)
            {
                // Without a handler the report is discarded rather than queued, so progress sent
                // before setProgressHandler is lost.
                if (m_progressHandler == null)
                    return;
                m_progressBean = new ProgressBean(buffer, bytesRead, contentLength, done);
                m_progressHandler.sendMessage(m_progressBean);
            }
        };

        // A network interceptor sees each response as it comes off the network, so the wrapped
        // body is what the caller finally reads.
        builder.networkInterceptors().add(new Interceptor()
        {
            @Override
            public Response intercept(Chain chain) throws IOException
            {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
            }
        });
        return builder;
    }

    public static void setProgressHandler(ProgressHandler progressHandler)
    {
        m_progressHandler = progressHandler;
    }

    /**
     * Delegates type and length to the original body and only replaces source(), so that reading
     * the bytes drives the progress reports.
     */
    private static class ProgressResponseBody extends ResponseBody
    {
        private final ResponseBody     m_responseBody;
        private final ProgressListener m_progressListener;
        private BufferedSource         m_bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener)
        {
            m_responseBody = responseBody;
            m_progressListener = progressListener;
        }

        @Override
        public MediaType contentType()
        {
            return m_responseBody.contentType();
        }

        @Override
        public long contentLength()
        {
            return m_responseBody.contentLength();
        }

        @Override
        public BufferedSource source()
        {
            // The wrapping source is built once and reused, so the byte count keeps accumulating
            // across calls to source().
            if (m_bufferedSource == null)
                m_bufferedSource = Okio.buffer(source(m_responseBody.source()));
            return m_bufferedSource;
        }

        private Source source(Source source)
        {
            return new ForwardingSource(source)
            {
                // Per-body running total, reset only when a new ProgressResponseBody is created.
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException
                {
                    long bytesRead = super.read(sink, byteCount);
                    // At end of stream read returns -1, which adds nothing, so the last report
                    // repeats the previous total with done set. For example, reads of 8192, 8192
                    // and 100 bytes report totals of 8192, 16384 and 16484, then 16484 again with
                    // done true.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // The sink passed on is the caller's whole buffer, not only the bytes added by
                    // this read.
                    m_progressListener.onProgress(sink, totalBytesRead, m_responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }
}
