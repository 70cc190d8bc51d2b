/*
 * Shows the groups linked to a meeting and lets the user open or join each one. initViews calls
 * initGroupDetail, which collects group IDs from the launching intent and sends one fetch request
 * for all of them. Each packet that comes back passes through OnC2SReceivedPacket to
 * FetchGroupBaseinfo, which decodes it and appends it to m_dataResult, the list that
 * SearchResultAdapter reads directly. Tapping a row opens the group's profile page if the local
 * group manager has no entry for that group, and otherwise opens its conversation. The row's add
 * button asks for a note and sends a join request.
 */
package cn.calmelio.activity.homePage.meeting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.contacts.add.SearchGroupInfosActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.ImsGroupInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.MeetingViewModel;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class MeetingAddGroupActivity extends BaseActivity {

    private ListView m_list;
    private MyApplication m_application;

    /**
     * Backing list for SearchResultAdapter; it grows only in FetchGroupBaseinfo, which keeps group
     * IDs unique.
     */
    private List<ImsGroupInfo> m_dataResult = new ArrayList<>();
    private SearchResultAdapter m_adapter;

    /**
     * Stays 0 when the intent has no "groupid" extra, and 0 is taken to mean no single group was
     * given.
     */
    private long m_ulGroupID;
    /**
     * Raw JSON object text from the "grouplist" extra; only its values are used, as group ID
     * strings.
     */
    private String m_szGroupList;
    /**
     * Request order is the single group ID first, then the JSON values in key-iteration order, so
     * the same ID can appear twice here.
     */
    private List<Long> m_groupIDList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_meeting_add_group;
    }

    /**
     * 请求根据GroupID或GroupID列表获取群组信息
     */
    private void initGroupDetail(){

        // getLongExtra falls back to 0 when the extra is absent, which the check below treats as
        // no group.
        m_ulGroupID = this.getIntent().getLongExtra("groupid", 0);
        m_szGroupList = this.getIntent().getStringExtra("grouplist");

        if (m_ulGroupID != 0){

            m_groupIDList.add(m_ulGroupID);
        }
        if (!m_szGroupList.isEmpty()){

            try {
                JSONObject jsonObject = new JSONObject(m_szGroupList);
                // Keys are ignored and each non-empty value is parsed as a group ID, so
                // {"a":"12","b":""} adds only 12.
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()){

                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    if (!value.isEmpty()){

                        long ulGroupID = Long.valueOf(value);
                        m_groupIDList.add(ulGroupID);
                    }
                }
            } catch (JSONException e) {
                // On malformed JSON the IDs already added stay in the list, and the request below
                // is still sent.
                e.printStackTrace();
            }
        }

        // The ID list is turned into the request body, so [5, 12] is sent as "{0:5,1:12}".
        Call<Object> call = UtilHttpRequest.getIMeetingResource().FetchMeetingGroup(StringToJson(m_groupIDList));
        // Each item in the success list is cast to CmdPacket. A failure is ignored, so the list
        // stays empty.
        MeetingViewModel.FetchMeetingGroup(this ,call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List List) {

                for (int i = 0; i < List.size(); i++){

                    CmdPacket cmdPacket = (CmdPacket) List.get(i);

                    OnC2SReceivedPacket(cmdPacket);
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Dispatches on namespace and command. Only the group base-info reply is handled and other
     * packets are dropped.
     */
    public void OnC2SReceivedPacket(final CmdPacket InCmdPacket) {

        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();

        if (szXNS.equals("XNS_GROUP") && szCmd.equals("FETCH_GROUP_BASEINFO")) {

            FetchGroupBaseinfo(InCmdPacket);
        }
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setTitle("会议群");
        m_textBack.setVisibility(View.VISIBLE);

        m_list = (ListView)findViewById(R.id.list_result);

        // Set before initGroupDetail, because result handling and row binding use its group
        // manager.
        m_application = (MyApplication) getApplication();

        initGroupDetail();

        m_adapter = new SearchResultAdapter();
        m_list.setAdapter(m_adapter);

        m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ImsGroupInfo imsGroupInfo = (ImsGroupInfo)m_adapter.getItem(position);

                Intent intent = null;
                // With no local entry for the group, the profile page gets the whole ImsGroupInfo
                // as a parcelable. With an entry, the conversation is opened instead.
                if (m_application.m_GroupMgrImpl.GetGroupInfo(imsGroupInfo.m_ulGroupID) == null) {

                    //未加入该群，打开群资料页
                    intent = new Intent(MeetingAddGroupActivity.this, SearchGroupInfosActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("cn.calmelio.ImsGroupInfo", imsGroupInfo);
                    intent.putExtras(bundle);
                }else{

                    Uri uri = Uri.parse("rong://" + getApplicationInfo().processName)
                                        .buildUpon()
                                        .appendPath("conversation")
                                        .appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                                        .appendQueryParameter("targetId", "" + imsGroupInfo.m_ulGroupID)
                                        .appendQueryParameter("title", imsGroupInfo.m_szGroupName)
                                        .build();
                    Intent intentGroup = new Intent("android.intent.action.VIEW", uri);
                    intentGroup.putExtra("isGroup", true);

                    // This intent is started here directly, so intent stays null and the slide
                    // animation below does not apply to it.
                    jumpActivity(intentGroup);
                }
                if (intent != null) {
                    MeetingAddGroupActivity.this.startActivity(intent);
                    MeetingAddGroupActivity.this.overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                }
            }
        });
    }

    @Override
    protected void loadData() {

        updateSuccessView();
    }

    /**
     * 解析群组信息
     * @param inCmdPacket
     */
    private void FetchGroupBaseinfo(CmdPacket inCmdPacket) {

        ImsGroupInfo imsGroupInfo = new ImsGroupInfo();

        // The group manager fills a fresh ImsGroupInfo from the packet's fields.
        m_application.m_GroupMgrImpl.PopCmdPacketToImsGroupInfo(inCmdPacket, imsGroupInfo);

        // Skips groups already listed. For example, groupid 12 plus a list that also holds 12
        // yields one row.
        for (ImsGroupInfo groupinfo :m_dataResult) {

            if (groupinfo.m_ulGroupID == imsGroupInfo.m_ulGroupID) return;
        }

        m_dataResult.add(imsGroupInfo);

        // Makes the ListView read the new count and rebind its rows.
        m_adapter.notifyDataSetChanged();
    }

    /**
     * 将群组ID列表拼成 {序号:群组ID,...} 形式的字符串
     *
     * @param groupList
     * @return
     */
    public String StringToJson(List<Long> groupList){

        StringBuffer sBuffer = new StringBuffer("{");

        for (int i = 0; i < groupList.size(); i++){

            // The last element is written without a trailing comma.
            if (i == groupList.size() - 1){

                sBuffer.append(""+String.format("%d:%s", i, groupList.get(i)));
            }else{

                sBuffer.append(""+String.format("%d:%s,", i, groupList.get(i)));
            }
        }
        sBuffer.append("}");

        return sBuffer.toString();
    }

    private class SearchResultAdapter extends BaseAdapter {

        public SearchResultAdapter() {

        }

        @Override
        public int getCount() {

            return m_dataResult.size();
        }

        @Override
        public Object getItem(int i) {

            return m_dataResult.get(i);
        }

        @Override
        public long getItemId(int i) {

            // Uses the group ID as the row ID instead of the position.
            return m_dataResult.get(i).m_ulGroupID;
        }


        @Override
        public View getView(int i, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Rows are inflated once and then reused, with their child views cached in a
            // ViewHolder tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.searchgroup_list_item, null);

                holder = new ViewHolder();

                holder.m_textGroupName = (TextView) convertView.findViewById(R.id.text_groupname);
                holder.m_textType = (TextView) convertView.findViewById(R.id.text_type);
                holder.m_btnAddGroup = (TextView) convertView.findViewById(R.id.button_add_group);
                holder.m_imageIcon = (ImageView) convertView.findViewById(R.id.image_icon);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            final ImsGroupInfo groupInfo = m_dataResult.get(i);
            holder.m_textGroupName.setText(groupInfo.m_szGroupName);

            holder.m_textType.setText(CMTool.getGroupType(groupInfo.m_ulGroupType));
            ImageLoaderUtil.setGroupHeader(holder.m_imageIcon, groupInfo.m_ulGroupHeader);
            // The add button is shown only for groups the local manager does not hold. Otherwise
            // it is set to GONE, so a reused row never keeps a stale button.
            if (m_application.m_GroupMgrImpl.GetGroupInfo(groupInfo.m_ulGroupID) == null) {

                holder.m_btnAddGroup.setVisibility(View.VISIBLE);
                holder.m_btnAddGroup.setText("添加");

                // The listener is set again on every bind so that it captures this row's
                // groupInfo, not that of the row the view was first used for.
                holder.m_btnAddGroup.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        final EditText input = new EditText(MeetingAddGroupActivity.this);
                        input.setHint("最多30字");
                        //限制输入字数
                        InputFilter[] filters = {new InputFilter.LengthFilter(30)};
                        // LengthFilter caps the note at 30 characters, and an empty note is still
                        // accepted.
                        input.setFilters(filters);

                        AlertDialog.Builder builder = new AlertDialog.Builder(MeetingAddGroupActivity.this);
                        builder.setTitle("备注信息")
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setView(input)
                                .setNegativeButton("取消", null);
                        builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                // Sends the join request with the group ID, the creator ID and the
                                // note text.
                                m_application.m_GroupMgrImpl.JoinGroup(groupInfo.m_ulGroupID, groupInfo.m_ulCreatorID, input.getText().toString());

                                // The confirmation appears as soon as JoinGroup returns, without
                                // waiting for any reply.
                                AlertDialog.Builder builder = new AlertDialog.Builder(MeetingAddGroupActivity.this);
                                builder.setMessage("已发送请求");
                                builder.setPositiveButton("确认", null);
                                builder.create();
                                builder.show();
                            }
                        });
                        builder.show();
                    }
                });
            } else {

                holder.m_btnAddGroup.setVisibility(View.GONE);
            }

            return convertView;
        }

        private final class ViewHolder {

            public TextView m_textGroupName;
            public TextView m_textType;
            public TextView m_btnAddGroup;
            public ImageView m_imageIcon;
        }
    }

}
