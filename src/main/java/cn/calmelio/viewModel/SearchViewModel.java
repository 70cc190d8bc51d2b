/*
 * Builds the list of search-category entries for a given search type. GetSearchModel switches on
 * one of the integer constants and calls a private builder that appends SearchModel objects to the
 * caller's list. Each entry carries an icon (m_nImage), a label of the form "找X:" (m_szType), the
 * bare keyword X (m_szRemindContent) and a second icon (m_nRemindImage). The all-categories case
 * reads three static parallel arrays with one shared index, and the other cases build fixed
 * entries inline. No state is kept between calls: the only thing changed is the caller's list,
 * which is appended to and never cleared.
 */
package cn.calmelio.viewModel;

import cn.calmelio.R;
import cn.calmelio.model.SearchModel;

import java.util.List;

public class SearchViewModel {
    // 搜索类型
    public static final int SearchAll = 0;
    public static final int SearchPolicy = 1;
    public static final int SearchTechnology = 2;
    public static final int SearchContacts = 3;
    public static final int AddContacts = 4;
    public static final int SearchMeeting = 5;// 是用来搜索活动的
    public static final int SearchServer = 6;// 是用来搜索服务、机构
    public static final int SearchDaylisten = 7;
    public static final int SearchServerOrg = 8;// 是用来搜索服务机构的
    public static final int SearchOrgManager = 9;
    public static final int SearchOrgNotice = 10;
    public static final int SearchCYT = 11;
    public static final int SearchROADSHOW = 12;// 是用来搜索路演

    /**
     * Keywords for the all-categories list, in display order. Entry i pairs with m_allImage[i] and
     * m_allKeyImage[i], so the three arrays must keep the same length (18 each) and the same
     * order. GetAllSearch bounds its loop by this array's length only, so adding a name without
     * adding both icons throws ArrayIndexOutOfBoundsException.
     */
    private static String[] m_allName = {"好友", "群组", "专家", "服务机构", "申报快讯", "最新政策",
            "政策解读", "安徽双创", "创业江淮", "每日一听", "技术供应", "技术需求", "活动", "场地", "贷款",
            "融资项目", "投资机构", "路演"};

    /**
     * Icons copied into m_nRemindImage by GetAllSearch, one per keyword in m_allName. These are
     * the same icon_searches_* and icon_searchs_* resources that the single-type builders below
     * use for their remind icons.
     */
    private static int[] m_allKeyImage = {R.mipmap.icon_searches_friend,
            R.mipmap.icon_searches_group, R.mipmap.icon_searches_expert,
            R.mipmap.icon_searches_organization,
            R.mipmap.icon_searches_declare,
            R.mipmap.icon_searches_policy,
            R.mipmap.icon_searches_interpretation,
            R.mipmap.icon_searches_double, R.mipmap.icon_searches_jh,
            R.mipmap.icon_searches_listen, R.mipmap.icon_searches_supply,
            R.mipmap.icon_searches_require, R.mipmap.icon_searches_meeting,
            R.mipmap.icon_searchs_place,R.mipmap.icon_searchs_money,R.mipmap.icon_searches_financing,R.mipmap.icon_searches_invest,
            R.mipmap.icon_searchs_roadshow};

    // 整个对应的图片位置
    private static int[] m_allImage = {R.mipmap.icon_search_friend,
            R.mipmap.icon_search_group, R.mipmap.icon_search_expert,
            R.mipmap.icon_search_organization, R.mipmap.icon_search_declare,
            R.mipmap.icon_search_policy, R.mipmap.icon_search_interpretation,
            R.mipmap.icon_search_double, R.mipmap.icon_search_jh,
            R.mipmap.icon_search_listen, R.mipmap.icon_search_supply,
            R.mipmap.icon_search_require, R.mipmap.icon_search_meeting,
            R.mipmap.icon_search_place, R.mipmap.icon_search_money,
            R.mipmap.icon_search_financing, R.mipmap.icon_search_invest,
            R.mipmap.icon_search_roadshow};

    /**
     * Appends the entries for nType to oModelList and returns nothing. For any handled type the
     * list must be non-null, because add is called on it. Calling twice with the same list adds
     * the entries twice, so a caller that rebuilds the list has to clear it first.
     */
    public static void GetSearchModel(int nType, List<SearchModel> oModelList) {
        // There is no default branch. SearchMeeting, SearchDaylisten, SearchServerOrg,
        // SearchOrgManager and SearchOrgNotice (5, 7, 8, 9, 10), and any other unlisted int, add
        // nothing and leave the list as it was.
        switch (nType) {
            // 搜索全部模块的
            case SearchAll:
                GetAllSearch(oModelList);
                break;
            case SearchPolicy:
                GetPolicySearch(oModelList);
                break;
            case SearchTechnology:// 技术模块下
                GetTechnologySearch(oModelList);
                break;
            case SearchContacts:// 好友下
                GetContactsSearch(oModelList);
                break;
            case AddContacts:
                GetAddContactsSearch(oModelList);
                break;
            case SearchServer://搜索服务
                GetServerSearch(oModelList);
                break;
            case SearchCYT:
                GetServerCyt(oModelList);
                break;
            case SearchROADSHOW://搜索路演
                GetRoadShow(oModelList);
                break;
        }
    }

