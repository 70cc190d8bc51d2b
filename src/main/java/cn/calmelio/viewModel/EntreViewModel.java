/*
 * Fetches the favourite entrepreneur-area list: EntrepreneurAreaListEntity.parse turns the whole
 * array reply into entities in one step, and the result goes to onSuccess. Map replies are split
 * on ret the same way as in the calendar fetch. The call is registered with the activity only if
 * one was passed.
 */
package cn.calmelio.viewModel;

import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.listener.HttpCallBack;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.EntrepreneurAreaListEntity;
import cn.calmelio.utils.Cmd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 创业空间的列表请求：数组回复解析为EntrepreneurAreaListEntity，空结果以HttpResultEmpty交给onFailure。
 */
public class EntreViewModel {

    public static void FetchFavoriteEntre(final BaseActivity activity, Call call,
                                          final ResultArrayCallBack callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                List<EntrepreneurAreaListEntity> list = EntrepreneurAreaListEntity.parse(jsonArray);
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                if (Cmd.HttpResultEmpty.equals(map.get("ret"))) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                    // A ret other than the empty marker is left to the two-argument onFailure of
                    // HttpCallBack rather than being forwarded to the caller here.
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(String string) {
                callBack.onFailure(string);
            }
        });
        // The null check lets a caller without an activity still issue the request.
        if (activity != null) {
            activity.addRequrst(call);
        }
    }
}
