/*
 * Wraps Retrofit calls for meeting features: each static method enqueues the given call with an
 * anonymous HttpCallBack and turns its replies into the caller's typed callback. In most methods
 * an array reply is the success path. It is parsed through CmdPacketToModel into models, a map or
 * a list of CmdPacket. A map reply carries a "ret" status string, checked against Cmd constants or
 * literals to choose success or failure. Statuses not recognised go to the inherited two-argument
 * onFailure, and some methods afterwards register the call with the activity through addRequrst,
 * which the ones built with a null activity never do.
 */
package cn.calmelio.viewModel;

import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.listener.HttpCallBack;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsMeeting;
import cn.calmelio.model.ImsMeetingTicket;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.cmdpacket.CmdPacketToModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Holds no state and every method is static, so a caller needs no instance and gets results only
 * through the callback it passes in.
 */
public class MeetingViewModel {

    /**
     * 加载会议列表
     * @param activity
     * @param call
     * @param callBack
     */
    public static void FetchMeeting(BaseActivity activity, Call call, final ResultArrayCallBack<ImsMeeting> callBack){
        // Retrofit's enqueue is asynchronous, so this method returns before any of the overrides
        // below run; the caller's callBack is the only route for the result.
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                // The raw ArrayList from the reply goes to CmdPacketToModel.onFetchMeeting, and
                // the list it returns is passed to onSuccess unchanged.
                List<ImsMeeting> list =  CmdPacketToModel.onFetchMeeting(jsonArray);
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                // Only a status equal to Cmd.HttpResultEmpty becomes
                // callBack.onFailure(Cmd.HttpResultEmpty). The constant itself is the failure
                // text, so a caller can tell an empty result from other failures by comparing
                // against it. Any other status goes through the inherited two-argument onFailure
                // rather than straight to callBack.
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

        // The call is registered after enqueue and without a null check, so activity must be
        // non-null here, unlike FetchMeetingGroup which guards it.
        activity.addRequrst(call);
    }

    /**
     * 加载会议详情
     * @param activity
     * @param call
     * @param callBack
     */
    public static void FetchMeetingDetail(BaseActivity activity, Call call, final ResultMapCallBack callBack){
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                // A detail reply is folded into one map by onFetchMeetingDetail instead of a list,
                // which is why this method takes a ResultMapCallBack.
                Map<String,Object> map =  CmdPacketToModel.onFetchMeetingDetail(jsonArray);
                callBack.onSuccess(map);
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
        // Same unguarded registration as FetchMeeting, so a null activity is not allowed.
        activity.addRequrst(call);
    }


    /**
     * 加载活动详情
     * @param activity
     * @param call
     * @param callBack
     */
    public static void FetchActionDetail(BaseActivity activity, Call call, final ResultMapCallBack callBack){
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                // Same flow as FetchMeetingDetail; only the parser differs, onFetchActionDetail.
                Map<String,Object> map =  CmdPacketToModel.onFetchActionDetail(jsonArray);
                callBack.onSuccess(map);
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
        activity.addRequrst(call);
    }

