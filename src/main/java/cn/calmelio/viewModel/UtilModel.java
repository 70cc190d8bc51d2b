/*
 * Wrappers that enqueue a Retrofit call and forward the response to a result callback. Each method
 * picks a callback base class by the shape it expects: list fetches pass a raw array on success
 * and turn a map into a failure, map fetches do the reverse, and FetchObject treats an object or
 * an array as success. After enqueueing, every public method registers the call with the activity
 * through addRequrst when the activity is not null.
 */
package cn.calmelio.viewModel;

import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseSearchActivity;
import cn.calmelio.common.base.BaseViewModel;
import cn.calmelio.listener.HttpCallBack;
import cn.calmelio.listener.HttpCallBack1;
import cn.calmelio.listener.HttpObjectCallBack;
import cn.calmelio.listener.HttpObjectCallBackNew;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultObjectCallBack;
import cn.calmelio.listener.ResultObjectCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.utils.Cmd;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;

public class UtilModel extends BaseViewModel {

    /**
     * On a map reply the failure reason is always the text of ret, because the first branch passes
     * the HttpResultEmpty constant only when ret already equals it.
     */
    public static void FetchList(BaseActivity baseActivity,Call call, final ResultArrayCallBackNew callBack){
        call.enqueue(new HttpCallBack(baseActivity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                callBack.onSuccess(jsonArray);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                if (map.get("ret").equals(Cmd.HttpResultEmpty)) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                   callBack.onFailure(map.get("ret"));
                }
            }

            @Override
            public void onFailure(String string) {
                callBack.onFailure(string);
            }
        });
        if(baseActivity != null)
            baseActivity.addRequrst(call);
    }

    /**
     * A map reply succeeds with the map as received; an array reply goes to the inherited
     * two-argument onFailure.
     */
    public static void FetchMap(BaseActivity baseActivity, Call call, final ResultStringCallBack callBack) {
        call.enqueue(new HttpCallBack(baseActivity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                onFailure(null, null);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                callBack.onSuccess(map);
            }

            @Override
            public void onFailure(String string) {
                callBack.onFailure(string);
            }
        });
        if(baseActivity != null)
            baseActivity.addRequrst(call);
    }

    /**
     * Like FetchMap but built on HttpCallBack1, whose map carries Object values, and with no null
     * check on callBack.
     */
    public static void FetchMapObject(BaseActivity baseActivity, Call call, final ResultObjectCallBack callBack) {
        call.enqueue(new HttpCallBack1(baseActivity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                onFailure(null, null);
            }

            @Override
            public void onMapCallBack(Map<String, Object> map) {
                callBack.onSuccess(map);
            }

            @Override
            public void onFailure(String string) {
                callBack.onFailure(string);
            }
        });
        if(baseActivity != null)
            baseActivity.addRequrst(call);
    }

    /**
     * Overload chosen by callback type: with a ResultMapCallBack it builds on HttpObjectCallBack
     * and skips the callback when callBack is null.
     */
    public static void FetchMapObject(BaseActivity baseActivity,Call call, final ResultMapCallBack callBack) {
        call.enqueue(new HttpObjectCallBack(baseActivity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                onFailure(null, null);
            }

            @Override
            public void onMapCallBack(Map<String, Object> map) {
                if(callBack != null)
                    callBack.onSuccess(map);
            }

            @Override
            public void onFailure(String string) {
                if(callBack != null)
                    callBack.onFailure(string);
            }
        });
        if(baseActivity != null)
            baseActivity.addRequrst(call);
    }


    /**
     * Same behaviour as the BaseActivity FetchList, taking a BaseSearchActivity instead.
     */
    public static void FetchList(BaseSearchActivity baseSearchActivity,Call call,final ResultArrayCallBackNew callBack){
        call.enqueue(new HttpCallBack(baseSearchActivity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                callBack.onSuccess(jsonArray);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                if (map.get("ret").equals(Cmd.HttpResultEmpty)) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                    callBack.onFailure(map.get("ret"));
                }
            }

            @Override
            public void onFailure(String string) {
                callBack.onFailure(string);
            }
        });
        if(baseSearchActivity != null)
            baseSearchActivity.addRequrst(call);
    }


    // Turns "<key=value>" sequences into comma-separated "key":"value" pairs
    private static String GetString(String szData )
    {
        // nStart marks where the current key or value begins and nNum counts characters since that
        // marker, so substring(nStart, nStart + nNum - 1) ends just before the current character.
        // Tracing "<a=1>": '<' at 0 sets nStart to 1, '=' at 2 takes key "a", '>' at 4 takes value
        // "1", giving "a":"1".
        int nStart = 0;
        int nNum = 0;
        String strKey = "";
        StringBuilder sb = new StringBuilder();
        boolean bEqual = false;
        for(int i=0;i<szData.length();i++){
            char chChar = szData.charAt(i);
            // A '<' opens a new pair only at the start or right after '>'; anywhere else it stays
            // part of the text.
            if(chChar == '<' && (i == 0 || szData.charAt(i-1) == '>') )
            {
                nStart = i +1;
                nNum = 0;
            }
            else if(chChar == '=' && !bEqual)
            {
                // Only the first '=' in a pair splits key from value; later ones stay in the value
                // until '>' resets bEqual.
                bEqual = true;
                strKey = szData.substring(nStart,nStart +nNum-1);
                nStart = i+1;
                nNum = 0;
            }
            else if(chChar == '>')
            {
                bEqual = false;
                String strValue = szData.substring(nStart,nStart+nNum-1);
                sb.append("\"" + strKey + "\":" + "\"" + strValue + "\",");
            }
            // Runs for every character, markers included, which is why both substrings subtract
            // one.
            nNum++;
        }
        // Drops the trailing comma; input with no complete pair yields an empty string.
        return sb.length() > 0 ? sb.substring(0,sb.length()-1) : "";
    }

    /**
     * A bare object and an array both count as success and reach the same onSuccess; a map is
     * always a failure, reported with ret converted by toString.
     */
    public static void FetchObject(BaseActivity baseActivity, Call call, final ResultObjectCallBackNew callBack){
        call.enqueue(new HttpObjectCallBackNew(baseActivity) {
            @Override
            public void onObjectCallBack(Object obj) {
                callBack.onSuccess(obj);
            }

            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                callBack.onSuccess(jsonArray);
            }

            @Override
            public void onMapCallBack(Map<String, Object> map) {
                if (map.get("ret").equals(Cmd.HttpResultEmpty)) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                    callBack.onFailure(map.get("ret").toString());
                }
            }

            @Override
            public void onFailure(String string) {
                callBack.onFailure(string);
            }
        });
        if(baseActivity != null)
            baseActivity.addRequrst(call);
    }

}
