package cn.calmelio.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.toDo.SendNoticeServerOrgDetailActivity;
import cn.calmelio.activity.toDo.ToDoDetailActivity;
import cn.calmelio.adapter.ToDoAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.ToDoModel;
import cn.calmelio.viewModel.ToDoViewModel;
import stubserver.AppAddresses;
import stubserver.StubServer;

/**
 * The logged-in user's to-do list as the to-do tab fetches it (ToDoViewModel over IToDoResource,
 * friend notices through the IM manager), its rows as ToDoAdapter shows them, and a user's
 * consultation opened as the tab opens it, with the sender's name and phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ToDoListTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.startOnOwnAddress();
        AppAddresses.use();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
        System.clearProperty(StubServer.ADDRESS_PROPERTY);
    }

    /**
     * Polls for up to 10 seconds while idling the main looper, returns without failing on timeout
     * or interrupt, and idles once more at the end.
     */
    private static void await(BooleanSupplier condition) {
        long ulEnd = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < ulEnd) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the text of the TextView with the given id under view.
     */
    private static String text(View view, int nId) {
        return ((TextView) view.findViewById(nId)).getText().toString();
    }

    @Test
    public void bulletinsComeFromTheServerAndAConsultationOpensWithItsSender() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.Login("13800000001", "123456", "1.0");
        // The fetch needs the session id, so the login must finish first.
        await(() -> MyApplication.m_szSessionId.length() > 0 && app.GetLocalUserID() != 0);

        // The host activity gets a model whose data is an empty string; it is used only as a host.
        ToDoModel none = new ToDoModel();
        none.m_szData = "";
        BaseActivity host = Robolectric.buildActivity(ToDoDetailActivity.class,
                new Intent().putExtra("model", none)).setup().get();
        List<ToDoModel> list = new ArrayList<ToDoModel>();
        // The request is built with the session id that the login produced.
        ToDoViewModel.FetchTodo(host, UtilHttpRequest.getIToDoResource().FetchToDo(0, 10, MyApplication.m_szSessionId),
                new ResultArrayCallBack<ToDoModel>() {
                    @Override
                    public void onSuccess(List<ToDoModel> result) {
                        list.addAll(result);
                    }

                    @Override
                    public void onFailure(String szError) {
                    }
                });
        // onFailure records nothing, so a failed fetch shows up as a timeout followed by a size
        // mismatch.
        await(() -> !list.isEmpty());

        // newest first: a notice, a consultation, a friend who accepted
        assertEquals(3, list.size());
        // Types 17 and 16 identify the first two items in the order the existing comment gives.
        assertEquals(17, list.get(0).m_nType);
        assertEquals(16, list.get(1).m_nType);
        assertEquals("在线客服 接受了您的好友申请", list.get(2).m_szTitle);
        // Renders row 1 without a view to reuse.
        View row = new ToDoAdapter(host, list, R.layout.list_item_todo).getView(1, null, null);
        assertEquals("用户咨询", text(row, R.id.text_title));
        assertEquals("咨询工商注册服务", text(row, R.id.text_content));

        Bundle extras = new Bundle();
        // The model travels as a Parcelable extra under the key "model".
        extras.putParcelable("model", list.get(1));
        SendNoticeServerOrgDetailActivity detail = Robolectric.buildActivity(SendNoticeServerOrgDetailActivity.class,
                new Intent().putExtras(extras)).setup().get();
        assertEquals("李华", text(detail.getWindow().getDecorView(), R.id.text_name));
        assertEquals("13800000003", text(detail.getWindow().getDecorView(), R.id.text_phone));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.text_notice_context).contains("注册公司"));
    }

    @Test
    public void anAcceptedFriendRequestInAReusedRowAcceptsNothing() {
        ToDoModel none = new ToDoModel();
        none.m_szData = "";
        BaseActivity host = Robolectric.buildActivity(ToDoDetailActivity.class,
                new Intent().putExtra("model", none)).setup().get();
        List<ToDoModel> list = new ArrayList<ToDoModel>();
        // Builds a pending request from 102 with status 0 and an accepted one from 103 with status
        // 1.
        for (int i = 0; i < 2; i++) {
            ToDoModel request = new ToDoModel();
            request.m_nType = 1;
            request.m_nStatus = i;
            request.m_ulFromId = 102 + i;
            list.add(request);
        }
        ToDoAdapter adapter = new ToDoAdapter(host, list, R.layout.list_item_todo);
        // the pending request's row reused for the accepted one
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("已同意", text(row, R.id.text_state));
        // performClick returns false when no click listener is set, so the reused view kept no
        // listener from the pending row.
        assertFalse(row.findViewById(R.id.text_state).performClick());
        // The pending request's status is still 0, so nothing was accepted through the reused
        // view.
        assertEquals(0, list.get(0).m_nStatus);
    }
}
