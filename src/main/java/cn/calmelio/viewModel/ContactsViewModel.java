/*
 * Runs the contact-related REST fetches through one shared helper: each public method passes its
 * call to FetchPackets, and only SearchFriend asks for user parsing. An array reply becomes
 * ImsUserInfo objects or raw CmdPackets. A map whose ret equals Cmd.HttpResultEmpty becomes a
 * successful empty list, and any other map fails with its ret value. Failure strings pass straight
 * through, and the call is added to the activity only when one is given.
 */
package cn.calmelio.viewModel;

import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.listener.HttpCallBack;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;

/**
 * 联系人: friends, groups and departments fetched over REST; the replies are arrays of CmdPacket
 * strings, handed on as CmdPackets (users as ImsUserInfo).
 */
public class ContactsViewModel {

    /**
     * bUsers picks the parser: true hands the whole array to ImsUserInfo.parse, while false wraps
     * each element in its own CmdPacket. In the packet branch every element must be a String, or
     * the cast throws.
     */
    private static void FetchPackets(BaseActivity baseActivity, Call call, final ResultArrayCallBack callBack, final boolean bUsers) {
        call.enqueue(new HttpCallBack(baseActivity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                if (bUsers) {
                    callBack.onSuccess(ImsUserInfo.parse(jsonArray));
                } else {
                    ArrayList<CmdPacket> list = new ArrayList<CmdPacket>();
                    for (Object strJson : jsonArray) {
                        CmdPacket cmdPacket = new CmdPacket();
                        cmdPacket.SetString((String) strJson);
                        list.add(cmdPacket);
                    }
                    callBack.onSuccess(list);
                }
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                if (Cmd.HttpResultEmpty.equals(map.get("ret"))) {
                    // Unlike the other list fetches, an empty result counts as a success here, so
                    // the caller receives an empty list instead of an error.
                    callBack.onSuccess(new ArrayList());
                } else {
                    // Any other ret is passed on as the failure message; it is null if the map has
                    // no ret key.
                    callBack.onFailure(map.get("ret"));
                }
            }

            @Override
            public void onFailure(String string) {
                callBack.onFailure(string);
            }
        });
        // With a null baseActivity the call is still enqueued but is not registered with any
        // activity.
        if (baseActivity != null)
            baseActivity.addRequrst(call);
    }

    /**
     * The four packet fetches differ only in the call they are given; their parsing and error
     * handling are the same.
     */
    public static void FetchGroup(BaseActivity baseActivity, Call call, ResultArrayCallBack callBack) {
        FetchPackets(baseActivity, call, callBack, false);
    }

    public static void FetchGroupMember(BaseActivity baseActivity, Call call, ResultArrayCallBack callBack) {
        FetchPackets(baseActivity, call, callBack, false);
    }

    public static void FetchDepartMember(BaseActivity baseActivity, Call call, ResultArrayCallBack callBack) {
        FetchPackets(baseActivity, call, callBack, false);
    }

    public static void SearchGroup(BaseActivity baseActivity, Call call, ResultArrayCallBack callBack) {
        FetchPackets(baseActivity, call, callBack, false);
    }

    /**
     * This is the only caller with bUsers set to true, so its results are ImsUserInfo objects
     * rather than CmdPackets.
     */
    public static void SearchFriend(BaseActivity baseActivity, Call call, ResultArrayCallBack callBack) {
        FetchPackets(baseActivity, call, callBack, true);
    }
}
