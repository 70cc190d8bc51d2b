/*
 * Wraps wealth and withdrawal requests: each method enqueues a Retrofit call and parses the array
 * reply inline. Every string element becomes a CmdPacket, and one entity is built per packet.
 * MyWealthEntity is built for FetchMyMoney and FetchAddEncashmentInfo, and RedEnvelopeGetMoney for
 * the two record queries. A map reply is always a failure, passed on as Cmd.HttpResultEmpty for
 * the empty status, and every method except FetchAddEncashmentInfo then registers the call with
 * the activity.
 */
package cn.calmelio.viewModel;

import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseViewModel;
import cn.calmelio.listener.HttpCallBack;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.MyWealthEntity;
import cn.calmelio.model.RedEnvelopeGetMoney;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class MyWealthViewModel extends BaseViewModel {

    public static void  FetchMyMoney(BaseActivity activity, Call call, final ResultArrayCallBack<MyWealthEntity> callBack){
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                List<MyWealthEntity> list = new ArrayList<>();
                // The loop keeps reply order, so element i becomes list entry i. An empty array
                // yields an empty list passed to onSuccess, not a failure.
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Every element must be a String; any other type makes this cast throw
                    // ClassCastException.
                    String strJson = (String) jsonArray.get(i);
                    CmdPacket cmdPacket = new CmdPacket();
                    // A fresh CmdPacket is filled with the element's text before going to the
                    // entity constructor, so each entity gets its own packet.
                    cmdPacket.SetString(strJson);
                    MyWealthEntity entity = new MyWealthEntity(cmdPacket);
                    list.add(entity);
                }
                callBack.onSuccess(list);

            }
            @Override
            public void onMapCallBack(Map<String, String> map) {
                // Only the empty status passes through as its own text; any other status,
                // success-looking or not, takes the generic two-argument failure.
                if (map.get("ret").equals(Cmd.HttpResultEmpty)){
                    callBack.onFailure(Cmd.HttpResultEmpty);
                }else{
                    onFailure(null,null);
                }
            }
            @Override
            public void onFailure(String string) {
                callBack.onFailure(string);
            }
        });
        // Registered without a null check, so activity must be non-null.
        activity.addRequrst(call);
    }

    /**
     * 提交提现信息
     *
     * @param call
     * @param callBack
     */
    public static void FetchAddEncashmentInfo(BaseActivity activity, Call call, final ResultArrayCallBack<MyWealthEntity> callBack){
        // Parsing matches FetchMyMoney, but this method never calls addRequrst; activity only
        // reaches HttpCallBack.
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                List<MyWealthEntity> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    String strJson = (String) jsonArray.get(i);
                    CmdPacket cmdPacket = new CmdPacket();
                    cmdPacket.SetString(strJson);
                    MyWealthEntity entity = new MyWealthEntity(cmdPacket);
                    list.add(entity);

                }
                // For a submission, the list holds one entity per element the reply returns, in
                // reply order.
                callBack.onSuccess(list);

            }
            @Override
            public void onMapCallBack(Map<String, String> map) {
                if (map.get("ret").equals(Cmd.HttpResultEmpty)){
                    callBack.onFailure(Cmd.HttpResultEmpty);
                }else{
                    onFailure(null,null);
                }
            }
            @Override
            public void onFailure(String string) {
                callBack.onFailure(string);
            }
        });
    }

   // 查看提现记录
    public static void FetchEncashmentInfoList(BaseActivity activity, Call call, final ResultArrayCallBack<RedEnvelopeGetMoney> callBack){
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                List<RedEnvelopeGetMoney> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    String strJson = (String) jsonArray.get(i);
                    CmdPacket cmdPacket = new CmdPacket();
                    cmdPacket.SetString(strJson);
                    // Same loop as FetchMyMoney, except each packet builds a RedEnvelopeGetMoney
                    // record.
                    RedEnvelopeGetMoney entity = new RedEnvelopeGetMoney(cmdPacket);
                    list.add(entity);
                }
                callBack.onSuccess(list);
            }
            @Override
            public void onMapCallBack(Map<String, String> map) {
                if (map.get("ret").equals(Cmd.HttpResultEmpty)){
                    callBack.onFailure(Cmd.HttpResultEmpty);
                }else{
                    onFailure(null,null);
                }
            }
            @Override
            public void onFailure(String string) {
                callBack.onFailure(string);
            }
        });
        // Registration follows enqueue here too, with no null guard.
        activity.addRequrst(call);
    }

	// 查找提现记录
    public static void FetchEncashmentInfoView(BaseActivity activity, Call call, final ResultArrayCallBack<RedEnvelopeGetMoney> callBack){
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                List<RedEnvelopeGetMoney> list = new ArrayList<>();
                // The body matches FetchEncashmentInfoList line for line, so any difference in
                // results comes only from the call passed in.
                for (int i = 0; i < jsonArray.size(); i++) {
                    String strJson = (String) jsonArray.get(i);
                    CmdPacket cmdPacket = new CmdPacket();
                    cmdPacket.SetString(strJson);
                    RedEnvelopeGetMoney entity = new RedEnvelopeGetMoney(cmdPacket);
                    list.add(entity);
                }
                callBack.onSuccess(list);
            }
            @Override
            public void onMapCallBack(Map<String, String> map) {
                if (map.get("ret").equals(Cmd.HttpResultEmpty)){
                    callBack.onFailure(Cmd.HttpResultEmpty);
                }else{
                    onFailure(null,null);
                }
            }
            @Override
            public void onFailure(String string) {
                callBack.onFailure(string);
            }
        });
        // As in the other record query, activity must be non-null for this registration.
        activity.addRequrst(call);
    }
}
