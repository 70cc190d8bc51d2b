/*
 * Wraps Retrofit calls for news, policy, alert, search and favorite requests. Each static method
 * enqueues the given call with an HttpCallBack bound to the activity and forwards results to the
 * caller's callback. Array bodies are either converted into model lists (mostly through
 * CmdPacketToModel) or, for the add-alert methods, passed through raw. Map bodies are read as
 * status replies keyed by "ret". Most methods then hand the call to activity.addRequrst, and the
 * two recommend fetchers also store their parsed list on the application's m_IMCImpl before
 * reporting success.
 */
package cn.calmelio.viewModel;

import cn.calmelio.MyApplication;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseViewModel;
import cn.calmelio.listener.HttpCallBack;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HotSearchEntity;
import cn.calmelio.model.ImsNews;
import cn.calmelio.model.ImsNewsAlert;
import cn.calmelio.model.ImsNewsAlertMark;
import cn.calmelio.model.ImsPolicyAlert;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.cmdpacket.CmdPacketToModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class PolicyViewModel extends BaseViewModel {

    /**
     * Enqueues the call asynchronously. An array body is converted by
     * CmdPacketToModel.onFetchImsNews and the resulting ImsNews list goes to callBack.onSuccess.
     * This is the only method whose addRequrst registration is wrapped in a try block.
     */
    public static void FetchTypeNews(final BaseActivity activity, final Call call, final ResultArrayCallBack callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(final ArrayList jsonArray) {
                List<ImsNews> list = CmdPacketToModel.onFetchImsNews(jsonArray);
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(final Map<String, String> map) {
                // A map body is a status reply. When "ret" equals Cmd.HttpResultEmpty, the caller
                // receives that same constant through onFailure, so it can tell an empty result
                // apart from other errors. Any other ret value is routed to the two-argument
                // onFailure inherited from HttpCallBack.
                if (map.get("ret").equals(Cmd.HttpResultEmpty)) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                    // Here this is the anonymous HttpCallBack, so the call goes to its inherited
                    // two-argument onFailure rather than directly to the caller's callback.
                    this.onFailure(null, null);
                }
            }

            @Override
            public void onFailure(String string) {
                // The one-argument failure path passes the error text to the caller unchanged.
                callBack.onFailure(string);
            }

        });
        // Registration runs after enqueue, so the request is already in flight when the activity
        // receives it. If addRequrst throws, the exception is swallowed, and the enqueued call
        // still delivers its callbacks.
        try {
            activity.addRequrst(call);
        } catch (Exception e) {

        }
    }


    /**
     * Same flow as FetchTypeNews, but the array is parsed by HotSearchEntity.parse. Here
     * addRequrst is not guarded, so an exception from it reaches the caller even though the call
     * is already enqueued.
     */
    public static void FetchSearchUser(final BaseActivity activity, final Call call, final ResultArrayCallBack callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(final ArrayList jsonArray) {
                List<HotSearchEntity> list = HotSearchEntity.parse(jsonArray);
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(final Map<String, String> map) {
                if (map.get("ret").equals(Cmd.HttpResultEmpty)) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                    this.onFailure(null, null);
                }
            }

            @Override
            public void onFailure(String string) {
                callBack.onFailure(string);
            }

        });
        // Runs only after enqueue has returned, so the activity tracks a call that is already
        // running.
        activity.addRequrst(call);
    }


    /**
     * Converts the array with onFetchNewsInterpretation. FetchNewsInterpretationDateils uses the
     * same converter, so both deliver ImsNews lists of the same shape.
     */
    public static void FetchNewsInterpretation(final BaseActivity activity, final Call call, final ResultArrayCallBack callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(final ArrayList jsonArray) {
                List<ImsNews> list = CmdPacketToModel.onFetchNewsInterpretation(jsonArray);
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(final Map<String, String> map) {
                if (map.get("ret").equals(Cmd.HttpResultEmpty)) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                    this.onFailure(null, null);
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
     * Delivers CmdPacket objects produced by onFetchCmdPacket rather than a domain model, which
     * leaves field extraction to the caller.
     */
    public static void FetchNewsDateils(final BaseActivity activity, final Call call, final ResultArrayCallBack callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(final ArrayList jsonArray) {
                List<CmdPacket> list = CmdPacketToModel.onFetchCmdPacket(jsonArray);
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(final Map<String, String> map) {
                // Same status handling as the list fetchers: only Cmd.HttpResultEmpty reaches the
                // caller as a distinct failure code.
                if (map.get("ret").equals(Cmd.HttpResultEmpty)) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                    this.onFailure(null, null);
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
     * Parses with the same onFetchNewsInterpretation converter as FetchNewsInterpretation. Only
     * the call passed in differs.
     */
    public static void FetchNewsInterpretationDateils(final BaseActivity activity, final Call call, final ResultArrayCallBack callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(final ArrayList jsonArray) {
                List<ImsNews> list = CmdPacketToModel.onFetchNewsInterpretation(jsonArray);
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(final Map<String, String> map) {
                if (map.get("ret").equals(Cmd.HttpResultEmpty)) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                    this.onFailure(null, null);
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
     * Parses the array into ImsNewsAlert items with onFetchNewsAlert. It then stores the list on
     * the application-wide m_IMCImpl through SetRecommendNewsList before reporting success.
     */
    public static void FetchNewsAlertRecommend(final BaseActivity activity, final Call call, final ResultArrayCallBack callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(final ArrayList jsonArray) {
                List<ImsNewsAlert> list = CmdPacketToModel.onFetchNewsAlert(jsonArray);
                // The cast requires the activity's Application to be a MyApplication. Any other
                // Application type throws a ClassCastException inside the response callback.
                MyApplication application = (MyApplication) activity.getApplication();
                // The store happens before callBack.onSuccess, so code run from the callback can
                // already read the new recommended list from m_IMCImpl.
                application.m_IMCImpl.SetRecommendNewsList(list);
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(final Map<String, String> map) {
                if (map.get("ret").equals(Cmd.HttpResultEmpty)) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                    this.onFailure(null, null);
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
     * Uses the same onFetchNewsAlert parsing as FetchNewsAlertRecommend but leaves m_IMCImpl
     * untouched. The list only reaches the caller.
     */
    public static void FetchNewsAlert(final BaseActivity activity, final Call call, final ResultArrayCallBack callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(final ArrayList jsonArray) {
                List<ImsNewsAlert> list = CmdPacketToModel.onFetchNewsAlert(jsonArray);
                callBack.onSuccess(list);

            }

            @Override
            public void onMapCallBack(final Map<String, String> map) {
                if (map.get("ret").equals(Cmd.HttpResultEmpty)) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                    this.onFailure(null, null);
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
     * Policy counterpart of FetchNewsAlertRecommend. It parses with onFetchPolicyAlert and stores
     * the ImsPolicyAlert list through SetRecommendPolicyList before the caller is notified.
     */
    public static void FetchProjectAlertRecommend(final BaseActivity activity, final Call call, final ResultArrayCallBack callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(final ArrayList jsonArray) {
                List<ImsPolicyAlert> list = CmdPacketToModel.onFetchPolicyAlert(jsonArray);
                MyApplication application = (MyApplication) activity.getApplication();
                // As with the news recommendations, the shared list is replaced before onSuccess
                // runs.
                application.m_IMCImpl.SetRecommendPolicyList(list);
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(final Map<String, String> map) {
                if (map.get("ret").equals(Cmd.HttpResultEmpty)) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                    this.onFailure(null, null);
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
     * Parses policy alerts exactly as FetchProjectAlertRecommend does, without storing them on the
     * application.
     */
    public static void FetchProjectAlert(final BaseActivity activity, final Call call, final ResultArrayCallBack callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(final ArrayList jsonArray) {
                List<ImsPolicyAlert> list = CmdPacketToModel.onFetchPolicyAlert(jsonArray);
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(final Map<String, String> map) {
                if (map.get("ret").equals(Cmd.HttpResultEmpty)) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                    this.onFailure(null, null);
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
     * An array body counts as failure here, because only a map reply carries the result of this
     * write. Unlike the fetchers, this method never passes its call to activity.addRequrst.
     */
    public static void AddFavorite(final BaseActivity activity, final Call call, final ResultStringCallBack callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(final ArrayList jsonArray) {
                this.onFailure(null, null);
            }

            @Override
            public void onMapCallBack(final Map<String, String> map) {
                String result = map.get("ret");
                // The null check comes first so that the equals calls below cannot be made on a
                // missing value. A null ret and Cmd.HttpResultExecution both go to the
                // two-argument onFailure.
                if (result == null || result.equals(Cmd.HttpResultExecution)) {
                    this.onFailure(null, null);
                }
                else if (result.equals("exist")){
                    // "exist" is reported as success with a null payload, exactly like "ok". A
                    // caller therefore cannot tell an item already present from a fresh add. For
                    // example, ret "exist" skips the first branch and reaches onSuccess(null).
                    callBack.onSuccess(null);
                }
                else if (result.equals("ok")){
                    callBack.onSuccess(null);
                }
                else {
                    // Any ret other than null, Cmd.HttpResultExecution, "exist" or "ok" takes the
                    // same failure path.
                    this.onFailure(null, null);
                }
            }

            @Override
            public void onFailure(String string) {
                callBack.onFailure(string);
            }

        });
    }

    /**
     * Any array reply counts as success whatever it contains. The caller always receives a new
     * empty list, with zero elements, rather than parsed data.
     */
    public static void DeleteNewsAlert(final BaseActivity activity, final Call call, final ResultArrayCallBack callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(final ArrayList jsonArray) {
                List<ImsNewsAlertMark> list = new ArrayList<>();
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(final Map<String, String> map) {
                // Map replies follow the shared rule: Cmd.HttpResultEmpty is forwarded as a
                // failure code, and everything else goes to the two-argument onFailure.
                if (map.get("ret").equals(Cmd.HttpResultEmpty)) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                    this.onFailure(null, null);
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
     * Passes the raw ArrayList straight to ResultArrayCallBackNew without conversion, so parsing
     * is left to the caller. AddNewsAlert and AddPolicyAlert follow the same flow.
     */
    public static void AddNewsAlertHome(final BaseActivity activity, final Call call, final ResultArrayCallBackNew callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(final ArrayList jsonArray) {
                callBack.onSuccess(jsonArray);
            }

            @Override
            public void onMapCallBack(final Map<String, String> map) {
                if (map.get("ret").equals(Cmd.HttpResultEmpty)) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                    this.onFailure(null, null);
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
     * Same pass-through handling as AddNewsAlertHome. Only the call object supplied by the caller
     * differs.
     */
    public static void AddNewsAlert(final BaseActivity activity, final Call call, final ResultArrayCallBackNew callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(final ArrayList jsonArray) {
                callBack.onSuccess(jsonArray);
            }

            @Override
            public void onMapCallBack(final Map<String, String> map) {
                if (map.get("ret").equals(Cmd.HttpResultEmpty)) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                    this.onFailure(null, null);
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
     * Policy variant of the pass-through add methods. The array body reaches the caller untouched.
     */
    public static void AddPolicyAlert(final BaseActivity activity, final Call call, final ResultArrayCallBackNew callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(final ArrayList jsonArray) {
                callBack.onSuccess(jsonArray);
            }

            @Override
            public void onMapCallBack(final Map<String, String> map) {
                if (map.get("ret").equals(Cmd.HttpResultEmpty)) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                    this.onFailure(null, null);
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
     * Converts with onFetchNewsRecommendList. GetMyNewsAlertList uses the same converter, so both
     * yield ImsNews lists built the same way.
     */
    public static void GetNewsRecommendList(final BaseActivity activity, final Call call, final ResultArrayCallBack callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(final ArrayList jsonArray) {
                List<ImsNews> list = CmdPacketToModel.onFetchNewsRecommendList(jsonArray);
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(final Map<String, String> map) {
                if (map.get("ret").equals(Cmd.HttpResultEmpty)) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                    this.onFailure(null, null);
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
     * Shares its parsing with GetNewsRecommendList. Only the request passed in selects which list
     * the server returns.
     */
    public static void GetMyNewsAlertList(final BaseActivity activity, final Call call, final ResultArrayCallBack callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(final ArrayList jsonArray) {
                List<ImsNews> list = CmdPacketToModel.onFetchNewsRecommendList(jsonArray);
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(final Map<String, String> map) {
                if (map.get("ret").equals(Cmd.HttpResultEmpty)) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                    this.onFailure(null, null);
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
     * The only method that converts with onFetchPopCmdPacketToImsNews before delivering ImsNews
     * items.
     */
    public static void GetPolicyNewsList(final BaseActivity activity, final Call call, final ResultArrayCallBack callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(final ArrayList jsonArray) {
                List<ImsNews> list = CmdPacketToModel.onFetchPopCmdPacketToImsNews(jsonArray);
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(final Map<String, String> map) {
                if (map.get("ret").equals(Cmd.HttpResultEmpty)) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                    this.onFailure(null, null);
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
     * Uses the same onFetchImsNews conversion as FetchTypeNews, so favorite entries arrive in the
     * same ImsNews form.
     */
    public static void GetFavoriteNewsList(final BaseActivity activity, final Call call, final ResultArrayCallBack callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(final ArrayList jsonArray) {
                List<ImsNews> list = CmdPacketToModel.onFetchImsNews(jsonArray);
                callBack.onSuccess(list);
            }

            @Override
            public void onMapCallBack(final Map<String, String> map) {
                if (map.get("ret").equals(Cmd.HttpResultEmpty)) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                    this.onFailure(null, null);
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
     * An array reply is treated as success whatever it contains, and the caller receives a null
     * payload. Like AddFavorite, this method does not register its call through addRequrst.
     */
    public static void DeleteMyFavourite(final BaseActivity activity, final Call call, final ResultMapCallBack callBack) {
        call.enqueue(new HttpCallBack(activity) {
            @Override
            public void onArrayCallBack(final ArrayList jsonArray) {

                callBack.onSuccess(null);
            }

            @Override
            public void onMapCallBack(final Map<String, String> map) {
                String ret = map.get("ret");
                // A ret of "Already Join" becomes a caller-visible failure carrying a fixed
                // Chinese message string instead of the server text.
                if (ret != null && ret.equals("Already Join")) {
                    callBack.onFailure("删除失败");
                }
                else if ("ok".equals(ret)) {
                    callBack.onSuccess(null);
                }
                else {
                    // Any ret other than "Already Join" or "ok", including a missing one, goes to
                    // the inherited two-argument failure path.
                    this.onFailure(null, null);
                }
            }

            @Override
            public void onFailure(String string) {
                callBack.onFailure(string);
            }

        });
    }

}
