/*
 * Shows a paged, pull-to-refresh list of the user's favourited activities, opens an activity's
 * detail screen when a row is tapped, and deletes selected or all favourites through a delete bar.
 * FetchCollect asks the server for one page starting at m_nStartRow and appends it to m_lists,
 * which the adapter shares. refreshList resets the offset so the next page replaces the list; it
 * runs on first load and again after returning from the detail screen. Delete mode is switched by
 * the title's right image through the ImsShowDel flag the adapter also holds. DeleteFavourite
 * sends one request per id and removes the matching row when the server answers "ok".
 */
package cn.calmelio.activity.homePage.action;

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

public class MyActionsActivity extends BaseActivity {

    private PullRefreshListView m_listview;
    private RelativeLayout m_layoutDel;
    private TextView m_btnCancle;
    private TextView m_btnDelete;
    private TextView m_btnAllDelete;
    private CollectAdapter m_adapter;
    private MyApplication m_application;
    private ArrayList<OnlineTrainingCollectListEntity> m_lists;
    /**
     * Offset of the next page to request, equal to the number of rows loaded so far; refreshList
     * sets it to 0, each page adds its size, and each successful delete takes one off.
     */
    private int m_nStartRow = 0;
    /**
     * Page size; a page shorter than this marks the end of the data.
     */
    private int m_nRowCount = 10;
    /**
     * Shared with the adapter, so setting m_bIs1Visible and calling notifyDataSetChanged turns the
     * per-row delete controls on or off.
     */
    private ImsShowDel m_showDel;

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_actions;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_lists = new ArrayList<>();
        m_showDel = new ImsShowDel();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setTitle("我的活动");
        setShowRight1Image(true);
        setResourceRight1Image(R.mipmap.title_delete);

