/*
 * Shows the user's collected meeting activities in a pull-to-refresh list, fetched from a remote
 * collect service in pages of ten, and lets the user delete selected or all collections. Initial
 * load, pull-to-refresh and return from the detail screen all go through refreshList, which resets
 * the row offset and calls FetchCollect; its success callback replaces or appends entities in
 * m_lists, the list handed to CollectAdapter. The delete buttons read the m_bSelected flags on
 * those entities and send one DeleteFavourite request per id, whose success callback removes the
 * entity locally. The ImsShowDel object passed to the adapter is toggled together with the bottom
 * delete bar by setVisible, cancel and successful deletions.
 */
package cn.calmelio.activity.homePage.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.CollectAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ITrainingResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsShowDel;
import cn.calmelio.model.OnlineTrainingCollectListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

//收藏的会议活动
public class MyActionFragment extends BaseFragment {

    /**
     * Host activity, later cast to BaseActivity for the delete request, so the host must be a
     * BaseActivity.
     */
    private Activity    m_Context;

    private MyApplication  m_application;
    private PullRefreshListView m_listview;
    private CollectAdapter m_adapter;

    private RelativeLayout m_layoutDel; //底部删除按钮布局
    private TextView m_btnAllDelete;    //全部删除
    private TextView m_btnDelete;   //删除
    private TextView m_btnCancle;

    /**
     * The same list object is given to the adapter, and each change to it here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<OnlineTrainingCollectListEntity> m_lists;
    /**
     * Offset of the next page to request: it grows by the rows received and drops by one for each
     * local deletion, e.g. after two pages it is 20, and one deletion makes it 19.
     */
    private int m_nStartRow = 0;
    /**
     * Page size, also used as the threshold that decides whether more pages may exist.
     */
    private int m_nRowCount = 10;

    /**
     * Mirrors setUserVisibleHint and is only read when a fetch reports an empty result.
     */
    private boolean  isVisible = false;

    /**
     * Flag object passed to the adapter; m_bIs1Visible is true only while the delete bar is shown.
     */
    private ImsShowDel m_showDel;       //显示删除按钮

