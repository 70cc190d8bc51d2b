/*
 * Shows the user's favourites in a pull-to-refresh list and lets the user delete some or all of
 * them. Pages are fetched ten rows at a time, with m_nStartRow as the offset of the next page.
 * m_lists is one list shared by the adapter, the click handlers and both network callbacks, so
 * each change to it is followed by notifyDataSetChanged. Delete mode is switched on from outside
 * through setVisible, which shows the delete bar and sets a flag in the ImsShowDel object the
 * adapter also holds. Each deletion sends one request per item and removes that item locally only
 * when its request succeeds.
 */
package cn.calmelio.activity.mine.mytechnology;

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
import cn.calmelio.activity.homePage.technology.TechnologyRequireDetailActivity;
import cn.calmelio.adapter.TechMyCollectRequireAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.INewsResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsShowDel;
import cn.calmelio.model.ImsTechnologyInfo;
import cn.calmelio.utils.Cmd;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.TechnologyViewModel;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class MyCollectRequireListFragment extends BaseFragment {

    private Activity m_Context;
    private MyApplication m_application;
    private PullRefreshListView m_listview;
    private TechMyCollectRequireAdapter m_adapter;
    private ArrayList<ImsTechnologyInfo> m_lists;
    /**
     * Offset of the next page to request; while it is zero, the next successful fetch replaces the
     * list instead of appending to it.
     */
    private int m_nStartRow = 0;
    /**
     * Page size, and also the threshold that decides whether more pages may exist.
     */
    private int m_nRowCount = 10;

    private RelativeLayout m_layoutDel;
    private TextView m_btnCancle;
    private TextView m_btnDelete;
    private TextView m_btnAllDelete;
    /**
     * The adapter holds this same object, so changing m_bIs1Visible and then notifying the adapter
     * switches the rows into or out of delete mode.
     */
    private ImsShowDel m_isShowDel;
    /**
     * Mirrors setUserVisibleHint and is read only when a fetch fails with an empty result.
     */
    private boolean isVisible = false;

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getActivity().getApplication();
        m_Context = getActivity();
        m_lists = new ArrayList<ImsTechnologyInfo>();
        m_isShowDel = new ImsShowDel();
    }

    @Override
    protected void initViews (Bundle savedInstanceState){
        m_listview = (PullRefreshListView) getViewById(R.id.list_view);
        m_layoutDel = (RelativeLayout) getViewById(R.id.layout_del);
        m_btnCancle = (TextView) getViewById(R.id.button_cancle);
        m_btnDelete = (TextView) getViewById(R.id.button_delete);
        m_btnAllDelete = (TextView) getViewById(R.id.button_all_delete);
        // The adapter gets the same m_lists and m_isShowDel instances, so later changes to them
        // show up after notifyDataSetChanged.
        m_adapter = new TechMyCollectRequireAdapter(m_Context, m_lists, R.layout.list_technology_item, true, m_isShowDel);
        m_listview.setAdapter(m_adapter);
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                EventBus.getDefault().post(new HidePopEntity("-1"));
                // The click position is used directly as an index into m_lists.
                ImsTechnologyInfo servInfo = m_lists.get(arg2);
                Intent intent = new Intent(getActivity(), TechnologyRequireDetailActivity.class);
                intent.putExtra("technologyid", servInfo.m_szRelId);
                intent.putExtra("technologytype", "require");
                intent.putExtra("isCollection", 1L);
                // Request code 0; onActivityResult reloads from the first row whatever the code or
                // result.
                startActivityForResult(intent, 0);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }

            @Override
            public void onLoad() {
                // Loading more continues from the current m_nStartRow instead of resetting it.
                FetchTechnol(m_nStartRow, m_nRowCount);
            }
        });

        m_btnAllDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_lists.size() == 0){
                    toast("没有要删除的收藏信息");
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("删除收藏");
                    builder.setMessage("删除全部收藏？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Each item gets its own delete request; the item leaves the list only
                            // in that request's success callback.
                            for (int i = 0; i < m_lists.size(); i++) {
                                String szTechnologyID = m_lists.get(i).m_szRelId;
                                DeleteFavourite(szTechnologyID);
                            }
                        }
                    });
                    // Mark every item as selected while the confirmation dialog is shown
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
                            // Covers closing the dialog with back or an outside touch, which does
                            // not trigger the negative button.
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
                // Counts the checked rows so an empty selection gets a message instead of a
                // dialog.
                int nNumber = 0;
                for (int i = 0; i < m_lists.size(); i++) {
                    if(m_lists.get(i).m_bSelected){
                        nNumber++;
                    }
                }
                if(nNumber == 0){
                    toast("至少选择一条收藏记录进行删除");
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("删除收藏");
                    builder.setMessage("删除所选收藏？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            for (int i = 0; i < m_lists.size(); i++) {
                                if(m_lists.get(i).m_bSelected){
                                    String szTechnologyID = m_lists.get(i).m_szRelId;
                                    DeleteFavourite(szTechnologyID);
                                }
                            }
                        }
                    });
                    // A null listener just dismisses the dialog and leaves the current selection
                    // as it is.
                    builder.setNegativeButton("取消", null);
                    builder.create();
                    builder.show();
                }
            }
        });

        m_btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves delete mode without clearing m_bSelected, so checked rows stay checked if
                // delete mode is shown again.
                m_layoutDel.setVisibility(View.GONE);
                m_isShowDel.m_bIs1Visible = false;
                m_adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void loadData() {
        // The first load always starts from row zero.
        refreshList();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_listview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshList();
    }

    private void refreshList() {
        // Resetting the offset makes the success callback clear the list before adding the first
        // page.
        m_nStartRow = 0;
        FetchTechnol(m_nStartRow, m_nRowCount);
    }

    private void FetchTechnol(final int nStartRow, final int nRowCount){
        INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
        // The session id comes from the application object, and row offset and count are sent as
        // strings.
        Call<Object> call = iNewsResource.GetFavoriteNewsList(
                m_application.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.JsDemand", "" + nStartRow, "" + nRowCount
        );
        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ImsTechnologyInfo> techs = ImsTechnologyInfo.parse(jsonArray);
                // Stops both refresh and load indicators before the list is touched, whichever
                // gesture started the fetch.
                RefreshComplete();

                // Reads the field, not the nStartRow argument, which holds the same value when the
                // request was sent.
                if(m_nStartRow == 0){
                    m_lists.clear();
                }
                // Example: a first page of 10 rows sets hasMoreData true and m_nStartRow to 10; a
                // next page of 4 sets it false and m_nStartRow to 14.
                if (techs.size() >= m_nRowCount){
                    m_listview.setHasMoreData(true);
                }else{
                    m_listview.setHasMoreData(false);
                }

                m_lists.addAll(techs);
                m_nStartRow += techs.size();
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String string) {
                RefreshComplete();
                // Only the empty-result code is handled; any other failure just stops the
                // indicators and leaves the list unchanged.
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty)))
                {
                    updateSuccessView();

                    if (isVisible) {
                        // An empty first page clears old rows only while the fragment is visible
                        // to the user; m_nStartRow stays as it was.
                        if (m_nStartRow == 0){
                            m_lists.clear();
                            m_adapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
        }else {
            isVisible = false;
        }
    }

    /**
     * Ends the refreshing state and both the refresh and load animations, since either pull action
     * may have started the request.
     */
    private void RefreshComplete(){
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    /**
     * Public entry into delete mode: shows the delete bar and tells the adapter through the shared
     * flag.
     */
    public void setVisible(){
        m_layoutDel.setVisibility(View.VISIBLE);
        m_isShowDel.m_bIs1Visible = true;
        m_adapter.notifyDataSetChanged();
    }

    private void DeleteFavourite(final String szTechnologyID) {
        INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
        // Sends the item ID, the same domain string used for the list, the session id and an empty
        // last argument.
        Call<Object> call = iNewsResource.DeleteMyFavourite(
                szTechnologyID, "ZhengHe.AnHuiChungYe.Domains.JsDemand", m_application.m_szSessionId, ""
        );
        TechnologyViewModel.DeleteFavorite((BaseActivity)getActivity(), call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // On success the row with the matching m_szRelId is removed and delete mode is
                // turned off, so the first successful request of a batch already hides the bar.
                for (int i = 0; i < m_lists.size(); i++) {
                    if (szTechnologyID.equals(m_lists.get(i).m_szRelId)){
                        m_lists.remove(i);
                        m_layoutDel.setVisibility(View.GONE);
                        m_isShowDel.m_bIs1Visible = false;
                        m_adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(String string) {

            }
        });
    }
}
