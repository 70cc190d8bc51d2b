/*
 * Shows a pull-to-refresh list of ServerListEntity rows filtered by the audit status passed in the
 * fragment arguments, and lets each row be opened in MyServerIssueServerActivity, deleted, taken
 * down with "cancel", opened in detail, or have its audit opinion shown. setRefresh resets paging
 * and asks for the first page, and pull-up appends the next page. Both fetch callbacks write into
 * m_lists, which the adapter shares, and then call notifyDataSetChanged. Row actions come from the
 * adapter through listener, which stores the row position in positionTemp so the delete and update
 * callbacks can remove that row when the server replies "ok".
 */
package cn.calmelio.activity.mine.serverprovider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.server.MyServerIssueServerActivity;
import cn.calmelio.activity.homePage.server.ServerDetailActivity;
import cn.calmelio.activity.mine.mymeeting.MeetingReturnReasonActivity;
import cn.calmelio.adapter.MyServerIssueServerListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ServerListEntity;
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
 * Paged list of the user's published services. Pull-to-refresh, the first load and pull-up
 * loading go through getServerList (paged by m_nStartRow), while FetchFwtOrgService is paged by
 * m_index, so the two counters advance independently.
 */
public class ExchangeConfirmFragment extends BaseFragment {
    private MyApplication m_application;
    private MyServerIssueServerListAdapter m_adapter;
    private ArrayList<ServerListEntity> m_lists;
    private PullRefreshListView m_listview;
    /**
     * Offset sent by FetchFwtOrgService; only setRefresh resets it to 0, and its failure handler
     * checks it to decide whether to clear the rows.
     */
    private int m_index = 0;
    /**
     * When true, the next successful page replaces m_lists instead of being appended; setRefresh
     * sets it and pull-up clears it.
     */
    private boolean m_isRefresh = true;
    /**
     * Row offset for getServerList. It grows by the size of each non-empty page, so after a first
     * page of 10 rows the next pull-up asks from row 10.
     */
    private int m_nStartRow = 0;
    /**
     * Page size sent to getServerList; setMore compares against a literal 10, so the two must
     * change together.
     */
    private int m_nRowCount = 10;
    /**
     * Read from the arguments. It is passed to the adapter and picks the publishtype that
     * FetchFwtOrgService sends.
     */
    private String m_type = "";
    private String auditstatus;