        m_listview = (PullRefreshListView) getViewById(R.id.list_view);
        m_layoutDel = (RelativeLayout) getViewById(R.id.layout_del);
        m_btnCancle = (TextView) getViewById(R.id.button_cancle);
        m_btnDelete = (TextView) getViewById(R.id.button_delete);
        m_btnAllDelete = (TextView) getViewById(R.id.button_all_delete);
        // The adapter gets the same m_lists instance, so every change to the list only needs
        // notifyDataSetChanged; the type string passed here is the same one used by the fetch and
        // delete requests.
        m_adapter = new CollectAdapter(MyActionsActivity.this, m_lists, R.layout.list_item_collect, true, m_showDel, "ZhengHe.AnHuiChungYe.Domains.HuoDong.MeetingInfo");
        m_listview.setAdapter(m_adapter);
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new HidePopEntity("-1"));
                OnlineTrainingCollectListEntity model = m_lists.get(position);
                Intent intent = new Intent(MyActionsActivity.this, ActionDetailsActivity.class);
                intent.putExtra("actionid", model.m_szRelId);
                // Request code 0 is not checked; onActivityResult refreshes the list for any
                // returned result.
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }

            @Override
            public void onLoad() {
                // Load-more continues from the current offset rather than from zero, so rows are
                // appended.
                FetchCollect(m_nStartRow, m_nRowCount);
            }
        });


        m_btnAllDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (m_lists.size() == 0) {
                    toast("没有要删除的收藏信息");
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(MyActionsActivity.this);
                    builder.setTitle("删除收藏");
                    builder.setMessage("删除全部收藏？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // One delete request per row; each row leaves the list only in its own
                            // success callback.
                            for (int i = 0; i < m_lists.size(); i++) {
                                DeleteFavourite(m_lists.get(i).m_szRelId);
                            }
                        }
                    });

                    // Every row is marked selected before the dialog shows, so the user sees what
                    // will go; both the cancel button and dismissing the dialog clear the marks
                    // again.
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

                // Counts the rows the user ticked in the adapter through m_bSelected.
                int nNumber = 0;

                for (int i = 0; i < m_lists.size(); i++) {
                    if (m_lists.get(i).m_bSelected) {
                        nNumber++;
                    }
                }

                if (nNumber == 0) {
                    toast("至少选择一条收藏记录进行删除");
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(MyActionsActivity.this);
                    builder.setTitle("删除收藏");
                    builder.setMessage("删除所选收藏？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Only rows still marked selected are sent; unselected rows stay on
                            // the server and in the list.
                            for (int i = 0; i < m_lists.size(); i++) {
                                if (m_lists.get(i).m_bSelected) {
                                    DeleteFavourite(m_lists.get(i).m_szRelId);
                                }
                            }
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.create();
                    builder.show();
                }
            }
        });


        m_btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving delete mode hides the bar but keeps each row's m_bSelected value.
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
    public void action_Right1Image(View v) {
        setVisible();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the detail screen reloads from row 0, since the favourite may have
        // changed there.
        super.onActivityResult(requestCode, resultCode, data);
        refreshList();
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // With the offset at 0, the success callback clears the old rows before adding the new
        // page.
        m_nStartRow = 0;
        FetchCollect(m_nStartRow, m_nRowCount);
    }

    /**
     * 活动收藏
     */
    private void FetchCollect(int nStartRow, int nRowCount) {

        Call<Object> call = UtilHttpRequest.getITrainingResource().FetchCollect(nStartRow, nRowCount,
                "ZhengHe.AnHuiChungYe.Domains.HuoDong.MeetingInfo", MyApplication.m_szSessionId);
        UtilModel.FetchList(MyActionsActivity.this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {

                List<OnlineTrainingCollectListEntity> array = OnlineTrainingCollectListEntity.parse(jsonArray);
                RefreshComplete();

                // Reads the field at callback time, not the nStartRow argument, so a refresh
                // started meanwhile decides whether the list is cleared.
                if (m_nStartRow == 0) {
                    m_lists.clear();
                }

                // With a page size of 10, a page of 10 rows keeps load-more on; a page of 7 turns
                // it off. A last page of exactly 10 costs one more request, which then returns
                // fewer or no rows.
                if (array.size() >= m_nRowCount) {
                    m_listview.setHasMoreData(true);
                } else {
                    m_listview.setHasMoreData(false);
                }
                m_lists.addAll(array);
                // Example: after a first page of 10 the offset becomes 10, so the next load asks
                // for rows starting at 10.
                m_nStartRow = m_nStartRow + array.size();
                m_adapter.notifyDataSetChanged();

                updateSuccessView();
            }

            @Override
            public void onFailure(String message) {
                RefreshComplete();
                // Only the empty-result code is handled as a valid answer: the success view is
                // shown, and on a first page the list is emptied. Any other failure only stops the
                // refresh indicators.
                if (message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    updateSuccessView();
                    if (m_nStartRow == 0) {
                        m_lists.clear();
                        m_adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Both the refresh and load-more indicators are stopped, because either pull could have
     * started this fetch.
     */
    private void RefreshComplete() {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    /**
     * Shows the delete bar and switches the rows into delete mode.
     */
    public void setVisible() {
        m_layoutDel.setVisibility(View.VISIBLE);
        m_showDel.m_bIs1Visible = true;
        m_adapter.notifyDataSetChanged();
    }

    /**
     * 删除收藏
     */
    private void DeleteFavourite(final String szId) {
        // The request uses the activity's relId and the same type string as FetchCollect; the last
        // argument is sent as an empty string.
        Call<Object> call = UtilHttpRequest.getITrainingResource().DeleteCollect(szId, "ZhengHe.AnHuiChungYe.Domains.HuoDong.MeetingInfo", MyApplication.m_szSessionId, "");
        UtilModel.FetchMap(MyActionsActivity.this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {

                if (map.get("ret").equals("ok")) {
                    // Matches the row by relId rather than by position, because other deletes may
                    // already have shifted the rows.
                    for (int i = 0; i < m_lists.size(); i++) {
                        if (szId.equals(m_lists.get(i).m_szRelId)) {
                            m_lists.remove(i);
                            // Keeps the offset in step with the server. Example: 10 rows are
                            // loaded and one is deleted, so the next load starts at 9 and does not
                            // skip the row that moved up into the gap.
                            if (m_nStartRow > 0) m_nStartRow--;
                            // Every successful delete also closes delete mode.
                            m_layoutDel.setVisibility(View.GONE);
                            m_showDel.m_bIs1Visible = false;
                            m_adapter.notifyDataSetChanged();
                        }
                    }
                } else if (map.get("ret").equals("exist")) {
                    CMTool.toast("已经取消收藏");
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure the list and the selection are left as they were.
                CMTool.toast("取消收藏失败");

            }
        });
    }

}