    /**
     * 我的会议组
     *
     * @param activity
     * @param call
     * @param callBack
     */
    public static void FetchMeetingGroup(BaseActivity activity,Call call,final ResultArrayCallBack<CmdPacket> callBack){
        call.enqueue(new HttpCallBack(activity) {

            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                // Groups are not mapped to a model class: each array element becomes a plain
                // CmdPacket through onFetchCmdPacket.
                List<CmdPacket> list =  CmdPacketToModel.onFetchCmdPacket(jsonArray);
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

        // The null check lets this method run without an activity; the call is then enqueued but
        // never registered.
        if (activity != null){
            activity.addRequrst(call);
        }
    }

    /**
     * 获取会议门票
     *
     * @param call
     * @param callBack
     */
    public static void FetchMeetingTicket(Call call, final ResultArrayCallBack<ImsMeetingTicket> callBack){
        // HttpCallBack gets a null activity and the call is never passed to addRequrst, so this
        // request is not registered with any activity.
        call.enqueue(new HttpCallBack(null) {

            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                List<ImsMeetingTicket> list =  CmdPacketToModel.onFetchMeetingTicket(jsonArray);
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

    /**
     * 报名参加会议
     *
     * @param call
     * @param callBack
     */
    public static void JoinMeeting(Call call, final ResultMapCallBack callBack){
        // No activity is involved here either, so the call is only enqueued.
        call.enqueue(new HttpCallBack(null) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                // Any array reply counts as a successful sign-up; its contents are ignored and
                // onSuccess receives null.
                callBack.onSuccess(null);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                String Ret = map.get("ret");
                // Statuses are checked in order. "Already Join" becomes a fixed message that the
                // phone number is already signed up. Lowercase "ok" is success with a null map,
                // and anything else, including a missing "ret", goes to the inherited two-argument
                // onFailure. The compare is case-sensitive, so "OK" would take the failure branch
                // here.
                if (Ret!= null && Ret.equals("Already Join")){
                    callBack.onFailure("该手机号已报名");
                }else{
                    if ("ok".equals(Ret)) {
                        callBack.onSuccess(null);
                    }else{
                        onFailure(null,null);
                    }
                }
            }
            @Override
            public void onFailure(String string) {
                callBack.onFailure(string);
            }
        });
    }


    /**
     * 添加会议到我的收藏
     */
    public static void AddFavorite(BaseActivity activity,Call call, final ResultStringCallBack callBack){
        call.enqueue(new HttpCallBack(activity) {

            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                // Unlike the other methods, an array reply is not a success here; only a map
                // status can report success.
                onFailure(null,null);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                String result = map.get("ret");
                // A map reply without "ret" is treated as a failure. An "exist" reply counts as
                // success, the same as "OK", which makes adding a favourite idempotent for the
                // caller.
                if (result == null || result.equals(Cmd.HttpResultExecution)) {//执行报错
                    onFailure(null,null);
                }else{
                    if (result.equals("exist")) {//已经存在
                        callBack.onSuccess(null);
                    }else{
                        // Any "ret" other than the execution error, "exist" or "OK" is
                        // reported as the generic failure.
                        if (result.equals("OK")) {//执行成功
                            callBack.onSuccess(null);
                        }else{
                            onFailure(null,null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String string) {
                callBack.onFailure(string);
            }
        });
    }

    /**
     * 删除收藏
     */
    public static void DeleteFavourite(BaseActivity activity,Call call, final ResultMapCallBack callBack){
        // activity reaches HttpCallBack, but the call is never registered with addRequrst.
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                // As in JoinMeeting, any array reply is success with a null map.
                callBack.onSuccess(null);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                String Ret = map.get("ret");
                // Here uppercase "OK" is the success status, in contrast to JoinMeeting's
                // lowercase "ok". "Already Join" is reported as a fixed deletion-failed message.
                // Both checks are null-safe, so a missing "ret" falls to the generic failure.
                if (Ret!= null && Ret.equals("Already Join")){
                    callBack.onFailure("删除失败");
                }else{
                    if ("OK".equals(Ret)) {
                        callBack.onSuccess(null);
                    }else{
                        onFailure(null,null);
                    }
                }
            }
            @Override
            public void onFailure(final String string) {
                callBack.onFailure(string);
            }


        });
    }

    /**
     * 加载会议厅列表
     *
     * @param call
     * @param callBack
     */
    public static void FechMeetingPlaceList(BaseActivity activity,Call call, final ResultArrayCallBack<CmdPacket> callBack){
        call.enqueue(new HttpCallBack(activity) {

            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                // Hall entries stay as plain CmdPacket objects, parsed the same way as the meeting
                // groups.
                List<CmdPacket> list =  CmdPacketToModel.onFetchCmdPacket(jsonArray);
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

        // Guarded the same way as FetchMeetingGroup, so a null activity only skips registration.
        if (activity != null){
            activity.addRequrst(call);
        }
    }

    /**
     * 获取会议签到记录列表
     *
     * @param activity
     * @param call
     * @param callBack
     */
    public static void FechMeetingSigninList(BaseActivity activity,Call call, final ResultArrayCallBack<CmdPacket> callBack){
        call.enqueue(new HttpCallBack(activity) {

            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                // Sign-in records are likewise left as plain CmdPacket objects.
                List<CmdPacket> list =  CmdPacketToModel.onFetchCmdPacket(jsonArray);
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

        if (activity != null){
            activity.addRequrst(call);
        }
    }

    /**
     * 获取我的本轮会议未签到会员
     *
     * @param activity
     * @param call
     * @param callBack
     */
    public static void GetMyMeetingNoSinginMemberList(BaseActivity activity,Call call, final ResultArrayCallBack<CmdPacket> callBack){
        call.enqueue(new HttpCallBack(activity) {

            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                // Members not yet signed in come back as CmdPacket objects through the shared
                // onFetchCmdPacket parser.
                List<CmdPacket> list =  CmdPacketToModel.onFetchCmdPacket(jsonArray);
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

        if (activity != null){
            activity.addRequrst(call);
        }
    }

    /**
     * 获取刚刚签到的会议门票
     *
     * @param activity
     * @param call
     * @param callBack
     */
    public static void GetSigninMeetingTicket(BaseActivity activity,Call call, final ResultArrayCallBack<CmdPacket> callBack){
        call.enqueue(new HttpCallBack(activity) {

            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                List<CmdPacket> list =  CmdPacketToModel.onFetchCmdPacket(jsonArray);
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                // The empty status is handled first, as elsewhere.
                if (map.get("ret").equals(Cmd.HttpResultEmpty)){
                    callBack.onFailure(Cmd.HttpResultEmpty);
                }else{
                    // A status of Cmd.HttpResultExecution forwards the reply's own "error" entry
                    // as the failure text: for example ret = HttpResultExecution with error = E
                    // gives callBack.onFailure(E). Other statuses take the generic failure.
                    if (map.get("ret").equals(Cmd.HttpResultExecution)) {
                        callBack.onFailure(map.get("error"));
                    }else{
                        onFailure(null,null);
                    }
                }
            }

            @Override
            public void onFailure(String string) {
                callBack.onFailure(string);
            }
        });

        if (activity != null){
            activity.addRequrst(call);
        }
    }

    /**
     * 获取会议收藏的列表
     *
     * @param activity
     * @param call
     * @param callBack
     */
    public static void GetMeetingFavoriteList(BaseActivity activity,Call call, final ResultArrayCallBack<CmdPacket> callBack){
        call.enqueue(new HttpCallBack(activity) {

            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                // Favourite meetings are returned as plain CmdPacket objects, the same as the
                // other list queries in this class.
                List<CmdPacket> list =  CmdPacketToModel.onFetchCmdPacket(jsonArray);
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

        // As with the other guarded list methods, registration happens only when an activity is
        // given.
        if (activity != null){
            activity.addRequrst(call);
        }
    }

}