    // 搜索全部模块下
    private static void GetAllSearch(List<SearchModel> oModelList) {
        // Walks the three parallel arrays with one index, building one entry per keyword. Example
        // for i = 0: m_nImage = icon_search_friend, m_szType = "找" + "好友" + ":" = "找好友:",
        // m_szRemindContent = "好友", m_nRemindImage = icon_searches_friend. For i = 17 the entry
        // equals the one GetRoadShow builds.
        for (int i = 0; i < m_allName.length; i++) {
            // A new SearchModel is created on each pass, so every list element is a separate
            // object that the caller can change without affecting the others.
            SearchModel model = new SearchModel();
            model.m_nImage = m_allImage[i];
            model.m_szType = "找" + m_allName[i] + ":";
            model.m_szRemindContent = m_allName[i];
            model.m_nRemindImage = m_allKeyImage[i];
            oModelList.add(model);
        }
    }

    // 查找路演
    private static void GetRoadShow(List<SearchModel> oModelList) {
        // Builds the same single entry as the last pass of GetAllSearch (路演), with the label
        // joined from three literals.
        SearchModel model = new SearchModel();
        model.m_nImage = R.mipmap.icon_search_roadshow;
        model.m_szType = "找" + "路演" + ":";
        model.m_szRemindContent = "路演";
        model.m_nRemindImage = R.mipmap.icon_searchs_roadshow;
        oModelList.add(model);
    }

    // 查找政策模块下
    private static void GetPolicySearch(List<SearchModel> oModelList) {
        // Four entries in a fixed order, matching indices 4 to 7 of the all-categories arrays
        // (申报快讯, 最新政策, 政策解读, 安徽双创). Their position in the list is the order in which they are
        // added here.
        SearchModel model = new SearchModel();
        model.m_nImage = R.mipmap.icon_search_declare;
        model.m_szType = "找申报快讯" + ":";
        model.m_szRemindContent = "申报快讯";
        model.m_nRemindImage = R.mipmap.icon_searches_declare;
        oModelList.add(model);
        SearchModel model2 = new SearchModel();
        model2.m_nImage = R.mipmap.icon_search_policy;
        model2.m_szType = "找最新政策" + ":";
        model2.m_szRemindContent = "最新政策";
        model2.m_nRemindImage = R.mipmap.icon_searches_policy;
        oModelList.add(model2);
        SearchModel model3 = new SearchModel();
        model3.m_nImage = R.mipmap.icon_search_interpretation;
        model3.m_szType = "找政策解读" + ":";
        model3.m_szRemindContent = "政策解读";
        model3.m_nRemindImage = R.mipmap.icon_searches_interpretation;
        oModelList.add(model3);
        SearchModel model4 = new SearchModel();
        model4.m_nImage = R.mipmap.icon_search_double;
        model4.m_szType = "找安徽双创" + ":";
        model4.m_szRemindContent = "安徽双创";
        model4.m_nRemindImage = R.mipmap.icon_searches_double;
        oModelList.add(model4);
    }

    // 查找技术模块下的
    private static void GetTechnologySearch(List<SearchModel> oModelList) {
        // Three entries: 专家 (index 2 in the all-categories arrays), then 技术供应 and 技术需求 (indices 10
        // and 11).
        SearchModel model = new SearchModel();
        model.m_nImage = R.mipmap.icon_search_expert;
        model.m_szType = "找专家" + ":";
        model.m_szRemindContent = "专家";
        model.m_nRemindImage = R.mipmap.icon_searches_expert;
        oModelList.add(model);
        SearchModel model2 = new SearchModel();
        model2.m_nImage = R.mipmap.icon_search_supply;
        model2.m_szType = "找技术供应" + ":";
        model2.m_szRemindContent = "技术供应";
        model2.m_nRemindImage = R.mipmap.icon_searches_supply;
        oModelList.add(model2);
        SearchModel model3 = new SearchModel();
        model3.m_nImage = R.mipmap.icon_search_require;
        model3.m_szType = "找技术需求" + ":";
        model3.m_szRemindContent = "技术需求";
        model3.m_nRemindImage = R.mipmap.icon_searches_require;
        oModelList.add(model3);
    }

    // 查找联系人模块下的
    private static void GetContactsSearch(List<SearchModel> oModelList) {
        // Two entries, 好友 then 群组. GetAddContactsSearch starts with these same two entries.
        SearchModel model = new SearchModel();
        model.m_nImage = R.mipmap.icon_search_friend;
        model.m_szType = "找好友" + ":";
        model.m_szRemindContent = "好友";
        model.m_nRemindImage = R.mipmap.icon_searches_friend;
        oModelList.add(model);
        SearchModel model2 = new SearchModel();
        model2.m_nImage = R.mipmap.icon_search_group;
        model2.m_szType = "找群组" + ":";
        model2.m_szRemindContent = "群组";
        model2.m_nRemindImage = R.mipmap.icon_searches_group;
        oModelList.add(model2);
    }

