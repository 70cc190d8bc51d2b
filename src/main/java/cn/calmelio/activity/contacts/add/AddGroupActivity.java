/*
 * Lets the user search for groups by keyword, or browse a group ranking when the query is empty,
 * and send a join request with a short note. OnSearchGroup and onFetchGroupRank both receive pages
 * of CmdPacket objects. Each packet is passed through OnC2SReceivedPacket, which routes
 * SEARCH_GROUP and FETCH_GROUP_RANK packets to OnFetchSearchResult. That method turns the packet
 * into an ImsGroupInfo through the application's group manager. It appends the group to
 * m_dataResult unless the ID is already listed or the manager already returns that group.
 * m_nStartRow and m_nRowCount drive paging, and refrech restarts from row zero.
 */
package cn.calmelio.activity.contacts.add;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.ImsGroupInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.ContactsViewModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class AddGroupActivity extends BaseActivity {
    private EditText m_editSearch;

    private PullRefreshListView m_list;
    private SearchResultAdapter m_adapter;
    /**
     * Backing list for SearchResultAdapter. It is filled only through OnFetchSearchResult and
     * cleared when a page is requested from row zero.
     */
    private List<ImsGroupInfo> m_dataResult;
    private MyApplication m_app;
    /**
     * Set to true before a rank packet is handled and to false before a search packet is handled.
     */
    private boolean m_flag;
    private String m_szKey = "";
    private int m_nStartRow = 0;
    /**
     * Page size for both search and ranking requests. A page shorter than this ends pull-to-load.
     */
    private int m_nRowCount = 15;

    @Override
    public int getMainLayout() {
        return R.layout.activity_add_group;
    }

    @Override
    protected void initVariables() {
        m_dataResult = new ArrayList<>();
        m_app = (MyApplication) getApplication();
        m_adapter = new SearchResultAdapter();
        // getStringExtra returns null if the "key" extra was not supplied.
        m_szKey = getIntent().getStringExtra("key");
    }

    @Override
    protected void initViews(final Bundle savedInstanceState) {
        setTitle("添加群");
        m_list = findViewById(R.id.list_result);
        m_editSearch = findViewById(R.id.edit_search);
        m_list.setAdapter(m_adapter);

        m_editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String key = m_editSearch.getText().toString();
                if (key.equals("")) {
                    // An empty query shows the group ranking instead of searching. Any other text
                    // becomes m_szKey and reruns the search from row zero.
                    m_nStartRow = 0;
                    onFetchGroupRank();
                } else {
                    m_szKey = key;
                    refrech();
                }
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
                // Loading more keeps the current offset, so the next search page is appended. It
                // always continues the keyword search, even after a ranking was shown.
                SearchGroup();
            }
        });

        m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped group is parcelled under a fixed key and sent to the group details
                // screen.
                Intent intent = new Intent(AddGroupActivity.this, SearchGroupInfosActivity.class);
                Bundle bundle = new Bundle();
                ImsGroupInfo groupInfo = (ImsGroupInfo) m_adapter.getItem(position);
                bundle.putParcelable("cn.calmelio.ImsGroupInfo", groupInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

    }

    /**
     * Resetting to row zero makes the success callback clear the existing results before the new
     * packets are added.
     */
    private void refrech() {
        m_nStartRow = 0;
        SearchGroup();
    }

    @Override
    protected void loadData() {
        // m_nStartRow still holds its initial value of 0 here, so the first load requests the
        // first page.
        SearchGroup();
    }

    /**
     * Dispatches by namespace and command: only XNS_GROUP packets carrying SEARCH_GROUP or
     * FETCH_GROUP_RANK reach OnFetchSearchResult, and anything else is ignored.
     */
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        String szXns = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();

        if (szXns.equals("XNS_GROUP")) {

            if (szCmd.equals("SEARCH_GROUP")) {
                m_flag = false;
                OnFetchSearchResult(InCmdPacket);
            } else if (szCmd.equals("FETCH_GROUP_RANK")) {
                m_flag = true;
                OnFetchSearchResult(InCmdPacket);
            }

        }

    }

    /**
     * Does nothing for a packet whose "ret" attribute is "empty". For a duplicate group ID it
     * returns before notifying. A group the manager already returns is not added, but the adapter
     * is still notified.
     */
    private void OnFetchSearchResult(CmdPacket inCmdPacket) {
        if (!inCmdPacket.GetAttrib("ret").equals("empty")) {
            ImsGroupInfo groupInfo = new ImsGroupInfo();
            m_app.m_GroupMgrImpl.PopCmdPacketToImsGroupInfo(inCmdPacket, groupInfo);
            // Skip groups that are already listed
            for (ImsGroupInfo imsGroupInfo : m_dataResult) {
                if (imsGroupInfo.m_ulGroupID == groupInfo.m_ulGroupID) {
                    return;
                }
            }
            // Only list groups the user has not joined yet
            if (m_app.m_GroupMgrImpl.GetGroupInfo(groupInfo.m_ulGroupID) == null) {
                m_dataResult.add(groupInfo);
            }
            m_adapter.notifyDataSetChanged();
        }
    }

    private void OnSearchGroup() {
        // Search request for the current key, starting at m_nStartRow and limited to m_nRowCount
        // rows.
        Call<Object> call = UtilHttpRequest.getIContactsResource().
                SearchGroup(m_szKey, m_nStartRow, m_nRowCount);
        ContactsViewModel.SearchGroup(this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {
                // A start row of zero means a new search, so existing results are cleared first.
                // The start row then advances by the rows returned, so each later load asks for
                // the next page.
                if (m_nStartRow == 0) {
                    m_dataResult.clear();
                }
                for (int i = 0; i < list.size(); i++) {
                    CmdPacket cmdPacket = (CmdPacket) list.get(i);
                    OnC2SReceivedPacket(cmdPacket);
                }
                // The offset grows by the packets received, including ones skipped as duplicates
                // or already joined. With a page size of 15, two pages of 15 and 7 packets move it
                // from 0 to 15 and then to 22, and loading stops after the second page.
                m_nStartRow += list.size();
                // A page with fewer than m_nRowCount rows is the last one, so pull-to-load is
                // switched off; a full page keeps it on.
                m_list.setHasMoreData(list.size() >= m_nRowCount);
                updateSuccessView();
                m_list.onComplete();
            }

            @Override
            public void onFailure(String message) {
                updateSuccessView();
                m_list.onComplete();
            }
        });
    }

    /**
     * Requests a ranking page with the same offset and page size, reusing
     * ContactsViewModel.SearchGroup for delivery. Unlike OnSearchGroup, its success path leaves
     * m_nStartRow and the list's load state unchanged.
     */
    private void onFetchGroupRank() {
        Call<Object> call = UtilHttpRequest.getIContactsResource().
                FetchGroupRank(m_nStartRow, m_nRowCount);
        ContactsViewModel.SearchGroup(this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {
                if (m_nStartRow == 0) {
                    m_dataResult.clear();
                }
                for (int i = 0; i < list.size(); i++) {
                    CmdPacket cmdPacket = (CmdPacket) list.get(i);
                    OnC2SReceivedPacket(cmdPacket);
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Every search entry point (initial load, refresh and load-more) goes through this call.
     */
    private void SearchGroup() {
        OnSearchGroup();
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
            // The group ID serves as the row ID.
            return m_dataResult.get(position).m_ulGroupID;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.searchgroup_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.m_textGroupName = convertView.findViewById(R.id.text_groupname);
                viewHolder.m_textType = convertView.findViewById(R.id.text_type);
                viewHolder.m_btnAddGroup = convertView.findViewById(R.id.button_add_group);
                viewHolder.m_imageIcon = convertView.findViewById(R.id.image_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final ImsGroupInfo groupInfo = m_dataResult.get(position);
            String GroupName = groupInfo.m_szGroupName;
            // The highlight is applied to a copy at bind time, so m_szGroupName stays unmodified
            // and rebinding a row never stacks markup.
            if (!StringUtils.isEmpty(m_szKey)) {
                GroupName = groupInfo.m_szGroupName.replace(m_szKey, CMTool.SetRedText(m_szKey));
            }
            viewHolder.m_textGroupName.setText(Html.fromHtml(GroupName));
            viewHolder.m_textType.setText(CMTool.getGroupType(groupInfo.m_ulGroupType));
            viewHolder.m_btnAddGroup.setText("添加");
            ImageLoaderUtil.setGroupHeader(viewHolder.m_imageIcon, groupInfo.m_ulGroupHeader);

            // The listener is reattached on every bind because rows are recycled. The final
            // groupInfo ties each click to the group currently shown in that row.
            viewHolder.m_btnAddGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final EditText input = new EditText(AddGroupActivity.this);
                    input.setHint("最多30字");
                    // The note is capped at 30 characters while the user types.
                    input.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(30)
                    });
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddGroupActivity.this);
                    builder.setTitle("备注信息").
                            setIcon(android.R.drawable.ic_dialog_info).
                            setView(input).setNegativeButton("取消", null);
                    builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the join request with the group ID, creator ID and the typed
                            // note. A confirmation dialog follows immediately, and no result of
                            // JoinGroup is checked here.
                            m_app.m_GroupMgrImpl.JoinGroup(groupInfo.m_ulGroupID, groupInfo.m_ulCreatorID, input.getText().toString());
                            AlertDialog.Builder builder = new AlertDialog.Builder(AddGroupActivity.this);
                            builder.setMessage("已发送请求");
                            builder.setPositiveButton("确认", null);
                            builder.create();
                            builder.show();
                        }
                    });
                    builder.show();
                }
            });

            return convertView;
        }

        private final class ViewHolder {
            public ImageView m_imageIcon;
            public TextView m_textGroupName;
            public TextView m_textType;
            public TextView m_btnAddGroup;
        }
    }

}
