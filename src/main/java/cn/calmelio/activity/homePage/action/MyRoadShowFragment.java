/*
 * Shows the user's saved entries of one fixed domain type in a pull-to-refresh list, loaded in
 * pages of ten through ITrainingResource.FetchCollect, and lets the user delete selected or all
 * entries through ITrainingResource.DeleteCollect. BaseFragment drives initVariables, initViews
 * and loadData, and both loadData and a return from the details screen restart paging through
 * refreshList. m_lists is shared by the adapter, by the fetch callback that appends pages, and by
 * the delete callback that removes entries one at a time, while m_nStartRow tracks how many rows
 * are loaded. The public setVisible opens the delete bar, and the cancel button closes it.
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

public class MyRoadShowFragment extends BaseFragment {
    private PullRefreshListView m_listview;
    private MyApplication m_application;

    /**
     * m_nStartRow is the offset of the next page and equals the number of rows loaded so far;
     * m_nRowCount is the page size and also the threshold for deciding whether more pages exist.
     */
    private int m_nStartRow = 0;
    private int m_nRowCount = 10;

    private ArrayList<OnlineTrainingCollectListEntity> m_lists;
    private CollectAdapter m_adapter;
    private Activity m_Context;
    private RelativeLayout m_layoutDel;
    private TextView m_btnCancle,m_btnDelete,m_btnAllDelete;
    /**
     * The same object is handed to the adapter, so flipping m_bIs1Visible and notifying the
     * adapter changes how rows render.
     */
    private ImsShowDel m_showDel;
    /**
     * Mirrors setUserVisibleHint; an empty-result failure clears the list only while this is true.
     */
    private boolean isVisible=false;

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getActivity().getApplication();
        m_Context=getActivity();
        m_lists = new ArrayList<OnlineTrainingCollectListEntity>();
        m_showDel = new ImsShowDel();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listview = (PullRefreshListView) getViewById(R.id.list_view);
        m_layoutDel = (RelativeLayout) getViewById(R.id.layout_del);
        m_btnCancle = (TextView) getViewById(R.id.button_cancle);
        m_btnDelete = (TextView) getViewById(R.id.button_delete);
        m_btnAllDelete = (TextView)getViewById(R.id.button_all_delete);

        // The domain string given to the adapter is the same one sent with FetchCollect and
        // DeleteCollect.
        m_adapter = new CollectAdapter(m_Context, m_lists, R.layout.list_item_collect, true,m_showDel,"ZhengHe.AnHuiChungYe.Domains.XmStartup");
        m_listview.setAdapter(m_adapter);
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Posts a HidePopEntity event with "-1" to EventBus subscribers before leaving for
                // the details screen.
                EventBus.getDefault().post(new HidePopEntity("-1"));
                OnlineTrainingCollectListEntity entity = m_lists.get(position);
                Intent intent=new Intent(getActivity(),RoadShowDetailsActivity.class);
                // The details screen receives the entry's m_szRelId, the same id used for
                // deletion; request code 0 is not checked in onActivityResult.
                intent.putExtra("id", entity.m_szRelId);
                startActivityForResult(intent,0);
                getActivity().overridePendingTransition(
                        R.anim.in_from_right,
                        R.anim.out_to_left);

            }
        });

        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                refreshList();
            }

            @Override
            public void onLoad() {
                // onLoad continues from m_nStartRow instead of resetting it, so the next page is
                // appended.
                FetchCollect(m_nStartRow, m_nRowCount);
            }
        });

        m_btnAllDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_lists.size()==0){
                    toast("没有要删除的收藏信息");
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("删除收藏");
                    builder.setMessage("删除全部收藏？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Sends one DeleteCollect request per entry, and each response removes
                            // only its own entry, so the list shrinks as the responses arrive.
                            for (int i = 0; i < m_lists.size(); i++) {
                                DeleteFavourite(m_lists.get(i).m_szRelId);
                            }
                        }
                    });
                    // All rows are marked selected before the dialog appears so the user sees what
                    // will be deleted; the negative button and the cancel listener both clear the
                    // marks again.
                    for (int i = 0; i < m_lists.size(); i++) {
                        m_lists.get(i).m_bSelected = true;

                        m_adapter.notifyDataSetChanged();
                    }
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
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
            }

        });
        m_btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the selected rows so that an empty selection shows a toast instead of a
                // dialog.
                int nNumber = 0;
                for (int i = 0; i < m_lists.size(); i++) {
                    if (m_lists.get(i).m_bSelected) {
                        nNumber++;
                    }
                }
                if (nNumber == 0) {
                    toast("至少选择一条收藏记录进行删除");
                    return;
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("删除收藏");
                    builder.setMessage("删除所选收藏？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            for (int i = 0; i < m_lists.size(); i++) {
                                if (m_lists.get(i).m_bSelected) {
                                    DeleteFavourite(m_lists.get(i).m_szRelId);
                                }
                            }
                        }
                    });
                    // Cancelling this dialog keeps the current selection.
                    builder.setNegativeButton("取消", null);
                    builder.create();
                    builder.show();
                }
            }
        });
        m_btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the delete bar and turns off the shared flag so the adapter redraws rows
                // normally.
                m_layoutDel.setVisibility(View.GONE);
                m_showDel.m_bIs1Visible=false;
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Refreshes on any result, so changes made on the details screen show up on return.
        refreshList();
    }

    private void refreshList() {
        // Resetting the offset to 0 makes the success callback clear m_lists before adding the
        // first page.
        m_nStartRow = 0;
        FetchCollect(m_nStartRow, m_nRowCount);
    }

    // 取得已收藏信息
    private void FetchCollect(final int nStartRow, int nRowCount) {
        ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
        Call<Object> call = iTrainingResource.FetchCollect(nStartRow, nRowCount, "ZhengHe.AnHuiChungYe.Domains.XmStartup", MyApplication.m_szSessionId);
        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew(){
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<OnlineTrainingCollectListEntity> list = OnlineTrainingCollectListEntity.parse(jsonArray);
                RefreshComplete();
                // Reads the field m_nStartRow rather than the nStartRow parameter; they agree
                // because every caller passes the field.
                if(m_nStartRow == 0){
                    m_lists.clear();
                }
                // A full page means more may follow: a first page of 10 sets hasMoreData true and
                // m_nStartRow to 10, then a page of 4 sets it false and m_nStartRow to 14.
                if(list.size() >= m_nRowCount)
                {
                    m_listview.setHasMoreData(true);
                }
                else
                {
                    m_listview.setHasMoreData(false);
                }
                m_lists.addAll(list);
                m_nStartRow += list.size();
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String string) {
                RefreshComplete();
                // Only the HttpResultEmpty code is treated as no data; any other failure just
                // stops the refresh indicators.
                if(string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))){
                    updateSuccessView();
                    // Clearing happens only for a first-page request while the fragment is
                    // visible, so an empty later page leaves the loaded rows in place.
                    if(isVisible&&m_nStartRow == 0){
                        m_lists.clear();
                        m_adapter.notifyDataSetChanged();
                    }
                }

            }
        });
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
     * Stops all three indicators because the same callback serves both pull-to-refresh and
     * load-more.
     */
    private void RefreshComplete()
    {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }
    /**
     * Enters selection mode from outside; it touches m_layoutDel and m_adapter, so it must only be
     * called after initViews.
     */
    public void setVisible() {
        m_layoutDel.setVisibility(View.VISIBLE);
        m_showDel.m_bIs1Visible = true;
        m_adapter.notifyDataSetChanged();
    }
    private void DeleteFavourite(final String szId) {
        ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
        Call<Object> call = iTrainingResource.DeleteCollect(szId, "ZhengHe.AnHuiChungYe.Domains.XmStartup", MyApplication.m_szSessionId, "");
        UtilModel.FetchMap((BaseActivity)m_Context, call, new ResultStringCallBack(){

            @Override
            public void onSuccess(Map<String, String> map) {
                // On "ok" the matching entry is removed locally; on "exist" only a toast is shown
                // and the list stays unchanged.
                if(map.get("ret").equals("ok")) {
                    for (int i = 0; i < m_lists.size(); i++) {
                        if (szId.equals(m_lists.get(i).m_szRelId)) {
                            m_lists.remove(i);
                            // Decrementing keeps the offset equal to the number of loaded rows, so
                            // after deleting one of 14 rows the next load starts at 13.
                            if (m_nStartRow > 0) m_nStartRow--;
                            // Each successful delete also closes the delete bar and leaves
                            // selection mode.
                            m_layoutDel.setVisibility(View.GONE);
                            m_showDel.m_bIs1Visible = false;
                            m_adapter.notifyDataSetChanged();
                        }
                    }
                }else if(map.get("ret").equals("exist")){
                    CMTool.toast("已经取消收藏");
                }
            }

            @Override
            public void onFailure(String string) {
                CMTool.toast("取消收藏失败");
            }
        });


    }
}
