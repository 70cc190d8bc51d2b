/*
 * Shows a paged, pull-to-refresh list of online trainings with two filter buttons whose chosen
 * values persist in SetMgr. The list's pull callbacks call FetchOnlineTraining, which requests
 * m_nRowCount rows starting at m_nStartRow and clears the list's refresh and load indicators on
 * either result. Each filter handler reads its stored choice, opens a drop-down popup with it, and
 * on selection writes the new choice back under the same key and relabels the button. loadData
 * fetches a page and restores both labels from those keys, so it needs initViews to have assigned
 * the views first.
 */
package cn.calmelio.activity.homePage.training;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.popupwindow.PopupWindowEntrepreneurTwoType;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * @Package cn.calmelio.activity.homePage.training
 * @Description:在线培训
 */
public class OnlineTrainingFragment extends BaseFragment {
    private LinearLayout m_layoutType;//类型布局
    private TextView m_textType;//类型文本
    private LinearLayout m_layoutCost;//费用布局
    private TextView m_textCost;//费用文本
    private PullRefreshListView m_listTraining;//在线培训分类分页列表
    /**
     * Filled from SetMgr just before the popup opens and passed to it as the current selection.
     */
    private String m_strOnlineTrainingType = "";//在线培训分类
    private String m_strOnlineTrainingCost = "";//培训费用
    /**
     * Zero-based offset of the first requested row; RefreshOnlineTrainingList sets it back to 0.
     */
    private int m_nStartRow = 0;
    /**
     * Page size sent with each request; setMore compares results against the literal 10, which
     * matches this value.
     */
    private int m_nRowCount = 10;
    private boolean m_isRefresh = true;

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_layoutType = (LinearLayout) getViewById(R.id.layout_type);
        m_textType = (TextView) getViewById(R.id.text_type);
        m_layoutCost = (LinearLayout) getViewById(R.id.layout_cost);
        m_textCost = (TextView) getViewById(R.id.text_cost);
        m_listTraining = (PullRefreshListView) getViewById(R.id.list_training);
        m_listTraining.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                // Pull-down restarts paging from row 0 through RefreshOnlineTrainingList.
                RefreshOnlineTrainingList();
            }

            @Override
            public void onLoad() {
                // Pull-up issues another fetch with the current m_nStartRow.
                FetchOnlineTraining();
                m_isRefresh = false;
            }
        });
        m_listTraining.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OnlineTrainingDetailsActivity.class);
                intent.putExtra("", "");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        m_layoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // An empty stored value means no type filter, so the popup opens with "" as its
                // selection.
                m_strOnlineTrainingType = SetMgr.GetString("onlineTrainingType", "");

                PopupWindowEntrepreneurTwoType popupWindowEntrepreneurTwoType = new PopupWindowEntrepreneurTwoType(getActivity(), v, v.getWidth(), "线上培训分类", m_strOnlineTrainingType) {
                    @Override
                    public void SelectType(String szType, String szText) {
                        super.SelectType(szType, szText);
                        // "全部" and an empty type both clear the filter: the key is stored as ""
                        // and the label goes back to the padded default.
                        if (szType.equals("全部") || szType.isEmpty()) {
                            m_textType.setText("　分类　");
                            SetMgr.PutString("onlineTrainingType", "");
                        } else {
                            SetMgr.PutString("onlineTrainingType", szType);
                            if (szType.length() <= 2) {
                                szType = "　" + szType + "　";
                            }
                            m_textType.setText(szType);
                        }
                    }
                };
                popupWindowEntrepreneurTwoType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowEntrepreneurTwoType.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                // Anchors the popup just below the tapped layout, offset 1 pixel down.
                popupWindowEntrepreneurTwoType.showAsDropDown(v, 0, 1);
            }
        });

        m_layoutCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the type filter, but under the key "onlineTrainingCostType" and the
                // cost label.
                m_strOnlineTrainingCost = SetMgr.GetString("onlineTrainingCostType", "");

                PopupWindowEntrepreneurTwoType popupWindowEntrepreneurTwoType = new PopupWindowEntrepreneurTwoType(getActivity(), v, v.getWidth(), "活动价格", m_strOnlineTrainingCost) {
                    @Override
                    public void SelectType(String szType, String szText) {
                        super.SelectType(szType, szText);
                        if (szType.equals("全部") || szType.isEmpty()) {
                            m_textCost.setText("　费用　");
                            SetMgr.PutString("onlineTrainingCostType", "");
                        } else {
                            SetMgr.PutString("onlineTrainingCostType", szType);
                            if (szType.length() <= 2) {
                                szType = "　" + szType + "　";
                            }
                            m_textCost.setText(szType);
                        }
                    }
                };
                popupWindowEntrepreneurTwoType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowEntrepreneurTwoType.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                popupWindowEntrepreneurTwoType.showAsDropDown(v, 0, 1);
            }
        });
    }

    @Override
    protected void loadData() {
        // Fetches a page first, then restores both filter labels from SetMgr.
        FetchOnlineTraining();

        // Stored values are shown here without the ideographic padding that the selection handlers
        // add.
        getLocalStr();
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_online_training;
    }

    /**
     * 获取培训列表
     */
    private void FetchOnlineTraining() {
        // Passes the offset and page size, with empty strings for the five remaining arguments.
        Call<Object> callGetData = UtilHttpRequest.getITrainingResource().FetchOnlineTraining(m_nStartRow, m_nRowCount, "", "", "", "", "");
        UtilModel.FetchList((BaseActivity)getActivity(), callGetData, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // Success and failure both end the indicators and call updateSuccessView, so the
                // list is not left spinning whatever the outcome.
                RefreshComplete();
                updateSuccessView();
            }

            @Override
            public void onFailure(String errorMsg) {
                updateSuccessView();
                RefreshComplete();
                // A failure message equal to Cmd.HttpResultEmpty as a string means no rows came
                // back, so further pull-up loading is turned off.
                if (errorMsg != null && errorMsg.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    m_listTraining.setHasMoreData(false);
                    m_listTraining.setPullLoadEnabled(false);
                }
            }
        });
    }

    /**
     * Clears the pull-down and pull-up indicators together, because the same fetch serves both
     * gestures and the callback does not know which one started it.
     */
    private void RefreshComplete() {
        m_listTraining.setRefreshing(false);
        m_listTraining.onRefreshComplete();
        m_listTraining.onLoadComplete();
    }


    /**
     * Resets the offset and the refresh flag before fetching, so the request starts from the first
     * row.
     */
    private void RefreshOnlineTrainingList() {
        m_nStartRow = 0;
        m_isRefresh = true;

        FetchOnlineTraining();
    }

    /**
     * With null, more data is flagged but pull-loading is left as it was; 10 or more rows enables
     * loading, while fewer, e.g. 7, disables it.
     */
    private void setMore(List mResult) {
        if (mResult == null) {
            m_listTraining.setHasMoreData(true);
        } else if (mResult.size() >= 10) {
            m_listTraining.setHasMoreData(true);
            m_listTraining.setPullLoadEnabled(true);
        } else {
            m_listTraining.setHasMoreData(false);
            m_listTraining.setPullLoadEnabled(false);
        }
    }

    //从缓存中获取搜索条件 loaclSite
    public void getLocalStr() {
        //在线培训
        String strOnlineTrainingType = SetMgr.GetString("onlineTrainingType", "");
        String strOnlineTrainingCostType = SetMgr.GetString("onlineTrainingCostType", "");
        // An empty stored value shows the unpadded default label "分类"; "费用" below follows the same
        // rule.
        if (TextUtils.isEmpty(strOnlineTrainingType)) {
            m_textType.setText("分类");
        } else {
            m_textType.setText(strOnlineTrainingType);
        }
        if (TextUtils.isEmpty(strOnlineTrainingCostType)) {
            m_textCost.setText("费用");
        } else {
            m_textCost.setText(strOnlineTrainingCostType);
        }
    }
}
