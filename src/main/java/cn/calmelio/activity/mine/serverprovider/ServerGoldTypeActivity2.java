/*
 * Activity that lists a user's gold-type applications with audit status fixed at "0", in pages
 * with pull-to-refresh and load-more, and lets each row be withdrawn, edited, viewed or applied
 * for again. loadData and both pull gestures go through getServerGoldList, which sends m_index as
 * the offset. Its success handler either replaces or extends mGoldTypeList, depending on
 * m_isRefresh, and advances m_index. setMore then decides whether load-more stays enabled. Row
 * actions arrive from the adapter through listener; the edit and apply forms are started with
 * request code 1, and a RESULT_OK return reloads the list from the first page.
 */
package cn.calmelio.activity.mine.serverprovider;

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

public class ServerGoldTypeActivity2 extends BaseActivity {

    private Context mContext;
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

    private String auditstatus = "0";

    /**
     * Handed to the adapter, which reports the action id, the row's ServerGoldType and its
     * position; ids 0 to 3 are withdraw after confirmation, edit, view detail and apply, and any
     * other id does nothing.
     */
    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int id, Object o, int pos) {
            mSelectPos = pos;
            final ServerGoldType  result = (ServerGoldType ) o;
            switch (id) {
                case 0:  //撤销
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("确定撤销申请吗？");
                    builder.setPositiveButton("确定" , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The row position is carried into backoutApply so that a successful
                            // withdrawal can mark that same list entry.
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
                    // Request code 1 is the only code onActivityResult reacts to, so saving the
                    // form with RESULT_OK makes the list reload.
                    startActivityForResult(editIntent,1);
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                    break;

                case 2:
                    Intent detailIntent = new Intent(mContext, GoldApplyDetailActivity.class);
                    // State 1 is the value backoutApply sets after a successful withdrawal, so a
                    // withdrawn row shows a toast instead of opening its detail.
                    if (result.getState() == 1) {
                        toast("已撤销,请重新申请!");
                    }else {
                        detailIntent.putExtra("ServerGoldType", result);
                        jumpActivity(detailIntent);
                    }

                    break;

                // Opens the same form with the same extra key and request code as editing, so the
                // list also reloads after this form returns RESULT_OK.
                case 3:
                    Intent applyIntent = new Intent(mContext,ApplyGoldAptitudeActivity1.class);
                    Bundle applyBundle = new Bundle();
                    applyBundle.putParcelable("ServerGoldType", result);
                    applyIntent.putExtras(applyBundle);
                    startActivityForResult(applyIntent,1);
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                    break;

                default:
                    break;
            }


        }
    };

    @Override
    public int getMainLayout() {
        return R.layout.activity_server_gold_type2;
    }

    @Override
    protected void initVariables() {
        mContext = this;

        // Both extras are read once and passed unchanged to every list request; if an extra is
        // absent, null is sent.
        moduleType = getIntent().getStringExtra("moduleType");
        mUid = getIntent().getStringExtra("uid");
        mGoldTypeList = new ArrayList<ServerGoldType>();

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("服务的金币类型");

        m_listview = (PullRefreshListView) getViewById(R.id.list_view);

        // The same auditstatus value "0" is given to the adapter and to every list request.
        m_adapter = new ServerGoldTypeAdapter(mContext, mGoldTypeList, R.layout.item_server_gold_type_2, listener,auditstatus);
        m_listview.setAdapter(m_adapter);

        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Clearing the flag makes the next response append to the list; m_index keeps its
                // value, so the request asks for the rows after those already shown.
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
     * Resetting the offset and setting the flag makes the next response replace the whole list
     * with the first page.
     */
    public void setRefresh() {
        m_index = 0;
        m_nStartRow = 0;
        m_isRefresh = true;
        getServerGoldList();
    }

    private void getServerGoldList() {
        // Asks for m_nRowCount rows after the m_index rows loaded since the last refresh, so a
        // load-more call asks for the next page.
        Call<List<ServerGoldType>> call = UtilHttpRequest.getIMyGold().FetchServerTypeList(mUid,auditstatus,moduleType,m_index,m_nRowCount);
        UtilModel.FetchList((BaseActivity) mContext, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jObject) {
                ArrayList<ServerGoldType> result = (ArrayList<ServerGoldType>) jObject;
                // The flag is read only when the response arrives, so whichever of refresh or
                // load-more set it last decides between clearing and appending.
                if (m_isRefresh) {
                    mGoldTypeList.clear();
                }
                // Stops the pull-to-refresh and load-more indicators together, because this
                // handler serves both gestures.
                onRefreshComplete();

                setMore(result);
                if (!StringUtils.isEmpty(result)) {
                    mGoldTypeList.addAll(result);
                    // Example: a refresh that returns 10 rows sets m_index to 10, so the next load
                    // asks for offset 10; a following page of 4 rows moves it to 14.
                    m_index = m_index + result.size();
                }
                m_adapter.notifyDataSetChanged();

                updateSuccessView();
            }

            @Override
            public void onFailure(String errorStr) {
                updateSuccessView();
                if (errorStr != null) {
                    // The server's empty-result code means there is nothing further to load: a
                    // refresh empties the list, and load-more is switched off.
                    if (errorStr.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                        if (m_isRefresh) {
                            mGoldTypeList.clear();
                        }
                        m_listview.setHasMoreData(false);
                        m_listview.setPullLoadEnabled(false);
                        m_adapter.notifyDataSetChanged();
                    }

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
     * A null page sets hasMoreData but leaves the pull-load setting unchanged. A full page of at
     * least m_nRowCount rows enables load-more; a shorter page disables it. For example, 10 rows
     * keep load-more on and 7 rows turn it off.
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
     * Shows a progress dialog that both callbacks dismiss. relId identifies the application on the
     * server, and position is the list index that is updated when the withdrawal succeeds.
     */
    private void backoutApply(String relId ,final int position) {
        CMTool.progressDialogShow(mContext, "撤销中...", false);
        Call<Object> call = UtilHttpRequest.getIMyGold().BackoutApply(relId);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> result) {
                CMTool.progressDialogDismiss();
                if(result!=null) {
                    String resultRet = result.get("ret");
                    String error = result.get("error");
                    // On "ok" the row is marked locally as state 1 without reloading from the
                    // server; "unexist" and any other value only show a toast, and a null map only
                    // closes the dialog.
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
        // Either form returning RESULT_OK triggers a full reload through setRefresh, so edited or
        // new applications come from the server.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setRefresh();
        }
    }
}
