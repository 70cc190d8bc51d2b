/*
 * Shows a pull-to-refresh list of offline trainings with two filter buttons, one for area and one
 * for category. Tapping a filter button reads the saved choice from SetMgr, opens a drop-down
 * popup with that choice preselected, and on selection writes the new value back to SetMgr and
 * relabels the button. loadData asks the training service for the first page and then fills both
 * labels from the saved values. The request callbacks end the list's refresh state and switch the
 * fragment to its content view. The request sends only the paging fields; its five text parameters
 * are empty strings.
 */
package cn.calmelio.activity.homePage.training;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
 * 线下培训
 */

public class OfflineTrainingFragment extends BaseFragment{
    //地域
    private LinearLayout m_layoutArea;
    /**
     * Tappable category filter; its label is m_textType, handled the same way as the area pair
     * above.
     */
    private LinearLayout m_layoutType;
    //文字条
    private TextView m_textArea;
    /**
     * Shows the chosen category, padded in the popup handler, or a default text when nothing is
     * stored.
     */
    private TextView m_textType;
    //线下培训列表
    private PullRefreshListView m_listTraining;

    //当前刷新的第一条数据的位置
    private int m_nStartRow = 0;

    //请求的行数
    private int m_nRowCount = 10;

    //是否下拉刷新
    private boolean m_isRefresh = true;

    //存放当前的地域和分类
    private String m_strOfflineTrainingArea;
    /**
     * Reloaded from SetMgr on every tap of the category filter and passed to the popup as the
     * preselected value.
     */
    private String m_strOfflineTrainingType;

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        m_layoutArea = (LinearLayout) getViewById(R.id.layout_area);
        m_layoutType = (LinearLayout) getViewById(R.id.layout_type);

        m_textArea = (TextView) getViewById(R.id.text_area);
        m_textType = (TextView) getViewById(R.id.text_type);

        m_listTraining = (PullRefreshListView) getViewById(R.id.list_training);

