/*
 * Shows lists of entrepreneurship resources by category. The list header holds a search box, a
 * grid of category tiles and a row of filter chips, and the pull-to-refresh list below shows
 * spaces, financing projects, investors, moocs, meetings, policy news or service agencies. Tapping
 * a tile picks the category, rebuilds the chips from that category's comma-separated chip labels
 * and reloads the list. Tapping a chip opens a popup; its choice is saved in SetMgr under string
 * keys and then setRefresh runs, which resets the offset and calls FetchEntrepreneur.
 * FetchEntrepreneur sends the request for the current category, and that fetch reads its filters
 * back from SetMgr and asks for ten rows starting at m_index. onDestroy blanks the saved filter
 * keys so that a later visit starts unfiltered.
 */
package cn.calmelio.activity.homePage.entrepreneurship;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.SearchActivity;
import cn.calmelio.activity.homePage.findProject.FindProjectDetailActivity;
import cn.calmelio.activity.homePage.meeting.MeetingDetailActivity;
import cn.calmelio.activity.homePage.meeting.MeetingSignUpActivity;
import cn.calmelio.activity.homePage.policy.NewsDoubleDetailActivity;
import cn.calmelio.activity.homePage.server.MyServerSendMsgListActivity;
import cn.calmelio.activity.homePage.server.ServerMapActivity;
import cn.calmelio.activity.homePage.server.ServerOrgActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.activity.mine.myentrepreneurship.MyEntrepreneurshipCollectActivity;
import cn.calmelio.adapter.EntrepreneurAreaListAdapter;
import cn.calmelio.adapter.EntrepreneurListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.BasePopUpWindowModel;
import cn.calmelio.model.EntrepreneurAreaListEntity;
import cn.calmelio.model.EntrepreneurFinanceListEntity;
import cn.calmelio.model.EntrepreneurHeaderEntity;
import cn.calmelio.model.EntrepreneurInvestOrgListEntity;
import cn.calmelio.model.EntrepreneurMoocsListEntity;
import cn.calmelio.model.EntrepreneurTypeListEntity;
import cn.calmelio.model.ImsMeeting;
import cn.calmelio.model.ImsMeetingTicket;
import cn.calmelio.model.ImsNews;
import cn.calmelio.model.ServerOrgEntity;
import cn.calmelio.popupwindow.PopupWindowEntrepreneurArea;
import cn.calmelio.popupwindow.PopupWindowEntrepreneurPolicyArea;
import cn.calmelio.popupwindow.PopupWindowEntrepreneurServerType;
import cn.calmelio.popupwindow.PopupWindowEntrepreneurTwoType;
import cn.calmelio.popupwindow.PopupWindowEntrepreneurType;
import cn.calmelio.popupwindow.PopupWindowSystem;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.EventBusKey;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.MyGridView;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListViewViewpaper;
import cn.calmelio.viewModel.MeetingViewModel;
import cn.calmelio.viewModel.PolicyViewModel;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Paging contract shared by every list fetch: setRefresh sets m_index to 0 and m_isRefresh to
 * true; on the first good response the old rows are cleared and m_isRefresh is reset, and each
 * page's size is added to m_index. A pull-up clears m_isRefresh so the next page is appended.
 * Filter values live in SetMgr rather than in fields, so the popups, addView and the fetches all
 * see the same selection.
 */
public class EntrepreneurShipNewActivity extends BaseActivity {
    /**
     * Category tile grid inside the list header. createView assigns it, and it must exist before
     * initViews sets its adapter.
     */
    private MyGridView m_gridview;
    private LinearLayout m_layoutKindType;
    /**
     * Grid adapter over m_lists; it tracks which tile is highlighted through each entity's
     * m_szIsSelect flag.
     */
    private EntrepreneurListAdapter m_adapter;
    private EntrepreneurAreaListAdapter m_adapterArea;
    private PullRefreshListViewViewpaper m_listview;
    /**
     * One header entity per label of m_szEntrpreneurKind, in that display order, each carrying its
     * chip label list. Index 0 is the space tile, which createView marks as selected at start.
     */
    private List<EntrepreneurHeaderEntity> m_lists;
    /**
     * Rows of the current category. Every row in a page has the same entity class, and the row
     * click and the favourite callbacks decide what to do from that class.
     */
    private List<Object> m_listArea;
    /**
     * Offset of the next page request. It starts at 0, setRefresh puts it back to 0, and each
     * successful page adds its row count.
     */
    private int m_index = 0;
    private MyApplication m_application;
    /**
     * When true, the next successful response replaces the rows instead of appending them.
     */
    private boolean m_isRefresh = true;
    protected static String m_City = "";
    private View m_Header;
    /**
     * Near-me switch for the meeting list, kept in step with the SetMgr key EntrepreneurIsNear
     * that FetchMeetingList reads again before each request.
     */
    private boolean m_bIsNear = true;
    /**
     * Label of the current category, taken from m_szKind. An empty value is treated as the space
     * category by loadData and FetchEntrepreneur.
     */
    public static String m_kind0 = "";
    protected static String m_Type = "";
    private boolean m_isShow = false;
    /**
     * Lets the first setRefresh call skip the progress dialog; every later call shows it.
     */
    private boolean m_isFirst = true;
    /**
     * Scratch value shared by addView, typeClick and FetchFwtOrgList. It holds the saved selection
     * last read from SetMgr, and every user overwrites it before reading it.
     */
    private String m_kind1 = "";
    private ImageView m_imageTop;
    protected ImageView m_imageSend;
    /**
     * Comma-separated chip labels of the selected category, copied from its header entity before
     * ShowType splits them.
     */
    protected static String m_KindType = "";
    /**
     * Label of the third chip in the policy category, which shows the system filter. addView keeps
     * it so that the policy area popup can reset its text.
     */
    private TextView m_sysText;
    private ImageView m_imageMap;
    private ImageView m_imageNewMsg;

    /**
     * Code and label of the type list FetchKindType is working on. Both are overwritten on each
     * loop pass.
     */
    private String m_szCodeId = "";
    private String m_szPprt = "";

    /**
     * Location and department parts shared between the area popups and the list fetches. Each
     * fetch reloads them from SetMgr before sending, so values left over from another category do
     * not leak into its request.
     */
    private String m_szProvince = "", m_szCity = "", m_szDistrict = "", m_szPlace = "", m_szDepartment = "";
    private int m_HeaderHeight = 0;

    /**
     * Category order that defines typeid throughout the class: 0 space, 1 financing, 2 investors,
     * 3 moocs, 4 meetings, 5 policy, 6 service agencies. 政务 is handled before any typeid switch is
     * reached.
     */
    private String m_szKind[] = {"空间", "融资项目", "投资机构(人)", "慕课", "活动", "政策", "服务机构", "政务"};

    /**
     * Tile order in the grid, which differs from m_szKind. For that reason the grid click looks up
     * the label in m_szKind to get the typeid.
     */
    private String m_szEntrpreneurKind[] = {"空间", "政务", "慕课", "融资项目", "投资机构(人)",
            "活动", "政策", "服务机构"};

    /**
     * Chip labels for each tile, matched by index to m_szEntrpreneurKind. The entries for 政务 and
     * 投资机构(人) are empty, so those categories get no chips.
     */
    private String m_szEntrpreneurKindType[] = {"分类,地域,规模,基础服务类型,增值服务类型",
            "", "分类,费用", "项目领域,融资阶段,地域", "",
            "分类,时段,价格,附近", "政策分类,地域,系统", "分类,地域"};
    /**
     * Entries of the form "code,label". FetchKindType caches each type list in SetMgr under its
     * code, and typeClick passes the same code to the type popup.
     */
    private String m_szAreaKindtype[] = {"CB,空间类型",
            "CC,空间基础服务类型",
            "CD,空间增值服务类型",
            "CE,空间尺寸"};
    private String m_szFinanceKindtype[] = {"CA,融资阶段",
            "CF,项目领域"};
    private String m_szMoocsKindtype[] = {"CH,幕课类型",
            "CG,幕课付费类型"};

    private TextView m_textSearch;

    /**
     * Restores the near-me flag, clears the static category so the screen starts on spaces, and
     * builds the header entities by pairing each tile label with its chip labels. createView reads
     * m_lists.get(0), so this list must be filled before the header is built.
     */
    @Override
    protected void initVariables() {
        m_bIsNear = SetMgr.GetBoolean("EntrepreneurIsNear", false);
        m_application = (MyApplication) getApplication();
        m_kind0 = "";
        m_lists = new ArrayList<>();
        m_listArea = new ArrayList<>();
        for (int i = 0; i < m_szEntrpreneurKind.length; i++) {
            EntrepreneurHeaderEntity entityTemp = new EntrepreneurHeaderEntity();
            entityTemp.m_szTypeName = m_szEntrpreneurKind[i];
            entityTemp.m_KindType = m_szEntrpreneurKindType[i];
            m_lists.add(entityTemp);
        }
    }

