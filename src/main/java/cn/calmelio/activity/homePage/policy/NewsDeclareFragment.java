/*
 * Shows a pull-to-refresh, paged list of "申报快讯" news in one of two modes: a recommend mode that
 * queries by province, city and district only, and a filtered mode that also sends the area level,
 * domain and system picked from three popup windows. The filter values and the mode flag are saved
 * through SetMgr, so loadData can restore them through getLoacal before the first fetch. Refresh
 * and load-more both go to FetchNewsRecommend or FetchTypeNews. These share m_nStartRow as the
 * page offset and m_bIsRefresh to decide whether a result replaces or extends m_declareList.
 * Tapping an item opens the detail screen, and onActivityResult copies the returned collection
 * flag back onto the matching item.
 */
package cn.calmelio.activity.homePage.policy;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.MyNewsFragmentAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsNews;
import cn.calmelio.popupwindow.PopupWindowArea;
import cn.calmelio.popupwindow.PopupWindowRegion;
import cn.calmelio.popupwindow.PopupWindowSystem;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.PolicyViewModel;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Owns the filter state, the paging state and the list shared with the adapter; every fetch path
 * resets or advances those fields before calling the server.
 */
public class NewsDeclareFragment extends BaseFragment {

    private PullRefreshListView m_listviewNews;
    /**
     * The same instance is handed to m_adapter in initVariables, so it is only ever cleared or
     * added to and never replaced; a new list would not reach the adapter.
     */
    private List<ImsNews> m_declareList;

   private LinearLayout m_layoutRecommend;//推荐
    private LinearLayout m_layoutArea;//地区
    private LinearLayout m_layoutRegion;//领域
    private LinearLayout m_layoutSystem;//系统
    private TextView m_textRecommend;
    private TextView m_textArea;
    private TextView m_textPalace;
    private TextView m_textSystem;
    /**
     * The six filter fields are saved together as one string, each followed by " -" and the last
     * by a space. With the defaults this gives " - -安徽省 -阜阳市 - - ", which splits on "-" into six
     * parts that are trimmed back. The trailing space keeps the last part non-empty so split does
     * not drop it. No value may contain "-", or the positions shift.
     */
    private String m_szRegion = "";//领域
    private String m_szDepartment = "";//系统
    private String m_szProvince = "安徽省";//省份
    private String m_szCity = "阜阳市";//城市
    private String m_szDistrict = "";//区县
    private String m_szPlace = "";//行政级别

    private PopupWindowArea m_popupWindowArea;
    private PopupWindowRegion m_popupWindowRegion;
    private PopupWindowSystem m_popupWindowSystem;

    private MyNewsFragmentAdapter m_adapter;
    private String m_szTime;
    /**
     * Offset of the next page. It is reset to 0 on refresh and advanced by the size of each
     * successful result.
     */
    private int m_nStartRow = 0;
    private int m_nRowCount = 10;
    private boolean m_bRunning = false;

    /**
     * True makes the next successful fetch clear the list first. onLoad sets it to false so a
     * load-more appends instead.
     */
    private boolean m_bIsRefresh = true;

    @Override
    public int getMainLayout() {
        return R.layout.fragment_news_list;
    }

    /**
     * Search key. When non-empty, initViews hides the filter header, the key is sent with every
     * query, and each match in the titles is replaced with CMTool.SetRedText output.
     */
    public String m_szKey = "";

    private MyApplication m_application;

    /**
     * Updated by setUserVisibleHint. An empty-result failure clears the list only while this is
     * true.
     */
    private boolean m_isVisible = false;
    /**
     * Set in onDestroy so a late location callback does not refresh a fragment that is already
     * destroyed.
     */
    private boolean m_isFinished = false;
    /**
     * Chooses which fetch method refresh and load-more use. It is saved under "declareIsRecommed"
     * and read back in initVariables.
     */
    private boolean m_isRecommend = true;

