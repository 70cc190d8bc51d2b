/*
 * Shows a paged list of online training courses that can be filtered by a two-level category, a
 * payment type and a search key taken from the launching intent. The category popup reports
 * choices through the listener field, while the cost popup stores its label and id in SetMgr. Both
 * popups then call setRefresh, which re-reads the stored cost, resets the row offset and requests
 * the first page again. FetchOnlineTraining either replaces or appends the list depending on
 * m_bIsRefresh, advances the offset and toggles load-more. Leaving by the back arrow or the back
 * key clears the stored cost filter. The course type tree is fetched at load time and cached as
 * JSON under the key "trainDoubleType".
 */
package cn.calmelio.activity.homePage.training;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.adapter.OnlineTrainingAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.OnlineTrainingListEntity;
import cn.calmelio.model.RoadShowTypeEntity;
import cn.calmelio.popupwindow.PopupWindowEntrepreneurTwoType;
import cn.calmelio.popupwindow.PopupWindowTrainDoubleType;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 在线课堂培训
 */
public class OnlineTrainingActivity extends BaseActivity {

    /**
     * Search key from the intent; it is sent with every list request and each matching title has
     * it highlighted in red.
     */
    private String m_szKey = "";
    /**
     * Offset of the next page; it grows by each page's size, e.g. 0, 10, 20, and setRefresh resets
     * it to 0.
     */
    private int m_nStartRow = 0;
    /**
     * Page size; a page shorter than this tells the list there is no more data.
     */
    private int m_nRowCount = 10;
    /**
     * When true, the next successful fetch clears the list before adding rows; pull-to-load sets
     * it false so pages are appended.
     */
    private boolean m_bIsRefresh = true;

    private String m_strOnlineTrainingType = "";
    private String m_strOnlineTrainingTypeId = "";
    private String m_strOnlineTrainingCost = "";
    /**
     * Payment filter id sent to the server; getLoacal refreshes it from SetMgr, where "0" is
     * written for the all and unknown cases.
     */
    private String m_strOnlineTrainingCostId = "0";

    // 在线课堂数据列表
    private List<OnlineTrainingListEntity> m_listOnlineData;
    private OnlineTrainingAdapter m_onlineAdapter;

    private LinearLayout m_layoutType;
    private TextView m_textType;

    private LinearLayout m_layoutCost;
    private TextView m_textCost;

    // 在线课堂展示列表
    private PullRefreshListView m_listTraining;

    /**
     * First-level category id; empty means all categories. It is seeded from the intent's typeId
     * extra.
     */
    private String m_kind1 = "";
    /**
     * Second-level category id; it is empty whenever only a first-level category or all is chosen.
     */
    private String m_kind2 = "";

    @Override
    public int getMainLayout() {
        return R.layout.activity_online_training;
    }

