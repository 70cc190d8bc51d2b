/*
 * Shows a server-backed list of companies in pages of ten. The user can filter the list, tick
 * entries to send them a notice, and open per-item actions. A refresh or a pull-up load calls
 * FetchCorporation, which uses m_index as the paging offset. Its callback either replaces or
 * appends to m_lists, then updates the paging flags and the adapter. The adapter reports row
 * actions back through a single listener, keyed by type codes. The ticked companies collect in
 * m_listSel, which drives the send button and the extras handed to the notice screen. The chosen
 * tab of the group row is kept in SetMgr between visits.
 */
package cn.calmelio.activity.homePage.org;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.adapter.OrgManagerGroupListAdapter;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.base.BaseSearchActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsCompany;
import cn.calmelio.model.ImsCompanyEventList;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class OrgCompanyGroupFragment extends BaseFragment {
    private LinearLayout m_mRoot;
    private PullRefreshListView m_listview;
    private OrgManagerGroupListAdapter m_adapter;
    /**
     * Backing list shared with the adapter; the fetch callbacks change it in place and then call
     * notifyDataSetChanged.
     */
    private ArrayList<ImsCompany> m_lists;
    /**
     * Offset sent as the first paging argument; it advances by the number of rows received, not by
     * page number.
     */
    private int m_index=0;
    /**
     * True while the next response should replace the list instead of being appended; the first
     * response after a refresh clears it.
     */
    private boolean m_isRefresh = true;
    private String m_industry = "";
    private String m_szProvince = "";
    private String m_szCity = "";
    private String m_szDistrict = "";
    private LinearLayout m_layoutAll,m_layoutPreset,m_layoutDefined,m_layoutMeeting,m_layoutHead;
    private TextView m_textAll,m_textPreset,m_textDefined,m_textMeeting;
    private MyApplication m_application;
    private boolean m_bIsRefresh = true;
    private int m_nGroup;//用来标记群列表的状态，全部，预设，自定义，会议
    private boolean m_isVisible = false;
    private ImageView m_lineHead,m_imageSend;
    /**
     * Companies currently ticked in the list; the send button is shown only while this is
     * non-empty.
     */
    private ArrayList<ImsCompany> m_listSel;
    private ArrayList<Long> m_listSelectID;
    private ArrayList<String> m_listSelectName;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_mRoot = (LinearLayout) getViewById(R.id.m_root);
        m_layoutHead = (LinearLayout) getViewById(R.id.layout_head);
        m_lineHead = (ImageView) getViewById(R.id.line_head);
        m_imageSend = (ImageView) getViewById(R.id.image_send);
        m_listview = (PullRefreshListView) getViewById(R.id.list_view);

        m_layoutAll = (LinearLayout) getViewById(R.id.layout_all);
        m_textAll = (TextView) getViewById(R.id.text_all);
        m_layoutPreset = (LinearLayout) getViewById(R.id.layout_preset);
        m_textPreset = (TextView) getViewById(R.id.text_preset);
        m_layoutDefined = (LinearLayout) getViewById(R.id.layout_defined);
        m_textDefined = (TextView) getViewById(R.id.text_defined);
        m_layoutMeeting = (LinearLayout) getViewById(R.id.layout_meeting_group);
        m_textMeeting = (TextView) getViewById(R.id.text_meeting_group);

        // The adapter is given m_lists and listener, so initVariables must already have created
        // the list for rows to appear.
        m_adapter = new OrgManagerGroupListAdapter(getActivity(), m_lists, R.layout.item_org_company_group,true,listener);
        m_listview.setAdapter(m_adapter);

        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                // Pull-down restarts from offset 0 and replaces the list.
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Clearing the flag makes the response append to the rows already shown, starting
                // at the current m_index.
                m_isRefresh = false;
                FetchCorporation();
            }
        });
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Posts a hide event before leaving, then opens the detail screen with the row's
                // user id.
                EventBus.getDefault().post(new HidePopEntity("0"));
                ImsCompany entity = m_lists.get(position);
                Intent intent = new Intent(getActivity(),OrgDetailActivity.class);
                intent.putExtra("userid",entity.m_ulUserID);
                jumpActivity(intent);
            }
        });
        m_imageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending requires a login; otherwise the login screen opens and nothing is built.
                if (!m_application.IsLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActvity.class);
                    jumpActivity(intent);
                }else {
                    // Ids and names are rebuilt on every tap from m_listSel, so both lists line up
                    // index for index.
                    m_listSelectID = new ArrayList<>();
                    m_listSelectName = new ArrayList<>();
                    for (int i = 0; i < m_listSel.size(); i++) {
                        m_listSelectID.add(m_listSel.get(i).m_ulCorpid);
                        m_listSelectName.add(m_listSel.get(i).m_strCorpname);
                    }
                    if (StringUtils.isEmpty(m_listSelectID)){
                        toast("请选择要发送的企业");
                    }else {
                        // Each entry becomes an object whose "userid" key holds the company id and
                        // whose "username" key holds the company name. A JSONException skips only
                        // that entry.
                        JSONArray jsonArray = new JSONArray();
                        if (m_listSelectID != null) {
                            for (int i = 0; i < m_listSelectID.size(); i++) {
                                try {
                                    JSONObject person = new JSONObject();
                                    person.put("userid", m_listSelectID.get(i));
                                    person.put("username", m_listSelectName.get(i));
                                    jsonArray.put(person);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The multi-send path passes the JSON member list, whereas the
                        // single-company action in the listener passes an empty member string.
                        Intent intent = new Intent(getActivity(), OrgSendNoticeActivity.class);
                        intent.putExtra("list", m_listSel);
                        intent.putExtra("member", jsonArray.toString());
                        intent.putExtra("msgtitle", "");
                        intent.putExtra("msgintro", "");
                        intent.putExtra("url", "");
                        intent.putExtra("isPost", true);
                        jumpActivity(intent);
                    }
                }
            }
        });

        // Applies the tab highlight restored in initVariables; a stored value outside 0 to 3
        // leaves the label colors as the layout defines them.
        if (m_nGroup == 0){
            m_textAll.setTextColor(getResources().getColor(R.color.red));
            m_textPreset.setTextColor(getResources().getColor(R.color.tvc6));
            m_textDefined.setTextColor(getResources().getColor(R.color.tvc6));
            m_textMeeting.setTextColor(getResources().getColor(R.color.tvc6));
        }else if (m_nGroup == 1){
            m_textAll.setTextColor(getResources().getColor(R.color.tvc6));
            m_textPreset.setTextColor(getResources().getColor(R.color.red));
            m_textDefined.setTextColor(getResources().getColor(R.color.tvc6));
            m_textMeeting.setTextColor(getResources().getColor(R.color.tvc6));
        }else if (m_nGroup == 2){
            m_textAll.setTextColor(getResources().getColor(R.color.tvc6));
            m_textPreset.setTextColor(getResources().getColor(R.color.tvc6));
            m_textDefined.setTextColor(getResources().getColor(R.color.red));
            m_textMeeting.setTextColor(getResources().getColor(R.color.tvc6));
        }else if (m_nGroup == 3){
            m_textAll.setTextColor(getResources().getColor(R.color.tvc6));
            m_textPreset.setTextColor(getResources().getColor(R.color.tvc6));
            m_textDefined.setTextColor(getResources().getColor(R.color.tvc6));
            m_textMeeting.setTextColor(getResources().getColor(R.color.red));
        }

        // These four handlers only recolor the labels and store the choice under
        // "companyfromgroup"; none of them starts a fetch, and FetchCorporation does not read
        // m_nGroup.
        m_layoutAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping All while it is already selected makes the All tab unclickable from then
                // on.
                if (m_nGroup != 0){
                    m_nGroup = 0;
                    m_textAll.setTextColor(getResources().getColor(R.color.red));
                    SetMgr.PutInt("companyfromgroup",0);
                }else
                    m_layoutAll.setClickable(false);
                m_textPreset.setTextColor(getResources().getColor(R.color.tvc6));
                m_textDefined.setTextColor(getResources().getColor(R.color.tvc6));
                m_textMeeting.setTextColor(getResources().getColor(R.color.tvc6));
            }
        });
        m_layoutPreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected Preset tab a second time falls back to All (0); the Defined
                // and Meeting handlers below follow the same toggle rule for values 2 and 3.
                if (m_nGroup != 1) {
                    m_nGroup = 1;
                    m_textPreset.setTextColor(getResources().getColor(R.color.red));
                    m_textAll.setTextColor(getResources().getColor(R.color.tvc6));
                    SetMgr.PutInt("companyfromgroup",1);
                }else {
                    m_nGroup = 0;
                    m_textPreset.setTextColor(getResources().getColor(R.color.tvc6));
                    m_textAll.setTextColor(getResources().getColor(R.color.red));
                    SetMgr.PutInt("companyfromgroup",0);
                }
                m_textDefined.setTextColor(getResources().getColor(R.color.tvc6));
                m_textMeeting.setTextColor(getResources().getColor(R.color.tvc6));
            }
        });
        m_layoutDefined.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_nGroup != 2){
                    m_nGroup = 2;
                    m_textDefined.setTextColor(getResources().getColor(R.color.red));
                    m_textAll.setTextColor(getResources().getColor(R.color.tvc6));
                    SetMgr.PutInt("companyfromgroup",2);
                }else {
                    m_nGroup = 0;
                    m_textDefined.setTextColor(getResources().getColor(R.color.tvc6));
                    m_textAll.setTextColor(getResources().getColor(R.color.red));
                    SetMgr.PutInt("companyfromgroup",0);
                }
                m_textPreset.setTextColor(getResources().getColor(R.color.tvc6));
                m_textMeeting.setTextColor(getResources().getColor(R.color.tvc6));
            }
        });
        m_layoutMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_nGroup != 3){
                    m_nGroup = 3;
                    m_textMeeting.setTextColor(getResources().getColor(R.color.red));
                    m_textAll.setTextColor(getResources().getColor(R.color.tvc6));
                    SetMgr.PutInt("companyfromgroup",3);
                }else {
                    m_nGroup = 0;
                    m_textMeeting.setTextColor(getResources().getColor(R.color.tvc6));
                    m_textAll.setTextColor(getResources().getColor(R.color.red));
                    SetMgr.PutInt("companyfromgroup",0);
                }
                m_textPreset.setTextColor(getResources().getColor(R.color.tvc6));
                m_textDefined.setTextColor(getResources().getColor(R.color.tvc6));
            }
        });
    }

    @Override
    protected void initVariables() {
        m_listSel = new ArrayList<>();
        m_lists = new ArrayList<>();
        // Restores the last group tab, defaulting to 0 (All) when nothing has been stored.
        m_nGroup = SetMgr.GetInt("companyfromgroup",0);
        // Assumes the host activity is a BaseSearchActivity; FetchCorporation makes the same cast.
        m_application = (MyApplication) ((BaseSearchActivity) getActivity()).getApplication();
    }

    @Override
    protected void loadData() {
        // For government users, each region filter is taken from the application only when that
        // value is non-empty; otherwise it stays the empty string it was initialised to.
        if (m_application.m_bIsGov){
            if (!StringUtils.isEmpty(m_application.m_szGovProvince)){
                m_szProvince = m_application.m_szGovProvince;
            }
            if (!StringUtils.isEmpty(m_application.m_szGovCity)){
                m_szCity = m_application.m_szGovCity;
            }
            if (!StringUtils.isEmpty(m_application.m_szGovArea)){
                m_szDistrict = m_application.m_szGovArea;
            }
        }
        // The first load goes through the same path as a pull-down refresh.
        setRefresh();
    }

    /**
     * Reset both the offset and the replace flag before fetching, so the response starts a fresh
     * list at offset 0.
     */
    private void setRefresh(){
        m_index = 0;
        m_isRefresh = true;
        FetchCorporation();
    }

    /**
     * Stops both the refresh and the load-more indicators, because one callback serves both kinds
     * of request.
     */
    private void onRefreshComplete(){
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only records whether the fragment is visible to the user.
        if (isVisibleToUser){
            m_isVisible = true;
        }else {
            m_isVisible = false;
        }
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_org_company_group;
    }

    /**
     * A page of 10 or more rows is treated as full, so more may follow. A shorter page turns off
     * pull-to-load. For example, after offsets 0 and 10 each return 10 rows, a response of 4 rows
     * sets m_index to 24 and stops further loading. A null list marks more data without changing
     * whether pull-to-load is enabled.
     */
    private void setMore(List mResult){
        if (mResult == null){
            m_listview.setHasMoreData(true);
        }else {
            if (mResult.size() >= 10){
                m_listview.setHasMoreData(true);
                m_listview.setPullLoadEnabled(true);
            }else {
                m_listview.setHasMoreData(false);
                m_listview.setPullLoadEnabled(false);
            }
        }
    }

    /**
     * Asks the user to confirm deleting the named group. The dialog cannot be cancelled, so the
     * user must tap one of its two buttons.
     */
    private void showDialog(final ImsCompany imsCompany){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("确定删除群组(" + imsCompany.m_strCorpname + ")?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming shows a toast and closes the dialog.
                        toast("已删除");
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Called after every fetch and every selection change, so the button tracks the size of
     * m_listSel.
     */
    private void setSendVis(){
        int count = m_listSel.size();
        if (count > 0){
            m_imageSend.setVisibility(View.VISIBLE);
        }else {
            m_imageSend.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter callback dispatching on type: 0 changes the industry filter, 3 sends to one company,
     * 4 opens group editing, 5 toggles a selection, and 33 asks for delete confirmation. Any other
     * code is ignored.
     */
    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int type, Object obj, int position) {
            switch (type) {
                case 0:
                    String resultStr = (String)obj;
                    m_industry = resultStr;
                    // The "all" label maps to an empty industry, so the request carries no
                    // industry filter.
                    if ("全部".equals(resultStr)){
                        m_industry = "";
                    }
                    // Stores a dash-separated summary of the filters. For example, industry X with
                    // region P, C and D is stored as "X - -P -C -D ".
                    SetMgr.PutString("OrgManager",m_industry + " " + "- " +
                            "-" + m_szProvince + " " + "-" + m_szCity  + " "
                            + "-" + m_szDistrict + " ");
                    // A changed filter invalidates the loaded pages, so the list restarts from
                    // offset 0.
                    setRefresh();
                    break;
                case 3:
                    ImsCompany result = (ImsCompany)obj;
                    ArrayList<ImsCompany> listSel = new ArrayList<>();
                    listSel.add(result);
                    Intent intent = new Intent(getActivity(), OrgSendNoticeActivity.class);
                    intent.putExtra("list", listSel);
                    intent.putExtra("member", "");
                    intent.putExtra("msgtitle", "");
                    intent.putExtra("msgintro", "");
                    intent.putExtra("url", "");
                    intent.putExtra("isPost", true);
                    jumpActivity(intent);
                    break;
                case 4:
                    // Opens the group screen in edit mode, passing the row's name and a fixed
                    // intro text.
                    ImsCompany result4 = (ImsCompany)obj;
                    Intent intent4 = new Intent(getActivity(),OrgAddGroupActivity.class);
                    intent4.putExtra("groupname",result4.m_strCorpname);
                    intent4.putExtra("groupabout","群简介，。，。");
                    intent4.putExtra("isAdd",false);
                    jumpActivity(intent4);
                    break;
                case 5:
                    ImsCompany company = (ImsCompany)obj;
                    // The row's isCheck flag decides whether the company joins or leaves the
                    // selection; removal relies on ImsCompany equality.
                    if (company.isCheck){
                        m_listSel.add(company);
                    }else {
                        m_listSel.remove(company);
                    }
                    setSendVis();
                    break;
                case 33:
                    showDialog((ImsCompany)obj);
                    break;
            }
        }
    };

    public void FetchCorporation() {
        // Requests 10 rows starting at m_index, with an empty third argument, the industry and the
        // three region filters. The callback decides whether to replace or append by reading
        // m_isRefresh.
        Call<Object> call = UtilHttpRequest.getIOrgResource().FetchCorporation(m_index,10,"",m_industry,m_szProvince,m_szCity,m_szDistrict);
        UtilModel.FetchList((BaseSearchActivity) getActivity(), call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ImsCompany> list = ImsCompany.parse(jsonArray);
                // The flag is cleared on the first response, so only the response to a refresh
                // wipes the list; later load-more responses append.
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_lists.clear();
                }
                onRefreshComplete();
                setMore(list);
                // The offset advances only when rows arrive, so an empty page leaves m_index where
                // it was.
                if (!StringUtils.isEmpty(list)) {
                    m_lists.addAll(list);
                    m_index = m_index + list.size();
                }
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
                setSendVis();
            }

            @Override
            public void onFailure(String message) {
                // A failure is handled as an empty page. After a refresh it clears the list, and
                // in every case it turns off pull-to-load because the size is under 10.
                List<ImsCompany> list = new ArrayList<>();
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_lists.clear();
                }
                onRefreshComplete();
                setMore(list);
                if (!StringUtils.isEmpty(list)) {
                    m_lists.addAll(list);
                    m_index = m_index + list.size();
                }
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
                setSendVis();
            }
        });
    }

    /**
     * Replaces the whole selection with the companies carried by the event, then reloads from
     * offset 0 and updates the send button.
     */
    @Subscribe
    public void onEventMainThread(ImsCompanyEventList model){
        ArrayList<ImsCompany> list = model.getM_list();
        m_listSel.clear();
        m_listSel.addAll(list);
        setRefresh();
        setSendVis();
    }
}