    @Override
    protected void initVariables() {
        // getArguments() must be non-null here, so the fragment has to be created with a Bundle
        // holding "auditstatus" and "type".
        auditstatus = getArguments().getString("auditstatus");
        //获取发布服务类型用于加载不同类型的服务发布详情
        m_type = getArguments().getString("type");
        m_application = (MyApplication) getActivity().getApplication();
        m_lists = new ArrayList<>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listview = (PullRefreshListView) getViewById(R.id.list_view);
        m_application = (MyApplication) getActivity().getApplication();
        // The adapter gets the same m_lists instance the callbacks fill, so it sees changes only
        // after notifyDataSetChanged. listener is a field initializer, so it is already set when
        // this runs.
        m_adapter = new MyServerIssueServerListAdapter((BaseActivity) getActivity(), m_lists,
                R.layout.list_item_server_like, listener, m_type);
        m_listview.setAdapter(m_adapter);
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Clearing the flag before fetching makes onSuccess append the page at m_nStartRow
                // instead of clearing the rows shown.
                m_isRefresh = false;
                getServerList();
            }
        });
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Posts HidePopEntity("-1") on EventBus before the detail screen opens.
                EventBus.getDefault().post(new HidePopEntity("-1"));
                Intent intent = new Intent(getActivity(), ServerDetailActivity.class);
                intent.putExtra("inVis", true);
                intent.putExtra("isCollect", true);
                // The click position is used directly as an index into m_lists.
                intent.putExtra("id", m_lists.get(position).m_szUid);
                jumpActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        // The first load goes through setRefresh, so both counters start at 0 and the first page
        // replaces any old rows.
        setRefresh();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_listview;
    }

    public void FetchFwtOrgService() {
        // Type "1" to "5" map to save, submit, pass, back and cancel. Any other value, including
        // the default "", sends an empty publishtype.
        String publishtype = "";
        if ("1".equals(m_type)) {
            //草稿
            publishtype = "save";
        } else if ("2".equals(m_type)) {
            publishtype = "submit";
        } else if ("3".equals(m_type)) {
            publishtype = "pass";
        } else if ("4".equals(m_type)) {
            publishtype = "back";
        } else if ("5".equals(m_type)) {
            publishtype = "cancel";
        }
        // Sends the local user id, "0", the m_index offset, a page size of 10, and the current
        // time in milliseconds as a string.
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtOrgServiceMy(m_application.GetLocalUserID() + "", "0", m_index, 10, System.currentTimeMillis() + "", publishtype);
        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ServerListEntity> list = ServerListEntity.parse(jsonArray);
                // Clearing inside the callback, not before the request, keeps old rows visible
                // until the new page arrives.
                if (m_isRefresh)
                    m_lists.clear();
                onRefreshComplete();
                setMore(list);
                if (!StringUtils.isEmpty(list)) {
                    m_lists.addAll(list);
                    m_index += list.size();
                }
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String msg) {
                onRefreshComplete();
                updateSuccessView();
                // Only a failure message equal to Cmd.HttpResultEmpty changes the list state. Any
                // other failure just ends the indicators and leaves the rows and load-more setting
                // unchanged.
                if (msg != null && msg.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    m_listview.setHasMoreData(false);
                    m_listview.setPullLoadEnabled(false);
                    if (m_index == 0) {
                        m_lists.clear();
                    }
                    m_adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Zeroes both offsets so whichever fetch runs next starts at the first page, then marks the
     * result as a replacement.
     */
    public void setRefresh() {
        m_index = 0;
        m_nStartRow = 0;
        m_isRefresh = true;
        getServerList();
    }

    private void getServerList() {
        // Sends the session id, an empty second argument, the audit status from the arguments, the
        // start row and the page size.
        Call<Object> call = UtilHttpRequest.getIServerResource().getServerList(MyApplication.m_szSessionId + "", "", auditstatus, m_nStartRow, m_nRowCount);
        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ServerListEntity> list = ServerListEntity.parse(jsonArray);
                if (m_isRefresh)
                    m_lists.clear();
                onRefreshComplete();
                setMore(list);
                if (!StringUtils.isEmpty(list)) {
                    m_lists.addAll(list);
                    m_nStartRow += list.size();
                }
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String msg) {
                onRefreshComplete();
                updateSuccessView();
                if (msg != null && msg.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    m_listview.setHasMoreData(false);
                    m_listview.setPullLoadEnabled(false);
                    // Only an empty first page clears the list; load-more keeps the rows shown.
                    if (m_nStartRow == 0) {
                        m_lists.clear();
                    }
                    m_adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Ends both the pull-down and the pull-up indicators, because the callbacks do not track which
     * gesture started the request.
     */
    private void onRefreshComplete() {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    /**
     * A null page sets hasMoreData but leaves pull-loading unchanged. A page of at least 10 rows
     * enables loading more. Fewer rows, such as 7, means the last page was reached and disables
     * it.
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
     * Holds the position from the most recent adapter action. The delete and update callbacks
     * remove m_lists at this index when the server replies "ok".
     */
    private int positionTemp = -1;
    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int actionType, Object data, final int position) {
            // Stored before the switch so it is set for every action type, including the ones that
            // only navigate.
            positionTemp = position;
            final ServerListEntity result = (ServerListEntity) data;
            switch (actionType) {
                case 1:
                    //发布服务
                    Intent intent = new Intent(getActivity(), MyServerIssueServerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("item", result);
                    intent.putExtras(bundle);
                    // Request code 1000 is the one onActivityResult checks; a RESULT_OK return
                    // reloads the list from the first page.
                    startActivityForResult(intent, 1000);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    break;
                case 2:
                    //删除服务
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("确定删除？");
                    //添加按钮
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button sends the delete; the negative button has
                            // no listener and only closes the dialog.
                            DeleteMyservice(result.m_szUid);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                    break;
                case 3:
                    //查看详情
                    Intent detailIntent = new Intent(getActivity(), ServerDetailActivity.class);
                    detailIntent.putExtra("inVis", true);
                    detailIntent.putExtra("isCollect", true);
                    // Reads the id from m_lists at the given position, not from the data object
                    // the adapter passed in.
                    detailIntent.putExtra("id", m_lists.get(position).m_szUid);
                    jumpActivity(detailIntent);
                    break;
                case 4:
                    //下架服务
                    AlertDialog.Builder OffShelf = new AlertDialog.Builder(getActivity());
                    OffShelf.setTitle("确定下架？");
                    //添加按钮
                    OffShelf.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends publishtype "cancel"; on "ok" the row is removed from this
                            // list without reloading.
                            updateMyService(result.m_szUid, "cancel");
                        }
                    });
                    OffShelf.setNegativeButton("取消", null);
                    OffShelf.show();
                    break;
                case 5:
                    // Passes the row's audit content as "verifyopinion" to
                    // MeetingReturnReasonActivity.
                    Intent myintent = new Intent(getActivity(), MeetingReturnReasonActivity.class);
                    myintent.putExtra("verifyopinion", result.m_szAuditContent);
                    jumpActivity(myintent);
                    break;
            }
        }
    };

    /**
     * 删除服务
     *
     * @param id
     */
    private void DeleteMyservice(String id) {
        Call<Object> call = UtilHttpRequest.getIServerResource().DeleteMyservice(MyApplication.m_szSessionId, id);
        UtilModel.FetchMap((BaseActivity) getActivity(), call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // A null map does nothing. "ok" removes the row at positionTemp, and "exist" or
                // any other reply only shows the same failure toast.
                if (map != null) {
                    String result = map.get("ret");
                    if (result.equals("ok")) {
                        m_lists.remove(positionTemp);
                        m_adapter.notifyDataSetChanged();
                    } else if (result.equals("exist")) {
                        toast("提交失败");
                    } else {
                        toast("提交失败");
                    }
                }
            }

            // Network failures are ignored, so the row stays and no message is shown.
            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Unlike the delete callback, an "ok" reply here also shows a success toast before removing
     * the row at positionTemp.
     */
    private void updateMyService(String id, String publishtype) {
        Call<Object> call = UtilHttpRequest.getIServerResource().UpdateService(MyApplication.m_szSessionId, id, publishtype);
        UtilModel.FetchMap((BaseActivity) getActivity(), call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                if (map != null) {
                    String result = map.get("ret");
                    if (result.equals("ok")) {
                        toast("提交成功");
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
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, and any request code other than 1000, leave the list as it
        // is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case 1000:
                    setRefresh();
                    break;
                default:
                    break;
            }
        }
    }
}
