/*
 * Calls the app's Retrofit interfaces through UtilModel's FetchList and FetchMap, and its SOAP
 * register call through ksoap2, against StubServer, then checks what reaches the callbacks. Before
 * each test, startServers starts the server, points the app's addresses at it and resets the
 * Store. Each callback writes into an AtomicReference, and await keeps running the main looper
 * until a value arrives or it gives up.
 */
package cn.calmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ActionListEntity;
import cn.calmelio.model.GuideEntity;
import cn.calmelio.model.LoanListEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.viewModel.UtilModel;
import retrofit2.Call;
import stubserver.AppAddresses;
import stubserver.Store;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The app's own Retrofit interfaces and UtilModel, and RegisterActivity's SOAP calls, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandInServerTest {

    @Before
    public void startServers() throws Exception {
        // The order is needed: the server runs before the app's addresses are set, and the Store
        // reset gives every test the same data whatever earlier tests changed.
        StubServer.start(0);
        AppAddresses.use();
        Store.get().reset();
    }

    /** What a FetchList call hands its callback: the list, or the failure text. */
    private static Object fetchList(Call<Object> call) throws Exception {
        AtomicReference<Object> result = new AtomicReference<Object>();
        // The cast on null chooses which FetchList overload is called, since the test has no
        // activity.
        UtilModel.FetchList((cn.calmelio.common.base.BaseActivity) null, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList list) {
                // Success and failure both write to the same reference, so the caller tells a list
                // from an error text by its type.
                result.set(list);
            }

            @Override
            public void onFailure(String sError) {
                result.set(sError);
            }
        });
        return await(result);
    }

    private static Map<String, String> fetchMap(Call<Object> call) throws Exception {
        AtomicReference<Object> result = new AtomicReference<Object>();
        UtilModel.FetchMap(null, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                result.set(map);
            }

            @Override
            public void onFailure(String sError) {
                result.set(sError);
            }
        });
        // If the failure callback stored a String, this cast throws ClassCastException; if await
        // gave up, null is returned.
        @SuppressWarnings("unchecked")
        Map<String, String> map = (Map<String, String>) await(result);
        return map;
    }

    private static Object await(AtomicReference<Object> result) throws InterruptedException {
        // At most 1000 rounds of idling the main looper and sleeping 10 ms each, about 10 seconds;
        // the loop stops early once a callback has stored a value.
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void homeMeetingsAreFilteredAndPagedAndAnEmptyPageIsEmpty() throws Exception {
        List<String> names = new ArrayList<String>();
        // nStart takes the values 0 and 2, so two pages of two are fetched; four names mean both
        // pages were full, and the 安徽省 filter must keep 南京青年创业沙龙 out.
        for (int nStart = 0; nStart < 4; nStart += 2) {
            Call<Object> call = UtilHttpRequest.getINewIMainPage(RuntimeEnvironment.getApplication())
                    .FetchAction(nStart, 2, "", "", "", "安徽省", "", "", "");
            List<ActionListEntity> page = ActionListEntity.parse((ArrayList) fetchList(call));
            assertTrue(page.size() <= 2);
            for (ActionListEntity entity : page)
                names.add(entity.m_szName);
        }
        assertEquals(4, names.size());
        assertTrue(names.contains("合肥投融资路演") && !names.contains("南京青年创业沙龙"));
        // a meeting in review is not listed
        assertFalse(names.contains("阜阳电商创业训练营"));

        // Start 4 is past the four listed meetings, so the callback receives the text
        // Cmd.HttpResultEmpty rather than an empty list.
        Call<Object> call = UtilHttpRequest.getINewIMainPage(RuntimeEnvironment.getApplication())
                .FetchAction(4, 2, "", "", "", "安徽省", "", "", "");
        assertEquals(Cmd.HttpResultEmpty, fetchList(call));
    }

    @Test
    public void savedGuideIsListedBack() throws Exception {
        // A session for user 103 makes the guide calls as that user; the first fetch must be
        // empty, so the one guide found later is the one saved here.
        String szSsid = Store.get().openSession("103");
        assertEquals(0, ((ArrayList) fetchList(UtilHttpRequest.getIHomeResource().FetchGuide(szSsid))).size());

        Map<String, String> map = fetchMap(UtilHttpRequest.getIHomeResource().CommintGuide(szSsid, "阜阳市", "S2", "I1,I3", "N2"));
        assertEquals("ok", map.get("ret"));

        List<GuideEntity> list = GuideEntity.parse((ArrayList) fetchList(UtilHttpRequest.getIHomeResource().FetchGuide(szSsid)));
        assertEquals(1, list.size());
        assertEquals("阜阳市", list.get(0).m_szCity);
        assertEquals("S2", list.get(0).m_szStage);
        // The industries sent as the comma-separated I1,I3 come back as a JSON array string.
        assertEquals("[\"I1\",\"I3\"]", list.get(0).m_szIndustury);
    }

    @Test
    public void securedLoansAreListedByCity() throws Exception {
        List<LoanListEntity> list = LoanListEntity.parse((ArrayList) fetchList(
                UtilHttpRequest.getIEntrepreneurResource().FetchSecuredLoanList(0, 10, "合肥市", "")));
        assertEquals(1, list.size());
        assertEquals("小微企业创业担保贷款", list.get(0).m_szName);
    }

    /** RegisterActivity's MobileUserRegister call, as it makes it. */
    private static String registerOverSoap(String szName, String szPwd) throws Exception {
        // Uses a SOAP 1.2 envelope in dotNet mode with the tempuri.org namespace and action; the
        // answer is read from the MobileUserRegisterResult property of the reply body.
        HttpTransportSE ht = new HttpTransportSE(Cmd.m_serviceUrl);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        SoapObject rpc = new SoapObject("http://tempuri.org/", "MobileUserRegister");
        rpc.addProperty("VerifyCode", "YOUR_VERIFY_CODE");
        rpc.addProperty("User_Name", szName);
        rpc.addProperty("PassWord", szPwd);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        ht.call("http://tempuri.org/MobileUserRegister", envelope);
        return ((SoapObject) envelope.bodyIn).getProperty("MobileUserRegisterResult").toString();
    }

    @Test
    public void userRegisteredOverSoapIsRefusedTheSecondTime() throws Exception {
        // The same phone with another password must get exist, and so must RegisterPasswd over
        // REST, which shows that both calls check the same users.
        assertEquals("ok", registerOverSoap("13912345678", "pass1234"));
        assertEquals("exist", registerOverSoap("13912345678", "other99"));
        // the REST register of RegisterActivity sees the same user
        Map<String, String> map = fetchMap(UtilHttpRequest.getINewsResource().RegisterPasswd("13912345678", "x123456"));
        assertEquals("exist", map.get("ret"));
    }
}
