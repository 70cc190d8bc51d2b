/*
 * Shows the user's saved teacher-recruitment favourites as a pull-to-refresh list, loaded ten rows
 * at a time from the training resource service, and lets the user delete selected rows or all of
 * them. The list m_lists is shared by the adapter, the paging offset m_nStartRow and the delete
 * callbacks. FetchCollect appends a page and advances the offset by the rows received. Each
 * successful delete removes its row and steps the offset back by one, so the next page request
 * starts at the right row. The delete bar stays hidden until the host activity calls setVisible,
 * and returning from a detail screen reloads the list from row zero.
 */
package cn.calmelio.activity.homePage.training;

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
import cn.calmelio.adapter.TeacherMyCollectRecruitAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ITrainingResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsShowDel;
import cn.calmelio.model.ImsTeacherTrain;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class MyTeacherRecruitFragment extends BaseFragment {

    private MyApplication m_application;
    private Activity m_Context;
    private PullRefreshListView m_listview;
    /**
     * Backing list handed to the adapter itself, so any change to it shows on screen only after
     * notifyDataSetChanged.
     */
    private ArrayList<ImsTeacherTrain> m_lists;
    /**
     * Offset of the next page to request: rows loaded minus rows deleted. When it is 0, the next
     * successful fetch replaces the list instead of appending.
     */
    private int m_nStartRow = 0;
    /**
     * Page size, and also the threshold that decides whether more pages may exist.
     */
    private int m_nRowCount = 10;
    private TeacherMyCollectRecruitAdapter m_adapter;
    private RelativeLayout m_layoutDel;
    private TextView m_btnCancle, m_btnDelete, m_btnAllDelete;
    /**
     * Shared with the adapter. Its m_bIs8Visible flag is set by setVisible and cleared by the
     * cancel button or by any successful delete.
     */
    private ImsShowDel m_showDel;
    /**
     * Tracks setUserVisibleHint; an empty server result clears the list only while this fragment
     * is the visible page.
     */
    private boolean isVisible = false;

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getActivity().getApplication();
        m_Context = getActivity();
        m_lists = new ArrayList<>();
        m_showDel = new ImsShowDel();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listview = (PullRefreshListView) getViewById(R.id.list_view);
        m_layoutDel = (RelativeLayout) getViewById(R.id.layout_del);
        m_btnCancle = (TextView) getViewById(R.id.button_cancle);
        m_btnDelete = (TextView) getViewById(R.id.button_delete);
        m_btnAllDelete = (TextView) getViewById(R.id.button_all_delete);
        // The adapter gets m_lists and m_showDel by reference, so later changes to either are what
        // it renders.
        m_adapter = new TeacherMyCollectRecruitAdapter(m_Context, m_lists, R.layout.list_teacher_item, true, m_showDel);
        m_listview.setAdapter(m_adapter);
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new HidePopEntity("-1"));
                ImsTeacherTrain entity = m_lists.get(position);
                Intent intent = new Intent(getActivity(), TeacherRecruitNewDetailActivity.class);
                // The detail screen receives the row's relation id under the key "id".
                intent.putExtra("id", entity.m_szRelId);
                // Request code 0; onActivityResult reloads on any return, whatever the code or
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
                // Load-more continues from the current offset, while onRefresh first resets it to
                // zero.
                FetchCollect(m_nStartRow, m_nRowCount);
            }
        });

        m_btnAllDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing loaded, only a toast is shown and no dialog opens.
                if (m_lists.size() == 0) {
                    toast("没有要删除的收藏信息");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("删除收藏");
                    builder.setMessage("删除全部收藏？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends one separate delete request per row. Each row leaves the list
                            // only when its own request reports "ok".
                            for (int i = 0; i < m_lists.size(); i++) {
                                DeleteFavourite(m_lists.get(i).m_szRelId);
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
                            // Both this button and the cancel listener below clear the marks, so
                            // no way of leaving the dialog keeps every row selected.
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
                // Counts selected rows so an empty selection gets a toast instead of a dialog.
                int nNumber = 0;
                for (int i = 0; i < m_lists.size(); i++) {
                    if (m_lists.get(i).m_bSelected) {
                        nNumber++;
                    }
                }
                if (nNumber == 0) {
                    toast("至少选择一条收藏记录进行删除");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("删除收藏");
                    builder.setMessage("删除所选收藏？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only selected rows get a request; unselected rows are untouched.
                            for (int i = 0; i < m_lists.size(); i++) {
                                if (m_lists.get(i).m_bSelected) {
                                    DeleteFavourite(m_lists.get(i).m_szRelId);
                                }
                            }
                        }
                    });
                    // Passing null just dismisses the dialog, and the current selection stays.
                    builder.setNegativeButton("取消", null);
                    builder.create();
                    builder.show();
                }
            }
        });

        m_btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves delete mode; the rows' m_bSelected flags are not reset here.
                m_layoutDel.setVisibility(View.GONE);
                m_showDel.m_bIs8Visible = false;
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
        // Refreshes whenever the detail screen returns, so changes made there show up.
        refreshList();
    }

    private void refreshList() {
        // Resetting the offset makes onSuccess clear the list before adding the new first page.
        m_nStartRow = 0;
        FetchCollect(m_nStartRow, m_nRowCount);
    }

    private void FetchCollect(final int nStartRow, int nRowCount) {
        ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
        // The same domain-type string is passed to DeleteCollect, so listing and deleting address
        // the same kind of favourite.
        Call<Object> call = iTrainingResource.FetchCollect(nStartRow, nRowCount, "ZhengHe.AnHuiChungYe.Domains.PxRecruitment", MyApplication.m_szSessionId);
        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {

            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ImsTeacherTrain> list = ImsTeacherTrain.parse(jsonArray);
                // Stops both the refresh and load-more indicators before the list changes.
                RefreshComplete();
                // Reads the field m_nStartRow at response time, not the nStartRow argument. A
                // value of 0 means this response is a fresh first page.
                if (m_nStartRow == 0) {
                    m_lists.clear();
                }
                // A full page suggests more may follow. For example, 10 rows means more are
                // available, while 7 means the list is complete. If exactly 10 exist in total, the
                // next load returns fewer or none.
                if (list.size() >= m_nRowCount) {
                    m_listview.setHasMoreData(true);
                } else {
                    m_listview.setHasMoreData(false);
                }

                m_lists.addAll(list);
                // For example, the offset goes 0 to 10 to 20; if a later page brings 4 rows, it
                // ends at 24.
                m_nStartRow += list.size();

                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String message) {
                RefreshComplete();
                // Only the empty-result code is handled; any other failure just stops the
                // indicators. On a refresh that comes back empty, the stale rows are cleared, for
                // example after the last favourite was deleted elsewhere.
                if (message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    updateSuccessView();
                    if (isVisible && m_nStartRow == 0) {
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
        if (isVisibleToUser) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }

    /**
     * Ends every pull state at once, because the same callback serves both refresh and load-more.
     */
    private void RefreshComplete() {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    /**
     * Called by the host activity's title delete button; shows the delete bar and sets the flag
     * the adapter was given.
     */
    public void setVisible() {
        m_layoutDel.setVisibility(View.VISIBLE);
        m_showDel.m_bIs8Visible = true;
        m_adapter.notifyDataSetChanged();
    }

    private void DeleteFavourite(final String szId) {
        ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
        Call<Object> call = iTrainingResource.DeleteCollect(szId, "ZhengHe.AnHuiChungYe.Domains.PxRecruitment", MyApplication.m_szSessionId, "");
        UtilModel.FetchMap((BaseActivity) getActivity(), call, new ResultStringCallBack() {

            @Override
            public void onSuccess(Map<String, String> map) {
                // "ok" removes the matching row locally. "exist" only toasts and leaves the list
                // as it is. Any other value does nothing.
                if (map.get("ret").equals("ok")) {
                    for (int i = 0; i < m_lists.size(); i++) {
                        // Rows are matched by m_szRelId, the same id sent to the server.
                        if (szId.equals(m_lists.get(i).m_szRelId)) {
                            m_lists.remove(i);
                            // Keeps the paging offset in line with the server. For example, with
                            // 10 loaded and 2 deleted it becomes 8, so the next load starts at row
                            // 8. It never drops below 0.
                            if (m_nStartRow > 0) m_nStartRow--;
                            // Every successful delete also ends delete mode for the whole list.
                            m_layoutDel.setVisibility(View.GONE);
                            m_showDel.m_bIs8Visible = false;
                            m_adapter.notifyDataSetChanged();
                        }
                    }
                    CMTool.toast("取消收藏成功");
                } else if (map.get("ret").equals("exist")) {
                    CMTool.toast("已经取消收藏");
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure the row stays in the list; only a toast is shown.
                CMTool.toast("取消收藏失败");
            }
        });
    }
}
