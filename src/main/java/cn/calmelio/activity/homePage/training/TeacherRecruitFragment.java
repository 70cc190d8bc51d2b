/*
 * Shows a paged, pull-to-refresh list of teacher recruitment entries, filtered by province, city
 * and district and, when set, by the search key m_szKey. Three drop-down popups (region, type and
 * area) each change filter fields, save them as one dash-separated string under "teacherRecruit"
 * in SetMgr, and restart paging at row zero. getLoacal reads that string back when the views are
 * set up. FetchTechnol requests one page from m_nStartRow; its callback replaces the list when the
 * start row is zero and appends otherwise, then moves the start row forward. An EventBus
 * subscriber raises the view count of the listed entry whose id matches an incoming model.
 */
package cn.calmelio.activity.homePage.training;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.TeacherRecruitAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsTeacherTrain;
import cn.calmelio.popupwindow.PopupWindowArea;
import cn.calmelio.popupwindow.PopupWindowRegionSub;
import cn.calmelio.popupwindow.PopupWindowTypeTlg;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class TeacherRecruitFragment extends BaseFragment {
    private PullRefreshListView m_List;
    private TeacherRecruitAdapter m_adapter;
    private List<ImsTeacherTrain> m_dataRecruit;
    private String m_szTime;
    private MyApplication m_application;
    private TextView m_textRegion;
    private LinearLayout m_layoutRegion;
    private TextView m_textType;
    private LinearLayout m_layoutType;
    private TextView m_textArea;
    private LinearLayout m_layoutArea;

    /**
     * Zero means the next successful page replaces m_dataRecruit instead of being appended to it.
     */
    private int m_nStartRow = 0;      // 资讯查询起始行
    /**
     * Page size sent with each request; a reply with at least this many rows tells the list view
     * that more data may follow.
     */
    private int m_nRowCount = 10;     // 资讯查询的行数
    private boolean m_bRunning = false;

    /**
     * The filter fields below are written into the saved "teacherRecruit" string each time a popup
     * selection is made; an empty value means no filter at that level.
     */
    private String m_szExperttype =""; //专家类型
    private String m_szRegion = "";//区域
    private String m_szProvince="安徽省";//省份
    private String m_szCity="";//市
    private String m_szDistrict="";//县
    /**
     * Search key set from outside; when non-empty it hides the header, is sent with each request,
     * and is highlighted in returned titles. It must be set before initViews runs for the header
     * to be hidden.
     */
    public String m_szKey = "";
    /**
     * Mirrors setUserVisibleHint; onFailure reads it to decide whether an empty result should
     * clear the list.
     */
    private boolean isVisible=false;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if(m_szKey.length()>0){
            getViewById(R.id.layout_head).setVisibility(View.GONE);
        }
        m_List = (PullRefreshListView) getViewById(R.id.list_news);
        m_layoutRegion = (LinearLayout) getViewById(R.id.layout_region);
        m_textRegion = (TextView) getViewById(R.id.text_region);
        m_layoutType = (LinearLayout) getViewById(R.id.layout_type);
        m_textType = (TextView) getViewById(R.id.text_type);
        m_layoutArea = (LinearLayout) getViewById(R.id.layout_area);
        m_textArea = (TextView) getViewById(R.id.text_area);
        // First run with nothing saved: store the default province so getLoacal finds it. With the
        // defaults the stored value is "--安徽省-- ", which splits on "-" into "", "", "安徽省", "", "
        // ". The trailing space keeps index 4 present, because split drops trailing empty strings.
        String szStr= SetMgr.GetString("teacherRecruit", "");
        if(TextUtils.isEmpty(szStr)){
            m_textArea.setText("安徽省");
            SetMgr.PutString("teacherRecruit","--"+m_szProvince+"-"+m_szCity+"-"+m_szDistrict+" ");
        }

        m_List.setAdapter(m_adapter);
        // Pull-down restarts at row zero; loading more continues from the current m_nStartRow.
        m_List.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                RefreshNewsList();
            }

            @Override
            public void onLoad() {
                FetchTechnol();
            }
        });
        m_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Posts a HidePopEntity with "-1" before opening the detail screen, which receives
                // the entry's base id under "id".
                EventBus.getDefault().post(new HidePopEntity("-1"));
                ImsTeacherTrain teacherTrainModel = m_dataRecruit.get(position);
                Intent intent = new Intent(getActivity(), TeacherRecruitNewDetailActivity.class);
                intent.putExtra("id", teacherTrainModel.m_szBaseId);
                jumpActivity(intent);
            }
        });
        m_layoutRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SelectType override stores the region as "department,place". Choosing "全部"
                // clears the filter and puts back the default label. It then saves all filters and
                // reloads from the first page.
                PopupWindowRegionSub popWindow = new PopupWindowRegionSub(getActivity(), v, v.getWidth(),
                        null) {

                    @Override
                    public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {
                        m_szRegion = szDepartment + "," + szPlace;
                        m_textRegion.setText(szPlace);
                        if ("全部".equals(szPlace)) {
                            m_szRegion ="";
                            m_textRegion.setText("行业");
                        }
                        // Saved layout: region, " - -", province, " -", city, " -", district, "
                        // -", type, " ". Example: region "A,B" with province 安徽省 gives "A,B - -安徽省
                        // - - - ", which splits on "-" to index 0 "A,B ", index 2 "安徽省 ", index 3
                        // " " and index 4 " ". getLoacal trims these values.
                        SetMgr.PutString("teacherRecruit",m_szRegion+" - -"+m_szProvince+" -"+m_szCity+" -"+m_szDistrict+" -"+m_szExperttype+" ");
                        RefreshNewsList();
                        super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
                    }
                };
                popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                // Both branches place the popup 1 pixel below the anchor. On API level 24 exactly
                // it is placed with absolute screen coordinates; on other levels it is shown as a
                // drop-down.
                int yoff = m_layoutRegion.getHeight();
                if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.N) {
                    int[] location = new int[2];
                    m_layoutRegion.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    popWindow.showAtLocation(m_layoutRegion, Gravity.NO_GRAVITY, 0, y + yoff + 1);
                } else {
                    popWindow.showAsDropDown(m_layoutRegion, 0, 1);
                }
            }
        });
        m_layoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current type is handed to the popup; the selected value arrives in szPlace.
                PopupWindowTypeTlg popWindow = new PopupWindowTypeTlg(getActivity(), v, v.getWidth(),
                        null,m_szExperttype) {
                    @Override
                    public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {
                        // "全部" clears the type filter and restores the "类型" label. Otherwise the
                        // label shows the chosen type.
                        m_szExperttype = szPlace;
                        m_textType.setText(m_szExperttype);
                        if ("全部".equals(m_szExperttype)) {
                            m_szExperttype ="";
                            m_textType.setText("类型");
                        }
                        SetMgr.PutString("teacherRecruit",m_szRegion+" - -"+m_szProvince+" -"+m_szCity+" -"+m_szDistrict+" -"+m_szExperttype+" ");
                        RefreshNewsList();
                        super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
                    }
                };
                popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                int yoff = m_layoutType.getHeight();
                if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.N) {
                    int[] location = new int[2];
                    m_layoutType.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    popWindow.showAtLocation(m_layoutType, Gravity.NO_GRAVITY, 0, y + yoff + 1);
                } else {
                    popWindow.showAsDropDown(m_layoutType, 0, 1);
                }
            }
        });
        m_layoutArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowArea popWindow = new PopupWindowArea(getActivity(), v, v.getWidth(),
                        null, "teacherRecruit",false) {

                    @Override
                    public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {
                        // Choosing "全部" at any level clears that level and every level below it.
                        m_szProvince = szProvince;
                        m_szCity = szCity;
                        m_szDistrict = szDistrinct;
                        if ("全部".equals(m_szProvince)) {
                            m_szProvince = "";
                            m_szCity = "";
                            m_szDistrict = "";
                            m_textArea.setText("地域");
                        }
                        if ("全部".equals(m_szCity)) {
                            m_szCity = "";
                            m_szDistrict = "";
                        }
                        if ("全部".equals(m_szDistrict)) {
                            m_szDistrict = "";
                        }
                        // These checks run in order, so the label ends up showing the most
                        // specific non-empty level. Example: province 安徽省, a city, and district
                        // "全部" clears the district and labels the area with the city.
                        if (!StringUtils.isEmpty(m_szProvince) && !"全部".equals(m_szProvince)) {
                            m_textArea.setText(m_szProvince);
                        }
                        if (!StringUtils.isEmpty(m_szCity) && !"全部".equals(m_szCity)) {
                            m_textArea.setText(m_szCity);
                        }
                        if (!StringUtils.isEmpty(m_szDistrict) && !"全部".equals(m_szDistrict)) {
                            m_textArea.setText(m_szDistrict);
                        }
                        SetMgr.PutString("teacherRecruit",m_szRegion+" - -"+m_szProvince+" -"+m_szCity+" -"+m_szDistrict+" -"+m_szExperttype+" ");
                        RefreshNewsList();
                        super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
                    }
                };
                popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                int yoff = m_layoutArea.getHeight();
                if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.N) {
                    int[] location = new int[2];
                    m_layoutArea.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    popWindow.showAtLocation(m_layoutArea, Gravity.NO_GRAVITY, 0, y + yoff + 1);
                } else {
                    popWindow.showAsDropDown(m_layoutArea, 0, 1);
                }
            }
        });
        getLoacal();
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getActivity().getApplication();
        // An existing list is kept, so repeated calls do not drop entries that are already loaded.
        if(m_dataRecruit==null){
            m_dataRecruit = new ArrayList<>();
        }
        // The adapter is built over m_dataRecruit; every change to that list below is followed by
        // notifyDataSetChanged.
        m_adapter = new TeacherRecruitAdapter(getActivity(), m_dataRecruit,R.layout.list_teacher_item,false,null);
        SimpleDateFormat sdf = new SimpleDateFormat("更新于 yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        m_szTime = sdf.format(date);
    }

    @Subscribe
    public void onEventMainThread(ImsTeacherTrain model) {
        // Linear search by base id. Only the first match is incremented and redrawn. Entries must
        // have a non-null m_szBaseId, because equals is called on the listed entry.
        for (int i =0;i<m_dataRecruit.size();i++){
            ImsTeacherTrain info = m_dataRecruit.get(i);
            if(info.m_szBaseId.equals(model.m_szBaseId)){
                info.m_ulViewCount++;
                m_adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void loadData() {
        // The initial load always starts from the first page.
        RefreshNewsList();
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_teacher_train;
    }

    private void RefreshNewsList() {
        m_nStartRow = 0;
        FetchTechnol();
    }

    private void RefreshComplete() {
        // Stops both the refresh and load-more indicators, since either pull action may have
        // started this fetch.
        m_List.setRefreshing(false);
        m_List.onRefreshComplete();
        m_List.onLoadComplete();
    }

    //获取師資培訓列表
    private void FetchTechnol() {
        String szRegion =m_szRegion.replace(",","-");
        // The request carries the paging offset and count, the search key, and the province, city
        // and district filters.
        Call<Object> call = UtilHttpRequest.getITrainingResource().FetchTeacherRecruit( m_nStartRow, m_nRowCount,m_szKey,m_szProvince,m_szCity,m_szDistrict);
        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray){
                // The spinners are stopped before any list update, so they also end when the page
                // is empty.
                List<ImsTeacherTrain> list = ImsTeacherTrain.parse(jsonArray);
                RefreshComplete();
                // A start row of zero means a refresh or a new filter, so the old rows are
                // discarded before the new page is added.
                if (m_nStartRow == 0) {
                    m_dataRecruit.clear();
                }
                // Example with a page size of 10: ten rows returned allows another load; seven
                // rows ends paging.
                if (list.size() >= m_nRowCount) {
                    m_List.setHasMoreData(true);
                } else {
                    m_List.setHasMoreData(false);
                }
                if(!StringUtils.isEmpty(m_szKey)){
                    for(int i=0;i<list.size();i++){
                        // Each occurrence of the key in a title is replaced with
                        // CMTool.SetRedText's output before the entry is stored, so the adapter
                        // shows the changed title.
                        list.get(i).m_szTitle=list.get(i).m_szTitle.replace(m_szKey, CMTool.SetRedText(m_szKey));
                    }
                }
                m_dataRecruit.addAll(list);
                // Advances by the rows actually received. After a first page of 10, the next load
                // requests from row 10.
                m_nStartRow += list.size();
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String string) {
                updateSuccessView();
                RefreshComplete();
                // Only the empty-result code from Cmd.HttpResultEmpty clears rows, and only while
                // the fragment is visible and on the first page, so stale rows from an earlier
                // filter disappear. Other failures keep the current list.
                if (string != null && string.equals(String.valueOf (Cmd.HttpResultEmpty))) {
                    if(isVisible){
                        if (m_nStartRow == 0) {
                            m_dataRecruit.clear();
                            m_adapter.notifyDataSetChanged();
                        }
                    }
                    RefreshComplete();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is recorded for each hint, true or false, so it always reflects the latest
        // one.
        if (isVisibleToUser) {
            isVisible=true;
        }else{
            isVisible=false;
        }
    }

    private void getLoacal() {
        // 保存格式: 区域 - -省 -市 -县 -类型
        String szDeclare = SetMgr.GetString("teacherRecruit", "");
        if (szDeclare != null && !szDeclare.equals("")) {
            // Index 1 is the blank between " - -" and is skipped. Indexes 2 to 4 hold province,
            // city and district, as in the format written by the popups.
            String[] shuoming = szDeclare.split("-");
            m_szRegion = shuoming[0].trim();
            m_szProvince = shuoming[2].trim();
            m_szCity = shuoming[3].trim();
            m_szDistrict = shuoming[4].trim();
            if (!StringUtils.isEmpty(m_szRegion)) {
                // A region saved as "department,place" shows only the place part in its label.
                if (m_szRegion.contains(",")) {
                    String[] Array = m_szRegion.split(",");
                    m_textRegion.setText(Array[1]);
                } else
                    m_textRegion.setText(m_szRegion);
            }
            if (!StringUtils.isEmpty(m_szExperttype)) {
                m_textType.setText(m_szExperttype);
            }
            // Later checks overwrite earlier ones, so the area label shows the most specific
            // non-empty level, matching the popup's behaviour.
            if (!StringUtils.isEmpty(m_szProvince)) {
                m_textArea.setText(m_szProvince);
            }
            if (!StringUtils.isEmpty(m_szCity)) {
                m_textArea.setText(m_szCity);
            }
            if (!StringUtils.isEmpty(m_szDistrict)) {
                m_textArea.setText(m_szDistrict);
            }
        }
    }
}
