/*
 * Searches the groups the user has already joined, entirely in memory, and opens a group chat for
 * a tapped result. The starting key comes from the intent, and loadData runs the first search.
 * After that, every edit of the search box trims the text, stores it in m_szKey and searches
 * again. SearchGroup refills m_dataResult from MyApplication.GetGroupItem, and SearchResultAdapter
 * draws it with the key highlighted in each name.
 */
package cn.calmelio.activity.contacts.group;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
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
import cn.calmelio.model.ImsGroupInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索我的群：在已加入的群（GroupMgrCImpl）中按群名或群号查找 "key"，点群进入群聊。
 */
public class SearchGroupActivity extends BaseActivity {
    private MyApplication m_application;
    private EditText m_editSearch;
    private PullRefreshListView m_list;
    private SearchResultAdapter m_adapter;
    private List<ImsGroupInfo> m_dataResult;
    /**
     * Read by SearchGroup for matching and by the adapter for highlighting, so both use the same
     * key. It is never null after initVariables.
     */
    private String m_szKey = "";

    @Override
    public int getMainLayout() {
        return R.layout.activity_add_group;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_dataResult = new ArrayList<ImsGroupInfo>();
        m_adapter = new SearchResultAdapter();
        m_szKey = getIntent().getStringExtra("key");
        if (m_szKey == null)
            m_szKey = "";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("搜索群组");
        m_list = (PullRefreshListView) findViewById(R.id.list_result);
        m_editSearch = (EditText) findViewById(R.id.edit_search);
        // The text is set before the watcher is added, so this does not start a search; loadData
        // runs the first one. A key from the intent is used untrimmed, unlike typed keys.
        m_editSearch.setText(m_szKey);
        m_list.setAdapter(m_adapter);
        // Both pull gestures are off because the results are a local filter, with nothing to
        // refresh or page in.
        m_list.setPullRefreshEnable(false);
        m_list.setPullLoadEnabled(false);
        m_editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                m_szKey = s.toString().trim();
                SearchGroup();
            }
        });
        m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImsGroupInfo groupInfo = (ImsGroupInfo) parent.getAdapter().getItem(position);
                // A null item from the adapter is ignored rather than opened.
                if (groupInfo == null)
                    return;
                Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                        .appendQueryParameter("targetId", "" + groupInfo.m_ulGroupID)
                        .appendQueryParameter("title", groupInfo.m_szGroupName)
                        .build();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra("isGroup", true);
                jumpActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        SearchGroup();
    }

    private void SearchGroup() {
        m_dataResult.clear();
        for (ImsGroupInfo groupInfo : m_application.GetGroupItem()) {
            // An empty key matches every group. Otherwise a group matches when its name contains
            // the key or its id in decimal equals the key. For key 12 that takes a group named A12
            // and the group with id 12, but not the group with id 123.
            if (m_szKey.equals("") || (groupInfo.m_szGroupName != null && groupInfo.m_szGroupName.contains(m_szKey))
                    || ("" + groupInfo.m_ulGroupID).equals(m_szKey)) {
                m_dataResult.add(groupInfo);
            }
        }
        // All matches are found in one pass, so the list is told there is nothing more to load.
        m_list.setHasMoreData(false);
        m_adapter.notifyDataSetChanged();
        updateSuccessView();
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
            // The group id serves as the row id.
            return m_dataResult.get(position).m_ulGroupID;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.contact_group_list, null);
            ImsGroupInfo groupInfo = m_dataResult.get(position);
            TextView textName = (TextView) convertView.findViewById(R.id.text_name);
            // Every occurrence of the key in the name is replaced by CMTool.SetRedText's markup,
            // and the result is parsed with Html.fromHtml. With an empty key or no name, the plain
            // name is set.
            if (!StringUtils.isEmpty(m_szKey) && groupInfo.m_szGroupName != null)
                textName.setText(Html.fromHtml(groupInfo.m_szGroupName.replace(m_szKey, CMTool.SetRedText(m_szKey))));
            else
                textName.setText(groupInfo.m_szGroupName);
            ((TextView) convertView.findViewById(R.id.text_theme)).setText(groupInfo.m_szTheme);
            ImageLoaderUtil.setGroupHeader((ImageView) convertView.findViewById(R.id.image_icon), groupInfo.m_ulGroupHeader);
            return convertView;
        }
    }
}
