/*
 * Shows a paged list of spaces from the entrepreneurship resource. The list is filtered either by
 * a search key passed in the intent, or by a region plus four type filters picked from popups.
 * Each choice is saved in SetMgr under fixed keys (CBType/CBTypeId, CCType/CCTypeId,
 * CDType/CDTypeId, CEType/CETypeId and findPlaceArea); getLoacal reads them back into fields and
 * labels, and FetchPlace sends those fields with the page offset. Popup selections and
 * pull-to-refresh go through setRefresh, which restarts at row 0 and replaces the list, while
 * load-more appends. loadData also caches four type lists as JSON, and onDestroy wipes the type
 * filters but keeps the area.
 */
package cn.calmelio.activity.homePage.findspace;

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
import cn.calmelio.activity.homePage.entrepreneurship.SpaceActivity;
import cn.calmelio.adapter.SpaceFragmentAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.EntrepreneurAreaListEntity;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.popupwindow.PopupWindowArea;
import cn.calmelio.popupwindow.PopupWindowFindPlace;
import cn.calmelio.popupwindow.PopupWindowPlaceFiltrate;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 找场地
 */
public class FindPlaceActivity extends BaseActivity {

    private MyApplication m_application;
    private SpaceFragmentAdapter m_adapter;

    /**
     * Backing list shared with m_adapter; it is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the same instance.
     */
    private List<EntrepreneurAreaListEntity> m_listPlace;
    private PullRefreshListView m_listView;

    private LinearLayout m_layoutIndustry; // 场地分类
    private TextView m_textIndustry;

    private LinearLayout m_layoutMode; // 收费类型
    private TextView m_textMode;

    /**
     * Bound to the invest-type views, but its popup reads and writes the same CCType/CCTypeId keys
     * and default label as the mode bar, so both labels show the same charge type.
     */
    private LinearLayout m_layoutStage;
    private TextView m_textStage;

    private LinearLayout m_layoutScale; //筛选
    private TextView m_textScale;

    private LinearLayout m_layoutArea; // 地域
    private TextView m_textArea;

    /**
     * Offset of the next page sent to the server; it grows by the size of each page received and
     * goes back to 0 on refresh. Example: pages of 8 and then 3 rows leave it at 11.
     */
    private int m_nStartRow = 0;
    /**
     * Page size; a page with at least this many rows marks the list as having more data.
     */
    private int m_nRowCount = 8;
    /**
     * True when the next successful fetch must replace the list instead of appending to it;
     * setRefresh sets it and onLoad clears it.
     */
    private boolean m_bIsRefresh = false;

    /**
     * Default region, used until getLoacal overwrites it from the stored findPlaceArea string.
     */
    private String m_szProvince = "安徽省";
    private String m_szCity = "阜阳市";
    private String m_szDistrict = "";
    /**
     * Search key from the intent. When it is non-empty, FetchPlace ignores region and type
     * filters, the header is hidden and matches in names are marked.
     */
    public String m_szKey = "";

    /**
     * Type ids sent with each list request; each is reloaded from SetMgr by getLoacal, so stored
     * values win over anything set here.
     */
    private String m_szCBTypeId;
    private String m_szCCTypeId;
    private String m_szCDTypeId;
    private String m_szCETypeId;

    /**
     * Type codes fetched in loadData. FetchType uses the index of each code to choose the SetMgr
     * key it caches into, so the order here and there must match.
     */
    private String[] m_szTypeId = new String[]{"CB", "CE", "CC", "CD"};

