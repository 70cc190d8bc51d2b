/*
 * Builds Retrofit instances that share one OkHttp setup: 15s connect timeout, 30s read and write
 * timeouts, an interceptor that reroutes requests for unknown hosts to Cmd.HttpWebUrl, and a
 * callback executor that posts to the main looper. The default instance is cached and rebuilt
 * whenever Cmd.HttpUrl changes; the other factories build a new instance on every call.
 */
package cn.calmelio.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.calmelio.utils.Cmd;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 实例：REST 服务在 Cmd.HttpUrl，网页服务在给定地址。Gson 转换器把 Call<Object> 的
 * 数组体转成 ArrayList、对象体转成 LinkedTreeMap。地址在建实例时读取，所以要在第一次请求前设好 Cmd。
 */
public class RetrofitInstance
{
    // 回调在主线程执行（界面在回调里更新）
    private static final Executor MAIN_THREAD = new Executor()
    {
        private final Handler m_handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command)
        {
            m_handler.post(command);
        }
    };

    // 接口里写死的完整地址（如站内搜索）不直接访问：不在 Cmd 各服务地址上的请求，按同样的路径和参数发往网站地址 Cmd.HttpWebUrl
    private static final Interceptor TO_WEB_SITE = new Interceptor()
    {
        @Override
        public Response intercept(Chain chain) throws IOException
        {
            Request request = chain.request();
            HttpUrl url = request.url();
            // A request passes through unchanged when its host and port match those of any
            // configured server; addresses that fail to parse are skipped.
            for (String szServer : new String[] {Cmd.HttpUrl, Cmd.HttpBaseUrl, Cmd.HttpWebUrl, Cmd.HttpPostFileUrl,
                    Cmd.HttpMeetingUrl, Cmd.m_serviceUrl})
            {
                HttpUrl server = HttpUrl.parse(szServer);
                if (server != null && server.host().equals(url.host()) && server.port() == url.port())
                    return chain.proceed(request);
            }
            // The leading slash is dropped so the path resolves relative to the web base path
            // instead of replacing it. For example, path /a/b on an unknown host becomes the web
            // base followed by a/b, with the same encoded query. newBuilder keeps the method,
            // headers and body.
            HttpUrl web = HttpUrl.parse(Cmd.HttpWebUrl).resolve(url.encodedPath().substring(1)).newBuilder()
                    .encodedQuery(url.encodedQuery()).build();
            return chain.proceed(request.newBuilder().url(web).build());
        }
    };

    private static Retrofit m_retrofit;
    private static String   m_szBaseUrl;

    private static OkHttpClient.Builder getClientBuilder()
    {
        return new OkHttpClient.Builder()
                .addInterceptor(TO_WEB_SITE)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
    }

    public static synchronized Retrofit GetRetrofitInstance()
    {
        // Rebuilds when Cmd.HttpUrl differs from the base used last time, so a changed server
        // address takes effect on the next call. The method is synchronized so concurrent callers
        // cannot build two instances at once.
        if (m_retrofit == null || !Cmd.HttpUrl.equals(m_szBaseUrl))
        {
            m_szBaseUrl = Cmd.HttpUrl;
            m_retrofit = new Retrofit.Builder()
                    .baseUrl(m_szBaseUrl)
                    .client(getClientBuilder().build())
                    .callbackExecutor(MAIN_THREAD)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return m_retrofit;
    }

    /**
     * 给定地址上的实例，带 REST 服务的超时设置
     */
    public static Retrofit GetRetrofitInstance(String szUrl)
    {
        // Same as GetRetrofitInstanceWeb: a new instance on every call, with the shared client
        // settings.
        return GetRetrofitInstanceWeb(szUrl);
    }

    public static Retrofit GetRetrofitInstanceWeb(String szUrl)
    {
        return new Retrofit.Builder()
                .baseUrl(szUrl)
                .client(getClientBuilder().build())
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * 带 HTTP 缓存（应用缓存目录下 10MB）的实例
     */
    public static Retrofit GetCacheRetrofitInstance(Context context)
    {
        // 10 * 1024 * 1024 = 10,485,760 bytes, stored in an "http" folder under the app's cache
        // directory.
        Cache cache = new Cache(new File(context.getCacheDir(), "http"), 10 * 1024 * 1024);
        return new Retrofit.Builder()
                .baseUrl(Cmd.HttpUrl)
                .client(getClientBuilder().cache(cache).build())
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
