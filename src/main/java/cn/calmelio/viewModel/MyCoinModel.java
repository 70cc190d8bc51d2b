/*
 * Fetches coin records: each method enqueues a Retrofit call whose array reply
 * CmdPacketToModel.OnfechCoin turns into ImsMyCoin objects, which then go to the callback. A map
 * reply is never a success; it is reported as Cmd.HttpResultEmpty when that is the status,
 * otherwise through the inherited two-argument onFailure. Both methods then register the call with
 * the activity.
 */
package cn.calmelio.viewModel;

import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseViewModel;
import cn.calmelio.listener.HttpCallBack;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.ImsMyCoin;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacketToModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Extends BaseViewModel but declares only static methods, so no instance state takes part in these
 * requests.
 */
public class MyCoinModel extends BaseViewModel{

    /**
     * The call is raw-typed, and so is the HttpCallBack: each element of the array is cast to a
     * packet string. This method and FetchCoinShow parse the reply the same way.
     */
    public static void FetchCoinList(BaseActivity activity, Call call, final ResultArrayCallBack<ImsMyCoin> callBack){
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                List<ImsMyCoin> list = CmdPacketToModel.OnfechCoin(jsonArray);
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                // The empty status becomes the failure text Cmd.HttpResultEmpty, which callers can
                // compare against to tell "no coins" from other errors.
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
        // activity is dereferenced after enqueue without a null check, so callers must pass a
        // non-null activity.
        activity.addRequrst(call);
    }

    /**
     * 我的金币查看
     * @param activity
     * @param call
     * @param callBack
     */
    public static void FetchCoinShow(BaseActivity activity, Call call, final ResultArrayCallBack<ImsMyCoin> callBack){
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                List<ImsMyCoin> list = CmdPacketToModel.OnfechCoin(jsonArray);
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
        // Registered after enqueue like FetchCoinList, so the same non-null activity rule applies.
        activity.addRequrst(call);
    }

}