    @Override
    public int getMainLayout() {
        return R.layout.fragment_find_place;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("创业场地");
        // m_szKey and m_adapter are set in initVariables, so that method must already have run
        // when this code executes.
        if (!StringUtils.isEmpty(m_szKey))
            getViewById(R.id.layout_head).setVisibility(View.GONE);
        m_listView = getViewById(R.id.list_news);
        m_listView.setAdapter(m_adapter);

        m_layoutIndustry = getViewById(R.id.layout_industry);
        m_textIndustry = getViewById(R.id.text_industry);
        m_layoutMode = getViewById(R.id.layout_mode);
        m_textMode = getViewById(R.id.text_mode);
        m_layoutStage = getViewById(R.id.layout_invest_type);
        m_textStage = getViewById(R.id.text_invest_type);
        m_layoutScale = getViewById(R.id.layout_money);
        m_textScale = getViewById(R.id.text_money);

        m_layoutArea = getViewById(R.id.layout_area);
        m_textArea = getViewById(R.id.text_area);
        // On first use the area label and stored area get the default province and city, so
        // getLoacal later finds a string it can split. Example: "--安徽省-阜阳市- ".
        if (TextUtils.isEmpty(SetMgr.GetString("findPlaceArea", ""))) {
            m_textArea.setText("阜阳市");
            SetMgr.PutString("findPlaceArea", "--" + m_szProvince + "-" + m_szCity + "-" + m_szDistrict + " ");
        }
        // Pull-to-refresh restarts the list from row 0; load-more keeps m_nStartRow and appends
        // the next page.
        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                m_bIsRefresh = false;
                FetchPlace();
            }
        });
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Posts a HidePopEntity with "-1" on the event bus before leaving the screen.
                EventBus.getDefault().post(new HidePopEntity("-1"));
                // The click position is used directly as an index into m_listPlace.
                EntrepreneurAreaListEntity model = m_listPlace.get(position);
                Intent intent = new Intent(FindPlaceActivity.this, SpaceActivity.class);
                intent.putExtra("spaceid", model.m_szSpaceId);
                jumpActivity(intent);
            }
        });
        m_layoutIndustry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The saved id is passed to the popup as its current selection.
                m_szCBTypeId = SetMgr.GetString("CBTypeId", "");
                PopupWindowFindPlace popupWindowFindPlace = new PopupWindowFindPlace(FindPlaceActivity.this, v, v.getWidth(),
                        listener, m_szCBTypeId, "CB") {

                    @Override
                    public void SelectType(String szType, final String szID) {
                        // "全部" clears both the label key and the id key, so getLoacal restores the
                        // default label and FetchPlace sends an empty id.
                        super.SelectType(szType, szID);
                        if (szType.equals("全部")) {
                            m_textIndustry.setText("场地分类");
                            SetMgr.PutString("CBType", "");
                            SetMgr.PutString("CBTypeId", "");
                        } else {
                            // The raw name is saved before padding, so labels restored by
                            // getLoacal are unpadded.
                            SetMgr.PutString("CBType", szType);
                            if (szType.length() <= 2) {
                                szType = "　" + szType + "　";
                            }
                            m_textIndustry.setText(szType);
                            SetMgr.PutString("CBTypeId", szID);
                        }
                        // The dialog stays up until FetchPlace's success or failure callback
                        // dismisses it.
                        CMTool.progressDialogShow(FindPlaceActivity.this, "请稍候...", false);
                        setRefresh();
                    }
                };
                popupWindowFindPlace.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowFindPlace.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });
                // On API level 24 the popup is placed at an absolute screen position one pixel
                // below the bar's bottom edge. On other levels it is shown as a drop-down anchored
                // to the bar with the same one-pixel offset.
                int yoff = m_layoutIndustry.getHeight();
                if (Build.VERSION.SDK_INT == 24) {
                    int[] location = new int[2];
                    m_layoutIndustry.getLocationOnScreen(location);
                    int xpos = location[0];
                    int ypos = location[1] + yoff;
                    popupWindowFindPlace.showAtLocation(m_layoutIndustry, Gravity.NO_GRAVITY, 0, ypos + 1);
                } else {
                    popupWindowFindPlace.showAsDropDown(m_layoutIndustry, 0, 1);
                }
            }
        });

        m_layoutMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Same flow as the category bar, using the CC keys and the "收费类型" default label.
                m_szCCTypeId = SetMgr.GetString("CCTypeId", "");
                PopupWindowFindPlace popupWindowFindPlace = new PopupWindowFindPlace(FindPlaceActivity.this, v, v.getWidth(),
                        listener, m_szCCTypeId, "CC") {

                    @Override
                    public void SelectType(String szType, final String szID) {
                        super.SelectType(szType, szID);
                        if (szType.equals("全部")) {
                            m_textMode.setText("收费类型");
                            SetMgr.PutString("CCType", "");
                            SetMgr.PutString("CCTypeId", "");
                        } else {
                            SetMgr.PutString("CCType", szType);
                            if (szType.length() <= 2) {
                                szType = "　" + szType + "　";
                            }
                            m_textMode.setText(szType);
                            SetMgr.PutString("CCTypeId", szID);
                        }
                        CMTool.progressDialogShow(FindPlaceActivity.this, "请稍候...", false);
                        setRefresh();
                    }
                };
                popupWindowFindPlace.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowFindPlace.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });
                int yoff = m_layoutMode.getHeight();
                if (Build.VERSION.SDK_INT == 24) {
                    int[] location = new int[2];
                    m_layoutMode.getLocationOnScreen(location);
                    int xpos = location[0];
                    int ypos = location[1] + yoff;
                    popupWindowFindPlace.showAtLocation(m_layoutMode, Gravity.NO_GRAVITY, 0, ypos + 1);
                } else {
                    popupWindowFindPlace.showAsDropDown(m_layoutMode, 0, 1);
                }
            }
        });

        m_layoutStage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Same popup and keys as the mode bar, but the chosen name is written to
                // m_textStage.
                m_szCCTypeId = SetMgr.GetString("CCTypeId", "");
                PopupWindowFindPlace popupWindowFindPlace = new PopupWindowFindPlace(FindPlaceActivity.this, v, v.getWidth(),
                        listener, m_szCCTypeId, "CC") {

                    @Override
                    public void SelectType(String szType, final String szID) {
                        super.SelectType(szType, szID);
                        if (szType.equals("全部")) {
                            m_textStage.setText("收费类型");
                            SetMgr.PutString("CCType", "");
                            SetMgr.PutString("CCTypeId", "");
                        } else {
                            SetMgr.PutString("CCType", szType);
                            if (szType.length() <= 2) {
                                szType = "　" + szType + "　";
                            }
                            m_textStage.setText(szType);
                            SetMgr.PutString("CCTypeId", szID);
                        }
                        CMTool.progressDialogShow(FindPlaceActivity.this, "请稍候...", false);
                        setRefresh();
                    }
                };
                popupWindowFindPlace.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowFindPlace.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });
                int yoff = m_layoutStage.getHeight();
                if (Build.VERSION.SDK_INT == 24) {
                    int[] location = new int[2];
                    m_layoutStage.getLocationOnScreen(location);
                    int xpos = location[0];
                    int ypos = location[1] + yoff;
                    popupWindowFindPlace.showAtLocation(m_layoutStage, Gravity.NO_GRAVITY, 0, ypos + 1);
                } else {
                    popupWindowFindPlace.showAsDropDown(m_layoutStage, 0, 1);
                }
            }
        });
        m_layoutScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The filter popup gets the CE and CD ids together, since it sets both at once.
                // The CE id passed is the field value last loaded by getLoacal.
                m_szCDTypeId = SetMgr.GetString("CDTypeId", "");
                PopupWindowPlaceFiltrate popupWindowFindPlace = new PopupWindowPlaceFiltrate(FindPlaceActivity.this, v, v.getWidth(), "CD", m_szCETypeId, m_szCDTypeId) {
                    @Override
                    public void SelectType(String szCDType, String szCDTypeId, String szCEType, String szCETypeId) {
                        super.SelectType(szCDType, szCDTypeId, szCEType, szCETypeId);
                        // Only when both CD and CE names come back empty are all four keys cleared
                        // and the label set back to its normal color. If either is set, all four
                        // values are stored and the label turns red. The text stays "筛选" either
                        // way.
                        if (szCDType.equals("") && szCEType.equals("")) {
                            m_textScale.setText("筛选");
                            SetMgr.PutString("CEType", "");
                            SetMgr.PutString("CETypeId", "");
                            SetMgr.PutString("CDType", "");
                            SetMgr.PutString("CDTypeId", "");
                            m_textScale.setTextColor(getResources().getColor(R.color.tvc6));
                        } else {
                            SetMgr.PutString("CDType", szCDType);
                            SetMgr.PutString("CDTypeId", szCDTypeId);
                            SetMgr.PutString("CEType", szCEType);
                            SetMgr.PutString("CETypeId", szCETypeId);
                            m_textScale.setText("筛选");
                            m_textScale.setTextColor(getResources().getColor(R.color.red));
                        }
                        CMTool.progressDialogShow(FindPlaceActivity.this, "请稍候...", false);
                        setRefresh();
                    }
                };
                popupWindowFindPlace.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowFindPlace.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });
                int yoff = m_layoutScale.getHeight();
                if (Build.VERSION.SDK_INT == 24) {
                    int[] location = new int[2];
                    m_layoutScale.getLocationOnScreen(location);
                    int xpos = location[0];
                    int ypos = location[1] + yoff;
                    popupWindowFindPlace.showAtLocation(m_layoutScale, Gravity.NO_GRAVITY, 0, ypos + 1);
                } else {
                    popupWindowFindPlace.showAsDropDown(m_layoutScale, 0, 1);
                }
            }
        });

        m_layoutArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is given "findPlaceArea", the same key this activity stores the region
                // under.
                PopupWindowArea popupWindowBidArea = new PopupWindowArea(FindPlaceActivity.this, v, v.getWidth(), null, "findPlaceArea", false) {

                    @Override
                    public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {
                        m_szProvince = szProvince;
                        m_szCity = szCity;
                        m_szDistrict = szDistrinct;
                        // "全部" cascades downward. A province of "全部" clears all three levels and
                        // shows "地域", and a city of "全部" clears city and district. Example: 安徽省
                        // and 全部 leave province 安徽省 with empty city and district.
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
                        // Checks run from broad to narrow, so the label ends on the most specific
                        // non-empty level.
                        if (!StringUtils.isEmpty(m_szProvince) && !"全部".equals(m_szProvince))
                            m_textArea.setText(m_szProvince);
                        if (!StringUtils.isEmpty(m_szCity) && !"全部".equals(m_szCity))
                            m_textArea.setText(m_szCity);
                        if (!StringUtils.isEmpty(m_szDistrict) && !"全部".equals(m_szDistrict))
                            m_textArea.setText(m_szDistrict);
                        // Stored as "--" plus province, city and district joined by "-", plus a
                        // trailing space. Example: "--安徽省-- ". getLoacal splits this string and
                        // reads parts 2 to 4.
                        SetMgr.PutString("findPlaceArea", "--" + m_szProvince + "-" + m_szCity + "-" + m_szDistrict + " ");
                        CMTool.progressDialogShow(FindPlaceActivity.this, "请稍候...", false);
                        setRefresh();
                        // The superclass handler runs after the refresh request has already been
                        // started.
                        super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
                    }
                };
                popupWindowBidArea.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowBidArea.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });
                int yoff = m_layoutArea.getHeight();
                if (Build.VERSION.SDK_INT == 24) {
                    int[] location = new int[2];
                    m_layoutArea.getLocationOnScreen(location);
                    int xpos = location[0];
                    int ypos = location[1] + yoff;
                    popupWindowBidArea.showAtLocation(m_layoutArea, Gravity.NO_GRAVITY, 0, ypos + 1);
                } else {
                    popupWindowBidArea.showAsDropDown(m_layoutArea, 0, 1);
                }
            }
        });
    }

    /**
     * No-op callback handed to the category and charge popups.
     */
    private ICustomListener listener = new ICustomListener() {

        @Override
        public void onCustomListener(int code, Object data, int position) {

        }
    };

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_szKey = getIntent().getStringExtra("key");
        if (m_listPlace == null)
            m_listPlace = new ArrayList<>();
        // The adapter wraps m_listPlace directly, so notifyDataSetChanged after changing the list
        // is enough to redraw.
        m_adapter = new SpaceFragmentAdapter(this, m_listPlace, R.layout.list_item_find_place, false, null);
    }

    @Override
    protected void loadData() {
        // getLoacal runs first so the first request already carries saved filters and region, and
        // it also sets the labels. Because it touches views, initViews must have run before this.
        getLoacal();
        FetchPlace();
        for (int i = 0; i < m_szTypeId.length; i++) {
            // Each code is fetched as a separate request; their results arrive in any order and
            // only update the cache.
            FetchType(m_szTypeId[i]);
        }
    }

    /**
     * 获取类型
     */
    private void FetchType(final String type) {
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchProjectType(type);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // An empty result returns early, so any list cached earlier under that code stays
                // in place.
                List<EntrepreneurAreaListEntity> list = EntrepreneurAreaListEntity.parse(jsonArray);
                if (StringUtils.isEmpty(list))
                    return;
                // The index in m_szTypeId picks the SetMgr key, and each key equals its code.
                // Example: "CE" sits at index 1 and is stored under "CE".
                if (type.equals(m_szTypeId[0])) {
                    SetMgr.PutString("CB", JsonUtil.getJson((Object) list));
                } else if (type.equals(m_szTypeId[1])) {
                    SetMgr.PutString("CE", JsonUtil.getJson((Object) list));
                } else if (type.equals(m_szTypeId[2])) {
                    SetMgr.PutString("CC", JsonUtil.getJson((Object) list));
                } else if (type.equals(m_szTypeId[3])) {
                    SetMgr.PutString("CD", JsonUtil.getJson((Object) list));
                }
            }

            @Override
            public void onFailure(String message) {
                // Failure still ends any pull or load indicator the list view is showing.
                onRefreshComplete();
                if (message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty))) {

                }
            }
        });
    }

    private void setRefresh() {
        // Saved filters are read back first, so a choice just written by a popup is sent with this
        // request.
        getLoacal();
        m_nStartRow = 0;
        // Makes the coming success clear the list before adding rows. On failure with an
        // empty-result message it clears the list too.
        m_bIsRefresh = true;
        FetchPlace();
    }

    private void getLoacal() {
        String szCBType = SetMgr.GetString("CBType", "");//场地分类
        m_szCBTypeId = SetMgr.GetString("CBTypeId", "");
        String szCCType = SetMgr.GetString("CCType", "");//收费类型
        m_szCCTypeId = SetMgr.GetString("CCTypeId", "");
        // The CE type name is read here but not stored.
        SetMgr.GetString("CEType", "");
        m_szCETypeId = SetMgr.GetString("CETypeId", "");
        String szCDType = SetMgr.GetString("CDType", "");
        m_szCDTypeId = SetMgr.GetString("CDTypeId", "");
        String szDeclare = SetMgr.GetString("findPlaceArea", "");//地域
        // The split relies on the format written when an area is saved. "--安徽省-阜阳市- " splits into
        // "", "", "安徽省", "阜阳市", " ". The trailing space keeps a fifth part even when the district
        // is empty, and trim then turns it into "".
        if (szDeclare != null && !szDeclare.equals("")) {
            String szDeclareArr[] = szDeclare.split("-");
            m_szProvince = szDeclareArr[2].trim();
            m_szCity = szDeclareArr[3].trim();
            m_szDistrict = szDeclareArr[4].trim();
            if (!StringUtils.isEmpty(szCBType))
                m_textIndustry.setText(szCBType);
            if (!StringUtils.isEmpty(szCCType))
                m_textMode.setText(szCCType);
            if (!StringUtils.isEmpty(szCCType))
                m_textStage.setText(szCCType);
            if (!StringUtils.isEmpty(szCDType)) {
            }
            if (!StringUtils.isEmpty(m_szProvince))
                m_textArea.setText(m_szProvince);
            if (!StringUtils.isEmpty(m_szCity))
                m_textArea.setText(m_szCity);
            if (!StringUtils.isEmpty(m_szDistrict))
                m_textArea.setText(m_szDistrict);
        }
    }

    /**
     * Resets the four type filters to empty. findPlaceArea is left untouched, so the chosen region
     * is kept across openings.
     */
    private void clearLocal() {
        SetMgr.PutString("CBType", "");
        SetMgr.PutString("CBTypeId", "");
        SetMgr.PutString("CCType", "");
        SetMgr.PutString("CCTypeId", "");
        SetMgr.PutString("CDType", "");
        SetMgr.PutString("CDTypeId", "");
        SetMgr.PutString("CEType", "");
        SetMgr.PutString("CETypeId", "");
    }

    /**
     * 场地列表
     */
    private void FetchPlace() {
        Call<Object> call;
        // Without a key, the region and the four type ids are sent in CB, CE, CC, CD order. With a
        // key, every filter is sent empty and only the key is used.
        if (StringUtils.isEmpty(m_szKey)) {
            call = UtilHttpRequest.getIEntrepreneurResource().FetchEntrepreneurAreaList("", m_nStartRow, m_nRowCount, m_szProvince, m_szCity, m_szDistrict, m_szCBTypeId, m_szCETypeId, m_szCCTypeId, m_szCDTypeId, "");
        } else {
            call = UtilHttpRequest.getIEntrepreneurResource().FetchEntrepreneurAreaList("", m_nStartRow, m_nRowCount, "", "", "", "", "", "", "", m_szKey);
        }
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<EntrepreneurAreaListEntity> list = EntrepreneurAreaListEntity.parse(jsonArray);
                // A refresh empties the list only after the new page has arrived, so old rows stay
                // visible while the request runs.
                if (m_bIsRefresh) {
                    m_listPlace.clear();
                }
                m_listPlace.addAll(list);
                if (!StringUtils.isEmpty(m_szKey)) {
                    // only highlight the newly appended page
                    int offset = m_listPlace.size() - list.size();
                    for (int i = 0; i < list.size(); i++) {
                        m_listPlace.get(offset + i).m_szSpaceName = m_listPlace.get(offset + i).m_szSpaceName.replace(m_szKey, CMTool.SetRedText(m_szKey));
                    }
                }
                // The offset moves by the rows actually received, not by m_nRowCount, so a short
                // last page still gives the right next offset.
                m_nStartRow = m_nStartRow + list.size();
                m_adapter.notifyDataSetChanged();
                onRefreshComplete();
                CMTool.progressDialogDismiss();
                updateSuccessView();
                // A full page means more may follow. Example: 8 rows enables load-more, and 5 rows
                // disables it.
                if (list.size() >= m_nRowCount) {
                    m_listView.setHasMoreData(true);
                } else {
                    m_listView.setHasMoreData(false);
                }
            }

            @Override
            public void onFailure(String message) {
                CMTool.progressDialogDismiss();
                updateSuccessView();
                onRefreshComplete();
                // An empty-result failure on refresh clears the list, so a filter with no matches
                // shows no rows. During load-more the rows already shown are kept.
                if (message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty)) && m_bIsRefresh) {
                    m_listPlace.clear();
                    m_adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Ends both the refresh and the load-more state, since either may have started the request.
     */
    private void onRefreshComplete() {
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Type filters are wiped when the screen is destroyed, so the next opening starts with
        // default type labels but the last region.
        clearLocal();
    }
}