    /**
     * Message 0 resets paging to offset 0 with 8 rows per page and reloads the six filter fields
     * from the saved "declare" string, using the same split as getLoacal. Other messages only
     * reach the base handler.
     */
    Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    m_nStartRow = 0;
                    m_nRowCount = 8;
                    if (m_declareList == null) {
                        m_declareList = new ArrayList<ImsNews>();
                    }
                    String declare = SetMgr.GetString("declare", "");
                    if (declare != null && !declare.equals("")) {
                        String[] declareArr = declare.split("-");
                        m_szRegion = declareArr[0].trim();//领域
                        m_szDepartment = declareArr[1].trim();//系统
                        m_szProvince = declareArr[2].trim();//省份
                        m_szCity = declareArr[3].trim();//城市
                        m_szDistrict = declareArr[4].trim();//区县
                        m_szPlace = declareArr[5].trim();
                        String szType;
                        if (m_szPlace.equals("")) {
                            szType = "";
                        } else {
                            szType = "-" + m_szPlace;
                        }
                        String szDepartment;
                        if (m_szDepartment.equals("")) {
                            szDepartment = "";
                        } else {
                            szDepartment = "-" + m_szDepartment;
                        }
                        String szProvince;
                        if (m_szProvince.equals("")) {
                            szProvince = "";
                        } else {
                            szProvince = "-" + m_szProvince;
                        }
                        String szCity;
                        if (m_szCity.equals("")) {
                            szCity = "";
                        } else {
                            szCity = "-" + m_szCity;
                        }
                        String szDistrinct = m_szDistrict.equals("") ? "" : "-" + m_szDistrict;
                        String szRegion = m_szRegion + szDepartment + szProvince + szCity + szDistrinct + szType;
                    }
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Receives one location result, stores its coordinates and address parts in MyApplication's
     * static fields, and then starts a recommend refresh. A null location still triggers the
     * refresh, so the list loads either way.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // setRefreshRecommend touches views and resources, so callbacks that arrive after
            // onDestroy are dropped here.
            if(m_isFinished)
            {
                return;
            }
            if (location == null) {
                //请求一次
                setRefreshRecommend();
                return;
            }
            String currentAddress = location.getAddrStr();

            System.out.println("currentAddress:" + currentAddress);
            System.out.println(location.getLatitude() + "");
            System.out.println(location.getLongitude() + "");
            MyApplication.m_ulatitude = location.getLatitude();
            MyApplication.m_ulongitude = location.getLongitude();
            MyApplication.m_szLocationProvince = location.getProvince();
            MyApplication.m_szLocationCity = location.getCity();
            MyApplication.m_szLocationDistrict = location.getDistrict();
            MyApplication.m_szLocationStreet = location.getStreet();

            //请求一次
            setRefreshRecommend();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // A fragment opened with a search key shows no recommend/area/domain/system bar.
        if (m_szKey.length() > 0) {
            getViewById(R.id.layout_head).setVisibility(View.GONE);
        }

        m_isFinished = false;

        m_layoutRecommend = (LinearLayout) getViewById(R.id.layout_recommend);
        m_layoutArea = (LinearLayout) getViewById(R.id.layout_area);
        m_layoutRegion = (LinearLayout) getViewById(R.id.layout_palace);
        m_layoutSystem = (LinearLayout) getViewById(R.id.layout_system);
        m_textRecommend = (TextView) getViewById(R.id.text_recommend);
        m_textArea = (TextView) getViewById(R.id.text_area);
        m_textPalace = (TextView) getViewById(R.id.text_palace);
        m_textSystem = (TextView) getViewById(R.id.text_system);

        m_listviewNews = (PullRefreshListView) getViewById(R.id.list_news);
        // m_adapter is built in initVariables, which must have run before this point, or the list
        // gets a null adapter.
        m_listviewNews.setAdapter(m_adapter);

