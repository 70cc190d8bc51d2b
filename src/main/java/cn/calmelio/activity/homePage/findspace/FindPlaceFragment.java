/*
 * Shows a paged, pull-to-refresh list of places from the entrepreneur resource service. The list
 * is filtered either by a search key taken from the host activity's intent or by type and area
 * choices. Filter choices are kept in SetMgr rather than only in fields: each popup writes its
 * selection there and then calls setRefresh, whose getLoacal reads every filter back into the
 * fields and labels before FetchPlace sends the request. m_nStartRow and m_bIsRefresh are shared
 * by the pull handlers and the asynchronous callback, so a refresh restarts at row zero and
 * replaces the list, while a load-more appends. loadData also caches four type lists as JSON under
 * their type codes, and onDestroy clears the stored type choices but not the area.
 */
package cn.calmelio.activity.homePage.findspace;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import cn.calmelio.common.base.BaseFragment;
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
 * Requests and the adapter cast getActivity() to BaseActivity, so the host activity must be a
 * BaseActivity or a ClassCastException is thrown.
 */
public class FindPlaceFragment extends BaseFragment {

    /*布局*/
    private PullRefreshListView m_listView; //列表

    /**
     * Each layout opens a popup when clicked, and the TextView beside it shows the current choice;
     * the scale label only changes colour and always reads 筛选.
     */
    private LinearLayout m_layoutIndustry;
    private TextView m_textIndustry;
    private LinearLayout m_layoutMode;
    private TextView m_textMode;
    private LinearLayout m_layoutStage;
    private TextView m_textStage;
    private LinearLayout m_layoutScale;
    private TextView m_textScale;
    private LinearLayout m_layoutArea;
    private TextView m_textArea;

    /*变量*/
    private MyApplication m_application;
    /**
     * Built over m_listPlace, so the list must be changed in place (clear, addAll) and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private SpaceFragmentAdapter m_adapter;
    private List<EntrepreneurAreaListEntity> m_listPlace;

    /**
     * Offset of the next page. It grows by the row count of each successful response and is reset
     * to 0 by setRefresh.
     */
    private int m_nStartRow = 0;
    /**
     * Page size. A response with at least this many rows marks the list as having more data.
     */
    private int m_nRowCount = 8;

    /**
     * True for a refresh or filter change and false for load-more. The callback reads it when the
     * response arrives to decide whether to clear the list first.
     */
    private boolean m_bIsRefresh = false;

    /**
     * Area filter; an empty string means no limit at that level. The default province holds until
     * getLoacal parses a stored "findPlaceArea".
     */
    private String m_szProvince = "安徽省";
    private String m_szCity = "";
    private String m_szDistrict = "";

    /**
     * Selected type ids, copied from SetMgr by getLoacal; empty means that category is not
     * filtered.
     */
    private String m_szCBTypeId;
    private String m_szCCTypeId;
    private String m_szCDTypeId;
    private String m_szCETypeId;

    /**
     * Search key. When non-empty, the header is hidden, filters are not sent and matches in names
     * are highlighted.
     */
    public String m_szKey = "";

    /**
     * Type codes fetched by loadData. FetchType compares against these by index, so each code is
     * cached under the key with the same text.
     */
    private String[] m_szTypeId = {"CB", "CE", "CC", "CD"};
    /**
     * Organisation id from the fragment arguments, sent with every place request in both modes.
     */
    private String m_szOrgId = "";

    @Override
    protected void loadData() {
        // Loads the first page; the four type requests that follow only write to SetMgr and never
        // touch the list.
        setRefresh();

        for (int i = 0; i < m_szTypeId.length; i++) {
            FetchType(m_szTypeId[i]);
        }
    }

