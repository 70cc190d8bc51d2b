/*
 * Lets the user pick contacts to invite into a group and sends one invitation for each picked
 * user. initVariables collects recent one-to-one messages (type "user") and the IDs of the group's
 * current members. The adapter uses the application's contact groups as expandable sections:
 * section 0 lists recent conversation partners, and every other section lists the users in that
 * contact group. Tapping a row toggles that user's ID in m_listSelect unless the user is already a
 * member. Confirming in the dialog calls InviteGroupMember for each selected ID and then finishes.
 * m_listMemberID and m_listSelect are read by the adapter when drawing and written by the click
 * listener, so each toggle is followed by notifyDataSetChanged.
 */
package cn.calmelio.activity.contacts.group;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ImsGroupItem;
import cn.calmelio.model.ImsGroupMemberItem;
import cn.calmelio.model.ImsMessage;
import cn.calmelio.model.ImsMessageItem;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.model.ImsUserItem;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请群成员
 */

public class InviteGroupMemberActivity extends BaseActivity {
    private MyApplication m_application;
    /**
     * Overwritten by the "groupname" extra in initVariables, which gives null if the extra is
     * absent.
     */
    private String m_szGroupName = "";
    private long m_ulGroupID;
    /**
     * Backs the children of section 0; one entry per recent message item of type "user".
     */
    private List<ImsMessage> m_listImsMessages;
    private List<ImsGroupMemberItem> m_listMemberItem;
    /**
     * IDs of users already in the group; those rows are drawn as locked and cannot be toggled.
     */
    private List<Long> m_listMemberID;
    /**
     * IDs the user has ticked. Each ID is stored at most once, because the click listener removes
     * an ID that is already present instead of adding it again.
     */
    private List<Long> m_listSelect;

    private MyFriendAdapter m_adapterFriend;


    @Override
    public int getMainLayout() {
        return R.layout.activity_invite_group_member;
    }

