/*
 * Static helpers that run a Retrofit call asynchronously and turn its reply into results for a
 * callback supplied by the caller. Each method enqueues the call with an HttpCallBack bound to the
 * activity. A JSON array reply is parsed into model objects and passed to callBack.onSuccess,
 * while a map reply is sorted by its "ret" value. Most methods then register the call with the
 * activity through addRequrst, right after enqueueing it; AddFavorite and DeleteFavorite do not.
 * The class holds no state of its own.
 */
package cn.calmelio.viewModel;

import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.listener.HttpCallBack;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsCompany;
import cn.calmelio.model.ImsExpertInfo;
import cn.calmelio.model.ImsTechnologyInfo;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.cmdpacket.CmdPacketToModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class TechnologyViewModel {
    /**
     * Parses an array reply with CmdPacketToModel.onFetchTechnology and delivers the list. A map
     * reply whose "ret" equals Cmd.HttpResultEmpty reaches callBack.onFailure with that same
     * constant, so callers can tell an empty result from other failures by comparing the string.
     */
    public static void FetchTechnol(final BaseActivity activity, Call call,
                                    final ResultArrayCallBack callBack) {

        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                List<ImsTechnologyInfo> list = CmdPacketToModel
                        .onFetchTechnology(jsonArray);
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                // The map must contain "ret", because equals is called on its value. Any value
                // other than Cmd.HttpResultEmpty goes to HttpCallBack's two-argument onFailure
                // instead of straight to callBack.
                if(map.get("ret").equals(Cmd.HttpResultEmpty)){
                    callBack.onFailure(Cmd.HttpResultEmpty);
                }else{
                    onFailure(null,null);
                }
            }

            // Forwards the message unchanged to callBack. This is the one-string overload, which
            // is separate from the onFailure(null, null) used above.
            @Override
            public void onFailure(String string) {
                callBack.onFailure(string);
            }
        });
        // Called only after enqueue, so the activity receives a call that is already queued. The
        // activity must be non-null here, unlike in the FetchFavorite methods.
        activity.addRequrst(call);
    }

    /**
     * Same flow as FetchTechnol, except that the array is parsed by CmdPacketToModel.onFetchExpert
     * into ImsExpertInfo objects. FetchExpertInfo and FetchFavoriteExpert parse the same way.
     */
    public static void FetchExpert(final BaseActivity activity, Call call,
                                   final ResultArrayCallBack callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                List<ImsExpertInfo> list = CmdPacketToModel
                        .onFetchExpert(jsonArray);
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                if(map.get("ret").equals(Cmd.HttpResultEmpty)){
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
     * Same flow as FetchTechnol, except that parsing is done by ImsCompany.parse instead of
     * CmdPacketToModel.
     */
    public static void FetchCompanyInfo(final BaseActivity activity, Call call,
                                        final ResultArrayCallBack callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                List<ImsCompany> list = ImsCompany.parse(jsonArray);
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                if(map.get("ret").equals(Cmd.HttpResultEmpty)){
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

    // 查找专家信息
    public static void FetchExpertInfo(final BaseActivity activity, Call call,
                                       final ResultArrayCallBack callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                List<ImsExpertInfo> list = CmdPacketToModel
                        .onFetchExpert(jsonArray);
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                if(map.get("ret").equals(Cmd.HttpResultEmpty)){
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

    // 查找技术信息
    public static void FetchTechnologyInfo(final BaseActivity activity,
                                           Call call, final ResultArrayCallBack callBack) {

        // The list passed to onSuccess holds the generic CmdPacket elements returned by
        // onFetchCmdPacket, not ImsTechnologyInfo objects as in FetchTechnol.
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                List<CmdPacket> list = CmdPacketToModel
                        .onFetchCmdPacket(jsonArray);
                callBack.onSuccess(list);
            }
            @Override
            public void onMapCallBack(Map<String, String> map) {
                if(map.get("ret").equals(Cmd.HttpResultEmpty)){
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
     * Reports through a ResultStringCallBack whose success payload here is always null, so only
     * the status carries meaning. Unlike the fetch methods, this call is not passed to
     * activity.addRequrst.
     */
    public static void AddFavorite(final BaseActivity activity, Call call,
                                   final ResultStringCallBack callBack) {

        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                // Only a map reply can succeed here; an array reply is sent to the two-argument
                // onFailure.
                onFailure(null, null);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                // Every use of callBack in this handler is guarded, so a null callBack is allowed
                // and simply receives nothing.
                if (callBack != null) {
                    String result = map.get("ret");
                    // "exist" (already a favourite) and "ok" both count as success, with a null
                    // payload. Any other status, or a missing "ret", is reported as a failure.
                    if (result == null || result.equals(Cmd.HttpResultExecution)) {

                        // Null is tested first so that the equals calls below never run on a
                        // missing "ret".
                        onFailure(null, null);
                    } else if (result.equals("exist")) {
                        callBack.onSuccess(null);
                    } else if (result.equals("ok")) {
                        callBack.onSuccess(null);
                    } else {
                        onFailure(null, null);
                    }
                }
            }

            @Override
            public void onFailure(String string) {
                if (callBack != null) {
                    callBack.onFailure(string);
                }
            }
        });
    }

    /**
     * The statuses of AddFavorite, but any other status gives no callback. This call is also never
     * registered with the activity.
     */
    public static void DeleteFavorite(final BaseActivity activity, Call call,
                                      final ResultStringCallBack callBack) {

        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                onFailure(null, null);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                if (callBack != null) {
                    String result = map.get("ret");
                    // Unlike AddFavorite, there is no null test before equals, so a map reply here
                    // must carry a "ret" entry.
                    if (result.equals(Cmd.HttpResultExecution)) {
                        onFailure(null, null);
                    } else if (result.equals("exist")) {
                        callBack.onSuccess(null);
                    } else if (result.equals("ok")) {
                        callBack.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(String string) {
                if (callBack != null) {
                    callBack.onFailure(string);
                }
            }
        });
    }

    /**
     * Parses the same way as FetchExpert. The only difference is the null check on activity before
     * addRequrst.
     */
    public static void FetchFavoriteExpert(final BaseActivity activity, Call call,
                                           final ResultArrayCallBack callBack) {

        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                List<ImsExpertInfo> list = CmdPacketToModel.onFetchExpert(jsonArray);
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                if(map.get("ret").equals(Cmd.HttpResultEmpty)){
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
        // With a null activity the call is still enqueued but is not registered with any activity.
        if(activity!=null){
            activity.addRequrst(call);
        }
    }

    /**
     * Favourite counterpart of FetchTechnol, with the same parsing and the same null check on
     * activity as FetchFavoriteExpert.
     */
    public static void FetchFavoriteTechnology(final BaseActivity activity,
                                           Call call, final ResultArrayCallBack callBack){
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                List<ImsTechnologyInfo> list = CmdPacketToModel.onFetchTechnology(jsonArray);
                callBack.onSuccess(list);
            }
            @Override
            public void onMapCallBack(Map<String, String> map) {
                if(map.get("ret").equals(Cmd.HttpResultEmpty)){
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
        if(activity!=null){
            activity.addRequrst(call);
        }
    }
}
