/*
 * Fetches top news: on an array response each element string is loaded into a CmdPacket and
 * wrapped as ImsNews(cmdPacket, false), collected in a new list per response and passed to
 * onSuccess. A map whose ret equals HttpResultEmpty is reported with that marker as its reason,
 * and other map replies go to the inherited two-argument onFailure.
 */
package cn.calmelio.viewModel;

import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseViewModel;
import cn.calmelio.listener.HttpCallBack;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.ImsNews;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class TopNewsViewModel extends BaseViewModel {
    public static void FetchTopNews(BaseActivity baseActivity, Call call, final ResultArrayCallBack callBack) {
        call.enqueue(new HttpCallBack(baseActivity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                List<ImsNews> list = new ArrayList<>();
                for(int i=0;i<jsonArray.size();i++){
                    String strJson = (String)jsonArray.get(i);
                    CmdPacket cmdPacket = new CmdPacket();
                    cmdPacket.SetString(strJson);
                    ImsNews imsNews = new ImsNews(cmdPacket,false);
                    list.add(imsNews);
                }
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                if (map.get("ret").equals(Cmd.HttpResultEmpty)) {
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
        // The call is registered with the activity after enqueue; baseActivity is dereferenced
        // here, so it must not be null.
        baseActivity.addRequrst(call);
    }
}
