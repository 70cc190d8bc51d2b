/*
 * Shows the members of one group as a list and opens a detail screen when a member other than the
 * logged-in user is tapped. The list comes from the application for the group id passed in the
 * "groupid" extra. It is sorted once in initViews, and the adapter reads that same field on every
 * draw, so redraws show whatever the list holds at that moment. The activity registers for server
 * packets in initVariables and unregisters in onDestroy. Group packets trigger a redraw, and
 * membership-removal packets also set a flag so that leaving through cancel returns result code
 * 20.
 */
package cn.calmelio.activity.contacts.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.interfaces.IPacketNotify;
import cn.calmelio.model.GroupMemberItemComparator;
import cn.calmelio.model.ImsGroupMemberItem;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.Collections;
import java.util.List;

/**
 * Description:群成员界面
 */
public class GroupMemberActivity extends BaseActivity implements IPacketNotify {
    private ListView m_listView;
    private GroupMemberAdapter m_adapter;
    private MyApplication m_application;
    //所有的群Item
    private List<ImsGroupMemberItem> m_listMemberItem;
    /**
     * Group whose members are listed; -1 when the caller passed no "groupid" extra.
     */
    private long m_ulGroupID;
    /**
     * Set only by removal-type group packets and never cleared, so one such packet is enough to
     * report a change on exit.
     */
    private boolean m_isUpdate;

