/*
 * Dispatches a Retrofit body to one of four hooks. ArrayList and LinkedTreeMap bodies go to the
 * array and map hooks, any other non-null body goes to onObjectCallBack, and a null body or a
 * failure goes to onFailure(String). It differs from the other callbacks in two ways: it stores
 * the application context, and it catches errors thrown by the object hook.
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

public abstract class HttpObjectCallBackNew implements Callback
{
    public static Context m_context;

    public HttpObjectCallBackNew(Context c)
    {
        // A null argument leaves whatever static context an earlier instance stored.
        if (c != null)
            m_context = c.getApplicationContext();
    }

    @Override
    public void onResponse(Call call, Response response)
    {
        if (null == response.body())
            onFailure(null, null);
        else
        {
            if (response.body().getClass().equals(ArrayList.class))
                onArrayCallBack((ArrayList) response.body());
            else if (response.body().getClass().equals(LinkedTreeMap.class))
                onMapCallBack((LinkedTreeMap) response.body());
            else
            {
                try
                {
                    // Typed bodies, which are neither ArrayList nor LinkedTreeMap, land here.
                    onObjectCallBack(response.body());
                }
                catch (Exception e)
                {
                    // An exception from the subclass hook is printed and turned into the generic
                    // failure, so onFailure(String) runs instead of the exception propagating.
                    e.printStackTrace();
                    onFailure(null, null);
                }
            }
        }

    }

    @Override
    public void onFailure(Call call, Throwable t)
    {
        if (t == null || t.getMessage() == null || (!t.getMessage().equals("Canceled") && !t.getMessage().equals("Socket closed")))
        {
            if (m_context != null)
                CMTool.toast("网络请求异常，请稍后重试！");

            onFailure("网络请求异常，请稍后重试！");
        }
    }

    public abstract void onArrayCallBack(ArrayList arrayList);

    public abstract void onMapCallBack(Map<String, Object> Map);

    public abstract void onObjectCallBack(Object dbCont);

    public abstract void onFailure(String sError);
}
