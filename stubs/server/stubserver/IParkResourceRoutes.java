// Stand-in for the REST endpoint of cn.calmelio.interfaces.IParkResource and the SMS gateway's SOAP "Send".
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for IParkResource (under Cmd.HttpUrl): a park entry application is kept in table
 * "parkapply" for the session's user. Also the SMS gateway's SOAP operation "Send" (jsonString
 * with ReceivePhoneNumber and Content), which ParkApplyActivity calls at Cmd.m_serviceUrl: the
 * text goes into table "sms" as the other SMS operations keep it.
 */
public final class IParkResourceRoutes {

    private IParkResourceRoutes() {
    }

    public static void register(Router r) {
        // v1/fch/yqauthentication: {"ret":"OK"}; "Error"/"Auth Error" when the session names no user
        r.post(StubServer.REST, "v1/fch/yqauthentication", q -> {
            Map<String, String> user = q.user();
            if (user == null) {
                Map<String, Object> map = Reply.ret("Error");
                map.put("error", "Auth Error");
                return map;
            }
            Map<String, String> apply = q.query("ssid=");
            apply.put("userid", user.get("userid"));
            Store.get().table("parkapply").insert(apply, "id");
            return Reply.ret("OK");
        });
        // SOAP Send: "success" once the text is kept for the phone, "fail" without a number or text
        r.soap("Send", props -> {
            JsonObject json = new Gson().fromJson(props.getOrDefault("jsonString", "{}"), JsonObject.class);
            String szMobile = json != null && json.has("ReceivePhoneNumber") ? json.get("ReceivePhoneNumber").getAsString() : "";
            String szContent = json != null && json.has("Content") ? json.get("Content").getAsString() : "";
            if (szMobile.isEmpty() || szContent.isEmpty())
                return "fail";
            Map<String, String> sms = new LinkedHashMap<String, String>();
            sms.put("mobile", szMobile);
            sms.put("message", szContent);
            sms.put("time", Long.toString(System.currentTimeMillis() / 1000));
            Store.get().table("sms").insert(sms, "smsid");
            return "success";
        });
    }
}