    @Override
    public void action_Right1(View view){
        // With nothing selected only a toast appears and no dialog opens.
        if(m_listSelect.size() == 0){
            toast("请选择要添加的群成员");
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this) ;
            builder.setTitle("添加群成员") ;
            builder.setMessage("添加所选群成员？") ;
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // One InviteGroupMember call per selected ID, in the order they were ticked;
                    // the same group ID and name go with each call.
                    for (Long ulTo:m_listSelect){
                        m_application.m_IMCImpl.InviteGroupMember(ulTo,m_ulGroupID,m_szGroupName);
                    }

                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    toast("邀请已发送，等待好友验证通过...");
                    finish();
                }
            });
            builder.setNegativeButton("取消", null) ;
            builder.create();
            builder.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the rows on return to this screen, so they reflect the current application data.
        if(m_adapterFriend != null){
            m_adapterFriend.notifyDataSetChanged();
        }
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_listImsMessages = new ArrayList<>();
        m_listMemberItem = new ArrayList<>();
        m_listSelect = new ArrayList<>();
        m_listMemberID = new ArrayList<>();

        // Defaults to -1 when the "groupid" extra is missing.
        m_ulGroupID = getIntent().getLongExtra("groupid",-1);
        m_szGroupName = getIntent().getStringExtra("groupname");

        List<ImsMessageItem> listImsMessageItems = m_application.m_IMCImpl.GetImsRecentMessageItem();
        for(ImsMessageItem item : listImsMessageItems){
            // Only items whose type is "user" feed section 0; all other types are skipped.
            if(item.m_szType.equals("user")){
                m_listImsMessages.add(item.m_imsMessage);
            }
        }

        // The member list is keyed by the group ID as a string, for example 1024 becomes "1024".
        m_listMemberItem = m_application.GetGroupMemberList(String.valueOf(m_ulGroupID));
        for(ImsGroupMemberItem item : m_listMemberItem){
            // Collects each member's user ID so the adapter and click listener can test membership
            // with contains.
            m_listMemberID.add(item.m_imsUserInfo.m_ulUserID);
        }

        // Created here so that initViews can attach it to the list.
        m_adapterFriend = new MyFriendAdapter( m_application, this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("邀请群成员");
        setShowRight1(true);
        setTvRight1("确认");

        ExpandableListView listFriend = (ExpandableListView) findViewById(R.id.list_friend);

        listFriend.setAdapter(m_adapterFriend);
        // The default indicator is removed; getGroupView draws its own arrow icon instead.
        listFriend.setGroupIndicator(null);
        listFriend.setDivider(null);
        listFriend.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Can be null, for example for a section 0 message whose ID finds no user. The
                // list is still refreshed and the click consumed.
                ImsUserInfo ImsUserInfo = (ImsUserInfo)m_adapterFriend.getChild(groupPosition, childPosition);
                if(ImsUserInfo != null) {
                    long ulUserID = ImsUserInfo.m_ulUserID;

                    // Existing members are locked: the click is consumed and the selection stays
                    // unchanged.
                    if(m_listMemberID.contains(ulUserID)){
                        return true;
                    }

                    if(m_listSelect.contains(ulUserID)){
                        // Long.valueOf makes remove match the element equal to this ID instead of
                        // treating the number as an index.
                        m_listSelect.remove(Long.valueOf(ulUserID));
                    }else{
                        m_listSelect.add(ulUserID);
                    }
                }

                // Redraws so each checkbox reflects the updated m_listSelect.
                m_adapterFriend.notifyDataSetChanged();
                return true;
            }
        });
    }


    @Override
    protected void loadData() {
        updateSuccessView();
    }



    /**
     * Reads the contact groups and users from the application on every call, so counts and rows
     * follow the current data rather than a copy.
     */
    public class MyFriendAdapter extends BaseExpandableListAdapter {
        private MyApplication m_application;
        private InviteGroupMemberActivity m_context;

        public MyFriendAdapter(MyApplication myApplication, InviteGroupMemberActivity context) {
            m_application = myApplication;
            m_context = context;
        }

        public Object getGroup(int groupPosition) {
            return m_application.GetUserGroupItem().get(groupPosition);
        }

        public int getGroupCount() {
            return m_application.GetUserGroupItem().size();
        }

        public long getGroupId(int groupPosition) {
            // The position doubles as the ID; hasStableIds returns false to match.
            return groupPosition;
        }

        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            FriendGroupHolder holder = null;

            if (convertView == null) {
                holder = new FriendGroupHolder();

                convertView = m_context.getLayoutInflater().inflate(R.layout.contact_friend_group_list, null);
                holder.m_textIcon = (ImageView) convertView.findViewById(R.id.image_icon);
                holder.m_textName = (TextView) convertView.findViewById(R.id.text_name);
                View unreadmessagenum = convertView.findViewById(R.id.messages_count);
                // The unread-message counter in the shared row layout is hidden, since this list
                // shows no counts.
                unreadmessagenum.setVisibility(View.GONE);
                convertView.setTag(holder);
            }
            else {
                holder = (FriendGroupHolder) convertView.getTag();
            }

            // The arrow image follows the expansion state on every bind, because group views are
            // recycled.
            if (isExpanded) {
                holder.m_textIcon.setImageResource(R.mipmap.arrow_group_expand);
            } else {
                holder.m_textIcon.setImageResource(R.mipmap.arrow_group);
            }

            ImsGroupItem imsGroupItem = m_application.GetUserGroupItem().get(groupPosition);
            holder.m_textName.setText(imsGroupItem.m_szGroupName);

            return convertView;
        }

        public int getChildrenCount(int groupPosition) {
            int iCount = 0;

            // Section 0 is special: its child count is the number of recent messages, not the size
            // of that group's user list. With 3 recent message entries, section 0 shows 3 rows.
            if(groupPosition != 0) {
                ImsGroupItem imsGroupItem = m_application.GetUserGroupItem().get(groupPosition);
                List userList = m_application.GetUserItem(imsGroupItem.m_ulGroupID);
                iCount = userList.size();
            }
            else{
                iCount =  m_listImsMessages.size();
            }

            return iCount;
        }

        public Object getChild(int groupPosition, int childPosition) {
            ImsUserInfo m_ImsUserInfo = null;

            if (groupPosition != 0) {
                ImsGroupItem imsGroupItem = m_application.GetUserGroupItem().get(groupPosition);
                List userList = m_application.GetUserItem(imsGroupItem.m_ulGroupID);
                // Other sections cast each entry of the application's user list to ImsUserItem and
                // return its ImsUserInfo.
                ImsUserItem ImsUserItem = (ImsUserItem) userList.get(childPosition);
                m_ImsUserInfo = ImsUserItem.m_ImsUserInfo;
            }else{
                ImsMessage imsMessageItem = m_listImsMessages.get(childPosition);
                if (imsMessageItem != null) {
                    long ulSelectID = imsMessageItem.m_ulUserId;
                    // no user id on the message: take the other party of the conversation
                    if ( ulSelectID == 0 ){
                        // The local user may be either the sender or the recipient. With local ID
                        // 100, a message from 100 to 200 picks 200, and a message from 300 to 100
                        // picks 300.
                        if ( imsMessageItem.m_ulFromUserID== m_application.GetLocalUserID()){
                            ulSelectID = imsMessageItem.m_ulToUserID;
                        }else{
                            ulSelectID = imsMessageItem.m_ulFromUserID;
                        }
                    }
                    // Looks up user info for the resolved ID. Its result is returned as it is and
                    // may be null.
                    m_ImsUserInfo = m_application.GetUserInfo(ulSelectID);
                }
            }

            return m_ImsUserInfo;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            FriendUserHolder holder = null;

            if (convertView == null) {
                holder = new FriendUserHolder();

                convertView = m_context.getLayoutInflater().inflate(R.layout.invite_group_user_list, null);

                holder.m_cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select);
                holder.m_viewHeader = (ImageView) convertView.findViewById(R.id.view_header);
                holder.m_textNickName = (TextView) convertView.findViewById(R.id.text_nickname);

                convertView.setTag(holder);
            } else {
                holder = (FriendUserHolder) convertView.getTag();
            }

            // Resolves the row through the same getChild logic the click listener uses, so what is
            // displayed and what is toggled match.
            ImsUserInfo ImsUserInfo = (ImsUserInfo)getChild(groupPosition,childPosition);
            if(ImsUserInfo != null) {

                // Members get the fixed chx_click_s drawable to mark them as already in the group;
                // everyone else gets the normal checkbox background.
                if(m_listMemberID.contains(ImsUserInfo.m_ulUserID)){
                    holder.m_cbSelect.setButtonDrawable(R.mipmap.chx_click_s);
                }else{
                    holder.m_cbSelect.setButtonDrawable(R.drawable.btn_check_item_bg);
                }

                // The checked state is set on every bind, because recycled rows would otherwise
                // keep the state of a previous user.
                if(m_listSelect.contains(ImsUserInfo.m_ulUserID)){
                    holder.m_cbSelect.setChecked(true);
                }else{
                    holder.m_cbSelect.setChecked(false);
                }

                ImageLoaderUtil.setHeader(holder.m_viewHeader, ImsUserInfo);

                holder.m_textNickName.setText(ImsUserInfo.m_szNickName);
            }

            return convertView;
        }

        public boolean hasStableIds() {
            return false;
        }

        /**
         * Children must be selectable, or the OnChildClickListener in initViews would not receive
         * taps.
         */
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * View holders stored with setTag, so recycled rows skip findViewById.
         */
        private final class FriendGroupHolder {
            public ImageView m_textIcon;
            public TextView m_textName;
        }

        private final class FriendUserHolder {
            public CheckBox m_cbSelect;
            public ImageView m_viewHeader;
            public TextView  m_textNickName;
        }
    }
}