    @Override
    protected void initVariables() {
        m_szKey = getIntent().getStringExtra("key");
        m_kind1 = getIntent().getStringExtra("typeId");
        m_strOnlineTrainingType = getIntent().getStringExtra("typeName");

        m_listOnlineData = new ArrayList<>();
        m_onlineAdapter = new OnlineTrainingAdapter(this, m_listOnlineData, R.layout.list_item_enter_like);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setTitle("在线课堂培训");

        m_layoutType = (LinearLayout) getViewById(R.id.layout_type);
        m_textType = (TextView) getViewById(R.id.text_type);
        m_layoutCost = (LinearLayout) getViewById(R.id.layout_cost);
        m_textCost = (TextView) getViewById(R.id.text_cost);

        m_listTraining = (PullRefreshListView) getViewById(R.id.list_training);
        m_listTraining.setAdapter(m_onlineAdapter);

        // The back arrow closes the screen and resets the stored cost filter, so the next visit
        // starts with no cost filter.
        m_textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                clearLoacal();
            }
        });

        m_listTraining.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OnlineTrainingActivity.this, OnlinePlayActivity.class);
                // Opens the player with the base id of the row at the clicked position.
                intent.putExtra("id", m_listOnlineData.get(position).m_szBaseId);
                jumpActivity(intent);
            }
        });

        m_listTraining.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Appends the next page using the current offset; the cost id is not re-read here,
                // so the value from the last refresh stays in use.
                m_bIsRefresh = false;
                FetchOnlineTraining();
            }
        });

        // 分类
        m_layoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The popup receives the current category pair and reports the user's pick back
                // through the listener field as type 0.
                PopupWindowTrainDoubleType popupWindowTraining = new PopupWindowTrainDoubleType(OnlineTrainingActivity.this, arg0, arg0.getWidth(), listener, m_kind1, m_kind2);
                popupWindowTraining.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowTraining.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    public void onDismiss() {

                    }
                });
                CMTool.showPopupdown(popupWindowTraining, m_layoutType);
            }
        });

        // 费用
        m_layoutCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The stored cost label is passed to the popup as the current selection.
                m_strOnlineTrainingCost = SetMgr.GetString("onlineTrainingCost", "");
                PopupWindowEntrepreneurTwoType popupWindowEntrepreneurTwoType = new PopupWindowEntrepreneurTwoType(OnlineTrainingActivity.this, arg0, arg0.getWidth(), "活动价格", m_strOnlineTrainingCost) {
                    @Override
                    public void SelectType(String szType, String type) {
                        super.SelectType(szType, type);
                        // Choosing all or an empty label resets the caption to the default text
                        // and stores cost id "0".
                        if (szType.equals("全部") || szType == "") {
                            m_textCost.setText("付费方式");
                            SetMgr.PutString("onlineTrainingCost", "");
                            SetMgr.PutString("onlineTrainingCostId", "0");
                        } else {
                            SetMgr.PutString("onlineTrainingCost", szType);
                            // Maps the label to an id: the first named label stores "1", the
                            // second stores "2", and any other label stores "0".
                            if (szType.equals("创业金币")) {
                                SetMgr.PutString("onlineTrainingCostId", "1");
                            } else if (szType.equals("线下购买")) {
                                SetMgr.PutString("onlineTrainingCostId", "2");
                            } else {
                                SetMgr.PutString("onlineTrainingCostId", "0");
                            }

                            // Labels of two characters or fewer get one full-width space on each
                            // side, so a two-character label becomes four characters.
                            if (szType.length() <= 2)
                                szType = "　" + szType + "　";
                            m_textCost.setText(szType);
                        }
                        // The new choice takes effect only through this refresh, because
                        // setRefresh reloads the id from SetMgr.
                        setRefresh();
                    }
                };
                popupWindowEntrepreneurTwoType.setBackgroundDrawable(OnlineTrainingActivity.this.getResources().getDrawable(R.drawable.transparent));
                popupWindowEntrepreneurTwoType.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                    }
                });
                CMTool.showPopupdown(popupWindowEntrepreneurTwoType, m_layoutCost);
            }
        });

        // When the intent supplies a category id, its name replaces the default category caption.
        if (!StringUtils.isEmpty(m_kind1))
            m_textType.setText(m_strOnlineTrainingType);
    }

    @Override
    protected void loadData() {
        FetchTrainingType("ZXKC");
        // Reads the stored cost filter before the first request so that request uses it.
        getLoacal();
        FetchOnlineTraining();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the handler returns true, and the short-circuit skips the superclass
        // handler.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                clearLoacal();
                result = true;
                break;
        }
        return result || super.onKeyDown(keyCode, event);
    }

    private ICustomListener listener = new ICustomListener() {
        public void onCustomListener(int mType, Object backData, int param) {
            switch (mType) {
                case 0:// 选择分类
                    RoadShowTypeEntity entity = (RoadShowTypeEntity) backData;
                    // An all entry with id "0" clears both levels; an all entry with another id
                    // keeps only that first-level id and shows its stored name; any other entry
                    // selects its parent and itself.
                    if ("全部".equals(entity.m_szDescription) && "0".equals(entity.m_szID)) {
                        m_kind1 = "";
                        m_kind2 = "";
                        m_textType.setText("分类");
                    } else if ("全部".equals(entity.m_szDescription)) {
                        m_kind1 = entity.m_szID;
                        m_kind2 = "";
                        m_textType.setText(entity.m_szUseridTemp);
                    } else {
                        m_kind1 = entity.m_szBaseParentId;
                        m_kind2 = entity.m_szID;
                        m_textType.setText(entity.m_szDescription);
                    }
                    setRefresh();
                    break;
            }
        }
    };

    /**
     * 获取在线课堂类别
     */
    private void FetchTrainingType(String szParam) {
        Call<Object> call = UtilHttpRequest.getITrainingResource().FetchTrainingType(szParam);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList listResult) {
                // The parsed type list is cached only when it is non-empty, so an empty response
                // leaves the earlier cache in place.
                List<RoadShowTypeEntity> tmpList = RoadShowTypeEntity.parse(listResult);
                if (!StringUtils.isEmpty(tmpList)) {
                    SetMgr.PutString("trainDoubleType", JsonUtil.getJson((Object) tmpList));
                }
            }

            @Override
            public void onFailure(String szMsg) {
                if (szMsg != null && szMsg.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                }
            }
        });
    }

    /**
     * 获取在线课堂列表
     */
    private void FetchOnlineTraining() {
        Call<Object> call = UtilHttpRequest.getITrainingResource().FetchOnlineTrainingNew(m_nStartRow, m_nRowCount, "", m_szKey, m_kind1, m_kind2, "", m_strOnlineTrainingCostId);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList listResult) {
                // Dismisses the progress dialog that setRefresh shows before a reload.
                CMTool.progressDialogDismiss();
                List<OnlineTrainingListEntity> tmpList = OnlineTrainingListEntity.parse(listResult);
                if (m_bIsRefresh) {
                    m_listOnlineData.clear();
                }
                m_listOnlineData.addAll(tmpList);

                // Each title in the newly received page has every occurrence of the search key
                // replaced with its red-text form. Rows kept from earlier pages were marked when
                // they arrived.
                if (!StringUtils.isEmpty(m_szKey)) {
                    for (int i = 0; i < tmpList.size(); i++) {
                        tmpList.get(i).m_szTitle = tmpList.get(i).m_szTitle.replace(m_szKey, CMTool.SetRedText(m_szKey));
                    }
                }

                // Advances the offset by the rows actually received; e.g. 10 rows move 0 to 10,
                // and a final page of 7 moves 20 to 27.
                m_nStartRow += tmpList.size();

                updateSuccessView();
                onRefreshComplete();

                // A full page, e.g. 10 of 10, enables load-more, while a page of 7 disables it.
                if (tmpList.size() >= m_nRowCount) {
                    m_listTraining.setHasMoreData(true);
                } else {
                    m_listTraining.setHasMoreData(false);
                }

                m_onlineAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String szMsg) {
                CMTool.progressDialogDismiss();

                updateSuccessView();

                // An empty-result response on a first page, offset 0, empties the list so that
                // stale rows from the previous filter disappear, and load-more is turned off.
                if (szMsg != null && szMsg.equals(String.valueOf(Cmd.HttpResultEmpty))) {

                    if (m_nStartRow == 0) {
                        m_listOnlineData.clear();
                    }
                    m_onlineAdapter.notifyDataSetChanged();
                    m_listTraining.setHasMoreData(false);
                }

                // Ends the pull animations on both success and failure, so the list never stays in
                // a refreshing state.
                onRefreshComplete();
            }
        });
    }

    /**
     * 从第一页重新加载列表
     */
    private void setRefresh() {
        // The dialog is closed by either callback of FetchOnlineTraining.
        CMTool.progressDialogShow(this, "请稍候...", false);
        // Steps run in this order: read the stored cost, reset the offset, mark the fetch as a
        // replacement, then request.
        getLoacal();
        m_nStartRow = 0;
        m_bIsRefresh = true;
        FetchOnlineTraining();
    }

    /**
     * 刷新完成
     */
    private void onRefreshComplete() {
        m_listTraining.setRefreshing(false);
        m_listTraining.onRefreshComplete();
        m_listTraining.onLoadComplete();
    }

    /**
     * 清空筛选本地保存的数据
     */
    private void clearLoacal() {
        // Writes the same values that the all choice writes, so getLoacal afterwards yields an
        // empty label and id "0".
        SetMgr.PutString("onlineTrainingCost", "");
        SetMgr.PutString("onlineTrainingCostId", "0");

    }

    /**
     * 获取筛选本地保存的数据
     */
    private void getLoacal() {
        // Both keys fall back to empty and "0" when nothing has been stored yet.
        m_strOnlineTrainingCost = SetMgr.GetString("onlineTrainingCost", "");
        m_strOnlineTrainingCostId = SetMgr.GetString("onlineTrainingCostId", "0");
        if (!StringUtils.isEmpty(m_strOnlineTrainingCost)) {
        }
    }

}
