/*
 * Shows the user's published service entries in a paged pull-to-refresh list, filtered by the
 * audit status from the fragment arguments, with per-row actions to edit, delete, view, take down
 * or read an audit reason. setRefresh resets the paging state and calls getServerList, which
 * requests rows from m_nStartRow; its callback replaces or appends rows in m_lists, the list the
 * adapter also holds, and setMore decides whether load-more stays on. Row actions arrive through
 * listener, which records positionTemp so the later delete and take-down replies know which row to
 * drop. A RESULT_OK return from the edit screen triggers a full refresh.
 */
package cn.calmelio.activity.mine.serverprovider;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.server.ServerDetailActivity;
import cn.calmelio.activity.mine.mymeeting.MeetingReturnReasonActivity;
import cn.calmelio.adapter.MyPublishedServerAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.IMyGold;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultObjectCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.Money;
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

/**
 * 我发布的服务
 */
public class MyPublishedServerFragment extends BaseFragment {

    private PullRefreshListView m_listview;

    private ArrayList<ServerListEntity> m_lists;
    private MyPublishedServerAdapter m_adapter;
    private MyApplication m_application;

    private int m_index = 0;

    //刷新
    private boolean m_isRefresh = true;
    /**
     * Offset of the next page, advanced by the number of rows received: after a first page of 10
     * rows the next request starts at 10.
     */
    private int m_nStartRow = 0;
    /**
     * Page size sent with each request; setMore compares against the literal 10, so the two agree
     * only while this stays 10.
     */
    private int m_nRowCount = 10;
    private String m_type = "";

