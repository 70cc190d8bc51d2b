/*
 * Fragment that lists gold-type applications in pages with pull-to-refresh and load-more. The
 * audit status, moduleType and uid come from its arguments and are used for every request.
 * loadData and both pull gestures call getServerGoldList, which sends m_index as the offset, then
 * replaces or extends mGoldTypeList according to m_isRefresh. setMore decides whether load-more
 * stays enabled. Each row action from the adapter first records mSelectPos. When the edit or apply
 * form returns RESULT_OK for request code 1, onActivityResult resets that row's state to 0 locally
 * instead of reloading.
 */
package cn.calmelio.activity.mine.serverprovider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.R;
import cn.calmelio.adapter.ServerGoldTypeAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ServerGoldType;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class ServerGoldTypeFragment extends BaseFragment{

    private Context mContext;
    private String auditstatus;
    private String moduleType;
    private List<ServerGoldType> mGoldTypeList;

    private PullRefreshListView m_listview;
    private ServerGoldTypeAdapter m_adapter;
    private String mUid;

    private int m_index = 0;
    private boolean m_isRefresh = true;
    private int m_nStartRow = 0;
    private int m_nRowCount = 10;

    private int mSelectPos;

    /**
     * The adapter reports the action id, the row object and its position; ids 0 to 3 are withdraw
     * after confirmation, edit, view detail and apply. The position is saved first so that
     * onActivityResult knows which row a returning form belongs to.
     */
    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int id, Object o,int pos) {
            mSelectPos = pos;
            final ServerGoldType  result = (ServerGoldType ) o;
            switch (id) {
                case 0:  //撤销
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("确定撤销申请吗？");
                    builder.setPositiveButton("确定" , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Captures the clicked row's index so that backoutApply updates that
                            // entry when the withdrawal succeeds.
                            final int position=pos;
                            backoutApply(result.getBaseId(), position);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                    break;

                case 1:  //编辑
                    Intent editIntent = new Intent(mContext,ApplyGoldAptitudeActivity1.class);
                    Bundle editBundle = new Bundle();

                    editBundle.putParcelable("ServerGoldType", result);

                    editIntent.putExtras(editBundle);
                    // The form is started through the fragment, so its result comes back to this
                    // fragment's onActivityResult with request code 1.
                    startActivityForResult(editIntent,1);
                    getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                    break;

                case 2:
                    // The detail screen opens for a row in any state, including one already marked
                    // as withdrawn.
                    Intent detailIntent = new Intent(mContext, GoldApplyDetailActivity.class);
                    detailIntent.putExtra("ServerGoldType", result);
                    jumpActivity(detailIntent);
                    break;

                case 3:
                    Intent applyIntent = new Intent(mContext,ApplyGoldAptitudeActivity1.class);
                    Bundle applyBundle = new Bundle();
                    applyBundle.putParcelable("ServerGoldType", result);
                    applyIntent.putExtras(applyBundle);
                    startActivityForResult(applyIntent,1);
                    getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                    break;

            }
        }
    };

    @Override
    protected void initVariables() {
        // The arguments bundle must be set by whoever creates the fragment. All three values are
        // sent with every list request, and auditstatus is also given to the adapter.
        auditstatus = getArguments().getString("auditstatus");
        moduleType = getArguments().getString("moduleType");
        mUid = getArguments().getString("uid");

        // The host activity is later cast to BaseActivity for the list and withdrawal requests, so
        // the fragment must be hosted by a BaseActivity.
        mContext = getActivity();
        mGoldTypeList = new ArrayList<ServerGoldType>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        m_listview = (PullRefreshListView) getViewById(R.id.list_view);

        m_adapter = new ServerGoldTypeAdapter(mContext, mGoldTypeList, R.layout.item_server_gold_type, listener,auditstatus);
        m_listview.setAdapter(m_adapter);

        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Load-more keeps m_index and makes the response append, so the server returns the
                // rows after those already listed.
                m_isRefresh = false;
                getServerGoldList();
            }

        });
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toast("点击了"+position);
                Intent intent = new Intent(mContext, GoldApplyDetailActivity.class);
                intent.putExtra("ServerGoldType", mGoldTypeList.get(position));
                jumpActivity(intent);
            }
        });
    }


    @Override
    protected void loadData() {
        getServerGoldList();
    }

    /**
     * Resets the offset to 0 and turns on replace mode, so the next response replaces the list
     * with the first page.
     */
    public void setRefresh() {
        m_index = 0;
        m_nStartRow = 0;
        m_isRefresh = true;
        getServerGoldList();
    }

    private void getServerGoldList() {
        // Pages by m_index, the rows loaded since the last refresh, so load-more asks the server
        // for the next page.
        Call<List<ServerGoldType>> call = UtilHttpRequest.getIMyGold().FetchServerTypeList(mUid,auditstatus,moduleType,m_index,m_nRowCount);
        UtilModel.FetchList((BaseActivity) mContext, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jObject) {
                ArrayList<ServerGoldType> result = (ArrayList<ServerGoldType>) jObject;
                if (m_isRefresh) {
                    mGoldTypeList.clear();
                }
                onRefreshComplete();

                setMore(result);
                if (!StringUtils.isEmpty(result)) {
                    mGoldTypeList.addAll(result);
                    // Example: a first page of 10 rows sets m_index to 10, so the next load asks
                    // for offset 10; a following page of 3 rows moves it to 13.
                    m_index = m_index + result.size();
                }
                m_adapter.notifyDataSetChanged();

                updateSuccessView();
            }

            @Override
            public void onFailure(String errorStr) {
                updateSuccessView();
                if (errorStr != null) {
                    // On the server's empty-result code, load-more is switched off, while the rows
                    // already listed stay in place even during a refresh.
                    if (errorStr.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                        m_listview.setHasMoreData(false);
                        m_listview.setPullLoadEnabled(false);
                        m_adapter.notifyDataSetChanged();
                    }

                }

            }
        });
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_server_gold_type;
    }

    private void onRefreshComplete() {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    /**
     * A null page sets hasMoreData and leaves pull-load unchanged; at least m_nRowCount rows keep
     * load-more enabled, and fewer rows disable it. For example, 10 rows leave it on and 6 rows
     * turn it off.
     */
    private void setMore(List mResult) {
        if (mResult == null) {
            m_listview.setHasMoreData(true);
        } else if (mResult.size() >= m_nRowCount) {
            m_listview.setHasMoreData(true);
            m_listview.setPullLoadEnabled(true);
        } else {
            m_listview.setHasMoreData(false);
            m_listview.setPullLoadEnabled(false);
        }

    }

    /**
     * Shows a progress dialog that both callbacks close. On "ok" the row at position is marked as
     * state 1 locally; "unexist" and other replies only show a toast.
     */
    private void backoutApply(String relId ,final int position) {
        CMTool.progressDialogShow(mContext, "撤销中...", false);
        Call<Object> call = UtilHttpRequest.getIMyGold().BackoutApply(relId);
        UtilModel.FetchMap((BaseActivity) getActivity(), call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> result) {
                CMTool.progressDialogDismiss();
                if(result!=null) {
                    String resultRet = result.get("ret");
                    String error = result.get("error");
                    if ("ok".equals(resultRet)) {
                        toast("撤销成功");
                        mGoldTypeList.get(position).setState(1);
                        m_adapter.notifyDataSetChanged();
                    } else if ("unexist".equals(resultRet)) {
                        toast("该申请不存在! ");
                    } else {
                        toast("撤销失败");
                    }
                }

            }

            @Override
            public void onFailure(String errorInfo) {
                CMTool.progressDialogDismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Uses the row recorded by the last adapter action and sets its state back to 0
            // locally, without a server reload, once the form reports success.
            mGoldTypeList.get(mSelectPos).setState(0);
            m_adapter.notifyDataSetChanged();
        }
    }

}
