/*
 * Shows a paged, pull-to-refresh list of the user's demands, filtered by a status code passed in
 * the fragment arguments and fetched from the server with a count of 10 per request. setRefresh
 * resets the offset and marks the next response as a replacement, while a pull-up load keeps the
 * offset so the new rows are appended. The FetchMydemand callback then updates m_lists, the offset
 * and the list view's load-more state. Row buttons in the adapter report through the listener,
 * which records the row position in positionTemp so that the delete and take-down callbacks can
 * remove that row once the server answers "ok".
 */
package cn.calmelio.activity.homePage.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.mine.mymeeting.MeetingReturnReasonActivity;
import cn.calmelio.adapter.MyServerIssueNeedListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ServerNeedListEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class MyNeedListFragment extends BaseFragment {

    private PullRefreshListView m_listview;
    private MyApplication m_application;

    /**
     * Backing list shared by reference with the adapter. It is changed in place and then followed
     * by notifyDataSetChanged, so it must keep the same instance after initViews.
     */
    private ArrayList<ServerNeedListEntity> m_lists;
    private MyServerIssueNeedListAdapter m_adapter;
    /**
     * Offset sent to the server, equal to the number of rows loaded so far. Each non-empty batch
     * advances it by the batch size, and setRefresh puts it back to 0.
     */
    private int m_index = 0;
    /**
     * When true, the next successful response clears m_lists before adding rows. onLoad sets it to
     * false so that pages are appended instead.
     */
    private boolean m_isRefresh = true;

    /**
     * Status code read from the arguments. FetchMydemand turns it into the publishtype request
     * value, and the adapter receives it as well.
     */
    private String m_type = "";

    @Override
    protected void initVariables() {
        // A missing "type" entry leaves m_type null, which matches no branch in FetchMydemand and
        // so sends an empty publishtype.
        m_type = getArguments().getString("type");
        m_application = (MyApplication) getActivity().getApplication();
        m_lists = new ArrayList<>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        m_listview = (PullRefreshListView) getViewById(R.id.list_view);

        m_application = (MyApplication) getActivity().getApplication();

        // The adapter gets the same m_lists instance and the listener field, which already holds
        // its value because field initializers run at construction.
        m_adapter = new MyServerIssueNeedListAdapter((BaseActivity) getActivity(), m_lists, R.layout.list_item_server_need_issue, listener, m_type);
        m_listview.setAdapter(m_adapter);

        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                m_isRefresh = false;
                // Keeps m_index unchanged, so the server returns rows that come after the ones
                // already shown.
                FetchMydemand();
            }
        });

        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                EventBus.getDefault().post(new HidePopEntity("-1"));

                Intent intent = new Intent(getActivity(),
                        ServerNeedDetailActivity.class);
                intent.putExtra("isGone", true);
                intent.putExtra("isCollect", true);
                intent.putExtra("id",
                        m_lists.get(position).m_szUid);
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
     * Maps m_type to the status value sent with the request; for example "3" becomes "pass", and
     * anything outside "1" to "5" becomes "". The session id, the current offset and the count 10
     * are sent along with it.
     */
    public void FetchMydemand() {
        String publishtype = "";
        if ("1".equals(m_type)) {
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

        IServerResource iServerResource = UtilHttpRequest.getIServerResource();

        Call<Object> call = iServerResource.FetchMydemand(
                MyApplication.m_szSessionId, m_index, 10, publishtype);
        UtilModel.FetchList((BaseActivity) getActivity(), call,
                new ResultArrayCallBackNew() {
                    @Override
                    public void onSuccess(ArrayList jsonArray) {
                        // Old rows are dropped only once a response arrives, so the previous list
                        // stays on screen while the request is in flight.
                        if (m_isRefresh) {
                            m_lists.clear();
                        }

                        List<ServerNeedListEntity> list = ServerNeedListEntity
                                .parse(jsonArray);
                        // Ends whichever pull indicator started the request before the rows and
                        // load-more state change.
                        onRefreshComplete();
                        setMore(list);
                        if (!StringUtils.isEmpty(list)) {
                            m_lists.addAll(list);
                            // Example: a refresh that returns 10 rows sets m_index to 10, so the
                            // next pull-up asks from offset 10; a following batch of 4 sets it to
                            // 14, and setMore turns pull-up loading off.
                            m_index = m_index + list.size();
                        }
                        m_adapter.notifyDataSetChanged();
                        updateSuccessView();

                    }

                    @Override
                    public void onFailure(String error) {
                        onRefreshComplete();
                        updateSuccessView();

                        // An "empty" result code clears the list only when m_index is 0, meaning a
                        // refresh or the first page, so rows already paged in stay visible. In
                        // both cases it stops further pull-up loading.
                        if (error != null
                                && error.equals(String
                                .valueOf(Cmd.HttpResultEmpty))) {
                            if (m_index == 0) {
                                m_lists.clear();
                                m_adapter.notifyDataSetChanged();
                            }
                            m_listview.setHasMoreData(false);
                            m_listview.setPullLoadEnabled(false);
                        }
                    }

                });
    }

    /**
     * Used by the pull-down gesture, by the initial loadData and after the edit screen returns.
     * Resetting both fields first makes the callback replace the list rather than append to it.
     */
    public void setRefresh() {
        m_index = 0;
        m_isRefresh = true;
        FetchMydemand();
    }

    /**
     * Clears both the refresh and the load indicators, because this is called without knowing
     * which gesture started the request.
     */
    private void onRefreshComplete() {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    /**
     * A batch of 10 or more rows means another page may exist; fewer means the end has been
     * reached. A null list sets hasMoreData to true but leaves the pull-load setting unchanged.
     */
    private void setMore(List list) {
        if (list == null) {
            m_listview.setHasMoreData(true);
        } else {
            if (list.size() >= 10) {
                m_listview.setHasMoreData(true);
                m_listview.setPullLoadEnabled(true);
            } else {
                m_listview.setHasMoreData(false);
                m_listview.setPullLoadEnabled(false);
            }
        }
    }

    /**
     * Deletes the demand on the server. When "ret" is "ok", it removes the row at positionTemp,
     * the position last recorded by the listener; any other value shows the same failure toast.
     */
    private void DeleteMydemand(String id) {

        IServerResource iServerResource = UtilHttpRequest.getIServerResource();

        Call<Object> call = iServerResource.DeleteMydemand(
                MyApplication.m_szSessionId, id);
        UtilModel.FetchMap((BaseActivity) getActivity(), call,
                new ResultStringCallBack() {
                    @Override
                    public void onSuccess(Map<String, String> map) {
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

                    @Override
                    public void onFailure(String error) {

                    }
                });
    }

    /**
     * Sends a new publishtype for the demand; the take-down action passes "cancel". When "ret" is
     * "ok", it shows a toast and removes the row at positionTemp from the current list.
     */
    private void updateMydemand(String id, String publishtype) {

        IServerResource iServerResource = UtilHttpRequest.getIServerResource();

        Call<Object> call = iServerResource.UpdateDemand(
                MyApplication.m_szSessionId, id, publishtype);
        UtilModel.FetchMap((BaseActivity) getActivity(), call,
                new ResultStringCallBack() {
                    @Override
                    public void onSuccess(Map<String, String> map) {
                        if (map != null) {
                            String result = map.get("ret");
                            if (result.equals("ok")) {
                                toast("下架成功");
                                m_lists.remove(positionTemp);
                                m_adapter.notifyDataSetChanged();
                            } else if (result.equals("exist")) {
                                toast("下架失败");
                            } else {
                                toast("下架失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });
    }

    /**
     * Row position of the last action from the adapter. The listener writes it and the delete and
     * update callbacks read it; it starts at -1 before any action.
     */
    private int positionTemp = -1;
    /**
     * Handles row button actions by code: 1 opens the edit screen for a result, 2 asks to confirm
     * a delete, 3 opens the detail screen, 4 asks to confirm a take-down, and 5 shows the audit
     * opinion. Any other code does nothing.
     */
    private ICustomListener listener = new ICustomListener() {

        @Override
        public void onCustomListener(int action, Object item, int position) {
            positionTemp=position;
            final ServerNeedListEntity result = (ServerNeedListEntity) item;
            switch (action) {
                case 1:
                    Intent intent = new Intent(getActivity(),
                            MyServerIssueNeedActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("item", result);
                    intent.putExtras(bundle);
                    // Request code 1000 is the one onActivityResult checks before refreshing the
                    // list.
                    startActivityForResult(intent, 1000);
                    getActivity().overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                    break;
                case 2:
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity());
                    builder.setTitle("确定删除？");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The delete is sent only after the positive button is
                                    // pressed, using the uid of the item passed to the listener.
                                    DeleteMydemand(result.m_szUid);
                                }
                            });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                    break;
                case 3:
                    Intent intent2 = new Intent(getActivity(),
                            ServerNeedDetailActivity.class);
                    intent2.putExtra("isGone", true);
                    intent2.putExtra("isCollect", true);
                    intent2.putExtra("id", m_lists.get(position).m_szUid);
                    jumpActivity(intent2);
                    break;
                case 4:
                    AlertDialog.Builder OffShelf = new AlertDialog.Builder(
                            getActivity());
                    OffShelf.setTitle("确定下架？");
                    OffShelf.setPositiveButton(
                            "确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    updateMydemand(result.m_szUid, "cancel");
                                }
                            });
                    OffShelf.setNegativeButton("取消", null);
                    OffShelf.show();
                    break;
                case 5:
                    Intent intent5 = new Intent(getActivity(),
                            MeetingReturnReasonActivity.class);
                    // Passes the item's audit content, so the reason screen can show why the
                    // demand was sent back.
                    intent5.putExtra("verifyopinion",
                            result.m_szAuditContent);
                    jumpActivity(intent5);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 1000 triggers a refresh; a cancelled edit leaves the loaded
        // rows and offset as they are.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    setRefresh();
                    break;
            }
        }
    }
}