    /**
     * Receives the adapter's row actions: 1 opens the edit screen, 2 deletes, 3 opens the detail
     * screen, 4 takes the entry down, 5 shows the audit opinion text.
     */
    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int action, Object entity, int position) {
            // Kept in a field because delete and take-down finish asynchronously; their replies
            // remove whichever position is stored here when the reply arrives.
            positionTemp = position;
            final ServerListEntity result = ((ServerListEntity) entity);
            switch (action) {
                case 1: {
                    Intent intent = new Intent(getActivity(), PublishServiceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("item", result);
                    intent.putExtras(bundle);
                    // Request code 1000 is matched in onActivityResult, which reloads the list
                    // when the edit screen returns RESULT_OK.
                    startActivityForResult(intent, 1000);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
                case 2: {
                    // An entry with m_lIscyq equal to 1 cannot be deleted; the dialog's button
                    // only closes it and sends no request.
                    if (result.m_lIscyq == 1) {//已经申请创业
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("删除失败，该服务已申请创业服务！");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.show();
                    } else {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("确定删除？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                DeleteMyservice(result.m_szUid);
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    }

                }
                break;
                case 3:
                    Intent intent = new Intent(getActivity(), ServerDetailActivity.class);
                    intent.putExtra("inVis", true);
                    intent.putExtra("isCollect", true);
                    // Looks the id up in m_lists by position instead of using result, so it relies
                    // on the adapter passing the row's own position.
                    intent.putExtra("id", m_lists.get(position).m_szUid);
                    jumpActivity(intent);
                    break;
                case 4:
                    AlertDialog.Builder OffShelf = new AlertDialog.Builder(getActivity());
                    OffShelf.setTitle("确定下架？");
                    OffShelf.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends publishtype "cancel"; on an "ok" reply the entry is removed
                            // from this list.
                            updateMyService(result.m_szUid, "cancel");
                        }
                    });
                    OffShelf.setNegativeButton("取消", null);
                    OffShelf.show();
                    break;
                case 5: {
                    Intent reasonIntent = new Intent(getActivity(), MeetingReturnReasonActivity.class);
                    reasonIntent.putExtra("verifyopinion", result.m_szAuditContent);
                    jumpActivity(reasonIntent);
                }
                break;
            }
        }
    };

    private String auditstatus;
    private int positionTemp = -1;

    @Override
    protected void initVariables() {
        // Both values come from the arguments, so the fragment must be created with a Bundle
        // holding "auditstatus" and "type".
        auditstatus = getArguments().getString("auditstatus");
        m_type = getArguments().getString("type");
        m_application = (MyApplication) getActivity().getApplication();
        m_lists = new ArrayList<>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listview = (PullRefreshListView) getViewById(R.id.list_view);
        m_application = (MyApplication) getActivity().getApplication();

        // The adapter gets the same m_lists instance, which is why the callbacks only mutate
        // m_lists and then call notifyDataSetChanged.
        m_adapter = new MyPublishedServerAdapter((BaseActivity) getActivity(), m_lists, R.layout.list_item_server_like, listener, m_type);
        m_listview.setAdapter(m_adapter);

        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();

            }

            @Override
            public void onLoad() {
                // Load-more keeps m_nStartRow, so the request continues after the rows already
                // received, and the false flag makes the reply append instead of replace.
                m_isRefresh = false;
                getServerList();
            }
        });
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Posts a HidePopEntity with "-1" on the default EventBus before opening the
                // detail screen.
                EventBus.getDefault().post(new HidePopEntity("-1"));
                Intent intent = new Intent(getActivity(), ServerDetailActivity.class);
                intent.putExtra("inVis", true);
                intent.putExtra("isCollect", true);
                intent.putExtra("id", m_lists.get(position).m_szUid);
                jumpActivity(intent);
            }
        });

    }

    @Override
    protected void loadData() {
        setRefresh();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_listview;
    }

    /**
     * Used by pull-down, loadData and the edit-screen result; it resets the offset and marks the
     * next reply as a replacement of the whole list.
     */
    public void setRefresh() {
        m_index = 0;
        m_nStartRow = 0;
        m_isRefresh = true;
        getServerList();
    }

    private void getServerList() {
        IServerResource iServerResource = UtilHttpRequest.getIServerResource();
        // Prefixing "" turns a null session id into the text "null" instead of passing null;
        // "FwService" and the paging values are passed to the service as they are.
        Call<Object> call = iServerResource.getServerList("" + m_application.m_szSessionId, "FwService",
                auditstatus, m_nStartRow, m_nRowCount);

        UtilModel.FetchList(BaseActivity.class.cast(getActivity()), call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ServerListEntity> list = ServerListEntity.parse(jsonArray);
                // The old rows are cleared only once the reply arrives, so they stay visible while
                // the request is in flight.
                if (m_isRefresh) {
                    m_lists.clear();
                }

                onRefreshComplete();
                // setMore runs on the parsed page before it is appended, judging from this page's
                // size alone.
                setMore(list);
                if (!StringUtils.isEmpty(list)) {
                    m_lists.addAll(list);
                    // Example: a first page of 10 rows moves the offset to 10; a second page of 4
                    // moves it to 14 and setMore has already switched load-more off.
                    m_nStartRow = m_nStartRow + list.size();
                }
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String errorCode) {
                // The refresh and load indicators are stopped for every failure, not just the
                // empty-result case.
                onRefreshComplete();
                updateSuccessView();
                // An "empty" result code from the server means there are no more rows: load-more
                // is turned off, and on a refresh the list is cleared as well.
                if (errorCode!=null && errorCode.equals(String.valueOf((Cmd.HttpResultEmpty)))) {
                    m_listview.setHasMoreData(false);
                    m_listview.setPullLoadEnabled(false);
                    // Only a refresh clears the list; load-more keeps the rows already shown.
                    if (m_isRefresh) {
                        m_lists.clear();
                    }
                    m_adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void onRefreshComplete() {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();


    }

    /**
     * A null page leaves load-more enabled or disabled as it was and only sets the more-data flag;
     * 10 or more rows enable loading the next page; fewer, e.g. 7, mean the last page was reached
     * and load-more is turned off.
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

    //删除我的服务
    private void DeleteMyservice(String id) {
        // The progress dialog is not cancellable and is dismissed in both the success and failure
        // callbacks.
        CMTool.progressDialogShow(getActivity(), "加载中...", false);

        IMyGold iMyGold = UtilHttpRequest.getIMyGold();
        Call<Money> call = iMyGold.DeleteServer(id, m_application.m_szSessionId);

        UtilModel.FetchObject(BaseActivity.class.cast(getActivity()), call, new ResultObjectCallBackNew() {
            @Override
            public void onSuccess(Object response) {
                CMTool.progressDialogDismiss();
                Money money = (Money) response;
                // Only ret "ok" removes the stored row; "empty" and every other value show the
                // same failure toast and leave the list unchanged.
                if (money.getRet().equals("ok")) {
                    toast("删除成功");
                    m_lists.remove(positionTemp);
                    m_adapter.notifyDataSetChanged();
                } else if (money.getRet().equals("empty")) {
                    toast("删除失败");
                } else {
                    toast("删除失败");
                }
            }

            @Override
            public void onFailure(String errorCode) {
                CMTool.progressDialogDismiss();
            }
        });
    }

    //更新服务
    private void updateMyService(String id, String publishtype) {
        IServerResource iServerResource = UtilHttpRequest.getIServerResource();
        // Unlike delete, no progress dialog is shown while this request runs.
        Call<Object> call = iServerResource.UpdateService(m_application.m_szSessionId, id, publishtype);

        UtilModel.FetchMap(BaseActivity.class.cast(getActivity()), call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // A null map produces no toast and no change to the list.
                if (null != map) {
                    String result = map.get("ret");
                    if (result.equals("ok")) {
                        toast("提交成功");
                        // Removes the row recorded in positionTemp, so an entry taken down leaves
                        // this list at once without a reload.
                        m_lists.remove(positionTemp);
                        m_adapter.notifyDataSetChanged();
                    } else if (result.equals("exist")) {
                        toast("提交失败");
                    } else {
                        toast("提交失败");
                    }
                }
            }

            @Override
            public void onFailure(String errorCode) {

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                // Only a RESULT_OK return reloads from offset 0; cancelling the edit screen leaves
                // the list as it was.
                if (getActivity().RESULT_OK == resultCode) {
                    setRefresh();
                }
                break;
        }
    }

}