    /**
     * Title-bar popup with a single item. The click handler matches on the item name, so any new
     * item needs both a list entry and a case below.
     */
    @Override
    public void action_Right1Image(View view) {
        final List<BasePopUpWindowModel> list = new ArrayList<>();
        BasePopUpWindowModel model = new BasePopUpWindowModel();
        model.m_nId = R.mipmap.icon_pop_save;
        model.m_szName = "我的收藏";
        list.add(model);
        ShowPopupWindow(view, list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String m_szName = list.get(position).m_szName;
                switch (m_szName) {
                    case "我的收藏":
                        // A collection list only makes sense for a signed-in user, so a guest is
                        // sent to the login screen instead.
                        if (!((MyApplication) getApplication()).IsLogin()) {
                            jumpActivity(new Intent(EntrepreneurShipNewActivity.this, LoginActvity.class));
                        } else {
                            Intent intent = new Intent(EntrepreneurShipNewActivity.this, MyEntrepreneurshipCollectActivity.class);
                            jumpActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Wires every listener of the screen. createView must run before the search, grid and chip
     * code below, because it assigns m_textSearch, m_gridview and m_layoutKindType and it already
     * builds the space chips.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("创业通");
        setShowRight1Image(true);
        m_imageTop = (ImageView) findViewById(R.id.image_top);
        m_imageSend = (ImageView) getViewById(R.id.image_send);
        m_imageMap = (ImageView) getViewById(R.id.image_map);
        m_imageNewMsg = (ImageView) findViewById(R.id.image_new_msg);

        m_imageMap.setVisibility(View.GONE);

        m_listview = (PullRefreshListViewViewpaper) getViewById(R.id.list_view);
        // The header scrolls together with the list, so it takes list position 0 and every row
        // position seen by the item listener is shifted by one.
        m_Header = createView();
        m_listview.addHeaderView(m_Header);
        m_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Shows the back-to-top button once the list is scrolled past 1.5 screen heights
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int scrollY = getScrollY(view);
                // Leaves the button as it is while the computed offset equals the one from the
                // previous callback.
                if (m_oldScrollY == scrollY) {
                    m_oldScrollY = scrollY;
                    return;
                } else {
                    m_oldScrollY = scrollY;
                    // Example: with a 1920-pixel window, the button appears once getScrollY passes
                    // 2880 and hides again below that.
                    if (scrollY > CMTool.getWindowsHeight(EntrepreneurShipNewActivity.this) * 1.5) {
                        m_imageTop.setVisibility(View.VISIBLE);
                    } else {
                        m_imageTop.setVisibility(View.GONE);
                    }
                }
            }
        });

        m_textSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EntrepreneurShipNewActivity.this, SearchActivity.class);
                intent.putExtra("type", 11);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            }
        });

        // The adapter works on m_lists itself, so changing an entity's m_szIsSelect flag changes
        // what the grid shows after a redraw.
        m_adapter = new EntrepreneurListAdapter(this, m_lists, R.layout.list_item_entre_grid);
        m_gridview.setAdapter(m_adapter);
        m_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 (spaces) is only re-marked when it is not already selected. Position
                // 1 is the 政务 tile, which leaves the highlight alone because it opens another
                // screen. Every other tile first clears tile 0's flag and then passes the tapped
                // entity to changeState.
                switch (position) {
                    case 0:
                        if (!m_lists.get(0).m_szIsSelect) {
                            m_adapter.changeState(m_lists.get(position));
                        }
                        break;
                    case 1:

                        break;
                    default:
                        m_lists.get(0).m_szIsSelect = false;
                        m_adapter.changeState(m_lists.get(position));
                        break;
                }
                // A missing label or chip list becomes an empty string so the equals and split
                // calls below cannot hit null.
                String kind0 = StringUtils.isEmpty(m_lists.get(position).m_szTypeName) ? "" : m_lists.get(position).m_szTypeName;
                m_KindType = StringUtils.isEmpty(m_lists.get(position).m_KindType) ? "" : m_lists.get(position).m_KindType;
                // 政务 opens the organisation management screen only for a signed-in government
                // user. m_kind0 is left unchanged, so the list underneath keeps its current
                // category and chips.
                if (kind0.equals("政务")) {
                    m_isShow = false;
                    if (m_application.IsLogin()) {
                        if (m_application.m_bIsGov) {
                            jumpActivity(new Intent(EntrepreneurShipNewActivity.this, EntrepreneurOrgManageActivity.class));
                        } else {
                            toast("您好！该权限只针对政府用户开放");
                        }
                    } else {
                        jumpActivity(new Intent(EntrepreneurShipNewActivity.this, LoginActvity.class));
                    }

                } else {
                    m_kind0 = kind0;
                    m_isShow = true;
                    // Old chips are removed first; ShowType only appends, so without this the
                    // previous category's chips would stay in front of the new ones.
                    m_layoutKindType.removeAllViews();
                    // Turns the grid position into the index of the same label in m_szKind; that
                    // index is the typeid used by ShowType, addView, typeClick and FetchKindType.
                    // Example: tile 2 is 慕课, found at m_szKind[3], so the mooc branches for typeid
                    // 3 run.
                    for (int i = 0; i < m_szKind.length; i++) {
                        if (m_kind0.equals(m_szKind[i])) {
                            position = i;
                        }
                    }
                    // Chips are built first, then missing type lists are requested, then page 0 of
                    // the new category loads using the filters saved for it.
                    ShowType(position);
                    FetchKindType(position);
                    setRefresh();
                }
            }
        });

        // The row adapter gets listener, so row buttons report back through onCustomListener. It
        // also gets the value of m_kind0 at the moment it is created.
        m_adapterArea = new EntrepreneurAreaListAdapter(this, m_listArea, R.layout.list_item_enter_like, listener, m_kind0);
        m_listview.setAdapter(m_adapterArea);
        m_listview.setOnPullListener(new PullRefreshListViewViewpaper.OnPullListener() {

            @Override
            public void onRefresh() {
                // Pull-down starts over at offset 0 and replaces the rows.
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Pull-up keeps the current rows. Clearing m_isRefresh makes the next success
                // append, and m_index already holds the number of rows loaded.
                m_isRefresh = false;
                FetchEntrepreneur(m_kind0);
            }
        });
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the header as 0, so the row is at position - 1. Classes are
                // compared exactly, so a row whose class is a subclass of one of these entities
                // opens nothing.
                Object object = m_listArea.get(position - 1);
                if (object.getClass().equals(EntrepreneurAreaListEntity.class)) {
                    EntrepreneurAreaListEntity model = (EntrepreneurAreaListEntity) object;
                    Intent intent = new Intent(EntrepreneurShipNewActivity.this, SpaceActivity.class);
                    intent.putExtra("spaceid", model.m_szSpaceId);
                    jumpActivity(intent);
                } else if (object.getClass().equals(EntrepreneurFinanceListEntity.class)) {
                    EntrepreneurFinanceListEntity model = (EntrepreneurFinanceListEntity) object;
                    Intent intent = new Intent(EntrepreneurShipNewActivity.this, FindProjectDetailActivity.class);
                    intent.putExtra("id", model.m_szId);
                    jumpActivity(intent);
                } else if (object.getClass().equals(EntrepreneurInvestOrgListEntity.class)) {
                    EntrepreneurInvestOrgListEntity model = (EntrepreneurInvestOrgListEntity) object;
                    Intent intent = new Intent(EntrepreneurShipNewActivity.this, InvestOrgActivity.class);
                    intent.putExtra("id", model.m_szOrgId);
                    jumpActivity(intent);
                } else if (object.getClass().equals(EntrepreneurMoocsListEntity.class)) {
                    EntrepreneurMoocsListEntity model = (EntrepreneurMoocsListEntity) object;
                    Intent intent = new Intent(EntrepreneurShipNewActivity.this, MoocActivity.class);
                    intent.putExtra("id", model.m_szId);
                    jumpActivity(intent);
                } else if (object.getClass().equals(ImsMeeting.class)) {
                    ImsMeeting model = (ImsMeeting) object;
                    Intent intent = new Intent(EntrepreneurShipNewActivity.this, MeetingDetailActivity.class);
                    intent.putExtra("meetingid", model.m_ulMeetingID);
                    jumpActivity(intent);
                } else if (object.getClass().equals(ImsNews.class)) {
                    ImsNews model = (ImsNews) object;
                    // The policy filters are read again from SetMgr because the location fields
                    // may have been overwritten by a fetch for another category.
                    String policyType = SetMgr.GetString("policyType", "");
                    String policyArea = SetMgr.GetString("entrePolicyArea", "");
                    String Department = SetMgr.GetString("policySystem", "");
                    if (!StringUtils.isEmpty(policyArea)) {
                        // entrePolicyArea holds department, province, city, district and place
                        // joined by " -", as written by the policy area popup. Index 0 is skipped
                        // here because the department is sent from the separate policySystem key.
                        String area[] = policyArea.split("-");
                        m_szProvince = area[1].trim();
                        m_szCity = area[2].trim();
                        m_szDistrict = area[3].trim();
                        m_szPlace = area[4].trim();
                    } else {
                        m_szProvince = "";
                        m_szCity = "";
                        m_szDistrict = "";
                        m_szPlace = "";
                    }

                    Intent intent = new Intent(EntrepreneurShipNewActivity.this, NewsDoubleDetailActivity.class);
                    intent.putExtra("newsid", model.m_szNewsID);
                    intent.putExtra("type", policyType);
                    intent.putExtra("place", m_szPlace);
                    intent.putExtra("department", Department);
                    intent.putExtra("province", m_szProvince);
                    intent.putExtra("city", m_szCity);
                    intent.putExtra("isCollection", model.m_ulIsCollection);
                    jumpActivity(intent);
                } else if (object.getClass().equals(ServerOrgEntity.class)) {
                    ServerOrgEntity model = (ServerOrgEntity) object;
                    Intent intent = new Intent(EntrepreneurShipNewActivity.this, ServerOrgActivity.class);
                    intent.putExtra("orgname", model.m_szAgencyName);
                    // The agency uid is sent as a string extra by concatenating it with an empty
                    // string.
                    intent.putExtra("uid", model.m_szUid + "");
                    jumpActivity(intent);
                }
            }
        });
        m_imageTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps back to list position 0, which is the header.
                m_listview.getListView().setSelection(0);
            }
        });
        m_imageMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EntrepreneurShipNewActivity.this, ServerMapActivity.class);
                // The map screen is started with request code 1000.
                startActivityForResult(intent, 1000);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_imageNewMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EntrepreneurShipNewActivity.this, MyServerSendMsgListActivity.class);
                jumpActivity(intent);
                // The icon's background must be an AnimationDrawable, which
                // onEventMainThread(String) starts; the animation is stopped and the icon hidden
                // once the message list is opened.
                AnimationDrawable animationDrawable = (AnimationDrawable) m_imageNewMsg.getBackground();
                animationDrawable.stop();
                m_imageNewMsg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Adds one chip per comma-separated label, so "分类,费用" gives two chips. Each chip's tag is its
     * index, which typeClick reads to pick the filter, and only the last chip hides its divider.
     * An empty m_KindType adds nothing. Callers clear m_layoutKindType before calling this.
     */
    private void ShowType(int position) {
        if (!StringUtils.isEmpty(m_KindType)) {
            String[] kindType = m_KindType.split(",");
            for (int i = 0; i < kindType.length; i++) {
                View view;
                if (i == kindType.length - 1) {
                    view = addView(i, kindType[i], position, true);
                } else {
                    view = addView(i, kindType[i], position, false);
                }
                view.setTag(i);
                m_layoutKindType.addView(view);
            }
        }
    }

    /**
     * Inflates one chip and labels it with the saved selection for that chip, or with the default
     * label s when nothing is saved. kindid is the chip's position and typeid the category index
     * from m_szKind. Each pair maps to the SetMgr name key that typeClick writes, for example (1,
     * 3) to moocCostType.
     */
    private View addView(int kindid, String s, int typeid, boolean isLast) {
        final String type;
        if (s.length() <= 2) {
            type = "　" + s + "　";
        } else {
            type = s;
        }
        final int typeId = typeid;
        final View view = LayoutInflater.from(this).inflate(R.layout.item_entrepreneur_kindtype, null);
        final TextView typeText = (TextView) view.findViewById(R.id.text_type);
        TextView line = (TextView) view.findViewById(R.id.line);
        if (type.equals("附近")) {
            typeText.setCompoundDrawables(null, null, null, null);
        }
        // Every chip ShowType can create has a key here: the chip counts in
        // m_szEntrpreneurKindType are 5, 3, 2, 4, 3 and 2 for typeids 0, 1, 3, 4, 5 and 6, and the
        // cases below cover exactly those positions.
        switch (kindid) {
            case 0:
                if (typeid == 0) {
                    m_kind1 = SetMgr.GetString("spaceType", "");
                } else if (typeid == 1) {
                    m_kind1 = SetMgr.GetString("projectArea", "");
                } else if (typeid == 3) {
                    m_kind1 = SetMgr.GetString("moocType", "");
                } else if (typeid == 4) {
                    m_kind1 = SetMgr.GetString("meetingType", "");
                } else if (typeid == 5) {
                    m_kind1 = SetMgr.GetString("policyType", "");
                } else if (typeid == 6) {
                    m_kind1 = SetMgr.GetString("entrepreneurServerType", "");
                }
                break;
            case 1:
                if (typeid == 0) {
                    m_kind1 = SetMgr.GetString("spaceAreaText", "");
                } else if (typeid == 1) {
                    m_kind1 = SetMgr.GetString("projectPeriod", "");
                } else if (typeid == 3) {
                    m_kind1 = SetMgr.GetString("moocCostType", "");
                } else if (typeid == 4) {
                    m_kind1 = SetMgr.GetString("meetingTimer", "");
                } else if (typeid == 5) {
                    // A place stored by the policy area popup takes precedence over the province,
                    // city or district text when the chip is rebuilt.
                    String place = SetMgr.GetString("policyPlace", "");
                    if(StringUtils.isEmpty(place)){
                        m_kind1 = SetMgr.GetString("policyAreaText", "");
                    }else{
                        m_kind1 = place;
                    }
                } else if (typeid == 6) {
                    m_kind1 = SetMgr.GetString("serviceOrgAreaText", "");
                }
                break;
            case 2:
                if (typeid == 0) {
                    m_kind1 = SetMgr.GetString("spaceSize", "");
                } else if (typeid == 1) {
                    m_kind1 = SetMgr.GetString("financeAreaText", "");
                } else if (typeid == 4) {
                    m_kind1 = SetMgr.GetString("meetingPrice", "");
                } else if (typeid == 5) {
                    m_kind1 = SetMgr.GetString("policySystem", "");
                }

                break;
            case 3:
                if (typeid == 0) {
                    m_kind1 = SetMgr.GetString("baseServiceType", "");
                } else if (typeid == 4) {
                    // The 附近 chip has no saved text. The value "1" makes the check below keep its
                    // default label, while the chip's colour shows the EntrepreneurIsNear flag:
                    // red when on, the tvc6 colour when off.
                    m_kind1 = "1";
                    boolean isNear = SetMgr.GetBoolean("EntrepreneurIsNear", false);
                    if (isNear) {
                        typeText.setTextColor(Color.RED);
                    } else {
                        typeText.setTextColor(getResources().getColor(R.color.tvc6));
                    }
                }
                break;
            case 4:
                if (typeid == 0) {
                    m_kind1 = SetMgr.GetString("addServiceType", "");
                }
                break;
        }
        // Empty or "1" means no saved choice, so the default label is shown. A saved name of two
        // characters or fewer is padded the same way as a default label.
        if (StringUtils.isEmpty(m_kind1) || m_kind1.equals("1") == true) {
            typeText.setText(type);
        } else {
            if (m_kind1.length() <= 2) {
                m_kind1 = "　" + m_kind1 + "　";
            }
            typeText.setText(m_kind1);
        }

        if (isLast) {
            line.setVisibility(View.GONE);
        }

        // The policy category's third chip is the system filter. It is kept so that the policy
        // area popup can reset it to its default text.
        if (kindid == 2 && typeId == 5) {
            m_sysText = typeText;
        }

        // type and typeId are captured per chip, so each chip reopens its own popup even after
        // other chips are added.
        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeClick(type, typeId, view, typeText);
            }
        });
        return view;
    }

    /**
     * Opens the filter popup for one chip. The chip's tag gives its position and typeid gives the
     * category, so (0, 0) is the space type chip. Every popup callback saves the choice to SetMgr
     * and calls setRefresh; each fetch reads its filters from SetMgr, so the reload picks up the
     * new filter at once.
     */
    private void typeClick(String type, int typeid, final View v, final TextView textView) {
        int position = (int) v.getTag();
        switch (position) {
            case 0:
                if (typeid == 0) {
                    // The saved id, not the name, is passed as the current choice. "CB" is the
                    // code under which FetchKindType caches the space type list.
                    m_kind1 = SetMgr.GetString("spaceTypeId", "");
                    PopupWindowEntrepreneurType popupWindowEntrepreneurType = new PopupWindowEntrepreneurType(this, v, v.getWidth(), listener, m_kind1, "CB", "空间类型") {
                        @Override
                        public void SelectType(String szType, String szID) {
                            super.SelectType(szType, szID);
                            // 全部 clears both the name key and the id key and restores the default
                            // label. Any other choice saves the unpadded name, which addView pads
                            // again later, and the id that FetchEntrepreneurAreaList sends.
                            if (szType.equals("全部")) {
                                textView.setText("　分类　");
                                SetMgr.PutString("spaceType", "");
                                SetMgr.PutString("spaceTypeId", "");
                            } else {
                                SetMgr.PutString("spaceType", szType);
                                if (szType.length() <= 2) {
                                    szType = "　" + szType + "　";
                                }
                                textView.setText(szType);
                                SetMgr.PutString("spaceTypeId", szID);
                            }

                            setRefresh();
                        }
                    };
                    popupWindowEntrepreneurType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                    popupWindowEntrepreneurType.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                        }
                    });
                    // The popup is shown directly under the chip, one pixel lower, and is as wide
                    // as the chip.
                    popupWindowEntrepreneurType.showAsDropDown(v, 0, 1);
                } else if (typeid == 1) {
                    // Same pattern as the space type chip, using code "CF" and the projectArea and
                    // projectAreaId keys read by FetchEntrepreneurFinanceList.
                    m_kind1 = SetMgr.GetString("projectAreaId", "");
                    PopupWindowEntrepreneurType popupWindowEntrepreneurType = new PopupWindowEntrepreneurType(this, v, v.getWidth(), listener, m_kind1, "CF", "项目领域") {
                        @Override
                        public void SelectType(String szType, String szID) {
                            super.SelectType(szType, szID);
                            if (szType.equals("全部")) {
                                textView.setText("项目领域");
                                SetMgr.PutString("projectArea", "");
                                SetMgr.PutString("projectAreaId", "");
                            } else {
                                SetMgr.PutString("projectArea", szType);
                                if (szType.length() <= 2) {
                                    szType = "　" + szType + "　";
                                }
                                textView.setText(szType);
                                SetMgr.PutString("projectAreaId", szID);
                            }

                            setRefresh();
                        }
                    };
                    popupWindowEntrepreneurType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                    popupWindowEntrepreneurType.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                        }
                    });
                    popupWindowEntrepreneurType.showAsDropDown(v, 0, 1);
                } else if (typeid == 3) {
                    // Mooc type chip with code "CH". The id saved here is what
                    // FetchEntrepreneurMoocList sends as its type filter.
                    m_kind1 = SetMgr.GetString("moocTypeId", "");
                    PopupWindowEntrepreneurType popupWindowEntrepreneurType = new PopupWindowEntrepreneurType(this, v, v.getWidth(), listener, m_kind1, "CH", "幕课类型") {
                        @Override
                        public void SelectType(String szType, String szID) {
                            super.SelectType(szType, szID);
                            if (szType.equals("全部")) {
                                textView.setText("　分类　");
                                SetMgr.PutString("moocType", "");
                                SetMgr.PutString("moocTypeId", "");
                            } else {
                                SetMgr.PutString("moocType", szType);
                                if (szType.length() <= 2) {
                                    szType = "　" + szType + "　";
                                }
                                textView.setText(szType);
                                SetMgr.PutString("moocTypeId", szID);
                            }
                            setRefresh();
                        }
                    };
                    popupWindowEntrepreneurType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                    popupWindowEntrepreneurType.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                        }
                    });
                    popupWindowEntrepreneurType.showAsDropDown(v, 0, 1);
                } else if (typeid == 4) {
                    m_kind1 = SetMgr.GetString("meetingType", "");
                    // Two-level popups take the saved name rather than an id. A 全部 choice clears
                    // meetingType. setRefresh runs before super.SelectType, so the reload is
                    // started before the popup's own handling.
                    PopupWindowEntrepreneurTwoType m_popupWindowMeetingType = new PopupWindowEntrepreneurTwoType(this, v, v.getWidth(), "活动分类", m_kind1) {
                        @Override
                        public void SelectType(String szType, String string) {
                            if ("全部".equals(szType) || szType == "") {
                                SetMgr.PutString("meetingType", "");
                                textView.setText("　分类　");
                            } else {
                                SetMgr.PutString("meetingType", szType);
                                if (szType.length() <= 2) {
                                    szType = "　" + szType + "　";
                                }
                                textView.setText(szType);

                            }
                            setRefresh();
                            super.SelectType(szType, string);
                        }
                    };
                    m_popupWindowMeetingType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                    m_popupWindowMeetingType.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                        }
                    });
                    m_popupWindowMeetingType.showAsDropDown(v, 0, 1);
                } else if (typeid == 5) {
                    m_kind1 = SetMgr.GetString("policyType", "");
                    // Same flow for the policy category; policyType is read both by
                    // FetchPolicyNewsList and by the news row click.
                    PopupWindowEntrepreneurTwoType m_popupWindowMeetingType = new PopupWindowEntrepreneurTwoType(this, v, v.getWidth(), "政策分类", m_kind1) {
                        @Override
                        public void SelectType(String szType, String string) {
                            if ("全部".equals(szType) || szType == "") {
                                SetMgr.PutString("policyType", "");
                                textView.setText("政策分类");
                            } else {
                                SetMgr.PutString("policyType", szType);
                                if (szType.length() <= 2) {
                                    szType = "　" + szType + "　";
                                }
                                textView.setText(szType);

                            }
                            setRefresh();
                            super.SelectType(szType, string);
                        }
                    };
                    m_popupWindowMeetingType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                    m_popupWindowMeetingType.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                        }
                    });
                    m_popupWindowMeetingType.showAsDropDown(v, 0, 1);
                } else if (typeid == 6) {
                    // The service type popup returns a display name and a kind. The kind is saved
                    // separately because it is the value FetchFwtOrgList sends.
                    m_kind1 = SetMgr.GetString("entrepreneurServerTypekind", "");
                    PopupWindowEntrepreneurServerType popupWindowServerType = new PopupWindowEntrepreneurServerType(this, v, v.getWidth(), listener, m_kind1) {
                        @Override
                        public void SelectType(String szType, String kind1) {
                            if (szType.equals("全部") || StringUtils.isEmpty(szType)) {
                                SetMgr.PutString("entrepreneurServerType", "");
                                SetMgr.PutString("entrepreneurServerTypekind", "");
                                textView.setText("　分类　");
                            } else {
                                SetMgr.PutString("entrepreneurServerType", szType);
                                SetMgr.PutString("entrepreneurServerTypekind", kind1);
                                if (szType.length() <= 2) {
                                    szType = "　" + szType + "　";
                                }
                                textView.setText(szType);
                            }
                            setRefresh();
                            super.SelectType(szType, kind1);
                        }
                    };
                    popupWindowServerType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                    popupWindowServerType.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });

                    popupWindowServerType.showAsDropDown(v, 0, 1);

                }
                break;
            case 1:
                if (typeid == 0) {

                    // Province, city and district choice where any level may be 全部, which clears
                    // that level and every level below it. The chip shows the deepest level chosen
                    // and spaceAreaText keeps it for addView, while spaceArea stores all three
                    // levels joined by " -" for FetchEntrepreneurAreaList.
                    PopupWindowEntrepreneurArea m_popupWindowArea = new PopupWindowEntrepreneurArea(EntrepreneurShipNewActivity.this, v, v.getWidth(), null, "spaceArea", true) {
                        @Override
                        public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {
                            m_szProvince = szProvince;
                            m_szCity = szCity;
                            m_szDistrict = szDistrinct;

                            if ("全部".equals(m_szProvince)) {
                                m_szProvince = "";
                                m_szCity = "";
                                m_szDistrict = "";
                                textView.setText("　地域　");
                                SetMgr.PutString("spaceAreaText", "");
                                SetMgr.PutString("spaceArea", "");
                            }
                            if ("全部".equals(m_szCity)) {
                                m_szCity = "";
                                m_szDistrict = "";
                            }

                            if ("全部".equals(m_szDistrict)) {
                                m_szDistrict = "";
                            }
                            if (!StringUtils.isEmpty(m_szProvince) && !("全部".equals(m_szProvince))) {
                                SetMgr.PutString("spaceAreaText", m_szProvince);
                                if (m_szProvince.length() <= 2) {
                                    m_szProvince = "　" + m_szProvince + "　";
                                }
                                textView.setText(m_szProvince);
                            }
                            if (!StringUtils.isEmpty(m_szCity) && !("全部".equals(m_szCity))) {
                                SetMgr.PutString("spaceAreaText", m_szCity);
                                if (m_szCity.length() <= 2) {
                                    m_szCity = "　" + m_szCity + "　";
                                }
                                textView.setText(m_szCity);
                            }
                            if (!StringUtils.isEmpty(m_szDistrict) && !("全部".equals(m_szDistrict))) {
                                if (m_szDistrict.length() <= 2) {
                                    m_szDistrict = "　" + m_szDistrict + "　";
                                }
                                SetMgr.PutString("spaceAreaText", m_szDistrict);
                                textView.setText(m_szDistrict);
                            }

                            // Example: province P, city C and district D, each longer than two
                            // characters, give "P -C -D -", which splits on "-" into three parts
                            // that trim to P, C and D. After 全部 at province level the string is "
                            // - - -", whose three parts trim to empty, so no area is sent.
                            SetMgr.PutString("spaceArea", m_szProvince + " -" + m_szCity + " -" + m_szDistrict + " -");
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

                    m_popupWindowArea.showAsDropDown(v, 0, 1);
                } else if (typeid == 1) {
                    // Unlike the type chips above, this branch saves the padded name. A padded
                    // name is longer than two characters, so addView shows it without padding it
                    // again.
                    m_kind1 = SetMgr.GetString("projectPeriodId", "");
                    PopupWindowEntrepreneurType popupWindowEntrepreneurType = new PopupWindowEntrepreneurType(this, v, v.getWidth(), listener, m_kind1, "CA", "融资阶段") {
                        @Override
                        public void SelectType(String szType, String szID) {
                            super.SelectType(szType, szID);
                            if (szType.equals("全部")) {
                                textView.setText("融资阶段");
                                SetMgr.PutString("projectPeriod", "");
                                SetMgr.PutString("projectPeriodId", "");
                            } else {
                                if (szType.length() <= 2) {
                                    szType = "　" + szType + "　";
                                }
                                textView.setText(szType);
                                SetMgr.PutString("projectPeriod", szType);
                                SetMgr.PutString("projectPeriodId", szID);
                            }
                            setRefresh();
                        }
                    };
                    popupWindowEntrepreneurType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                    popupWindowEntrepreneurType.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                        }
                    });
                    popupWindowEntrepreneurType.showAsDropDown(v, 0, 1);
                } else if (typeid == 3) {
                    m_kind1 = SetMgr.GetString("moocCostTypeId", "");
                    // Mooc cost chip with code "CG". The padded name goes to moocCostType and the
                    // id to moocCostTypeId, which the mooc fetch sends.
                    PopupWindowEntrepreneurType popupWindowEntrepreneurType = new PopupWindowEntrepreneurType(this, v, v.getWidth(), listener, m_kind1, "CG", "幕课付费类型") {
                        @Override
                        public void SelectType(String szType, String szID) {
                            super.SelectType(szType, szID);
                            if (szType.equals("全部")) {
                                textView.setText("　费用　");
                                SetMgr.PutString("moocCostType", "");
                                SetMgr.PutString("moocCostTypeId", "");
                            } else {
                                if (szType.length() <= 2) {
                                    szType = "　" + szType + "　";
                                }
                                textView.setText(szType);
                                SetMgr.PutString("moocCostType", szType);
                                SetMgr.PutString("moocCostTypeId", szID);
                            }
                            setRefresh();
                        }
                    };
                    popupWindowEntrepreneurType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                    popupWindowEntrepreneurType.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                        }
                    });
                    popupWindowEntrepreneurType.showAsDropDown(v, 0, 1);
                } else if (typeid == 4) {
                    m_kind1 = SetMgr.GetString("meetingTimer", "");
                    // The popup returns the stored value in szType and the display text in string.
                    // The value goes to meetingTimer for FetchMeetingList and the text to the
                    // chip.
                    PopupWindowEntrepreneurTwoType m_popupWindowMeetingType = new PopupWindowEntrepreneurTwoType(this, v, v.getWidth(), "活动时段", m_kind1) {
                        @Override
                        public void SelectType(String szType, String string) {
                            if ("全部".equals(szType) || szType == "") {
                                SetMgr.PutString("meetingTimer", "");
                                textView.setText("　时段　");
                            } else {

                                if (string.length() <= 2) {
                                    string = "　" + string + "　";
                                }
                                SetMgr.PutString("meetingTimer", szType);
                                textView.setText(string);

                            }
                            setRefresh();
                            super.SelectType(szType, string);
                        }
                    };
                    m_popupWindowMeetingType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                    m_popupWindowMeetingType.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                        }
                    });
                    m_popupWindowMeetingType.showAsDropDown(v, 0, 1);
                } else if (typeid == 5) {

                    // Uses the same level-clearing rules as the space area, plus a place value. A
                    // non-empty place is shown on the chip, saves 中央 in policyPlace, and clears
                    // the system filter together with its chip held in m_sysText. Without a place,
                    // a saved system that matches one of the departments in arr is cleared the
                    // same way.
                    PopupWindowEntrepreneurPolicyArea m_popupWindowPolicyArea = new PopupWindowEntrepreneurPolicyArea(this, v, v.getWidth(), null, "entrePolicyArea", true) {
                        @Override
                        public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {
                            m_szPlace = szPlace;
                            m_szProvince = szProvince;
                            m_szCity = szCity;
                            m_szDistrict = szDistrinct;

                            if ("全部".equals(m_szProvince)) {
                                m_szProvince = "";
                                m_szCity = "";
                                m_szDistrict = "";
                                textView.setText("　地域　");
                                SetMgr.PutString("entrePolicyArea", "");
                                SetMgr.PutString("policyAreaText", "");
                            }

                            if ("全部".equals(m_szCity)) {
                                m_szCity = "";
                                m_szDistrict = "";
                            }

                            if ("全部".equals(m_szDistrict)) {
                                m_szDistrict = "";
                            }
                            if (!StringUtils.isEmpty(m_szProvince) && !("全部".equals(m_szProvince))) {
                                if (m_szProvince.length() <= 2) {
                                    m_szProvince = "　" + m_szProvince + "　";
                                }
                                textView.setText(m_szProvince);
                                SetMgr.PutString("policyAreaText", m_szProvince);
                            }
                            if (!StringUtils.isEmpty(m_szCity) && !("全部".equals(m_szCity))) {
                                if (m_szCity.length() <= 2) {
                                    m_szCity = "　" + m_szCity + "　";
                                }
                                textView.setText(m_szCity);
                                SetMgr.PutString("policyAreaText", m_szCity);
                            }
                            if (!StringUtils.isEmpty(m_szDistrict) && !("全部".equals(m_szDistrict))) {
                                if (m_szDistrict.length() <= 2) {
                                    m_szDistrict = "　" + m_szDistrict + "　";
                                }
                                textView.setText(m_szDistrict);
                                SetMgr.PutString("policyAreaText", m_szDistrict);
                            }
                            // policyPlace is cleared before the branch so that it only holds 中央
                            // when this choice includes a place.
                            SetMgr.PutString("policyPlace", "");
                            if (!StringUtils.isEmpty(m_szPlace)){
                                if (m_szPlace.length() <= 2) {
                                    m_szPlace = "　" + m_szPlace + "　";
                                }
                                textView.setText(m_szPlace);
                                m_szDepartment = "";
                                SetMgr.PutString("policyPlace", "中央");
                                SetMgr.PutString("policySystem", "");
                                m_sysText.setText("　系统　");
                            }else {
                                m_szDepartment = SetMgr.GetString("policySystem", "");
                                String[] arr = new String[]{"国务院", "发改委", "科技部", "工信部", "财政部", "农业部", "商务部"};
                                for (int i = 0; i < arr.length; i++) {
                                    if (arr[i].trim().equals(m_szDepartment.trim())) {
                                        SetMgr.PutString("policyPlace", "");
                                        m_szDepartment = "";
                                        SetMgr.PutString("policySystem", "");
                                        m_sysText.setText("　系统　");
                                        break;
                                    }
                                }
                            }

                            // Example: department X with no region and no place gives "X - - - -
                            // -", which split on "-" keeps five parts ("X " and four single
                            // spaces). FetchPolicyNewsList and the news row click can therefore
                            // read indices 0 to 4.
                            SetMgr.PutString("entrePolicyArea", m_szDepartment + " -" + m_szProvince + " -" + m_szCity + " -" + m_szDistrict + " -" + m_szPlace + " -");
                            setRefresh();

                            super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
                        }
                    };
                    m_popupWindowPolicyArea.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                    m_popupWindowPolicyArea.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                        }
                    });

                    m_popupWindowPolicyArea.showAsDropDown(v, 0, 1);
                } else if (typeid == 6) {

                    // Service agency area with the same level rules, written to serviceOrgArea and
                    // serviceOrgAreaText. FetchFwtOrgList later strips the 省 and 市 characters from
                    // the parts.
                    PopupWindowEntrepreneurArea m_popupWindowArea = new PopupWindowEntrepreneurArea(this, v, v.getWidth(), null, "serviceOrgArea", true) {
                        @Override
                        public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {
                            m_szProvince = szProvince;
                            m_szCity = szCity;
                            m_szDistrict = szDistrinct;

                            if ("全部".equals(m_szProvince)) {
                                m_szProvince = "";
                                m_szCity = "";
                                m_szDistrict = "";
                                textView.setText("　地域　");
                                SetMgr.PutString("serviceOrgAreaText", "");
                                SetMgr.PutString("serviceOrgArea", "");
                            }
                            if ("全部".equals(m_szCity)) {
                                m_szCity = "";
                                m_szDistrict = "";
                            }

                            if ("全部".equals(m_szDistrict)) {
                                m_szDistrict = "";
                            }
                            if (!StringUtils.isEmpty(m_szProvince) && !("全部".equals(m_szProvince))) {
                                if (m_szProvince.length() <= 2) {
                                    m_szProvince = "　" + m_szProvince + "　";
                                }
                                textView.setText(m_szProvince);
                                SetMgr.PutString("serviceOrgAreaText", m_szProvince);
                            }

                            if (!StringUtils.isEmpty(m_szCity) && !("全部".equals(m_szCity))) {
                                if (m_szCity.length() <= 2) {
                                    m_szCity = "　" + m_szCity + "　";
                                }
                                textView.setText(m_szCity);
                                SetMgr.PutString("serviceOrgAreaText", m_szCity);
                            }
                            if (!StringUtils.isEmpty(m_szDistrict) && !("全部".equals(m_szDistrict))) {
                                if (m_szDistrict.length() <= 2) {
                                    m_szDistrict = "　" + m_szDistrict + "　";
                                }
                                textView.setText(m_szDistrict);
                                SetMgr.PutString("serviceOrgAreaText", m_szDistrict);
                            }
                            SetMgr.PutString("serviceOrgArea", m_szProvince + " -" + m_szCity + " -" + m_szDistrict + " -");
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

                    m_popupWindowArea.showAsDropDown(v, 0, 1);
                }
                break;
            case 2:
                if (typeid == 0) {
                    // Space size chip with code "CE". The padded name and the id are saved for
                    // addView and FetchEntrepreneurAreaList.
                    m_kind1 = SetMgr.GetString("spaceSizeId", "");
                    PopupWindowEntrepreneurType popupWindowEntrepreneurType = new PopupWindowEntrepreneurType(this, v, v.getWidth(),
                            listener, m_kind1, "CE", "空间尺寸") {
                        @Override
                        public void SelectType(String szType, String szID) {
                            super.SelectType(szType, szID);
                            if (szType.equals("全部")) {
                                textView.setText("　规模　");
                                SetMgr.PutString("spaceSize", "");
                                SetMgr.PutString("spaceSizeId", "");
                            } else {
                                if (szType.length() <= 2) {
                                    szType = "　" + szType + "　";
                                }
                                textView.setText(szType);
                                SetMgr.PutString("spaceSize", szType);
                                SetMgr.PutString("spaceSizeId", szID);
                            }

                            setRefresh();
                        }
                    };
                    popupWindowEntrepreneurType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                    popupWindowEntrepreneurType.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                        }
                    });
                    popupWindowEntrepreneurType.showAsDropDown(v, 0, 1);
                } else if (typeid == 1) {
                    // Financing area with the same level rules, written to financeArea, which
                    // FetchEntrepreneurFinanceList splits.
                    PopupWindowEntrepreneurArea m_popupWindowArea = new PopupWindowEntrepreneurArea(this, v, v.getWidth(), null, "financeArea", true) {
                        @Override
                        public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {
                            m_szProvince = szProvince;
                            m_szCity = szCity;
                            m_szDistrict = szDistrinct;

                            if ("全部".equals(m_szProvince)) {
                                m_szProvince = "";
                                m_szCity = "";
                                m_szDistrict = "";
                                textView.setText("　地域　");
                                SetMgr.PutString("financeArea", "");
                                SetMgr.PutString("financeAreaText", "");
                            }
                            if ("全部".equals(m_szCity)) {
                                m_szCity = "";
                                m_szDistrict = "";
                            }

                            if ("全部".equals(m_szDistrict)) {
                                m_szDistrict = "";
                            }
                            if (!StringUtils.isEmpty(m_szProvince) && !("全部".equals(m_szProvince))) {
                                if (m_szProvince.length() <= 2) {
                                    m_szProvince = "　" + m_szProvince + "　";
                                }
                                textView.setText(m_szProvince);
                                SetMgr.PutString("financeAreaText", m_szProvince);
                            }

                            if (!StringUtils.isEmpty(m_szCity) && !("全部".equals(m_szCity))) {
                                if (m_szCity.length() <= 2) {
                                    m_szCity = "　" + m_szCity + "　";
                                }
                                textView.setText(m_szCity);
                                SetMgr.PutString("financeAreaText", m_szCity);
                            }
                            if (!StringUtils.isEmpty(m_szDistrict) && !("全部".equals(m_szDistrict))) {
                                if (m_szDistrict.length() <= 2) {
                                    m_szDistrict = "　" + m_szDistrict + "　";
                                }
                                textView.setText(m_szDistrict);
                                SetMgr.PutString("financeAreaText", m_szDistrict);
                            }
                            SetMgr.PutString("financeArea", m_szProvince + " -" + m_szCity + " -" + m_szDistrict + " -");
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

                    m_popupWindowArea.showAsDropDown(v, 0, 1);

                } else if (typeid == 4) {
                    m_kind1 = SetMgr.GetString("meetingPrice", "");
                    // Saves the padded price name as the filter value, and FetchMeetingList sends
                    // that value as it is.
                    PopupWindowEntrepreneurTwoType m_popupWindowMeetingType = new PopupWindowEntrepreneurTwoType(this, v, v.getWidth(), "活动价格", m_kind1) {
                        @Override
                        public void SelectType(String szType, String string) {
                            if ("全部".equals(szType) || szType == "") {
                                SetMgr.PutString("meetingPrice", "");
                                textView.setText("　价格　");
                            } else {

                                if (szType.length() <= 2) {
                                    szType = "　" + szType + "　";
                                }
                                SetMgr.PutString("meetingPrice", szType);
                                textView.setText(szType);

                            }
                            setRefresh();
                            super.SelectType(szType, string);
                        }
                    };
                    m_popupWindowMeetingType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                    m_popupWindowMeetingType.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                        }
                    });

                    m_popupWindowMeetingType.showAsDropDown(v, 0, 1);
                } else if (typeid == 5) {
                    // The system popup gets both the saved system and the saved place, so it can
                    // show what is currently chosen.
                    m_kind1 = SetMgr.GetString("policySystem", "");
                    String szPlace = SetMgr.GetString("policyPlace", "");
                    PopupWindowSystem m_popupWindowSystem = new PopupWindowSystem(this, v, v.getWidth(), null, m_kind1, szPlace) {
                        @Override
                        public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {
                            // 全部 or no department clears policySystem; otherwise the department is
                            // padded if short, saved and shown.
                            if ("全部".equals(szDepartment) || szDepartment == "") {
                                SetMgr.PutString("policySystem", "");
                                textView.setText("　系统　");
                            } else {

                                if (szDepartment.length() <= 2) {
                                    szDepartment = "　" + szDepartment + "　";
                                }
                                SetMgr.PutString("policySystem", szDepartment);
                                textView.setText(szDepartment);

                            }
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

                    m_popupWindowSystem.showAsDropDown(v, 0, 1);
                }
                break;
            case 3:
                if (typeid == 0) {
                    // Base service chip with code "CC". Name and id are saved for addView and the
                    // space fetch.
                    m_kind1 = SetMgr.GetString("baseServiceTypeId", "");
                    PopupWindowEntrepreneurType popupWindowEntrepreneurType = new PopupWindowEntrepreneurType(this, v, v.getWidth(),
                            listener, m_kind1, "CC", "空间基础服务类型") {
                        @Override
                        public void SelectType(String szType, String szID) {
                            super.SelectType(szType, szID);
                            if (szType.equals("全部")) {
                                textView.setText("基础服务类型");
                                SetMgr.PutString("baseServiceType", "");
                                SetMgr.PutString("baseServiceTypeId", "");
                            } else {
                                if (szType.length() <= 2) {
                                    szType = "　" + szType + "　";
                                }
                                textView.setText(szType);
                                SetMgr.PutString("baseServiceType", szType);
                                SetMgr.PutString("baseServiceTypeId", szID);
                            }

                            setRefresh();
                        }
                    };
                    popupWindowEntrepreneurType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                    popupWindowEntrepreneurType.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                        }
                    });
                    popupWindowEntrepreneurType.showAsDropDown(v, 0, 1);
                } else if (typeid == 4) {
                    // Toggles near-me with no popup. The flag is saved so that FetchMeetingList,
                    // which reads it again, switches between an unrestricted request and one
                    // limited to the current location.
                    if (!m_bIsNear) {
                        m_bIsNear = true;
                        SetMgr.PutBoolean("EntrepreneurIsNear", true);
                        textView.setTextColor(Color.RED);
                        setRefresh();
                    } else {
                        m_bIsNear = false;
                        SetMgr.PutBoolean("EntrepreneurIsNear", false);
                        textView.setTextColor(getResources().getColor(R.color.tvc6));
                        setRefresh();
                    }
                }
                break;
            case 4:
                if (typeid == 0) {
                    // Value-added service chip with code "CD". It is the fifth space chip and the
                    // last one, so addView hides its divider.
                    m_kind1 = SetMgr.GetString("addServiceTypeId", "");
                    PopupWindowEntrepreneurType popupWindowEntrepreneurType = new PopupWindowEntrepreneurType(this, v, v.getWidth(),
                            listener, m_kind1, "CD", "空间增值服务类型") {
                        @Override
                        public void SelectType(String szType, String szID) {
                            super.SelectType(szType, szID);
                            if (szType.equals("全部")) {
                                textView.setText("增值服务类型");
                                SetMgr.PutString("addServiceType", "");
                                SetMgr.PutString("addServiceTypeId", "");
                            } else {
                                if (szType.length() <= 2) {
                                    szType = "　" + szType + "　";
                                }
                                textView.setText(szType);
                                SetMgr.PutString("addServiceType", szType);
                                SetMgr.PutString("addServiceTypeId", szID);
                            }

                            setRefresh();
                        }
                    };
                    popupWindowEntrepreneurType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                    popupWindowEntrepreneurType.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                        }
                    });
                    popupWindowEntrepreneurType.showAsDropDown(v, 0, 1);
                }
                break;
        }

    }

    /**
     * For space (0), financing (1) or moocs (3), requests each type list whose code has no cached
     * JSON in SetMgr; any other typeid does nothing. The requests are sent without waiting and
     * each callback stores the result under its own code, so afterwards m_szCodeId and m_szPprt
     * only hold the last pair.
     */
    private void FetchKindType(int typeid) {
        if (typeid == 0) {
            for (int i = 0; i < m_szAreaKindtype.length; i++) {
                String[] item = m_szAreaKindtype[i].split(",");
                m_szCodeId = item[0];
                m_szPprt = item[1];
                String json = SetMgr.GetString(m_szCodeId, "");
                if (StringUtils.isEmpty(json)) {
                    FetchEntrepreneurType(m_szCodeId, m_szPprt);
                }
            }
        } else if (typeid == 1) {
            for (int i = 0; i < m_szFinanceKindtype.length; i++) {
                String[] item = m_szFinanceKindtype[i].split(",");
                m_szCodeId = item[0];
                m_szPprt = item[1];
                String json = SetMgr.GetString(m_szCodeId, "");
                if (StringUtils.isEmpty(json)) {
                    FetchEntrepreneurType(m_szCodeId, m_szPprt);
                }
            }
        } else if (typeid == 3) {
            for (int i = 0; i < m_szMoocsKindtype.length; i++) {
                String[] item = m_szMoocsKindtype[i].split(",");
                m_szCodeId = item[0];
                m_szPprt = item[1];
                String json = SetMgr.GetString(m_szCodeId, "");
                if (StringUtils.isEmpty(json)) {
                    FetchEntrepreneurType(m_szCodeId, m_szPprt);
                }
            }
        }
    }

    /**
     * Loads only for spaces (or an empty category), financing and moocs; any other m_kind0 returns
     * without fetching. Example: m_kind0 "慕课" gives typeID 3, so the mooc type lists are requested
     * if not cached and page 0 is loaded.
     */
    @Override
    protected void loadData() {
        int typeID = 0;
        if (m_kind0.equals("") || m_kind0.equals("空间")) {
            typeID = 0;
        } else if (m_kind0.equals("融资项目")) {
            typeID = 1;
        } else if (m_kind0.equals("慕课")) {
            typeID = 3;
        } else {
            return;
        }
        FetchKindType(typeID);
        setRefresh();
    }

    /**
     * Sends the page request for the category with the given label. An empty label counts as
     * spaces; 政务管理 and any unknown label fetch nothing.
     */
    private void FetchEntrepreneur(String type) {
        if (type.equals("") || type.equals("空间")) {
            FetchEntrepreneurAreaList();
        } else if (type.equals("融资项目")) {
            FetchEntrepreneurFinanceList();
        } else if (type.equals("投资机构(人)")) {
            FetchEntrepreneurInvestOrgList();
        } else if (type.equals("慕课")) {
            FetchEntrepreneurMoocList();
        } else if (type.equals("活动")) {
            FetchMeetingList();
        } else if (type.equals("政策")) {
            FetchPolicyNewsList();
        } else if (type.equals("服务机构")) {
            FetchFwtOrgList();
        } else if (type.equals("政务管理")) {

        }
    }

    /**
     * Sends the saved space filters with offset m_index and page size 10. The stored area is split
     * into province, city and district, and the 市 character is removed from the city before
     * sending.
     */
    private void FetchEntrepreneurAreaList() {
        String financeArea = SetMgr.GetString("spaceArea", "");
        if (!StringUtils.isEmpty(financeArea)) {
            String area[] = financeArea.split("-");
            m_szProvince = area[0].trim();
            m_szCity = area[1].trim().replace("市", "");
            m_szDistrict = area[2].trim();
        } else {
            m_szProvince = "";
            m_szCity = "";
            m_szDistrict = "";
        }
        String spaceTypeId = SetMgr.GetString("spaceTypeId", "");
        String spaceSizeId = SetMgr.GetString("spaceSizeId", "");
        String baseServiceTypeId = SetMgr.GetString("baseServiceTypeId", "");
        String addServiceTypeId = SetMgr.GetString("addServiceTypeId", "");
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchEntrepreneurAreaList("", m_index, 10, m_szProvince, m_szCity, m_szDistrict, spaceTypeId, spaceSizeId, baseServiceTypeId, addServiceTypeId, "");
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<EntrepreneurAreaListEntity> list = EntrepreneurAreaListEntity.parse(jsonArray);
                // The first response after a refresh clears the old rows and resets the flag, so
                // later pages are appended.
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_listArea.clear();
                }
                onRefreshComplete();
                // With a page size of 10, a full page of 10 rows keeps load-more on, while a page
                // of 7 turns it off because no further page exists.
                setMore(list);
                if (!StringUtils.isEmpty(list)) {
                    m_listArea.addAll(list);
                    // Example: after pages of 10 and 4 rows, m_index is 14, the offset of the next
                    // request. An empty page leaves it unchanged.
                    m_index += list.size();
                }
                m_adapterArea.notifyDataSetChanged();
                updateSuccessView();
                CMTool.progressDialogDismiss();
            }

            @Override
            public void onFailure(String string) {
                CMTool.progressDialogDismiss();
                onRefreshComplete();
                updateSuccessView();
                // Only the empty-result code turns load-more off. Other failures leave paging as
                // it was, so the user can pull again.
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    m_listview.setHasMoreData(false);
                    m_listview.setPullLoadEnabled(false);
                }
            }
        });
    }

    private void FetchEntrepreneurFinanceList() {
        String projectAreaId = SetMgr.GetString("projectAreaId", "");
        String projectPeriodId = SetMgr.GetString("projectPeriodId", "");
        // Same "P -C -D -" layout as spaceArea, written by the financing area popup.
        String financeArea = SetMgr.GetString("financeArea", "");
        if (!StringUtils.isEmpty(financeArea)) {
            String area[] = financeArea.split("-");
            m_szProvince = area[0].trim();
            m_szCity = area[1].trim().replace("市", "");
            m_szDistrict = area[2].trim();
        } else {
            m_szProvince = "";
            m_szCity = "";
            m_szDistrict = "";
        }
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchEntrepreneurFinanceList(m_index, 10, m_szProvince, m_szCity, m_szDistrict, projectAreaId, "", "", projectPeriodId, "", "");
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<EntrepreneurFinanceListEntity> list = EntrepreneurFinanceListEntity.parse(jsonArray);
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_listArea.clear();
                }
                onRefreshComplete();
                setMore(list);
                if (!StringUtils.isEmpty(list)) {
                    m_listArea.addAll(list);
                    m_index += list.size();
                }
                m_adapterArea.notifyDataSetChanged();
                updateSuccessView();
                CMTool.progressDialogDismiss();
            }

            @Override
            public void onFailure(String string) {
                CMTool.progressDialogDismiss();
                onRefreshComplete();
                updateSuccessView();
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    m_listview.setHasMoreData(false);
                    m_listview.setPullLoadEnabled(false);
                }
            }
        });
    }

    private void FetchEntrepreneurInvestOrgList() {
        // The investor list sends no filters, only the offset and page size.
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchEntrepreneurInvestOrgList(m_index, 10, "");
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<EntrepreneurInvestOrgListEntity> list = EntrepreneurInvestOrgListEntity.parse(jsonArray);
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_listArea.clear();
                }
                onRefreshComplete();
                setMore(list);
                if (!StringUtils.isEmpty(list)) {
                    m_listArea.addAll(list);
                    m_index += list.size();
                }
                m_adapterArea.notifyDataSetChanged();
                updateSuccessView();
                CMTool.progressDialogDismiss();
            }

            @Override
            public void onFailure(String string) {
                CMTool.progressDialogDismiss();
                onRefreshComplete();
                updateSuccessView();
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    m_listview.setHasMoreData(false);
                    m_listview.setPullLoadEnabled(false);
                }
            }
        });
    }

    private void FetchEntrepreneurMoocList() {
        // Both mooc filters are ids saved by the type popups; an empty id sends no filter.
        String moocTypeId = SetMgr.GetString("moocTypeId", "");
        String costTypeId = SetMgr.GetString("moocCostTypeId", "");
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchEntrepreneurMoocList(m_index, 10, moocTypeId, costTypeId, "");
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<EntrepreneurMoocsListEntity> list = EntrepreneurMoocsListEntity.parse(jsonArray);
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_listArea.clear();
                }
                onRefreshComplete();
                setMore(list);
                if (!StringUtils.isEmpty(list)) {
                    m_listArea.addAll(list);
                    m_index += list.size();
                }
                m_adapterArea.notifyDataSetChanged();
                updateSuccessView();
                CMTool.progressDialogDismiss();
            }

            @Override
            public void onFailure(String string) {
                CMTool.progressDialogDismiss();
                onRefreshComplete();
                updateSuccessView();
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    m_listview.setHasMoreData(false);
                    m_listview.setPullLoadEnabled(false);
                }
            }
        });
    }

    private void FetchMeetingList() {
        // Read from SetMgr rather than using the field, so the saved toggle decides the request.
        m_bIsNear = SetMgr.GetBoolean("EntrepreneurIsNear", false);
        if (m_bIsNear) {
            // Near-me uses the location held in MyApplication and falls back to fixed place names
            // when a level is null. With near-me off, empty strings are sent.
            m_szProvince = MyApplication.m_szLocationProvince == null ? "山东省" : MyApplication.m_szLocationProvince;
            m_szCity = MyApplication.m_szLocationCity == null ? "济南市" : MyApplication.m_szLocationCity;
            m_szDistrict = MyApplication.m_szLocationDistrict == null ? "高新区" : MyApplication.m_szLocationDistrict;
        } else {
            m_szProvince = "";
            m_szCity = "";
            m_szDistrict = "";
        }
        String m_szType = SetMgr.GetString("meetingType", "");
        String m_szTime = SetMgr.GetString("meetingTimer", "");
        String m_szPrice = SetMgr.GetString("meetingPrice", "");
        Call<Object> call = UtilHttpRequest.getIMeetingResource().FetchMeeting(m_index, 10L, m_szType, m_szTime, m_szPrice, m_szProvince, m_szCity, m_szDistrict);
        MeetingViewModel.FetchMeeting(this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_listArea.clear();
                }
                m_listArea.addAll(list);
                m_index += list.size();
                updateSuccessView();
                onRefreshComplete();
                // A full page of 10 means there may be more rows. This path does not change
                // whether pull-load is enabled.
                if (list.size() >= 10) {
                    m_listview.setHasMoreData(true);
                } else {
                    m_listview.setHasMoreData(false);
                }
                m_adapterArea.notifyDataSetChanged();
                CMTool.progressDialogDismiss();
            }

            @Override
            public void onFailure(String string) {
                CMTool.progressDialogDismiss();
                updateSuccessView();
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    // An empty result during a refresh clears the rows, so rows from the previous
                    // filter do not stay on screen.
                    if (m_isRefresh) {
                        m_listArea.clear();
                    }
                    m_adapterArea.notifyDataSetChanged();
                    m_listview.setHasMoreData(false);
                }
                onRefreshComplete();
            }
        });
    }

    private void FetchPolicyNewsList() {
        String policyType = SetMgr.GetString("policyType", "");
        String policySystem = SetMgr.GetString("policySystem", "");
        String policyArea = SetMgr.GetString("entrePolicyArea", "");
        if (!StringUtils.isEmpty(policyArea)) {
            String area[] = policyArea.split("-");
            // Split as traced for the policy area popup: department, province, city, district,
            // place.
            m_szDepartment = area[0].trim();
            m_szProvince = area[1].trim();
            m_szCity = area[2].trim();
            m_szDistrict = area[3].trim();
            m_szPlace = area[4].trim();
        } else {
            m_szDepartment = "";
            m_szProvince = "";
            m_szCity = "";
            m_szDistrict = "";
            m_szPlace = "";
        }

        // When the department is 国务院, 中央 is sent as the place instead of the stored place.
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchTypeNews(policyType, "",
                ("国务院".equals(m_szDepartment)) ? "中央" : m_szPlace, policySystem, m_szProvince, m_szCity, m_szDistrict,
                m_index, 10, MyApplication.m_szSessionId, "");
        PolicyViewModel.FetchTypeNews(this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {
                // The flag is left set here; onLoad clears it before each load-more, so later
                // pages are still appended.
                if (m_isRefresh) {
                    m_listArea.clear();
                }
                m_listArea.addAll(list);
                m_index += list.size();
                m_adapterArea.notifyDataSetChanged();
                onRefreshComplete();
                updateSuccessView();
                if (list.size() >= 10) {
                    m_listview.setHasMoreData(true);
                } else {
                    m_listview.setHasMoreData(false);
                }
                CMTool.progressDialogDismiss();
            }

            @Override
            public void onFailure(String string) {
                CMTool.progressDialogDismiss();
                updateSuccessView();
                onRefreshComplete();
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    if (m_isRefresh) {
                        m_listArea.clear();
                        m_adapterArea.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void FetchFwtOrgList() {
        // The service kind saved by the type popup, or empty for all kinds.
        m_kind1 = SetMgr.GetString("entrepreneurServerTypekind", "");
        String area = SetMgr.GetString("serviceOrgArea", "");
        if (area != null && !area.equals("")) {
            String[] split = area.split("-");
            // The province loses its 省 and 市 characters and the city its 市 character before they
            // are sent.
            m_szProvince = split[0].trim().replace("省", "").replace("市", "");
            m_szCity = split[1].trim().replace("市", "");
            m_szDistrict = split[2].trim();
        } else {
            m_szProvince = "";
            m_szCity = "";
            m_szDistrict = "";
        }
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchFwtagency(m_index, 10, m_szProvince, m_szCity, m_szDistrict, "5", m_kind1, "", "");
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ServerOrgEntity> list = ServerOrgEntity.parse(jsonArray);
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_listArea.clear();
                }
                onRefreshComplete();
                setMore(list);
                if (!StringUtils.isEmpty(list)) {
                    m_listArea.addAll(list);
                    m_index += list.size();
                }
                m_adapterArea.notifyDataSetChanged();
                updateSuccessView();
                CMTool.progressDialogDismiss();
            }

            @Override
            public void onFailure(String string) {
                // A failure is handled like an empty page: rows are cleared on refresh, and
                // setMore with an empty list turns load-more off.
                CMTool.progressDialogDismiss();
                List<ServerOrgEntity> list = new ArrayList<>();
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_listArea.clear();
                }
                onRefreshComplete();
                setMore(list);
                if (!StringUtils.isEmpty(list)) {
                    m_listArea.addAll(list);
                    m_index += list.size();
                }
                m_adapterArea.notifyDataSetChanged();
                updateSuccessView();
            }
        });
    }


    @Override
    public int getMainLayout() {
        return R.layout.activity_entrepreneur;
    }

    /**
     * Builds the list header and preselects the first tile, whose label is 空间. m_KindType must be
     * set before ShowType(0) splits it, and initViews uses the views assigned here right
     * afterwards.
     */
    private View createView() {
        View mContainer = LayoutInflater.from(this).inflate(R.layout.activity_entrepreneur_view, null);
        m_textSearch = getViewById(mContainer, R.id.text_search);
        m_gridview = getViewById(mContainer, R.id.gridview);
        m_layoutKindType = getViewById(mContainer, R.id.layout_kindtype);
        m_KindType = StringUtils.isEmpty(m_lists.get(0).m_KindType) ? "" : m_lists.get(0).m_KindType;
        m_isShow = true;
        m_lists.get(0).m_szIsSelect = true;
        m_layoutKindType.removeAllViews();
        ShowType(0);
        FetchKindType(0);
        return mContainer;
    }

    /**
     * Estimates the list's scroll offset in pixels from its first visible child, assuming every
     * row is as tall as that child. Example: first visible position 3, child height 200 and child
     * top -50 give 50 + 600 = 650, plus m_HeaderHeight once the first position is 1 or more.
     */
    public int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        // An empty list reports offset 0.
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();
        int i = 0;
        if (firstVisiblePosition >= 1) {
            i = m_HeaderHeight;
        }
        return -top + firstVisiblePosition * c.getHeight() + i;
    }

    /**
     * Starts a full reload of the current category: progress dialog (except on the first call),
     * offset 0, and replace mode, then FetchEntrepreneur. Every fetch success dismisses the
     * dialog.
     */
    private void setRefresh() {
        if (!m_isFirst) {
            CMTool.progressDialogShow(this, "请稍候...", false);
        } else {
            m_isFirst = false;
        }
        m_isShow = false;
        m_index = 0;
        m_isRefresh = true;
        FetchEntrepreneur(m_kind0);
    }

    /**
     * Ends both the pull-down and the pull-up indicators, so it is safe to call from either path.
     */
    private void onRefreshComplete() {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    /**
     * Decides paging from a page's size with a page size of 10: 10 or more keeps load-more on,
     * fewer turns it off. A null page keeps hasMoreData on and leaves pull-load as it was.
     */
    private void setMore(List mResult) {
        if (mResult == null) {
            m_listview.setHasMoreData(true);
        } else {
            if (mResult.size() >= 10) {
                m_listview.setHasMoreData(true);
                m_listview.setPullLoadEnabled(true);
            } else {
                m_listview.setHasMoreData(false);
                m_listview.setPullLoadEnabled(false);
            }
        }
    }

    /**
     * Fetches one type list and caches it as JSON in SetMgr under CodeId. An empty list is not
     * cached, so a later FetchKindType asks for it again.
     */
    public void FetchEntrepreneurType(final String CodeId, String Pprt) {
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchEntrepreneurKindType(CodeId, CodeId);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<EntrepreneurTypeListEntity> list = EntrepreneurTypeListEntity.parse(jsonArray);
                if (!StringUtils.isEmpty(list)) {
                    SetMgr.PutString(CodeId, JsonUtil.getJson((Object) list));
                }
                updateSuccessView();
            }

            @Override
            public void onFailure(String string) {
                onRefreshComplete();
                updateSuccessView();
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {

                }
            }
        });
    }

    /**
     * Favourites a service agency after a login check. The reply's "ret" value "ok" means added
     * and "exist" means it was already a favourite.
     */
    private void AddOrgFavorite(String orgAgencyid) {
        if (!m_application.IsLogin()) {
            jumpActivity(new Intent(this, LoginActvity.class));
        } else {
            Call<Object> call = UtilHttpRequest.getIServerResource().AddFavorite(orgAgencyid, "agency", MyApplication.m_szSessionId);
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    if (map != null) {
                        // A reply without "ret" gives null, and calling equals on it throws.
                        String result = map.get("ret");
                        if (result.equals("ok")) {
                            toast("收藏成功");
                        } else if (result.equals("exist")) {
                            toast("已经收藏");
                        }
                    }
                }

                @Override
                public void onFailure(String string) {

                }
            });
        }
    }

    private void AddNewsFavorite(String newsid) {
        // Long.parseLong throws NumberFormatException for a non-numeric id, before the login check
        // runs.
        long mNewsId = Long.parseLong(newsid);
        if (m_application.IsLogin()) {
            // The news favourite sends the session id, a fixed entity type name and the id string.
            Call<Object> call = UtilHttpRequest.getINewsResource().AddFavorite(MyApplication.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.ZcPolicy", newsid);
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    if (map != null) {
                        String result = map.get("ret");
                        if (result.equals("ok")) {
                            toast("收藏成功");
                        } else if (result.equals("exist")) {
                            toast("已经收藏");
                        }
                    }
                }

                @Override
                public void onFailure(String string) {

                }
            });
        } else {
            Intent intent = new Intent(this, LoginActvity.class);
            intent.putExtra("mark", "login");
            jumpActivity(intent);
        }
    }

    /**
     * Favourites a meeting without checking login here. This endpoint answers "OK" or "Already
     * Join" instead of "ok" or "exist".
     */
    private void AddMeetingFavorite(String meetingid) {
        long id = Long.parseLong(meetingid);
        Call<Object> call = UtilHttpRequest.getIMeetingResource().AddFavorite(MyApplication.m_szSessionId, id);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                if (map != null) {
                    String result = map.get("ret");
                    if (result.equals("OK")) {
                        toast("收藏成功");
                    } else if (result.equals("Already Join")) {
                        toast("已经收藏");
                    }
                }
            }

            @Override
            public void onFailure(String string) {

            }
        });
    }

    /**
     * Row callbacks from EntrepreneurAreaListAdapter, dispatched by the action code in nCmd. 0
     * opens the mooc source URL, 1 shares a mooc, 2 and 3 contact a user id, 4 collects using
     * "id,type,title", 5 to 7 collect a meeting, news or agency, and 8 signs up for a meeting.
     */
    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int nCmd, Object objParam, int position) {
            // Each case casts objParam to what the adapter sends for it: a mooc entity for 0 and
            // 1, an id string for 2, 3, 5, 6 and 7, a comma string for 4, and a meeting for 8.
            switch (nCmd) {
                case 0:
                    EntrepreneurMoocsListEntity m_model = (EntrepreneurMoocsListEntity) objParam;
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // The VIEW intent hands the mooc source link to whatever app on the device
                    // handles that URI.
                    Uri content_url = Uri.parse(m_model.m_szSource);
                    intent.setData(content_url);
                    startActivity(intent);
                    break;
                case 1:
                    final EntrepreneurMoocsListEntity result = (EntrepreneurMoocsListEntity) objParam;
                    final int positionTemp = position;
                    // The click listener given to showShare adds the mooc as a favourite of type
                    // "4" after a login check. positionTemp is final so the callback can pass the
                    // row index on.
                    CMTool.showShare(result.m_szMoocName, result.m_szSource, result.m_szBrief, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!m_application.IsLogin()) {
                                jumpActivity(new Intent(EntrepreneurShipNewActivity.this, LoginActvity.class));
                            } else {
                                AddFavorite(result.m_szId, "4", result.m_szMoocName, positionTemp);
                            }
                        }
                    }, null, null, result.m_szMoocImage);
                    break;
                case 2:
                    // Cases 2 and 3 behave the same way: a guest goes to login, otherwise the id
                    // string is parsed to a long for the contact screen.
                    if (!((MyApplication) getApplication()).IsLogin()) {
                        jumpActivity(new Intent(EntrepreneurShipNewActivity.this, LoginActvity.class));
                    } else {
                        String orguserid = (String) objParam;
                        CMTool.jumpContact(EntrepreneurShipNewActivity.this, Long.parseLong(orguserid));
                    }
                    break;
                case 3:
                    if (!((MyApplication) getApplication()).IsLogin()) {
                        jumpActivity(new Intent(EntrepreneurShipNewActivity.this, LoginActvity.class));
                    } else {
                        String userid = (String) objParam;
                        CMTool.jumpContact(EntrepreneurShipNewActivity.this, Long.parseLong(userid));
                    }
                    break;
                case 4:
                    // objParam must be "id,type,title". Fewer than three parts will fail on indexing.
                    String[] arr = ((String) objParam).split(",");
                    String id = arr[0].trim();
                    String type = arr[1].trim();
                    String title = arr[2].trim();
                    AddFavorite(id, type, title, position);
                    break;
                case 5:
                    String meetingid = (String) objParam;
                    AddMeetingFavorite(meetingid);
                    break;
                case 6:
                    String newsid = (String) objParam;
                    AddNewsFavorite(newsid);
                    break;

                case 7:
                    String orgAgencyid = (String) objParam;
                    AddOrgFavorite(orgAgencyid);
                    break;
                case 8:
                    ImsMeeting m_imsMeeting = (ImsMeeting) objParam;
                    if (m_imsMeeting != null) {
                        // The meeting is full when quota is less than or equal to people, for
                        // example quota 50 and people 50.
                        if (m_imsMeeting.m_ulQuota <= m_imsMeeting.m_ulPeople) {
                            toast("报名已满");
                        } else {
                            // A ticket already stored in the application for this meeting means
                            // the user has signed up, so the sign-up form is not opened again.
                            ImsMeetingTicket imsMeetingTicket = m_application.m_IMCImpl.GetMeetingTicketExist(m_imsMeeting.m_ulMeetingID);
                            if (imsMeetingTicket != null) {
                                toast("已报名");
                            } else {
                                Intent intent8 = new Intent(EntrepreneurShipNewActivity.this, MeetingSignUpActivity.class);
                                intent8.putExtra("meetingid", m_imsMeeting.m_ulMeetingID);
                                intent8.putExtra("meeting_name", m_imsMeeting.m_szName);
                                intent8.putExtra("quota", m_imsMeeting.m_ulQuota);
                                intent8.putExtra("people", m_imsMeeting.m_ulPeople);
                                intent8.putExtra("ticket_price", m_imsMeeting.m_szTicketPrice);
                                intent8.putExtra("ticket_overtime", m_imsMeeting.m_ulTicketOverTime);
                                intent8.putExtra("ticket_setting", m_imsMeeting.m_szTicketSetting);
                                jumpActivity(intent8);
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Offset seen by the previous scroll callback, compared there to skip repeated visibility
     * updates.
     */
    private int m_oldScrollY = 0;

    /**
     * Favourites an item through the entrepreneurship endpoint. On "ok" for a mooc row, the row's
     * collection count is raised locally; for example "5" becomes "6", without a reload. position
     * is the row index in m_listArea.
     */
    private void AddFavorite(String id, String type, String title, final int position) {
        if (!((MyApplication) getApplication()).IsLogin()) {
            jumpActivity(new Intent(EntrepreneurShipNewActivity.this, LoginActvity.class));
        } else {
            Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().AddFavorite(id, type, MyApplication.m_szSessionId, title);
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    if (map != null) {
                        String result = map.get("ret");
                        if (result.equals("ok")) {
                            toast("收藏成功");
                            if (m_listArea.get(position).getClass().equals(EntrepreneurMoocsListEntity.class)) {
                                ((EntrepreneurMoocsListEntity) m_listArea.get(position)).m_szCollectionNum = "" + (Integer.parseInt(((EntrepreneurMoocsListEntity) m_listArea.get(position)).m_szCollectionNum) + 1);
                                m_adapterArea.notifyDataSetChanged();
                            }
                        } else if (result.equals("exist")) {
                            toast("已经收藏");
                        }
                    }
                }

                @Override
                public void onFailure(String string) {

                }
            });
        }
    }

    /**
     * Shows and animates the new-message icon when the server-message event arrives and
     * MyApplication.isServerMsgVis is set. The icon's click listener stops the animation and hides
     * it again.
     */
    @Subscribe
    public void onEventMainThread(String model) {
        if (EventBusKey.HAVESERVERMSG.equals(model) && MyApplication.isServerMsgVis) {
            m_imageNewMsg.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) m_imageNewMsg.getBackground();
            animationDrawable.start();
        }
    }

    /**
     * Blanks every filter key that the chips and fetches use and turns near-me off, so the next
     * visit starts with default chips and unfiltered lists.
     */
    @Override
    protected void onDestroy() {
        SetMgr.PutString("spaceType", "");
        SetMgr.PutString("spaceTypeId", "");
        SetMgr.PutString("spaceSize", "");
        SetMgr.PutString("spaceSizeId", "");
        SetMgr.PutString("spaceAreaText", "");
        SetMgr.PutString("baseServiceType", "");
        SetMgr.PutString("baseServiceTypeId", "");
        SetMgr.PutString("addServiceType", "");
        SetMgr.PutString("addServiceTypeId", "");

        SetMgr.PutString("projectArea", "");
        SetMgr.PutString("projectAreaId", "");
        SetMgr.PutString("projectPeriod", "");
        SetMgr.PutString("projectPeriodId", "");

        SetMgr.PutString("policyPlace", "");
        SetMgr.PutString("policyAreaText", "");

        SetMgr.PutString("moocType", "");
        SetMgr.PutString("moocTypeId", "");
        SetMgr.PutString("moocCostType", "");
        SetMgr.PutString("moocCostTypeId", "");

        SetMgr.PutString("spaceArea", "");
        SetMgr.PutString("financeArea", "");
        SetMgr.PutString("financeAreaText", "");

        SetMgr.PutString("meetingType", "");
        SetMgr.PutString("meetingTimer", "");
        SetMgr.PutString("meetingPrice", "");
        SetMgr.PutBoolean("EntrepreneurIsNear", false);

        SetMgr.PutString("policyType", "");
        SetMgr.PutString("entrePolicyArea", "");
        SetMgr.PutString("policySystem", "");
        SetMgr.PutString("policyPlace", "");
        SetMgr.PutString("serviceOrgArea", "");
        SetMgr.PutString("serviceOrgAreaText", "");
        SetMgr.PutString("entrepreneurServerTypelist", "");
        SetMgr.PutString("entrepreneurServerType", "");
        SetMgr.PutString("entrepreneurServerTypekind", "");
        super.onDestroy();
    }

    /**
     * Copies the collection count from a mooc changed on another screen onto each row with the
     * same id, then redraws the list.
     */
    @Subscribe
    public void onEventMainThread(EntrepreneurMoocsListEntity model) {
        for (int i = 0; i < m_listArea.size(); i++) {
            if (m_listArea.get(i).getClass().equals(EntrepreneurMoocsListEntity.class)
                    && ((EntrepreneurMoocsListEntity) m_listArea.get(i)).m_szId.equals(model.m_szId)) {
                ((EntrepreneurMoocsListEntity) m_listArea.get(i)).m_szCollectionNum = model.m_szCollectionNum;
            }
        }
        m_adapterArea.notifyDataSetChanged();
    }
}