    /**
     * Fetches one type list and stores it as JSON in SetMgr. If the parsed list is empty, the
     * earlier cached value is left in place.
     */
    private void FetchType(final String type) {
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().
                FetchProjectType(type);
        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<EntrepreneurAreaListEntity> listEntityList = EntrepreneurAreaListEntity.parse(jsonArray);
                if (!StringUtils.isEmpty(listEntityList)) {
                    // For example, type "CE" matches index 1 and is stored under "CE", so the
                    // stored key always equals the requested code.
                    if (type.equals(m_szTypeId[0])) {
                        SetMgr.PutString("CB", JsonUtil.getJson(listEntityList));
                    } else if (type.equals(m_szTypeId[1])) {
                        SetMgr.PutString("CE", JsonUtil.getJson(listEntityList));
                    } else if (type.equals(m_szTypeId[2])) {
                        SetMgr.PutString("CC", JsonUtil.getJson(listEntityList));
                    } else if (type.equals(m_szTypeId[3])) {
                        SetMgr.PutString("CD", JsonUtil.getJson(listEntityList));
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // Stops the list's refresh and load indicators, just as a finished place request
                // does.
                onRefreshComplete();

                if (error != null && error.equals(String.valueOf(Cmd.HttpResultEmpty))) {

                }
            }
        });
    }

    /**
     * getLoacal must run first so the request uses the latest stored filters. Row 0 and the
     * refresh flag make the callback replace the list instead of appending.
     */
    private void setRefresh() {
        getLoacal();
        m_nStartRow = 0;

        m_bIsRefresh = true;
        FetchPlace();
    }

    //获取选中筛选
    private void getLoacal() {
        // Type names are read only for the labels, while the ids go into the request.
        String CBType = SetMgr.GetString("CBType", "");
        m_szCBTypeId = SetMgr.GetString("CBTypeId", "");

        String CEType = SetMgr.GetString("CEType", "");
        m_szCETypeId = SetMgr.GetString("CETypeId", "");

        String CCType = SetMgr.GetString("CCType", "");
        m_szCCTypeId = SetMgr.GetString("CCTypeId", "");

        String CDType = SetMgr.GetString("CDType", "");
        m_szCDTypeId = SetMgr.GetString("CDTypeId", "");

        String area = SetMgr.GetString("findPlaceArea", "");
        // With no stored area, the area fields keep their current values and none of the labels
        // below is updated.
        if ((area == null) || area.equals("")) {
            return;
        }
        // The stored format is "--" + province + "-" + city + "-" + district + " ", giving ["",
        // "", province, city, district + " "]. The trailing space matters because String.split
        // drops trailing empty strings. For example, "--安徽省-- " still yields five elements, while
        // "--安徽省--" would yield three and make strings[3] throw.
        String[] strings = area.split("-");
        m_szProvince = strings[2].trim();
        m_szCity = strings[3].trim();
        m_szDistrict = strings[4].trim();

        //赋值
        if (!StringUtils.isEmpty(CBType)) {
            m_textIndustry.setText(CBType);
        }

        if (!StringUtils.isEmpty(CEType)) {
            m_textMode.setText(CEType);
        }

        if (!StringUtils.isEmpty(CCType)) {
            m_textStage.setText(CCType);
        }

        if (!StringUtils.isEmpty(CDType)) {
        }

        // Each later non-empty level overwrites the label, so the most specific area wins. For
        // example, 安徽省 with empty city and district shows the province.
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

    /**
     * Resets only the four type selections. "findPlaceArea" and the cached type lists under "CB",
     * "CE", "CC" and "CD" are kept.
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
     * Requests m_nRowCount rows starting at m_nStartRow. The callback replaces or extends
     * m_listPlace according to m_bIsRefresh as it stands when the response arrives.
     */
    private void FetchPlace() {
        Call<Object> call;
        // Without a search key, the province, city, district and the four type ids are applied.
        // With one, every filter is sent as "" and only the key is passed.
        if (StringUtils.isEmpty(m_szKey)) {
            call = UtilHttpRequest.getIEntrepreneurResource().
                    FetchEntrepreneurAreaList(m_szOrgId, m_nStartRow, m_nRowCount, m_szProvince,
                            m_szCity, m_szDistrict, m_szCBTypeId, m_szCETypeId, m_szCCTypeId, m_szCDTypeId, "");
        } else {
            call = UtilHttpRequest.getIEntrepreneurResource().
                    FetchEntrepreneurAreaList(m_szOrgId, m_nStartRow, m_nRowCount, "",
                            "", "", "", "", "", "", m_szKey);
        }

        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<EntrepreneurAreaListEntity> listEntityList = EntrepreneurAreaListEntity.parse(jsonArray);

                // Clearing before addAll makes a refresh show only the new first page.
                if (m_bIsRefresh) {
                    m_listPlace.clear();
                }

                m_listPlace.addAll(listEntityList);

                // The entities renamed here are the same objects just added to m_listPlace, so
                // changing them after addAll still changes what the adapter shows. Each occurrence
                // of the key is replaced by the value CMTool.SetRedText returns for it.
                if (!StringUtils.isEmpty(m_szKey)) {
                    for (int i = 0; i < listEntityList.size(); i++) {
                        listEntityList.get(i).m_szSpaceName = listEntityList.get(i).m_szSpaceName.replace(m_szKey, CMTool.SetRedText(m_szKey));
                    }
                }

                // For example, a first page of 8 rows sets the offset to 8, and a following page
                // of 5 sets it to 13.
                m_nStartRow += listEntityList.size();

                m_adapter.notifyDataSetChanged();

                onRefreshComplete();

                updateSuccessView();

                // With a page size of 8, a response of 8 rows leaves load-more enabled, while 5
                // rows disables it.
                if (listEntityList.size() >= m_nRowCount) {
                    m_listView.setHasMoreData(true);
                } else {
                    m_listView.setHasMoreData(false);
                }
            }

            @Override
            public void onFailure(String error) {
                // Only the HttpResultEmpty error during a refresh empties the list. On load-more
                // or any other error, the rows already shown are kept.
                updateSuccessView();
                onRefreshComplete();

                if (error != null && error.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    if (m_bIsRefresh) {
                        m_listPlace.clear();
                        m_adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * All three indicator states are ended because the same callbacks serve both pull-to-refresh
     * and load-more.
     */
    private void onRefreshComplete() {
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }


    @Override
    public int getMainLayout() {
        return R.layout.fragment_server_find_place;
    }

    /***********
     * 初始化参数
     **********/
    @Override
    protected void initVariables() {
        m_application = (MyApplication) getActivity().getApplication();

        // Read from the host activity's intent rather than the arguments, so every instance in
        // that activity shares the key.
        m_szKey = getActivity().getIntent().getStringExtra("key");

        // The fragment must be created with an arguments bundle; getArguments() returns null
        // otherwise and this line throws.
        m_szOrgId = getArguments().getString("id");

        // An existing list is kept, so rows survive if this runs again, and the new adapter is
        // built over the same instance.
        if (m_listPlace == null) {
            m_listPlace = new ArrayList<>();
        }

        m_adapter = new SpaceFragmentAdapter((BaseActivity) getActivity(),
                m_listPlace, R.layout.list_item_find_place, false, null);
    }

    /***********
     * 初始化view
     **********/
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // In keyword mode the filter header is hidden, since FetchPlace ignores the filters then.
        if (!StringUtils.isEmpty(m_szKey)) {
            getViewById(R.id.layout_head).setVisibility(View.GONE);
        }

         /*列表*/
        m_listView = (PullRefreshListView) getViewById(R.id.list_news);
        m_listView.setAdapter(m_adapter);

        m_layoutIndustry = (LinearLayout) getViewById(R.id.layout_industry);
        m_textIndustry = (TextView) getViewById(R.id.text_industry);
        m_layoutMode = (LinearLayout) getViewById(R.id.layout_mode);
        m_textMode = (TextView) getViewById(R.id.text_mode);
        m_layoutStage = (LinearLayout) getViewById(R.id.layout_invest_type);
        m_textStage = (TextView) getViewById(R.id.text_invest_type);
        m_layoutScale = (LinearLayout) getViewById(R.id.layout_money);
        m_textScale = (TextView) getViewById(R.id.text_money);
        m_layoutArea = (LinearLayout) getViewById(R.id.layout_area);
        m_textArea = (TextView) getViewById(R.id.text_area);

        // Seeds the area in the format getLoacal parses, "--安徽省-- " on first use, so getLoacal
        // does not return before the labels are set.
        if (TextUtils.isEmpty(SetMgr.GetString("findPlaceArea", ""))) {
            m_textArea.setText("安徽省");
            SetMgr.PutString("findPlaceArea", "--" + m_szProvince + "-"
                    + m_szCity + "-" + m_szDistrict + " ");
        }

        // Pull-down goes through setRefresh and starts from row 0. Pull-up keeps the current
        // offset and filters and appends the next page.
        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // The flag must be cleared before the request so the callback appends instead of
                // clearing.
                m_bIsRefresh = false;
                FetchPlace();
            }
        });

        // Posts HidePopEntity("-1") on EventBus first, then opens SpaceActivity with the space id
        // of the tapped row in m_listPlace.
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //隐藏弹窗
                EventBus.getDefault().post(new HidePopEntity("-1"));

                EntrepreneurAreaListEntity entity = m_listPlace.get(i);
                Intent intent = new Intent(getActivity(), SpaceActivity.class);
                intent.putExtra("spaceid", entity.m_szSpaceId);
                jumpActivity(intent);
            }
        });

         /*场地分类*/
        m_layoutIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Re-reads the stored id so the popup receives the selection last saved, not a
                // field value that may be stale.
                m_szCBTypeId = SetMgr.GetString("CBTypeId", "");

                PopupWindowFindPlace popupWindowFindPlace = new PopupWindowFindPlace(getActivity(), view,
                        view.getWidth(), listener, m_szCBTypeId, "CB") {
                    @Override
                    public void SelectType(String szType, String szID) {
                        super.SelectType(szType, szID);

                        // "全部" restores the placeholder label and stores empty name and id, which
                        // getLoacal and the request treat as unfiltered.
                        if (szType.equals("全部")) {
                            m_textIndustry.setText("场地分类");
                            SetMgr.PutString("CBType", "");
                            SetMgr.PutString("CBTypeId", "");
                        } else {
                            SetMgr.PutString("CBType", szType);

                            String initStr = szType;

                            // For example, a two-character name becomes four characters wide, with
                            // one full-width space on each side.
                            if (szType.length() <= 2) {
                                initStr = "\u3000" + initStr + "\u3000";  //全角空格,用于文字居中
                            }

                            m_textIndustry.setText(initStr);
                            SetMgr.PutString("CBTypeId", szID);
                        }

                        // This must follow the SetMgr writes: getLoacal reads the filters back
                        // from SetMgr, so an earlier call would send the previous selection.
                        setRefresh();
                    }
                };

                popupWindowFindPlace.setBackgroundDrawable(getResources().
                        getDrawable(R.drawable.transparent));
                popupWindowFindPlace.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });

                // Drops the popup one pixel below the tapped layout, aligned to its left edge.
                popupWindowFindPlace.showAsDropDown(view, 0, 1);
            }
        });

         /*规模分类*/
        m_layoutMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Same flow as the category popup, but for the CE type under "CEType" and
                // "CETypeId".
                m_szCETypeId = SetMgr.GetString("CETypeId", "");

                PopupWindowFindPlace popupWindowFindPlace = new PopupWindowFindPlace(getActivity(), view,
                        view.getWidth(), listener, m_szCETypeId, "CE") {
                    @Override
                    public void SelectType(String szType, String szID) {
                        super.SelectType(szType, szID);

                        if (szType.equals("全部")) {
                            m_textMode.setText("规模分类");
                            SetMgr.PutString("CEType", "");
                            SetMgr.PutString("CETypeId", "");
                        } else {
                            SetMgr.PutString("CEType", szType);

                            String initStr = szType;
                            if (szType.length() <= 2) {
                                initStr = "\u3000" + initStr + "\u3000";  //全角空格,用于文字居中
                            }

                            m_textMode.setText(initStr);
                            SetMgr.PutString("CETypeId", szID);
                        }

                        // Refreshes only after the CE values are stored, for the same reason as
                        // the category popup.
                        setRefresh();
                    }
                };

                popupWindowFindPlace.setBackgroundDrawable(getResources().
                        getDrawable(R.drawable.transparent));
                popupWindowFindPlace.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });

                popupWindowFindPlace.showAsDropDown(view, 0, 1);
            }
        });

         /*收费类型*/
        m_layoutStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // "CCType" and "CCTypeId" are also written by the filter popup below, so whichever
                // popup saves last decides the CC filter.
                m_szCCTypeId = SetMgr.GetString("CCTypeId", "");

                PopupWindowFindPlace popupWindowFindPlace = new PopupWindowFindPlace(getActivity(), view,
                        view.getWidth(), listener, m_szCCTypeId, "CC") {
                    @Override
                    public void SelectType(String szType, String szID) {
                        super.SelectType(szType, szID);

                        if (szType.equals("全部")) {
                            m_textStage.setText("收费类型");
                            SetMgr.PutString("CCType", "");
                            SetMgr.PutString("CCTypeId", "");
                        } else {
                            SetMgr.PutString("CCType", szType);

                            String initStr = szType;
                            if (szType.length() <= 2) {
                                initStr = "\u3000" + initStr + "\u3000";  //全角空格,用于文字居中
                            }

                            m_textStage.setText(initStr);
                            SetMgr.PutString("CCTypeId", szID);
                        }

                        setRefresh();
                    }
                };

                popupWindowFindPlace.setBackgroundDrawable(getResources().
                        getDrawable(R.drawable.transparent));
                popupWindowFindPlace.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });

                popupWindowFindPlace.showAsDropDown(view, 0, 1);
            }
        });

         /*筛选*/
        m_layoutScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The CD id is re-read from SetMgr, but the CC id is passed from the field as last
                // set by getLoacal or the stage popup.
                m_szCDTypeId = SetMgr.GetString("CDTypeId", "");

                PopupWindowPlaceFiltrate popupWindowFindPlace = new PopupWindowPlaceFiltrate(getActivity(), view,
                        view.getWidth(), "CD", m_szCCTypeId, m_szCDTypeId) {
                    @Override
                    public void SelectType(String szCDType, String szCDTypeId, String szCCType, String szCCTypeId) {
                        super.SelectType(szCDType, szCDTypeId, szCCType, szCCTypeId);

                        // Only when both choices are empty is the filter cleared and the label
                        // greyed. Otherwise the label turns red to show an active filter.
                        if (szCDType.equals("") && szCCType.equals("")) {
                            m_textScale.setText("筛选");
                            //清除本地存储的筛选类型及 id
                            SetMgr.PutString("CCType", "");
                            SetMgr.PutString("CCTypeId", "");
                            SetMgr.PutString("CDType", "");
                            SetMgr.PutString("CDTypeId", "");

                            m_textScale.setTextColor(getResources().getColor(R.color.tvc6));
                        } else {
                            // Both pairs are stored, so a choice here overrides whatever the stage
                            // popup saved for CC.
                            SetMgr.PutString("CDType", szCDType);
                            SetMgr.PutString("CDTypeId", szCDTypeId);

                            SetMgr.PutString("CCType", szCCType);
                            SetMgr.PutString("CCTypeId", szCCTypeId);

                            m_textScale.setText("筛选");
                            m_textScale.setTextColor(getResources().getColor(R.color.red));
                        }

                        setRefresh();
                    }
                };

                popupWindowFindPlace.setBackgroundDrawable(getResources().
                        getDrawable(R.drawable.transparent));
                popupWindowFindPlace.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });

                popupWindowFindPlace.showAsDropDown(view, 0, 1);
            }
        });

         /*区域*/
        m_layoutArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                PopupWindowArea popupWindowArea = new PopupWindowArea(getActivity(), view,
                        view.getWidth(), null, "findPlaceArea", false) {
                    @Override
                    public void SelectType(String szType, String szRole, String szCode, String province, String city, String distrinct) {
                        // "全部" cascades downward: all provinces clears city and district, and all
                        // cities clears district. For example, 安徽省 with city 全部 leaves only the
                        // province set, and the value stored becomes "--安徽省-- ".
                        m_szProvince = province;
                        m_szCity = city;
                        m_szDistrict = distrinct;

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

                        // As in getLoacal, the label ends up showing the most specific level that
                        // is still set.
                        if (!StringUtils.isEmpty(m_szProvince) && !"全部".equals(m_szProvince)) {
                            m_textArea.setText(m_szProvince);
                        }

                        if (!StringUtils.isEmpty(m_szCity) && !"全部".equals(m_szCity)) {
                            m_textArea.setText(m_szCity);
                        }

                        if (!StringUtils.isEmpty(m_szDistrict) && !"全部".equals(m_szDistrict)) {
                            m_textArea.setText(m_szDistrict);
                        }

                        // Written in the same five-part format that getLoacal splits, keeping the
                        // trailing space.
                        SetMgr.PutString("findPlaceArea", "--" + m_szProvince + "-"
                                + m_szCity + "-" + m_szDistrict + " ");

                        // setRefresh runs getLoacal, which re-parses the string just written, so
                        // the request uses those values. super.SelectType runs only after the
                        // request has been issued.
                        setRefresh();

                        super.SelectType(szType, szRole, szCode, province, city, distrinct);
                    }
                };

                popupWindowArea.setBackgroundDrawable(getResources().
                        getDrawable(R.drawable.transparent));
                popupWindowArea.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });

                popupWindowArea.showAsDropDown(view, 0, 1);
            }
        });
    }

    /**
     * A listener with an empty handler, passed to the three type popups.
     */
    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int id, Object object, int position) {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Type filters are reset when the fragment is destroyed, so the next instance starts with
        // them empty while the stored area carries over.
        clearLocal();
    }
}
