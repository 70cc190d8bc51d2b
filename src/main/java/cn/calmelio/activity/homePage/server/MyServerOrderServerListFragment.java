/*
 * Shows a paged, pull-to-refresh list of service orders for one tab, chosen by the "type" and
 * "level" arguments, and lets each row trigger contact, payment, status changes, evaluation or
 * deletion. initVariables reads the arguments. initViews attaches the order adapter for type "1"
 * or the receive adapter for type "2", both over the shared m_lists. onResume, pull-to-refresh and
 * pull-to-load all go through FetchService, which turns level into three status filters, asks for
 * ten rows starting at offset m_index, and on success appends them, advances m_index and notifies
 * the attached adapter. Row actions arrive through the listener, and status changes go through
 * PutStatus, which reloads from offset zero afterwards.
 */
package cn.calmelio.activity.homePage.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.MyServerOrderServerListAdapter;
import cn.calmelio.adapter.MyServerReceiveServerListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class MyServerOrderServerListFragment extends BaseFragment {

    private Activity m_Context;
    private PullRefreshListView m_listview;
    /**
     * Backing rows shared by both adapters: cleared when a refresh response arrives, appended to
     * on each page, and removed from by the delete action.
     */
    private ArrayList<ServerListEntity> m_lists;
    private MyServerOrderServerListAdapter m_adapterOrder;
    private MyServerReceiveServerListAdapter m_adapterReceive;
    /**
     * Offset of the next page sent to the server, equal to the rows received since the last reset;
     * two full pages of 10 leave it at 20.
     */
    private int m_index = 0;
    /**
     * When true, the next successful response replaces m_lists instead of appending. setRefresh
     * sets it; onLoad and the first response clear it.
     */
    private boolean m_isRefresh = true;
    /**
     * Type picks the adapter and the request method; level picks the status filters sent with the
     * request.
     */
    private String m_type = "";
    private String m_level = "";
    private MyApplication m_application;

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this fragment reloads from offset zero, so rows changed on the detail or
        // payment screens show their new state.
        setRefresh();
    }

    @Override
    protected void initVariables() {
        // getArguments() must be non-null here, or these calls throw a NullPointerException.
        m_type = getArguments().getString("type");
        m_level = getArguments().getString("level");

        m_Context = getActivity();
        m_lists = new ArrayList<>();
        m_application = (MyApplication) getActivity().getApplication();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listview = getViewById(R.id.list_view);
        // Both adapters wrap the same m_lists and listener and receive type and level, so list
        // changes show through whichever one is attached once it is notified.
        m_adapterOrder = new MyServerOrderServerListAdapter(m_Context, m_lists, R.layout.myserver_order_server_item, listener, m_type, m_level);
        m_adapterReceive = new MyServerReceiveServerListAdapter(m_Context, m_lists, R.layout.myserver_receive_server_item, listener, m_type, m_level);

        // A type other than "1" or "2" leaves the list view with no adapter.
        if ("1".equals(m_type)) {
            m_listview.setAdapter(m_adapterOrder);
        } else if ("2".equals(m_type)) {
            m_listview.setAdapter(m_adapterReceive);
        }

        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Load-more keeps m_index and clears the refresh flag, so the response is appended
                // after the current rows.
                m_isRefresh = false;
                FetchService();
            }
        });

        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new HidePopEntity("-1"));// 告诉首页隐藏底部弹出框
                Intent intent = new Intent(m_Context, MyServerOrderDetailNewActivity.class);
                // The row entity travels as a Parcelable extra, together with type and level, so
                // the detail screen opens in the same tab context.
                intent.putExtra("item", (Parcelable) m_lists.get(position));
                intent.putExtra("type", m_type);
                intent.putExtra("level", m_level);
                jumpActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onDestroyView() {
        // Both adapters are unregistered whichever one was attached, and this is done before the
        // view is torn down by super.
        EventBus.getDefault().unregister(m_adapterOrder);
        EventBus.getDefault().unregister(m_adapterReceive);
        super.onDestroyView();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_listview;
    }

    public void FetchService() {
        // Stays null when type is neither "1" nor "2".
        Call<Object> call = null;

        String orderStatus = "";
        String payStatus = "";
        String commentStatus = "";
        // Level maps to order, pay and comment status filters. For example, level "4" sends 3, 5
        // and 0. Level "1" or any unlisted value leaves all three empty.
        if ("1".equals(m_level)) {
            orderStatus = "";
            payStatus = "";
            commentStatus = "";
        } else if ("2".equals(m_level)) {
            orderStatus = "1";
            payStatus = "1";
            commentStatus = "0";
        } else if ("3".equals(m_level)) {
            orderStatus = "2";
            payStatus = "2";
            commentStatus = "0";
        } else if ("4".equals(m_level)) {
            orderStatus = "3";
            payStatus = "5";
            commentStatus = "0";
        } else if ("5".equals(m_level)) {
            orderStatus = "2";
            payStatus = "3";
            commentStatus = "0";
        }

        if ("1".equals(m_type)) {
            IServerResource iServerResource = UtilHttpRequest.getIServerResource();
            // Page size 10 matches the threshold in setMore, which treats a page of 10 or more
            // rows as a sign that more may exist.
            call = iServerResource.FetchOrderService(MyApplication.m_szSessionId,
                    m_index, 10, "", orderStatus, payStatus, commentStatus, "FwService");
        } else if ("2".equals(m_type)) {
            IServerResource iServerResource = UtilHttpRequest.getIServerResource();
            call = iServerResource.FetchReceiveService(MyApplication.m_szSessionId,
                    m_index, 10, "", "", "", "", "", orderStatus, payStatus, commentStatus);
        }

        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                final List<ServerListEntity> mResult = ServerListEntity.parse(jsonArray);

                // The old rows are cleared only when the response arrives, so they stay visible
                // while a reload is in flight.
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_lists.clear();
                }

                // Both refresh and load indicators stop before setMore decides whether
                // pull-to-load stays enabled.
                onRefreshComplete();
                setMore(mResult);

                // An empty or null result leaves m_index unchanged, so the next load asks for the
                // same offset.
                if (!StringUtils.isEmpty(mResult)) {
                    m_lists.addAll(mResult);
                    m_index += mResult.size();
                }

                if ("1".equals(m_type)) {
                    m_adapterOrder.notifyDataSetChanged();
                } else if ("2".equals(m_type)) {
                    m_adapterReceive.notifyDataSetChanged();
                }

                // updateSuccessView runs on both success and failure, so the content view is shown
                // even when the request fails.
                updateSuccessView();
            }

            @Override
            public void onFailure(String string) {
                onRefreshComplete();
                updateSuccessView();

                // Only the server's empty-result code changes the list state. Other failures just
                // stop the indicators and keep the current rows.
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    // m_index of 0 means the first page itself came back empty, so any stale rows
                    // from before the refresh are dropped.
                    if (m_index == 0) {
                        // The list is cleared here and the shown adapter is notified.
                        m_lists.clear();
                        if ("1".equals(m_type)) {
                            m_adapterOrder.notifyDataSetChanged();
                        } else if ("2".equals(m_type)) {
                            m_adapterReceive.notifyDataSetChanged();
                        }
                    }
                    // An empty result at any offset ends paging until the next refresh re-enables
                    // it through setMore.
                    m_listview.setHasMoreData(false);
                    m_listview.setPullLoadEnabled(false);
                }
            }
        });

    }

    public void setRefresh() {
        // The offset is reset before fetching, so the request asks for the first page and its
        // response replaces the list.
        m_index = 0;
        m_isRefresh = true;
        FetchService();
    }

    /**
     * Stops whichever indicator is running, since the same completion path serves both refresh and
     * load-more.
     */
    private void onRefreshComplete() {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    /**
     * With a page size of 10, a 10-row result keeps pull-to-load enabled and a 7-row result
     * disables it. A null result marks more data without touching the pull-load setting.
     */
    private void setMore(List mResult) {
        if (mResult == null) {
            m_listview.setHasMoreData(true);
        } else if (mResult.size() >= 10) {
            m_listview.setHasMoreData(true);
            m_listview.setPullLoadEnabled(true);
        } else {
            m_listview.setHasMoreData(false);
            m_listview.setPullLoadEnabled(false);
        }
    }

    /**
     * Row position of the latest adapter action; set on every listener call, with -1 before any
     * action.
     */
    private int positionTemp = -1;

    /**
     * This callback is given to both adapters. nCmd is the action code, objParam is the row's
     * ServerListEntity, and position is its index in m_lists.
     */
    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int nCmd, Object objParam, int position) {
            positionTemp = position;
            // objParam must be a ServerListEntity, or this cast throws a ClassCastException.
            final ServerListEntity result = (ServerListEntity) objParam;
            switch (nCmd) {
                case 0:// 联系
                    // For type "1" the agency id string is parsed with Long.valueOf, which throws
                    // a NumberFormatException if it is not numeric. Other types pass the demand
                    // user id.
                    if ("1".equals(m_type))
                        CMTool.jumpContact(m_Context, Long.valueOf(result.m_szAgencyid));
                    else
                        CMTool.jumpContact(m_Context, result.m_ulDemanduserid);
                    break;
                case 1:// 付款
                    positionTemp = position;
                    Intent intent = new Intent(getActivity(), ServerPayTypeActivity.class);// 跳转到订单支付界面
                    intent.putExtra("item", result);
                    // The amount is divided by 100 and truncated by the long cast, so 12345.0
                    // becomes "123".
                    intent.putExtra("money", String.valueOf((long) (result.m_dAmount / 100)));
                    jumpActivity(intent);
                    break;
                case 2:// 取消
                    positionTemp = position;
                    AlertDialog.Builder builderDel = new AlertDialog.Builder(getActivity());
                    builderDel.setTitle("确定取消付款？");
                    builderDel.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the triple order 4, pay 1, comment 0. PutStatus matches the
                            // same triple to pick its toast.
                            PutStatus(result.m_szBaseId, "4", "1", "0");
                        }
                    });
                    // A null listener on the negative button just dismisses the dialog without a
                    // request.
                    builderDel.setNegativeButton("取消", null);
                    builderDel.show();
                    break;
                case 3:// 确认收到服务
                    positionTemp = position;
                    AlertDialog.Builder builderReceipt = new AlertDialog.Builder(getActivity());
                    builderReceipt.setTitle("确认已收到服务？");
                    builderReceipt.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends order 3, pay 5, comment 0, the same values level "4" uses as
                            // its list filter.
                            PutStatus(result.m_szBaseId, "3", "5", "0");
                        }
                    });
                    builderReceipt.setNegativeButton("取消", null);
                    builderReceipt.show();
                    break;
                case 4:// 申请退款
                    positionTemp = position;
                    AlertDialog.Builder builderRetreat = new AlertDialog.Builder(getActivity());
                    builderRetreat.setTitle("确定申请退款？");
                    builderRetreat.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends order 2, pay 3, comment 0, the same values level "5" uses as
                            // its list filter.
                            PutStatus(result.m_szBaseId, "2", "3", "0");
                        }
                    });
                    builderRetreat.setNegativeButton("取消", null);
                    builderRetreat.show();
                    break;
                case 5:// 确认收到退款
                    positionTemp = position;
                    AlertDialog.Builder builderReceivedRetreat = new AlertDialog.Builder(getActivity());
                    builderReceivedRetreat.setTitle("确认已收到退款？");
                    builderReceivedRetreat.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends order 4, pay 4, comment 0.
                            PutStatus(result.m_szBaseId, "4", "4", "0");
                        }
                    });
                    builderReceivedRetreat.setNegativeButton("取消", null);
                    builderReceivedRetreat.show();
                    break;
                case 6:// 评价
                    Intent intent1 = new Intent(getActivity(), EvaluateServerActivity.class);
                    // Both evaluation screens receive the row converted by toGoldOrder rather than
                    // the ServerListEntity itself.
                    intent1.putExtra("item", result.toGoldOrder());
                    jumpActivity(intent1);
                    break;
                case 7:// 查看评价
                    Intent intent11 = new Intent(getActivity(), ServerSeeEvaluate.class);
                    intent11.putExtra("item", result.toGoldOrder());
                    jumpActivity(intent11);
                    break;
                case 8:// 删除
                    positionTemp = position;
                    // Removes the row locally with no server request. A position outside m_lists
                    // throws an IndexOutOfBoundsException, and only the order adapter is notified.
                    m_lists.remove(positionTemp);
                    m_adapterOrder.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    private void PutStatus(String id, final String orderStatus, final String payStatus, final String commentStatus) {
        // The progress dialog is shown before the request and dismissed in onFailure, or in
        // onSuccess once a non-null map arrives.
        CMTool.progressDialogShow(getActivity(), "请稍候...", false);
        IServerResource iServerResource = UtilHttpRequest.getIServerResource();
        Call<Object> call = iServerResource.PutStatus(id, orderStatus, payStatus, commentStatus,
                MyApplication.m_szSessionId);
        UtilModel.FetchMap((BaseActivity) getActivity(), call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                if (map != null) {
                    // A "ret" value of "ok" marks success. Any other value, or a missing one,
                    // takes the failure toasts.
                    String result = map.get("ret");
                    CMTool.progressDialogDismiss();
                    if ("ok".equals(result)) {
                        // The toast is picked by matching the triple the listener sent: (4,1,0)
                        // cancel, (2,3,0) refund request, and (3,5,0) or (4,4,0) confirmations.
                        // Any other triple shows no toast.
                        if (orderStatus.equals("4") && "1".equals(payStatus) && "0".equals(commentStatus)) {
                            toast("取消成功");
                        } else if (orderStatus.equals("2") && "3".equals(payStatus) && "0".equals(commentStatus)) {
                            toast("申请成功");
                        } else if (orderStatus.equals("3") && "5".equals(payStatus) && "0".equals(commentStatus)) {
                            toast("确认成功");
                        } else if (orderStatus.equals("4") && "4".equals(payStatus) && "0".equals(commentStatus)) {
                            toast("确认成功");
                        }
                        // This list reloads from offset zero. On the level "1" tab, the fragment
                        // at index 1 of the activity's fragment list is also refreshed through
                        // setVisible.
                        setRefresh();

                        // 同时刷新第二个列表
                        if (m_level.equals("1")) {
                            ((MyServerOrderServerListFragment) MyServerOrderActivity.m_myServerOrderActivity.m_listFragment.get(1)).setVisible();
                        }
                    } else {
                        if (orderStatus.equals("4") && "1".equals(payStatus) && "0".equals(commentStatus)) {
                            toast("取消失败");
                        } else if (orderStatus.equals("2") && "3".equals(payStatus) && "0".equals(commentStatus)) {
                            toast("申请失败");
                        } else if (orderStatus.equals("3") && "5".equals(payStatus) && "0".equals(commentStatus)) {
                            toast("确认失败");
                        } else if (orderStatus.equals("4") && "4".equals(payStatus) && "0".equals(commentStatus)) {
                            toast("确认失败");
                        }
                    }
                }
            }

            @Override
            public void onFailure(String string) {
                CMTool.progressDialogDismiss();
            }
        });
    }

    public void setVisible() {
        // Just delegates to setRefresh, so another fragment can force this list to reload from
        // offset zero.
        setRefresh();
    }
}
