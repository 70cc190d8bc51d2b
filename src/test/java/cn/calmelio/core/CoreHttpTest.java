package cn.calmelio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.RetrofitInstance;
import cn.calmelio.interfaces.INewsResource;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ImsNews;
import cn.calmelio.utils.Cmd;
import cn.calmelio.viewModel.TopNewsViewModel;
import cn.calmelio.viewModel.UtilModel;
import retrofit2.Call;

/**
 * HttpCallBack routes a reply by its body (array, map, null), view models turn packet strings into
 * models, and a BaseActivity cancels the calls it tracks when it is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreHttpTest
{
    private static HttpServer m_server;

    /** the reply body is named by the path: /FCHRESTful/app/v1/ah/zcread/{body} */
    @BeforeClass
    public static void startServer() throws Exception
    {
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        m_server.createContext("/", exchange -> {
            String szId = exchange.getRequestURI().getPath().replaceAll(".*/", "");
            String szBody;
            switch (szId)
            {
                case "array":
                    szBody = "[\"<newsid=11><title=园区政策><date=1700000000>\",\"<newsid=12><title=创业补贴>\"]";
                    break;
                case "empty":
                    szBody = "{\"ret\":\"Empty\"}";
                    break;
                case "slow":
                    try { Thread.sleep(1500); } catch (InterruptedException e) { }
                    szBody = "[]";
                    break;
                default:
                    szBody = "null";
            }
            byte[] bytes = szBody.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
        });
        m_server.start();
        Cmd.HttpUrl = "http://127.0.0.1:" + m_server.getAddress().getPort() + "/FCHRESTful/app/";
    }

    @AfterClass
    public static void stopServer()
    {
        m_server.stop(0);
    }

    private static Call<Object> call(String szBody)
    {
        return RetrofitInstance.GetRetrofitInstance().create(INewsResource.class).FetchReadDetails(szBody);
    }

    private static void waitFor(List<?> results) throws InterruptedException
    {
        for (int i = 0; i < 250 && results.isEmpty(); i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** remembers "ok:<size>" or "fail:<message>" */
    private static ResultArrayCallBackNew recorder(final List<String> results)
    {
        return new ResultArrayCallBackNew()
        {
            @Override
            public void onSuccess(ArrayList arrayList)
            {
                results.add("ok:" + arrayList.size());
            }

            @Override
            public void onFailure(String sError)
            {
                results.add("fail:" + sError);
            }
        };
    }

    @Test
    public void arrayMapAndNullBodiesTakeTheirOwnRoutes() throws Exception
    {
        List<String> array = new ArrayList<>(), map = new ArrayList<>(), none = new ArrayList<>();
        UtilModel.FetchList(null, call("array"), recorder(array));
        UtilModel.FetchList(null, call("empty"), recorder(map));
        UtilModel.FetchList(null, call("null"), recorder(none));
        waitFor(array);
        waitFor(map);
        waitFor(none);
        assertEquals("ok:2", array.get(0));
        assertEquals("fail:" + Cmd.HttpResultEmpty, map.get(0));
        assertEquals("fail:" + Cmd.NETWORKERROR, none.get(0));
    }

    public static class PlainActivity extends BaseActivity
    {
        @Override
        public int getMainLayout()
        {
            return R.layout.list_item_base_popup;
        }

        @Override
        protected void initVariables()
        {
        }

        @Override
        protected void initViews(Bundle savedInstanceState)
        {
        }

        @Override
        protected void loadData()
        {
        }
    }

    @Test
    public void packetsBecomeNewsAndTrackedCallsEndWithTheScreen() throws Exception
    {
        ActivityController<PlainActivity> controller = Robolectric.buildActivity(PlainActivity.class).setup();
        final List<List> news = new ArrayList<>();
        TopNewsViewModel.FetchTopNews(controller.get(), call("array"), new ResultArrayCallBack<ImsNews>()
        {
            @Override
            public void onSuccess(List<ImsNews> list)
            {
                news.add(list);
            }

            @Override
            public void onFailure(String sError)
            {
                news.add(null);
            }
        });
        waitFor(news);
        List<ImsNews> list = news.get(0);
        assertEquals("11", list.get(0).m_szNewsID);
        assertEquals("园区政策", list.get(0).m_szTitle);
        assertEquals(1700000000L, list.get(0).m_ulDate);
        assertEquals("创业补贴", list.get(1).m_szTitle);

        List<String> late = new ArrayList<>();
        Call<Object> slow = call("slow");
        UtilModel.FetchList(controller.get(), slow, recorder(late));
        controller.pause().stop().destroy();
        assertTrue(slow.isCanceled());
        Thread.sleep(1800);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a cancelled call reports nothing", late.size() > 0);
    }
}