        // On first entry nothing is saved, so the defaults are written now. This guarantees that
        // getLoacal and the handler always find six fields to split.
        if (TextUtils.isEmpty(SetMgr.GetString("declare", "")))
        {//第一次进 申报快讯
            m_textArea.setText("阜阳市");
            SetMgr.PutString("declare", m_szRegion + " -" + m_szDepartment + " -" + m_szProvince + " -" + m_szCity + " -"
                    + m_szDistrict + " -" + m_szPlace + " ");
        }
        // A pull-down refresh restarts paging in the current mode. In recommend mode this also
        // resets the filters through clearAll.
        m_listviewNews.setOnPullListener(new PullRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                if (m_isRecommend) {
                    setRefreshRecommend();
                } else {
                    setRefresh();
                }
            }

            @Override
            public void onLoad() {
                // Load-more keeps m_nStartRow, so the request continues from the number of items
                // already received.
                m_bIsRefresh = false;
                if (m_isRecommend) {
                    FetchNewsRecommend();
                } else {
                    FetchTypeNews();
                }
            }
        });
        m_listviewNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A HidePopEntity is posted on the default EventBus before the detail screen
                // opens.
                EventBus.getDefault().post(new HidePopEntity("-1"));

                ImsNews imsNews = m_declareList.get(position);
                Intent intent = new Intent(getActivity(), PolicyDetailActivity.class);

                intent.putExtra("newsid", imsNews.m_szNewsID);
                intent.putExtra("type", "申报快讯");
                intent.putExtra("place", m_szPlace);
                intent.putExtra("department", m_szDepartment);
                intent.putExtra("province", m_szProvince);
                intent.putExtra("city", m_szCity);
                intent.putExtra("isCollection", imsNews.m_ulIsCollection);
                // Request code 0. The detail screen may return "newsid" and "isCollection", which
                // onActivityResult applies to the list.
                NewsDeclareFragment.this.startActivityForResult(intent, 0);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutRecommend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // If no location has been cached yet (both province and city empty), one is
                // requested and MyLocationListenner refreshes once it arrives. Otherwise the
                // recommend list is refreshed at once.
                if (StringUtils.isEmpty(MyApplication.m_szLocationProvince) && StringUtils.isEmpty(MyApplication.m_szLocationCity)) {
                    if (((MyApplication) getActivity().getApplication()).isStartedLocationClient()) {
                        ((MyApplication) getActivity().getApplication()).requestLocationClient(new MyLocationListenner());
                    } else {
                        ((MyApplication) getActivity().getApplication()).startLocationClient(new MyLocationListenner());
                    }
                } else {
                    setRefreshRecommend();
                }
            }
        });

        m_layoutArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is rebuilt on every tap. Its SelectType override applies the chosen
                // area level, province, city and district to the fragment, saves them, and
                // switches to filtered mode.
                m_popupWindowArea = new PopupWindowArea(
                        getActivity(), v, v.getWidth(), null, "declare", true) {
                    @Override
                    public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {
                        m_szPlace = szPlace;
                        m_szProvince = szProvince;
                        m_szCity = szCity;
                        m_szDistrict = szDistrinct;
                        // "全部" at a level clears that level and every level below it. For example,
                        // province 全部 clears province, city and district and resets the label to
                        // "地域"; city 全部 clears only city and district.
                        if("全部".equals(m_szProvince)){
                            m_szProvince = "";
                            m_szCity = "";
                            m_szDistrict = "";
                            m_textArea.setText("地域");
                        }
                        if("全部".equals(m_szCity)){
                            m_szCity = "";
                            m_szDistrict = "";
                        }
                        if("全部".equals(m_szDistrict)){
                            m_szDistrict = "";
                        }
                        // Later setText calls win, so the label shows the most specific level
                        // chosen. For example, 安徽省/阜阳市/"" shows 阜阳市.
                        if (!StringUtils.isEmpty(m_szProvince)&&!"全部".equals(m_szProvince)) {
                            m_textArea.setText(m_szProvince);
                        }
                        if (!StringUtils.isEmpty(m_szCity)&&!"全部".equals(m_szCity)) {
                            m_textArea.setText(m_szCity);
                        }
                        if (!StringUtils.isEmpty(m_szDistrict)&&!"全部".equals(m_szDistrict)) {
                            m_textArea.setText(m_szDistrict);
                        }
                        // With no area level chosen, the system filter is cleared only if it is
                        // one of the listed central departments. With a level chosen, the label
                        // shows that level and the system filter is always cleared.
                        if (StringUtils.isEmpty(m_szPlace)){
                            String[] departmentlist = {"国务院", "发改委", "科技部", "工信部"
                                    , "财政部", "农业部", "商务部"};//判断是否有当前系统
                            for (int i = 0; i < departmentlist.length; i++) {
                                if (departmentlist[i].equals(m_szDepartment)) {
                                    m_szDepartment = "";
                                    m_textSystem.setText("系统");
                                    break;
                                }
                            }
                        }else {
                            m_textArea.setText(m_szPlace);
                            m_szDepartment = "";
                            m_textSystem.setText("系统");
                        }

                        // The selection is saved before setRefresh so that a later loadData in
                        // filtered mode restores it.
                        SetMgr.PutString("declare", m_szRegion + " -" + m_szDepartment + " -" + m_szProvince + " -" + m_szCity +
                                " -" + m_szDistrict + " -" + m_szPlace + " ");
                        setRefresh();
                        super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
                    }
                };
                m_popupWindowArea.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                m_popupWindowArea.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
                // On SDK 24 the popup is placed at an absolute screen y, one pixel below the bar
                // (top + height + 1). Other versions anchor it as a drop-down with a one-pixel
                // offset.
                int yoff = m_layoutArea.getHeight();
                if (Build.VERSION.SDK_INT == 24) {
                    int[] location = new int[2];
                    m_layoutArea.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    m_popupWindowArea.showAtLocation(m_layoutArea, Gravity.NO_GRAVITY, 0, y + yoff+1);
                } else {
                    m_popupWindowArea.showAsDropDown(m_layoutArea, 0, 1);
                }
            }
        });

        m_layoutRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupWindowRegion = new PopupWindowRegion(
                        getActivity(), v, v.getWidth(), null, m_szRegion) {
                    @Override
                    public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {

                        // The domain popup reports its choice in the szPlace parameter. "全部"
                        // clears the domain and restores the "领域" label.
                        m_szRegion = szPlace;//领域
                        m_textPalace.setText(m_szRegion);
                        if("全部".equals(m_szRegion)){
                            m_szRegion = "";
                            m_textPalace.setText("领域");
                        }
                        // Saving all six fields keeps area and system unchanged while only the
                        // domain changes.
                        SetMgr.PutString("declare", m_szRegion + " -" + m_szDepartment + " -" + m_szProvince + " -" + m_szCity +
                                " -" + m_szDistrict + " -" + m_szPlace + " ");
                        setRefresh();
                        super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
                    }
                };
                m_popupWindowRegion.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                m_popupWindowRegion.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
                int yoff = m_layoutRegion.getHeight();
                if (Build.VERSION.SDK_INT == 24) {
                    int[] location = new int[2];
                    m_layoutRegion.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    m_popupWindowRegion.showAtLocation(m_layoutRegion, Gravity.NO_GRAVITY, 0, y + yoff+1);
                } else {
                    m_popupWindowRegion.showAsDropDown(m_layoutRegion, 0, 1);
                }
            }
        });

        m_layoutSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system popup receives the area label text currently on screen, not
                // m_szPlace, so what it is given depends on the last area label.
                String szPlace = m_textArea.getText().toString().trim();
                m_popupWindowSystem = new PopupWindowSystem(
                      getActivity(), v, v.getWidth(), null, m_szDepartment,szPlace) {
                    @Override
                    public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {

                        // The chosen system comes back in szDepartment. "全部" clears it and
                        // restores the "系统" label.
                        m_szDepartment = szDepartment;//系统
                        m_textSystem.setText(m_szDepartment);
                        if("全部".equals(m_szDepartment)){
                            m_szDepartment = "";
                            m_textSystem.setText("系统");
                        }
                        SetMgr.PutString("declare", m_szRegion + " -" + m_szDepartment + " -" + m_szProvince + " -" + m_szCity +
                                " -" + m_szDistrict + " -" + m_szPlace + " ");
                        setRefresh();
                        super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
                    }
                };
                m_popupWindowSystem.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                m_popupWindowSystem.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
                int yoff = m_layoutSystem.getHeight();
                if (Build.VERSION.SDK_INT == 24) {
                    int[] location = new int[2];
                    m_layoutSystem.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    m_popupWindowSystem.showAtLocation(m_layoutSystem, Gravity.NO_GRAVITY, 0, y + yoff+1);
                } else {
                    m_popupWindowSystem.showAsDropDown(m_layoutSystem, 0, 1);
                }
            }
        });
    }

    /**
     * Switches to filtered mode: the recommend label turns to the inactive colour, the mode is
     * saved, and paging restarts at 0 with the current filters. The list is cleared only when the
     * result arrives, because m_bIsRefresh is true.
     */
    private void setRefresh() {
        m_textRecommend.setTextColor(getResources().getColor(R.color.tvc6));
        m_isRecommend = false;
        SetMgr.PutBoolean("declareIsRecommed", m_isRecommend);
        m_nStartRow = 0;
        m_bIsRefresh = true;
        FetchTypeNews();
    }

    /**
     * Switches to recommend mode. clearAll resets every filter to the 安徽省/阜阳市 defaults and saves
     * them, so filter choices are lost, and the first page is then fetched.
     */
    private void setRefreshRecommend() {
        m_textRecommend.setTextColor(getResources().getColor(R.color.red));
        m_isRecommend = true;
        SetMgr.PutBoolean("declareIsRecommed", m_isRecommend);
        clearAll();
        m_nStartRow = 0;
        m_bIsRefresh = true;
        FetchNewsRecommend();
    }

    @Override
    protected void initVariables() {
        // Restores the last mode. With no saved value it defaults to recommend.
        m_isRecommend = SetMgr.GetBoolean("declareIsRecommed", true);
        m_application = (MyApplication) getActivity().getApplication();
        if (m_declareList == null) {
            m_declareList = new ArrayList<ImsNews>();
        }

        // The adapter reads m_declareList directly, so each change to the list must be followed by
        // notifyDataSetChanged.
        m_adapter = new MyNewsFragmentAdapter((BaseActivity) getActivity(), m_declareList, R.layout.list_top_news_item, false);

        // Formats the moment the fragment's variables are set up as a "更新于" timestamp string.
        SimpleDateFormat formatter = new SimpleDateFormat("更新于 yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        m_szTime = formatter.format(curDate);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing newsid gives 0, and nothing is updated then. Only the first item whose id
        // matches is changed. m_szNewsID must parse as a long, or Long.valueOf throws.
        if (data != null) {
            boolean isCollection = data.getBooleanExtra("isCollection", false);
            long ulNewsid = data.getLongExtra("newsid", 0);
            if (ulNewsid > 0) {
                for (ImsNews imsNews : m_declareList) {
                    if (Long.valueOf(imsNews.m_szNewsID) == ulNewsid) {
                        // The collection flag is stored as 1 or 0 on the item.
                        imsNews.m_ulIsCollection = isCollection ? 1L : 0;
                        m_adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void loadData() {
        // Recommend mode starts from default filters. Filtered mode first reloads the saved
        // filters into the fields and labels, then fetches with them.
        if (m_isRecommend) {
            setRefreshRecommend();
        } else {
            getLoacal();
            setRefresh();
        }

    }

    /**
     * Splits the saved "declare" string into the six filter fields and shows each non-empty one on
     * its label. The area label is set in the order province, city, district, area level, so the
     * last non-empty value wins. For example, 安徽省/阜阳市/""/"" shows 阜阳市.
     */
    private void getLoacal() {
        String declare = SetMgr.GetString("declare","");
        if(declare!=null&&!declare.equals("")){
            String[] declareArr = declare.split("-");
            m_szRegion = declareArr[0].trim();//领域
            m_szDepartment = declareArr[1].trim();//系统
            m_szProvince = declareArr[2].trim();//省份
            m_szCity = declareArr[3].trim();//城市
            m_szDistrict = declareArr[4].trim();//区县
            m_szPlace = declareArr[5].trim();
            String szType  ;
            if (m_szPlace.equals("")){
                szType = "";
                }else {
                szType = "-" + m_szPlace;
            }
            String szDepartment ;
            if(m_szDepartment.equals("")){
                szDepartment = "";
            }else {
                szDepartment = "-" + m_szDepartment;
            }
            String szProvince ;
            if(m_szProvince.equals("")){
                szProvince = "";
            }else {
                szProvince = "-" + m_szProvince;
            }
            String szCity ;
            if(m_szCity.equals("")){
                szCity = "";
            }else {
                szCity = "-" + m_szCity;
            }
            String szDistrinct ;
            if(m_szDistrict.equals("")){
                szDistrinct = "";
            }else {
                szDistrinct = "-" + m_szDistrict;
            }
            // szRegion is built from the non-empty fields joined by "-", for example 安徽省-阜阳市 when
            // only those two are set.
            String szRegion = m_szRegion + szDepartment + szProvince + szCity + szDistrinct + szType;
            if (!StringUtils.isEmpty(m_szRegion)) {
                m_textPalace.setText(m_szRegion);
            }
            if (!StringUtils.isEmpty(m_szDepartment)) {
                m_textSystem.setText(m_szDepartment);
            }
            if (!StringUtils.isEmpty(m_szProvince)) {
                m_textArea.setText(m_szProvince);
            }
            if (!StringUtils.isEmpty(m_szCity)) {
                m_textArea.setText(m_szCity);
            }
            if (!StringUtils.isEmpty(m_szDistrict)) {
                m_textArea.setText(m_szDistrict);
            }
            if (!StringUtils.isEmpty(m_szPlace)) {
                m_textArea.setText(m_szPlace);
            }
        }
    }

    /**
     * Resets the filters to their initial values and labels and saves them, so the stored string
     * matches what is on screen.
     */
    private void clearAll() {
        m_szRegion = "";
        m_szDepartment = "";
        m_szProvince = "安徽省";
        m_szCity = "阜阳市";
        m_szDistrict = "";
        m_szPlace = "";
        m_textPalace.setText("领域");
        m_textSystem.setText("系统");
        m_textArea.setText("阜阳市");
        SetMgr.PutString("declare", m_szRegion + " -" + m_szDepartment + " -" + m_szProvince + " -" + m_szCity +
                " -" + m_szDistrict + " -" + m_szPlace + " ");

    }

    //申报快讯
    private void FetchTypeNews() {
        Call<Object> call = null;
        // When the area level is 中央 or the system is 国务院, the area is sent as 中央 for 国务院, and the
        // last two arguments are passed as department then domain. Otherwise they go as domain
        // then department. For example, system 国务院 with an empty area level sends place 中央.
        if (m_szPlace.equals("中央") || m_szDepartment.equals("国务院")) {
            //获取中央地域的文件
            call = UtilHttpRequest.getINewsResource().FetchTypePlicy("申报快讯", "", "国务院".equals(m_szDepartment) ? "中央" : m_szPlace, m_szProvince, m_szCity, m_szDistrict,
                    m_nStartRow, m_nRowCount, m_szKey, m_szDepartment, m_szRegion);
        } else
            call = UtilHttpRequest.getINewsResource().FetchTypePlicy("申报快讯", "", "国务院".equals(m_szDepartment) ? "中央" : m_szPlace, m_szProvince, m_szCity, m_szDistrict,
                    m_nStartRow, m_nRowCount, m_szKey, m_szRegion, m_szDepartment);

        // The callback runs for this request only. Success and failure both stop the pull and load
        // indicators.
        PolicyViewModel.FetchTypeNews((BaseActivity) getActivity(), call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {

                // A refresh replaces the list. A load-more keeps earlier pages.
                if (m_bIsRefresh) {
                    m_declareList.clear();
                }
                // Every occurrence of the search key in each title is replaced with
                // CMTool.SetRedText output before the items are added.
                if (!StringUtils.isEmpty(m_szKey)) {
                    for (int i = 0; i < list.size(); i++) {
                        ((ImsNews) list.get(i)).m_szTitle = ((ImsNews) list.get(i)).m_szTitle.replace(m_szKey, CMTool.SetRedText(m_szKey));
                    }
                }
                m_declareList.addAll(list);
                // For example, a first page of 10 moves the offset to 10, so the next load-more
                // asks for rows starting at 10.
                m_nStartRow += list.size();
                m_adapter.notifyDataSetChanged();
                onRefreshComplete();
                updateSuccessView();
                // Only a full page enables load-more. For example, 7 items with a page size of 10
                // mean the end has been reached.
                if (list.size() >= m_nRowCount) {
                    m_listviewNews.setHasMoreData(true);
                } else {
                    m_listviewNews.setHasMoreData(false);
                }
            }

            @Override
            public void onFailure(String string) {
                updateSuccessView();
                onRefreshComplete();
                // The list is emptied only when the server reports the empty-result code during a
                // refresh while the fragment is visible. Other failures, and any load-more
                // failure, keep the items already shown.
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty)) && m_isVisible && m_bIsRefresh) {
                    m_declareList.clear();
                    m_adapter.notifyDataSetChanged();
                }
            }
        });
    }

    //快讯
    private void FetchNewsRecommend() {
        // Area level, domain and system are sent empty, leaving province, city, district and the
        // search key. After setRefreshRecommend these are the clearAll defaults 安徽省 and 阜阳市.
        Call<Object> call = UtilHttpRequest.getINewsResource().FetchTypePlicy("申报快讯", "", "", m_szProvince, m_szCity, m_szDistrict,
                m_nStartRow, m_nRowCount, m_szKey, "", "");
        PolicyViewModel.FetchTypeNews((BaseActivity) getActivity(), call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {

                // As in FetchTypeNews, a refresh replaces the list and a load-more appends to it.
                if (m_bIsRefresh) {
                    m_declareList.clear();
                }
                if (!StringUtils.isEmpty(m_szKey)) {
                    for (int i = 0; i < list.size(); i++) {
                        ((ImsNews) list.get(i)).m_szTitle = ((ImsNews) list.get(i)).m_szTitle.replace(m_szKey, CMTool.SetRedText(m_szKey));
                    }
                }
                m_declareList.addAll(list);
                m_nStartRow += list.size();
                m_adapter.notifyDataSetChanged();
                onRefreshComplete();
                updateSuccessView();
                // As in FetchTypeNews, a result shorter than m_nRowCount turns load-more off.
                if (list.size() >= m_nRowCount) {
                    m_listviewNews.setHasMoreData(true);
                } else {
                    m_listviewNews.setHasMoreData(false);
                }
            }

            @Override
            public void onFailure(String string) {
                updateSuccessView();
                onRefreshComplete();
                // Only an empty-result refresh while the fragment is visible clears the list.
                // Other failures keep it.
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty)) && m_isVisible && m_bIsRefresh) {
                    m_declareList.clear();
                    m_adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Ends the refresh and the load-more states together, so one call finishes whichever gesture
     * started the fetch.
     */
    private void onRefreshComplete() {
        m_listviewNews.setRefreshing(false);
        m_listviewNews.onRefreshComplete();
        m_listviewNews.onLoadComplete();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Keeps m_isVisible in step with the hint, as a pager sets it when the page is shown or
        // hidden.
        if (isVisibleToUser) {
            m_isVisible = true;
        } else {
            m_isVisible = false;
        }
    }

    @Override
    public void onDestroy() {
        // The flag is set before the base teardown, so any later location callback returns early.
        m_isFinished = true;
        super.onDestroy();
    }
}
