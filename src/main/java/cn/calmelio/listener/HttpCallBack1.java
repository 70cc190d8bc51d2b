/*
 * Turns a Retrofit response into array, map or failure hooks like HttpCallBack, except that the
 * map hook is typed String to Object. A failure shows a toast only when a static context has been
 * set, and it always reaches onFailure(String).
 */
package cn.calmelio.listener;

import android.content.Context;

import cn.calmelio.utils.CMTool;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCallBack1 implements Callback
{
    public static Context m_context;

    public HttpCallBack1(Context c)
    {
        m_context = c;
    }

    @Override
    public void onResponse(Call call, Response response)
    {
        // Exact class checks match the untyped Gson shapes: ArrayList for JSON arrays and
        // LinkedTreeMap for objects; anything else counts as a failure.
        if (response.body() == null)
            onFailure(null, null);
        else if (response.body().getClass().equals(ArrayList.class))
            onArrayCallBack((ArrayList) response.body());
        else if (response.body().getClass().equals(LinkedTreeMap.class))
            onMapCallBack((LinkedTreeMap) response.body());
        else
            onFailure(null, null);
    }

    @Override
    public void onFailure(Call call, Throwable t)
    {
        // A cancelled call whose message is "Canceled" or "Socket closed" produces neither a toast
        // nor an onFailure(String) call.
        if (t == null || t.getMessage() == null || (!t.getMessage().equals("Canceled") && !t.getMessage().equals("Socket closed")))
        {
            if (m_context != null)
                CMTool.toast("网络请求异常，请稍后重试！");

            onFailure("网络请求异常，请稍后重试！");
        }
    }

    public abstract void onArrayCallBack(ArrayList arrayList);

    public abstract void onMapCallBack(Map<String, Object> Map);

    public abstract void onFailure(String sError);
}