    // 查找加好友的
    private static void GetAddContactsSearch(List<SearchModel> oModelList) {
        // The first two entries repeat GetContactsSearch. 专家 and 服务机构 follow them, matching
        // indices 2 and 3 of the all-categories arrays.
        SearchModel model = new SearchModel();
        model.m_nImage = R.mipmap.icon_search_friend;
        model.m_szType = "找好友" + ":";
        model.m_szRemindContent = "好友";
        model.m_nRemindImage = R.mipmap.icon_searches_friend;
        oModelList.add(model);
        SearchModel model2 = new SearchModel();
        model2.m_nImage = R.mipmap.icon_search_group;
        model2.m_szType = "找群组" + ":";
        model2.m_szRemindContent = "群组";
        model2.m_nRemindImage = R.mipmap.icon_searches_group;
        oModelList.add(model2);
        SearchModel model3 = new SearchModel();
        model3.m_nImage = R.mipmap.icon_search_expert;
        model3.m_szType = "找专家" + ":";
        model3.m_szRemindContent = "专家";
        model3.m_nRemindImage = R.mipmap.icon_searches_expert;
        oModelList.add(model3);
        SearchModel model4 = new SearchModel();
        model4.m_nImage = R.mipmap.icon_search_organization;
        model4.m_szType = "找服务机构" + ":";
        model4.m_szRemindContent = "服务机构";
        model4.m_nRemindImage = R.mipmap.icon_searches_organization;
        oModelList.add(model4);
    }

    // 查找服务
    private static void GetServerSearch(List<SearchModel> oModelList) {
        // The second entry uses icon_search_server, icon_searches_server and the keyword 服务. None
        // of these appear in the all-categories arrays, so this entry is reachable only through
        // SearchServer.
        SearchModel model = new SearchModel();
        model.m_nImage = R.mipmap.icon_search_organization;
        model.m_szType = "找服务机构" + ":";
        model.m_szRemindContent = "服务机构";
        model.m_nRemindImage = R.mipmap.icon_searches_organization;
        oModelList.add(model);
        SearchModel model2 = new SearchModel();
        model2.m_nImage = R.mipmap.icon_search_server;
        model2.m_szType = "找服务" + ":";
        model2.m_szRemindContent = "服务";
        model2.m_nRemindImage = R.mipmap.icon_searches_server;
        oModelList.add(model2);
    }

    /**
     * Builds seven entries for SearchCYT. The investment entry's keyword is 投资机构(人), unlike 投资机构
     * in m_allName. The sixth entry shows the label "找政策:" while its keyword is 政策资讯, with the
     * icon_search_ask and icon_searches_ask icons. The last entry repeats the 服务机构 entry of
     * GetServerSearch.
     */
    private static void GetServerCyt(List<SearchModel> oModelList) {
        SearchModel model = new SearchModel();
        model.m_nImage = R.mipmap.icon_search_place;
        model.m_szType = "找场地" + ":";
        model.m_szRemindContent = "场地";
        model.m_nRemindImage = R.mipmap.icon_searchs_place;
        oModelList.add(model);
        SearchModel model2 = new SearchModel();
        model2.m_nImage = R.mipmap.icon_search_money;
        model2.m_szType = "找贷款" + ":";
        model2.m_szRemindContent = "贷款";
        model2.m_nRemindImage = R.mipmap.icon_searchs_money;
        oModelList.add(model2);
        SearchModel model3 = new SearchModel();
        model3.m_nImage = R.mipmap.icon_search_financing;
        model3.m_szType = "找融资项目" + ":";
        model3.m_szRemindContent = "融资项目";
        model3.m_nRemindImage = R.mipmap.icon_searches_financing;
        oModelList.add(model3);
        SearchModel model4 = new SearchModel();
        model4.m_nImage = R.mipmap.icon_search_invest;
        model4.m_szType = "找投资机构(人)" + ":";
        model4.m_szRemindContent = "投资机构(人)";
        model4.m_nRemindImage = R.mipmap.icon_searches_invest;
        oModelList.add(model4);
        SearchModel model5 = new SearchModel();
        model5.m_nImage = R.mipmap.icon_search_meeting;
        model5.m_szType = "找活动" + ":";
        model5.m_szRemindContent = "活动";
        model5.m_nRemindImage = R.mipmap.icon_searches_meeting;
        oModelList.add(model5);
        SearchModel model6 = new SearchModel();
        model6.m_nImage = R.mipmap.icon_search_ask;
        model6.m_szType = "找政策" + ":";
        model6.m_szRemindContent = "政策资讯";
        model6.m_nRemindImage = R.mipmap.icon_searches_ask;
        oModelList.add(model6);
        SearchModel model7 = new SearchModel();
        model7.m_nImage = R.mipmap.icon_search_organization;
        model7.m_szType = "找服务机构" + ":";
        model7.m_szRemindContent = "服务机构";
        model7.m_nRemindImage = R.mipmap.icon_searches_organization;
        oModelList.add(model7);
    }
}