        m_listTraining.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoad() {

            }
        });

        m_listTraining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        m_layoutArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Read again on each tap, so the popup opens with the latest saved area and not an
                // older value held in the field.
                m_strOfflineTrainingArea = SetMgr.GetString("offlineTrainingArea","");

                // The popup is anchored to the tapped view and given its width; the overridden
                // SelectType receives the chosen label as szType.
                final PopupWindowEntrepreneurTwoType popupWindowEntrepreneurTwoType = new PopupWindowEntrepreneurTwoType(getActivity(),
                        v, v.getWidth(),"线下培训地域",m_strOfflineTrainingArea){
                    @Override
                    public void SelectType(String szType, String string) {
                        super.SelectType(szType, string);
                        // "全部" (all) or an empty choice clears the filter: the stored value
                        // becomes "" and the label goes back to its default. Any other choice is
                        // saved under "offlineTrainingArea".
                        if (!szType.equals("全部")&&!szType.isEmpty())
                        {
                            SetMgr.PutString("offlineTrainingArea",szType);
                            String str = szType;

                            if((str.length()<=2)){
                                str = "　"+str+"　";
                            }   else{
                                str = szType;
                            }

                            m_textArea.setText(str);
                        }
                        else{
                            m_textArea.setText("　地域　");
                            SetMgr.PutString("offlineTrainingArea","");
                        }

                    }
                };

                popupWindowEntrepreneurTwoType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowEntrepreneurTwoType.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                    }
                });
                // x offset 0 and y offset 1 place the popup one pixel below the anchor's bottom
                // edge.
                popupWindowEntrepreneurTwoType.showAsDropDown(v, 0, 1);     //设置layout在PopupWindow中显示的位置
            }
        });

        m_layoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Same pattern as the area filter, using the key "offlineTrainingType".
                m_strOfflineTrainingType = SetMgr.GetString("offlineTrainingType","");

                final  PopupWindowEntrepreneurTwoType popupWindowEntrepreneurTwoType = new PopupWindowEntrepreneurTwoType(getActivity(),
                        v, v.getWidth(),"线下培训分类",m_strOfflineTrainingType){
                    @Override
                    public void SelectType(String szType, String string) {
                        super.SelectType(szType, string);
                        if (!szType.equals("全部")&&!szType.isEmpty())
                        {
                            SetMgr.PutString("offlineTrainingType",szType);
                            String str = szType;

                            if((str.length()<=2)){
                                str = "　"+str +"　";
                            }   else{
                                str = szType;
                            }

                            m_textType.setText(str);
                        }
                        else{
                            m_textType.setText("　分类　");
                            SetMgr.PutString("offlineTrainingType","");
                        }

                    }
                };
                popupWindowEntrepreneurTwoType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowEntrepreneurTwoType.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                    }
                });
                popupWindowEntrepreneurTwoType.showAsDropDown(v, 0, 1);     //设置layout在PopupWindow中显示的位置
            }
        });
    }

    @Override
    protected void loadData() {
        // Labels are set from stored values without the padding that the popup handlers add, and
        // an empty category shows "费用".
        FetchOnlineTraining();
        getLocalStr();
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_offline_training;
    }

    /***
     * 获取线下培训
     */
    private void FetchOnlineTraining(){
        // With the field defaults this asks for rows 0 to 9, since m_nStartRow is 0 and
        // m_nRowCount is 10.
        Call<Object> call = UtilHttpRequest.getITrainingResource()
                .FetchOnlineTraining(m_nStartRow, m_nRowCount, "", "", "", "", "");

        // FetchList takes a BaseActivity, so the host activity must extend it or this cast throws
        // ClassCastException.
        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // Stops the list's pull indicators and switches the fragment from its loading
                // state to the content view.
                RefreshComplete();
                updateSuccessView();
            }

            @Override
            public void onFailure(String string) {
                updateSuccessView();
                RefreshComplete();
                // A failure text equal to Cmd.HttpResultEmpty means the server had no rows, so
                // load-more is turned off. Other failures leave paging as it was.
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    m_listTraining.setHasMoreData(false);
                    m_listTraining.setPullLoadEnabled(false);
                }
            }
        });

    }

    /**
     * 通知刷新完毕
     */
    private void RefreshComplete() {

        // Ends both the pull-down and pull-up states, so whichever gesture started the request
        // stops its indicator.
        m_listTraining.setRefreshing(false);
        m_listTraining.onRefreshComplete();
        m_listTraining.onLoadComplete();
    }

    /**
     * 刷新列表 获取最新数据，开启上下拉刷新
     */
    private void RefreshOnlineTrainingList() {

        // Resetting to row 0 makes the next fetch return the first page again.
        m_nStartRow = 0;
        m_isRefresh = true;
        FetchOnlineTraining();
    }

    /**
     * 重置是否可以加载更多
     **/
    private void setMore(List mResult) {
        // A null result keeps "has more" on and leaves pull-load enabled or disabled as it was.
        if (mResult == null) {
            m_listTraining.setHasMoreData(true);
            return;
        }
        // 10 is the page size: a full page means more rows may follow. For example, 7 rows marks
        // the last page and disables pull-up loading.
        if (mResult.size() >= 10) {
            m_listTraining.setHasMoreData(true);
            m_listTraining.setPullLoadEnabled(true);
        } else {
            m_listTraining.setHasMoreData(false);
            m_listTraining.setPullLoadEnabled(false);
        }
    }

    /**
     * 从本地获取值
     */
    public void getLocalStr(){
        // Both reads return "" when nothing has been saved yet, which selects the default labels
        // below.
        String offlineTrainingArea = SetMgr.GetString("offlineTrainingArea","");//地域
        String offlineTrainingType = SetMgr.GetString("offlineTrainingType","");//分类

        if (!TextUtils.isEmpty(offlineTrainingArea)) {
            m_textArea.setText(offlineTrainingArea);
        }
        else{
            m_textArea.setText("地域");
        }

        if (!TextUtils.isEmpty(offlineTrainingType)) {
            m_textType.setText(offlineTrainingType);
        }
        else{
            m_textType.setText("费用");
        }
    }
}
