/*
 * Adapts a raw Retrofit callback into typed hooks. A list body goes to onArrayCallBack, a map body
 * to onMapCallBack, and a missing or other body, or a transport error, goes to onFailure(String)
 * after a toast. The context is static, so the last instance constructed sets it for every
 * instance.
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

public abstract class HttpCallBack implements Callback
{
    public static Context m_context;

    public HttpCallBack(Context c)
    {
        m_context = c;
    }

    @Override
    public void onResponse(Call call, Response response)
    {
        // Body classes are compared exactly, so a subclass of ArrayList or any Map other than
        // LinkedTreeMap takes the failure branch.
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
        // A null Throwable, as passed from onResponse, always reports; only messages equal to
        // "Canceled" or "Socket closed" are dropped silently.
        if (t == null || t.getMessage() == null || (!t.getMessage().equals("Canceled") && !t.getMessage().equals("Socket closed")))
        {
            if (m_context != null)
                CMTool.toast("网络请求异常，请稍后重试！");

            onFailure("网络请求异常，请稍后重试！");
        }
    }

    public abstract void onArrayCallBack(ArrayList arrayList);

    public abstract void onMapCallBack(Map<String, String> Map);

    public abstract void onFailure(String sError);
}
