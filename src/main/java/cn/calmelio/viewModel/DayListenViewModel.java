/*
 * Fetches the everyday-listen list: each string in an array reply is parsed into a CmdPacket and
 * turned into an ImsEverydayListen, and the list goes out in a single onSuccess. A map reply whose
 * ret equals Cmd.HttpResultEmpty fails with that value. Other map replies go to the inherited
 * two-argument onFailure, failure strings pass through, and the call is then registered with the
 * activity.
 */
package cn.calmelio.viewModel;

import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseViewModel;
import cn.calmelio.listener.HttpCallBack;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.ImsEverydayListen;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 每日一听: each packet string of the reply becomes an ImsEverydayListen.
 */
public class DayListenViewModel extends BaseViewModel {

    public static void FetchDayListen(BaseActivity baseActivity, Call call, final ResultArrayCallBack callBack) {
        call.enqueue(new HttpCallBack(baseActivity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                List<ImsEverydayListen> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    CmdPacket cmdPacket = new CmdPacket();
                    cmdPacket.SetString((String) jsonArray.get(i));
                    list.add(new ImsEverydayListen(cmdPacket));
                }
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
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
        // There is no null check before registering, so a non-null activity is required.
        baseActivity.addRequrst(call);
    }
}
