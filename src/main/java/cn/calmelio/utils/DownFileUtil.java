/*
 * Starts an asynchronous file download through a Retrofit client built fresh for each call, with
 * Cmd.HttpUrl as base, a Gson converter, body-level logging and an OkHttp builder from
 * ProgressHelper. The progress handler is registered on ProgressHelper before the request is
 * created and enqueued. The Call is returned so the caller can cancel it.
 */
package cn.calmelio.utils;

import cn.calmelio.common.http.progress.DownloadProgressHandler;
import cn.calmelio.common.http.progress.ProgressHelper;
import cn.calmelio.interfaces.IDownFile;
import cn.calmelio.listener.ResultStringCallBack;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DownFileUtil
{

	public static Call DownUserCloud(long userid, String fileId, long partId, DownloadProgressHandler downloadProgressHandler, final ResultStringCallBack callBack)
	{
		HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
		//可以设置请求过滤的水平,body,basic,headers
		logging.setLevel(HttpLoggingInterceptor.Level.BODY);

		Retrofit.Builder builder = new Retrofit.Builder()
				.addConverterFactory(GsonConverterFactory.create())
				.baseUrl(Cmd.HttpUrl);

		OkHttpClient.Builder client = ProgressHelper.addProgress(null);
		//设置请求过滤
		client.addInterceptor(logging);
		Retrofit retrofit = builder
				.client(client.build())
				.build();

		IDownFile m_FilesInterface = retrofit.create(IDownFile.class);
		ProgressHelper.setProgressHandler(downloadProgressHandler);
		Call call = m_FilesInterface.downFile(userid, fileId, partId);

		// Only a transport failure reaches callBack, with a fixed message; any received response
		// goes to the empty onResponse.
		call.enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) {

			}

			@Override
			public void onFailure(Call call, Throwable t) {
				if (callBack != null)
				{
					callBack.onFailure("下载失败");
				}
			}
		});
		return call;
	}
}
