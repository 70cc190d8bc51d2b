/*
 * Lists an organisation's services page by page in a pull-to-refresh list, with two header toggles
 * that pick the server-side sort order. Every reload goes through setRefresh, which resets the row
 * offset to 0 before FetchServer. Load-more calls FetchServer directly and continues from the
 * offset that the last page advanced. m_lists, m_nStartRow and m_sort are shared between
 * FetchServer's callbacks, setSelect and the adapter. Item buttons report back through listener to
 * open a contact or add a favourite, and both of these require a logged-in user.
 */
package cn.calmelio.activity.homePage.server;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.adapter.ServerListServerAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ServerOrgServerFragment extends BaseFragment {

    private Activity m_Context;
    private LinearLayout m_layoutGood;
    private LinearLayout m_layoutCount;
    private TextView m_textGood;
    private TextView m_textCount;
    private PullRefreshListView m_listview;
    private ServerListServerAdapter m_adapter;
    /**
     * Backing list shared with the adapter; FetchServer clears or appends to it and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<ServerListEntity> m_lists;
    /**
     * Offset of the next page; setRefresh resets it to 0, and each non-empty page advances it by
     * that page's size.
     */
    private int m_nStartRow = 0;
    /**
     * Page size sent with each request; setMore uses the same number, 10, as its full-page
     * threshold.
     */
    private int m_nRowCount = 10;
    public String m_szKey = "";
    private String m_szOrgId = "";
    /**
     * Sort code sent to the server: "1" with no header selected, "3" when the good header is
     * selected and "5" when the count header is selected.
     */
    private String m_sort = "1";

    /**
     * Adapter callbacks: code 3 opens a contact for the item's agency id, code 4 adds the item's
     * uid to favourites, and other codes are ignored.
     */
    private ICustomListener listener = new ICustomListener() {

        @Override
        public void onCustomListener(int code, Object data, int position) {
            switch (code) {
                case 3:
                    // Without a logged-in user the login screen opens and the contact step is
                    // skipped.
                    if (!((MyApplication) m_Context.getApplication()).IsLogin()) {
                        jumpActivity(new Intent(m_Context, LoginActvity.class));
                        return;
                    }
                    ServerListEntity entity = (ServerListEntity) data;
                    // The agency id string is parsed with Long.valueOf, so a non-numeric value
                    // throws NumberFormatException.
                    CMTool.jumpContact(m_Context, Long.valueOf(entity.m_szAgencyid));
                    break;
                case 4:
                    //收藏
                    ServerListEntity result = (ServerListEntity) data;
                    AddFavorite(result.m_szUid);
                    break;
                default:
                    break;

            }
        }

    };

    @Override
    protected void initVariables() {
        m_szOrgId = getArguments().getString("id");
        m_Context = getActivity();
        m_lists = new ArrayList<ServerListEntity>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listview = (PullRefreshListView) getViewById(R.id.list_view);
        m_layoutGood = (LinearLayout) getViewById(R.id.layout_good);
        m_textGood = (TextView) getViewById(R.id.text_good);
        m_layoutCount = (LinearLayout) getViewById(R.id.layout_count);
        m_textCount = (TextView) getViewById(R.id.text_count);
        m_adapter = new ServerListServerAdapter(getActivity(), m_lists, R.layout.list_item_server_like,listener);
        m_listview.setAdapter(m_adapter);
        // Pull-down restarts from the first row, while pull-up loads the next page from the
        // current offset.
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                FetchServer();
            }
        });
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A HidePopEntity with "-1" is posted on the default EventBus before the detail
                // screen opens. The tapped entity is passed as the "item" extra, using position
                // directly as an index into m_lists.
                EventBus.getDefault().post(new HidePopEntity("-1"));
                Intent Intent = new Intent(getActivity(), ServerDetailActivity.class);
                Intent.putExtra("item", (Parcelable) m_lists.get(position));
                jumpActivity(Intent);
            }
        });

        m_layoutGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two headers act as exclusive toggles: tapping the selected one clears both,
                // and tapping the other selects it and clears its partner. For example, with good
                // selected, tapping count leaves only count selected.
                if (m_textGood.isSelected()) {
                    m_textGood.setSelected(false);
                    m_textCount.setSelected(false);
                } else {
                    m_textGood.setSelected(true);
                    m_textCount.setSelected(false);
                }
                setSelect();
            }
        });
        m_layoutCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_textCount.isSelected()) {
                    m_textCount.setSelected(false);
                    m_textGood.setSelected(false);
                } else {
                    m_textCount.setSelected(true);
                    m_textGood.setSelected(false);
                }
                setSelect();
            }
        });
    }

    /**
     * Restyles both headers from their selected state: orange text and arrow when selected, tvc6
     * and the plain arrow otherwise. It then derives m_sort and reloads from the first row.
     */
    private void setSelect() {
        Drawable drawable;
        if (m_textGood.isSelected()) {
            m_textGood.setTextColor(getResources().getColor(R.color.orange));
            drawable = getResources().getDrawable(R.mipmap.arrow_group_expand_orange);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            m_textGood.setCompoundDrawablePadding(5); // 设置图片和text之间的间距
            m_textGood.setCompoundDrawables(null, null, drawable, null);
        } else {
            m_textGood.setTextColor(getResources().getColor(R.color.tvc6));
            drawable = getResources().getDrawable(R.mipmap.arrow_group_expand);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            m_textGood.setCompoundDrawablePadding(5); // 设置图片和text之间的间距
            m_textGood.setCompoundDrawables(null, null, drawable, null);
        }
        if (m_textCount.isSelected()) {
            m_textCount.setTextColor(getResources().getColor(R.color.orange));
            drawable = getResources().getDrawable(R.mipmap.arrow_group_expand_orange);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            m_textCount.setCompoundDrawables(null, null, drawable, null);
        } else {
            m_textCount.setTextColor(getResources().getColor(R.color.tvc6));
            drawable = getResources().getDrawable(R.mipmap.arrow_group_expand);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            m_textCount.setCompoundDrawables(null, null, drawable, null);
        }

        // The click handlers never leave both headers selected, so exactly one of these three
        // branches sets the code.
        if (m_textGood.isSelected()){
            m_sort = "3";
        }
        if (m_textCount.isSelected()){
            m_sort = "5";
        }
        if(!m_textGood.isSelected() && !m_textCount.isSelected()){
            m_sort = "1";
        }
        setRefresh();
    }

    /**
     * Resetting the offset makes the next response replace the list instead of appending to it.
     */
    private void setRefresh() {
        m_nStartRow = 0;
        FetchServer();
    }

    @Override
    protected void loadData() {
        setRefresh();
    }

    /**
     * Requests up to m_nRowCount services starting at m_nStartRow with the current sort; the
     * remaining filter arguments are sent empty.
     */
    private void FetchServer() {
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtOrgService(
                m_szOrgId,m_sort, m_nStartRow, m_nRowCount, "", "",
                "","", "","");
        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {

            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ServerListEntity> list = ServerListEntity.parse(jsonArray);
                // The offset is tested before it is advanced, so only a response to a request
                // started at row 0 clears the old items. For example, a first page of 10 moves the
                // offset to 10 and keeps load-more on, and a following page of 4 moves it to 14
                // and turns load-more off.
                if (m_nStartRow == 0) {
                    m_lists.clear();
                }
                onRefreshComplete();
                setMore(list);
                if (!StringUtils.isEmpty(list)) {
                    m_lists.addAll(list);
                    m_nStartRow += list.size();
                }
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String message) {
                onRefreshComplete();
                updateSuccessView();
                if (message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    if (m_nStartRow == 0) {
                        m_lists.clear();
                        m_adapter.notifyDataSetChanged();
                    }
                    m_listview.setHasMoreData(false);
                    m_listview.setPullLoadEnabled(false);
                }
            }
        });
    }

    /**
     * Ends both the pull-down and the pull-up indicators, since either one may have started the
     * request.
     */
    private void onRefreshComplete() {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    /**
     * A null result keeps has-more on without changing whether pull-up loading is enabled. A page
     * of 10 or more enables further loading, and a shorter page stops it.
     */
    private void setMore(List mResult) {
        if (mResult == null) {
            m_listview.setHasMoreData(true);
            return;
        }
        if (mResult.size() >= 10) {
            m_listview.setHasMoreData(true);
            m_listview.setPullLoadEnabled(true);
        } else {
            m_listview.setHasMoreData(false);
            m_listview.setPullLoadEnabled(false);
        }
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_server_company_server;
    }

    /**
     * Adds a service to favourites after a login check. It sends the type "service" with the
     * session id, then shows a success toast for a "ret" of "ok" and an already-saved toast for
     * "exist". Any other value, or a failure, shows nothing.
     */
    private void AddFavorite(String id) {
        if (!((MyApplication) m_Context.getApplication()).IsLogin()) {
            jumpActivity(new Intent(m_Context, LoginActvity.class));
            return;
        }
        IServerResource iServerResource = UtilHttpRequest.getIServerResource();
        MyApplication mApp = (MyApplication) getActivity().getApplication();
        Call<Object> call = iServerResource.AddFavorite(id, "service", MyApplication.m_szSessionId);
        UtilModel.FetchMap((BaseActivity) getActivity(), call, new ResultStringCallBack() {

            @Override
            public void onSuccess(Map<String, String> map) {
                if (null != map) {
                    String string = map.get("ret");
                    if (string.equals("ok")) {
                        toast("收藏成功");
                    } else if (string.equals("exist")) {
                        toast("已经收藏");
                    }
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

}
