/*
 * Fetches the policy-notice list for the calendar: the Retrofit call is enqueued with an
 * HttpCallBack, and the same call is then added to the activity. An array reply is parsed packet
 * by packet into ImsPolicyNotify objects, and the whole list goes out in one onSuccess. A map
 * reply whose ret equals Cmd.HttpResultEmpty reaches the caller as onFailure with that value. Any
 * other map reply goes to the inherited two-argument onFailure, and a failure string is passed
 * straight through.
 */
package cn.calmelio.viewModel;

import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseViewModel;
import cn.calmelio.listener.HttpCallBack;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.ImsPolicyNotify;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 政务日历：把服务器返回的通知包逐个转成 ImsPolicyNotify，整列表一次交给 onSuccess
 */
public class CalendarViewModel extends BaseViewModel {
    public static void FetchPolicyNoticeList(BaseActivity baseActivity, Call call, final ResultArrayCallBack callBack) {
        call.enqueue(new HttpCallBack(baseActivity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                List<ImsPolicyNotify> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Each array entry is its own packet string, so it gets a fresh CmdPacket. The
                    // fields below are read from it by attribute name, and the start and end times
                    // are read through GetAttribUL.
                    CmdPacket cmdPacket = new CmdPacket();
                    cmdPacket.SetString((String) jsonArray.get(i));
                    ImsPolicyNotify notify = new ImsPolicyNotify();
                    notify.m_szType = cmdPacket.GetAttrib("type");
                    notify.m_szDepartment = cmdPacket.GetAttrib("department");
                    notify.m_szProvince = cmdPacket.GetAttrib("province");
                    notify.m_szCity = cmdPacket.GetAttrib("city");
                    notify.m_ulStartTime = cmdPacket.GetAttribUL("starttime");
                    notify.m_ulEndTime = cmdPacket.GetAttribUL("endtime");
                    notify.m_szNotice = cmdPacket.GetAttrib("notice");
                    notify.m_szRemark = cmdPacket.GetAttrib("remark");
                    notify.m_szUrl = cmdPacket.GetAttrib("url");
                    list.add(notify);
                }
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                // An empty result reaches the caller as a failure carrying exactly
                // Cmd.HttpResultEmpty, not as an empty list.
                if (Cmd.HttpResultEmpty.equals(map.get("ret"))) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(String string) {
                callBack.onFailure(string);
            }
        });
        // The call is registered only after it is enqueued, and there is no null check here, so
        // baseActivity must not be null.
        baseActivity.addRequrst(call);
    }
}