    @Override
    protected void initVariables() {
        // initViews builds the adapter from m_lists and m_showDel created here, so this must run
        // first.
        m_application   = (MyApplication) getActivity().getApplication();
        m_Context       = getActivity();
        m_lists         = new ArrayList<OnlineTrainingCollectListEntity>();
        m_showDel       = new ImsShowDel();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listview      = (PullRefreshListView)getViewById(R.id.list_view);
        m_layoutDel     = (RelativeLayout)getViewById(R.id.layout_del);
        m_btnCancle     = (TextView)getViewById(R.id.button_cancle);
        m_btnDelete     = (TextView)getViewById(R.id.button_delete);
        m_btnAllDelete  = (TextView)getViewById(R.id.button_all_delete);

        // The domain type string must match the one sent in FetchCollect and DeleteFavourite, so
        // that listing and deleting act on the same kind of collection.
        m_adapter = new CollectAdapter(m_Context, m_lists,
                R.layout.list_item_collect, true, m_showDel,"ZhengHe.AnHuiChungYe.Domains.HuoDong.MeetingInfo");
        m_listview.setAdapter(m_adapter);
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                EventBus.getDefault().post(new HidePopEntity("-1"));

                OnlineTrainingCollectListEntity entity = m_lists.get(position);
                Intent intent = new Intent(getActivity(), ActionDetailsActivity.class);
                intent.putExtra("actionid", entity.m_szRelId);
                // Request code 0 is not checked: onActivityResult reloads the first page whatever
                // the detail screen returns.
                startActivityForResult(intent,0);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                // Pull-down restarts from offset 0, so the success callback replaces the list
                // instead of appending.
                refreshList();
            }
            @Override
            public void onLoad() {
                // Load-more continues from the current offset and appends the next page.
                FetchCollect(m_nStartRow, m_nRowCount);
            }
        });

        m_btnAllDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (m_lists.size() == 0) {
                    toast("没有要删除的收藏信息");
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("删除收藏");
                builder.setMessage("删除全部收藏？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // One request per item; the ids are taken at confirmation time, while
                        // removal from the list happens later in each request's callback.
                        for (int i =0; i < m_lists.size(); i++) {
                            DeleteFavourite(m_lists.get(i).m_szRelId);
                        }
                    }
                });
                // Every item is marked selected before the dialog appears, so the list shows what
                // will be deleted; both the negative button and a cancelled dialog clear the marks
                // again.
                for (int i = 0; i < m_lists.size(); i++) {
                    m_lists.get(i).m_bSelected = true;
                    m_adapter.notifyDataSetChanged();
                }

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        for (int i = 0; i < m_lists.size(); i++) {
                            m_lists.get(i).m_bSelected = false;
                            m_adapter.notifyDataSetChanged();
                        }
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        for (int i = 0; i < m_lists.size(); i++) {
                            m_lists.get(i).m_bSelected = false;
                            m_adapter.notifyDataSetChanged();
                        }
                    }
                });

                builder.create();
                builder.show();
            }
        });
        m_btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Counts the selected items so an empty selection is refused with a toast before
                // any dialog opens.
                int nNumber = 0;
                for (int i = 0; i < m_lists.size(); i++) {
                    if (m_lists.get(i).m_bSelected) {
                        nNumber ++;
                    }
                }
                if (nNumber == 0) {
                    toast("至少选择一条收藏记录进行删除");
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("删除收藏");
                builder.setMessage("删除所选收藏？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        for (int i = 0; i < m_lists.size(); i++) {
                            if (m_lists.get(i).m_bSelected) {
                                DeleteFavourite(m_lists.get(i).m_szRelId);
                            }
                        }
                    }
                });
                // Declining leaves the selection marks in place.
                builder.setNegativeButton("取消", null);
                builder.create();
                builder.show();
            }
        });
        m_btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves delete mode; the selection flags on the entities are not reset here.
                m_layoutDel.setVisibility(View.GONE);
                m_showDel.m_bIs1Visible = false;
                m_adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void loadData() {
        refreshList();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_listview;
    }

    @Override
    public void onActivityResult(int requestCode , int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshList();
    }

    private void refreshList() {
        // With the offset at 0, the success callback clears m_lists before adding the fetched
        // rows.
        m_nStartRow =0;
        FetchCollect(m_nStartRow, m_nRowCount);
    }

    /**
     * 获取收藏的会议活动列表
     */
    private void FetchCollect(int nStartRow, int nRowCount) {

        final ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
        Call<Object> call = iTrainingResource.FetchCollect(nStartRow,nRowCount,"ZhengHe.AnHuiChungYe.Domains.HuoDong.MeetingInfo", m_application.m_szSessionId);

        UtilModel.FetchList((BaseActivity)getActivity(), call, new ResultArrayCallBackNew() {
                    @Override
                    public void onSuccess(final ArrayList jsonArray) {

                        List<OnlineTrainingCollectListEntity> list = OnlineTrainingCollectListEntity.parse(jsonArray);

                        // The same callback serves both refresh and load-more, so both indicators
                        // are stopped before the data is applied.
                        RefreshComplete();

                        if (m_nStartRow == 0) {
                            m_lists.clear();
                        }
                        // A full page suggests more rows: 10 received enables load-more, 7
                        // disables it; a total that is an exact multiple of 10 costs one extra
                        // load ending in an empty result.
                        if (list.size() >= m_nRowCount) {
                            m_listview.setHasMoreData(true);
                        }else{
                            m_listview.setHasMoreData(false);
                        }
                        m_lists.addAll(list);
                        // Advances the offset by the rows actually received, so the next load
                        // starts after them.
                        m_nStartRow += list.size() ;
                        m_adapter.notifyDataSetChanged();
                        updateSuccessView();
                    }
                    @Override
                    public void onFailure(String message) {

                        RefreshComplete();

                        // Only a failure message equal to Cmd.HttpResultEmpty counts as an empty
                        // result; any other failure just stops the indicators and keeps the
                        // current rows.
                        if (message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                            updateSuccessView();
                            // Stale rows are cleared only for a first-page fetch while the
                            // fragment is visible, e.g. a refresh after the last collection was
                            // removed on the server.
                            if(isVisible&&m_nStartRow==0){
                                m_lists.clear();
                                m_adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser){
            isVisible=true;
        }else{
            isVisible=false;
        }
    }

    /**
     * 刷新控件恢复原始状态
     */
    private void RefreshComplete(){
        // Resets the refreshing state and both the refresh and load-more indicators, whichever one
        // started the fetch.
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }
    /**
     * 显示删除按钮
     */
    public void setVisible() {
        // Enters delete mode by showing the bottom bar and setting the flag the adapter was given.
        m_layoutDel.setVisibility(View.VISIBLE);
        m_showDel.m_bIs1Visible = true;
        m_adapter.notifyDataSetChanged();
    }
    /**
     * 删除收藏的会议活动
     */
    private void DeleteFavourite(final String szId) {

        final ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
        Call<Object> call = iTrainingResource.DeleteCollect(szId,"ZhengHe.AnHuiChungYe.Domains.HuoDong.MeetingInfo", m_application.m_szSessionId,"");

        UtilModel.FetchMap((BaseActivity) m_Context, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // "ok" removes the matching entity locally; "exist" only shows a toast; any other
                // value changes nothing.
                if (map.get("ret").equals("ok")) {
                    for (int i = 0; i < m_lists.size(); i++) {
                        OnlineTrainingCollectListEntity entity = m_lists.get(i);
                        // Matches by m_szRelId, the same id that was sent to the server for
                        // deletion.
                        if (szId.equals(entity.m_szRelId)) {
                            m_lists.remove(i);
                            // Keeps the offset aligned with the server list, which is one row
                            // shorter after the deletion; it never goes below 0.
                            if (m_nStartRow > 0) m_nStartRow--;
                            // Each successful deletion also leaves delete mode, hiding the bar and
                            // clearing the adapter flag.
                            m_layoutDel.setVisibility(View.GONE);
                            m_showDel.m_bIs1Visible = false;
                            m_adapter.notifyDataSetChanged();
                        }
                    }
                } else if (map.get("ret").equals("exist")){
                    CMTool.toast("已经取消收藏");
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure only a toast is shown; the list, the offset and the selection marks
                // stay as they were.
                CMTool.toast("取消收藏失败");
            }
        });
    }

}