    @Override
    public void onBtnCancel() {
        // Result 20 is set only when a removal packet arrived while this screen was open;
        // otherwise no result is set before closing.
        if (m_isUpdate) {
            setResult(20);
        }
        super.onBtnCancel();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_group_member;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();

        m_application.AddPacketNotifyListener(this);

        // A missing extra gives -1, which is then looked up as the string "-1".
        m_ulGroupID = getIntent().getLongExtra("groupid", -1);

        // Treated as non-null from here on: initViews sorts it and getCount calls size() on it.
        m_listMemberItem = m_application.GetGroupMemberList(String.valueOf(m_ulGroupID));
        m_adapter = new GroupMemberAdapter(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listView = (ListView) findViewById(R.id.list_group_menber);
        setTitle("群成员");
        GroupMemberItemComparator comparator = new GroupMemberItemComparator();
        // Sorts in place before the adapter is attached; later redraws do not re-sort, so items
        // changed by packets keep their current position.
        Collections.sort(m_listMemberItem, comparator);

        m_listView.setAdapter(m_adapter);
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the logged-in user's own row does nothing.
                long ulUserID = ((ImsGroupMemberItem) m_adapter.getItem(position)).m_imsUserInfo.m_ulUserID;
                if (ulUserID == m_application.GetLocalUserID()) {
                    return;
                }

                // Same list and position that getItem used, so this is the row just tapped.
                ImsGroupMemberItem ImsGroup = m_listMemberItem.get(position);
                ImsUserInfo InUserInfo = ImsGroup.m_imsUserInfo;
                if (InUserInfo != null) {
                    // The viewer's own role in this group is forwarded as "localmembertype"; the
                    // detail screen uses it to decide whether to offer role and removal actions.
                    String szType = m_application.m_GroupMgrImpl.GetMemberType(ImsGroup.m_ulGroupID, m_application.GetLocalUserID());
                    Intent intent = new Intent(GroupMemberActivity.this, GroupMemberInfoActivity.class);

                    Bundle bundle = new Bundle();
                    // Key must match the one the detail screen reads with getParcelableExtra.
                    bundle.putParcelable("cn.calmelio.ImsUserInfo", InUserInfo);
                    intent.putExtras(bundle);
                    intent.putExtra("membername", ImsGroup.m_szMemberName);//群成员名字
                    intent.putExtra("memberemail", ImsGroup.m_szMemberEmail);//群成员邮箱
                    intent.putExtra("membermobile", ImsGroup.m_szMemberMobile);//群成员手机号
                    intent.putExtra("memberremark", ImsGroup.m_szMemberRemark);//群成员备注
                    intent.putExtra("groupid", ImsGroup.m_ulGroupID);//群ID
                    intent.putExtra("membertype", ImsGroup.m_szMemberType);//群成员类型
                    intent.putExtra("localmembertype", szType);//当前登录用户的群类型，主要为了判断权限
                    intent.putExtra("memberid", InUserInfo.m_ulUserID);//群成员ID

                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    @Override
    protected void onDestroy() {
        m_application.RemovePacketNotifyListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on return, so changes made while the detail screen was open, such as a role
        // change, appear here.
        m_adapter.notifyDataSetChanged();
    }

    @Override
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();
        // Only XNS_GROUP packets matter here; the group id in the packet is not checked, so
        // changes to any group cause a redraw.
        if (szXNS.equals("XNS_GROUP")) {
            if (szCmd.equals("UPDATE_MEMBER_STATUS")
                    || szCmd.equals("GROUP_ITEM")
                    || szCmd.equals("GROUP_MEMBER_ITEM")
                    || szCmd.equals("SET_MEMBER_TYPE")) {
                m_adapter.notifyDataSetChanged();
            } else if (szCmd.equals("DELETE_GROUP_MEMBER")
                    || szCmd.equals("EXIT_GROUP")
                    || szCmd.equals("DELETE_GROUP")) {
                // Removals also mark the screen as changed so onBtnCancel reports result 20.
                m_isUpdate = true;
                m_adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Draws each row straight from the activity's m_listMemberItem, so count and items always
     * follow that list.
     */
    private class GroupMemberAdapter extends BaseAdapter {
        private LayoutInflater m_Inflater;

        public GroupMemberAdapter(Activity context) {
            this.m_Inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return m_listMemberItem.size();
        }

        @Override
        public Object getItem(int position) {
            return m_listMemberItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is just the position; no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Inflates a row once and caches its child views in a ViewHolder tag; recycled rows
            // reuse the tag.
            if (convertView == null) {
                convertView = m_Inflater.inflate(R.layout.group_member_list, null);
                holder = new ViewHolder();
                holder.m_userHeader = (ImageView) convertView.findViewById(R.id.view_header);
                holder.m_textNickName = (TextView) convertView.findViewById(R.id.text_nickname);
                holder.m_textTheme = (TextView) convertView.findViewById(R.id.text_theme);
                holder.m_textType = (TextView) convertView.findViewById(R.id.text_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImsGroupMemberItem ImsMember = m_listMemberItem.get(position);
            // Prefers the member's group nickname; null or empty falls back to the user's own
            // nickname.
            if (ImsMember.m_szMemberName != null
                    && !ImsMember.m_szMemberName.equals("")) {
                holder.m_textNickName.setText(ImsMember.m_szMemberName);
            } else {
                holder.m_textNickName.setText(ImsMember.m_imsUserInfo.m_szNickName);
            }

            //根据用户信息的不同，获取用户的头像
            ImageLoaderUtil.setHeader(holder.m_userHeader, ImsMember.m_imsUserInfo);

            // Member type must be non-null; "creator" and "manager" get a role tag, any other
            // value shows nothing.
            if (ImsMember.m_szMemberType.equals("creator"))
                holder.m_textType.setText("[群主]");
            else if (ImsMember.m_szMemberType.equals("manager"))
                holder.m_textType.setText("[管理员]");
            else
                holder.m_textType.setText("");

            // Builds text such as "[status]theme", with the status word from
            // CMTool.getOnlineStatus.
            holder.m_textTheme
                    .setText(String.format("[%s]%s", CMTool.getOnlineStatus(ImsMember.m_imsUserInfo.m_usStatus),
                            ImsMember.m_imsUserInfo.m_szTheme));
            return convertView;
        }

        private final class ViewHolder {
            public ImageView m_userHeader;
            public TextView m_textNickName;
            public TextView m_textTheme;
            public TextView m_textType;
        }
    }

}
