/*
 * Searches for users by a keyword and lists them one page at a time, so the user can open a
 * result's profile. The search key comes from the "key" intent extra or from the search box.
 * refrech resets the page offset, and SearchFriend requests the next m_nRowCount rows from
 * m_nStartRow. Its callback fills m_dataResult, which SearchResultAdapter reads directly.
 * Pull-to-refresh restarts the search, and pull-to-load appends the next page. OnC2SReceivedPacket
 * is a second way in: SEARCH_FRIEND packets add single users, skipping any user ID already listed.
 */
package cn.calmelio.activity.contacts.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.activity.contacts.user.UserInfoActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.ContactsViewModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class AddFriendActivity extends BaseActivity {

    private EditText m_editSearch;
    private PullRefreshListView m_list;
    private SearchResultAdapter m_adapter;
    /**
     * Shared by the adapter and the callbacks. The adapter reads this list live, so every change
     * must be followed by notifyDataSetChanged before the list view sees it.
     */
    private List<ImsUserInfo> m_dataResult;
    /**
     * Offset of the next page to request. refrech resets it to 0, and each non-empty page advances
     * it by the number of rows received.
     */
    private int m_nStartRow = 0;
    private int m_nRowCount = 10;
    /**
     * Used both as the search term and as the substring highlighted in results.
     */
    private String m_szKey = "";

    @Override
    public int getMainLayout() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected void initVariables() {
        m_dataResult = new ArrayList<>();
        m_adapter = new SearchResultAdapter();
        // getStringExtra returns null when the extra is absent, which replaces the empty default.
        m_szKey = getIntent().getStringExtra("key");
    }

    @Override
    protected void initViews(final Bundle savedInstanceState) {
        setTitle("添加好友");
        m_list = findViewById(R.id.list_result);
        m_editSearch = findViewById(R.id.edit_search);
        m_list.setAdapter(m_adapter);

        m_editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Non-empty typed text becomes m_szKey and starts a fresh search with it.
                String key = m_editSearch.getText().toString();
                if (!key.equals("")) {
                    m_szKey = key;
                    refrech();
                }
                // Returning true consumes every editor action, even when the text is empty, so the
                // default handling for the action does not run.
                return true;
            }
        });

        m_list.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                refrech();
            }

            @Override
            public void onLoad() {
                // Loading more does not reset m_nStartRow, so the next page is appended after the
                // rows already shown.
                SearchFriend();
            }
        });

        m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AddFriendActivity.this, UserInfoActivity.class);
                Bundle bundle = new Bundle();
                ImsUserInfo userInfo = (ImsUserInfo) m_adapter.getItem(position);
                bundle.putParcelable("cn.calmelio.ImsUserInfo", userInfo);
                intent.putExtras(bundle);
                // The profile screen also receives a "stranger" extra alongside the parcelled
                // user.
                intent.putExtra("stranger", "stranger");
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    @Override
    protected void loadData() {
        refrech();
    }

    /**
     * The reset matters because onSuccess treats a start row of 0 as a new search and clears the
     * old rows before adding the new ones.
     */
    private void refrech() {
        m_nStartRow = 0;
        SearchFriend();
    }

    /**
     * Only packets in the XNS_IM namespace with the SEARCH_FRIEND command are handled. All other
     * packets are ignored.
     */
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        String szXns = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();

        if (szXns.equals("XNS_IM")) {

            if (szCmd.equals("SEARCH_FRIEND")) {
                OnFetchSearchResult(InCmdPacket);
            }

        }
    }

    /**
     * A packet whose "ret" attribute is "empty" adds nothing. Otherwise one user is built from the
     * packet, and a duplicate user ID returns before the adapter is notified.
     */
    private void OnFetchSearchResult(CmdPacket inCmdPacket) {
        if (!inCmdPacket.GetAttrib("ret").equals("empty")) {
            ImsUserInfo userInfo = new ImsUserInfo(inCmdPacket);
            // Skip users that are already listed
            for (ImsUserInfo imsUserInfo : m_dataResult) {
                if (imsUserInfo.m_ulUserID == userInfo.m_ulUserID) {
                    return;
                }
            }

            m_dataResult.add(userInfo);
            m_adapter.notifyDataSetChanged();
            // The list is made visible only once a user has actually been added through this path.
            m_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests one page using the current key, offset and page size. The callback's list elements
     * are treated as ImsUserInfo and added to m_dataResult directly, with no per-packet dispatch.
     */
    private void SearchFriend() {
        Call<Object> call = UtilHttpRequest.getIContactsResource().
                SearchFriend(m_szKey, m_nStartRow, m_nRowCount);
        ContactsViewModel.SearchFriend(this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {
                // An empty page leaves the start row untouched, clears old rows on a fresh
                // search, ends the success view and completes the pull or load.
                if (list.size() == 0) {
                    if (m_nStartRow == 0) {
                        m_dataResult.clear();
                        m_adapter.notifyDataSetChanged();
                    }
                    updateSuccessView();
                    m_list.onComplete();
                } else {
                    if (m_nStartRow == 0) {
                        m_dataResult.clear();
                    }
                    // start is the index of the first new row. The highlight loop therefore
                    // rewrites only this page, so rows from earlier pages are not processed a
                    // second time.
                    int start = m_dataResult.size();
                    m_dataResult.addAll(list);
                    if (!StringUtils.isEmpty(m_szKey)) {
                        // Highlight only the newly added entries
                        for (int i = start; i < m_dataResult.size(); i++) {
                            // The highlight is written into the model fields themselves. getView
                            // renders them through Html.fromHtml, and the modified object is what
                            // a click passes on to the profile screen.
                            m_dataResult.get(i).m_szNickName = m_dataResult.get(i).m_szNickName.
                                    replace(m_szKey, CMTool.SetRedText(m_szKey));
                            m_dataResult.get(i).m_szUserName = m_dataResult.get(i).m_szUserName.
                                    replace(m_szKey, CMTool.SetRedText(m_szKey));
                        }
                    }
                    // With a page size of 10, a first page of 10 rows moves the offset from 0 to
                    // 10 and keeps loading enabled. A following page of 4 rows moves it to 14 and
                    // disables further loads.
                    m_nStartRow += list.size();
                    m_adapter.notifyDataSetChanged();
                    updateSuccessView();
                    // A page with fewer than m_nRowCount rows is the last one, so pull-to-load is
                    // switched off; a full page keeps it on.
                    m_list.setHasMoreData(list.size() >= m_nRowCount);
                    m_list.onComplete();
                }
            }

            @Override
            public void onFailure(String message) {
                updateSuccessView();
                m_list.onComplete();
            }
        });
    }


    private class SearchResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_dataResult.size();
        }

        @Override
        public Object getItem(int position) {
            return m_dataResult.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The user ID serves as the stable row ID.
            return m_dataResult.get(position).m_ulUserID;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            ViewHolder viewHolder = null;

            // Inflates a row and caches its child views in a ViewHolder tag only when no recycled
            // view is offered. Recycled rows reuse the cached lookups.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.searchfriend_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.m_userHeader = convertView.findViewById(R.id.view_header);
                viewHolder.m_textNickName = convertView.findViewById(R.id.text_nickname);
                viewHolder.m_textStatus = convertView.findViewById(R.id.text_status);
                viewHolder.m_textRegion = convertView.findViewById(R.id.text_region);
                viewHolder.m_textGender = convertView.findViewById(R.id.text_gender);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ImsUserInfo userInfo = m_dataResult.get(position);
            // The text is parsed as HTML so that highlight markup stored in the name fields is
            // rendered rather than shown literally.
            viewHolder.m_textNickName.setText(Html.fromHtml(userInfo.m_szNickName + "(" + userInfo.m_szUserName + ")"));
            ImageLoaderUtil.setHeader(viewHolder.m_userHeader, userInfo);
            viewHolder.m_textStatus.setText(String.format("[%s]", CMTool.getOnlineStatus(userInfo.m_usStatus)));
            // Any gender value other than IMS_USER_GENDER_MAN is displayed as 女.
            viewHolder.m_textGender.setText(userInfo.m_usGender == Cmd.IMS_USER_GENDER_MAN ? "男" : "女");
            viewHolder.m_textRegion.setText(String.format("%s %s", userInfo.m_szProvince, userInfo.m_szCity));

            return convertView;
        }

        private final class ViewHolder {
            public ImageView m_userHeader;
            public TextView m_textGender;
            public TextView m_textNickName;
            public TextView m_textStatus;
            public TextView m_textRegion;
        }
    }
}
