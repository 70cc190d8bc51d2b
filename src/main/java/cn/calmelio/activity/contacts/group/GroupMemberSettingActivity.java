/*
 * Shows the local user's card for one group (nickname, phone, email and remark) and opens an
 * editor for any of those fields. initVariables reads the group ID from the "groupid" extra and
 * registers the activity as a packet listener; onDestroy removes it. initUI fetches the member
 * record for this group and the local user from the group manager and fills the four text views. A
 * tapped row starts GroupMemberSettingTextActivity with the field type. An incoming XNS_GROUP /
 * GROUP_MEMBER_ITEM packet makes initUI reload the screen.
 */
package cn.calmelio.activity.contacts.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.interfaces.IPacketNotify;
import cn.calmelio.model.ImsGroupMemberItem;
import cn.calmelio.utils.cmdpacket.CmdPacket;

/**
 * 我的群名片
 */

public class GroupMemberSettingActivity extends BaseActivity implements IPacketNotify,View.OnClickListener {
    private MyApplication m_application;
    /**
     * Set to -1 when the "groupid" extra is absent; it is used for the lookup and forwarded to the
     * editor.
     */
    private long m_ulGroupID;
    /**
     * Null when the manager has no record for this group and user; initUI then leaves the text
     * views unchanged.
     */
    private ImsGroupMemberItem m_memberItem;

    // UI
    private TextView m_textNickName;
    private TextView m_textPhone;
    private TextView m_textEmail;
    private TextView m_textRemark;

    private RelativeLayout m_layoutNickName;
    private RelativeLayout m_layoutPhone;
    private RelativeLayout m_layoutEmail;
    private RelativeLayout m_layoutRemark;


    public int getMainLayout(){
        return R.layout.activity_group_personal_card;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        // Paired with RemovePacketNotifyListener in onDestroy, so callbacks to this activity stop
        // once it is destroyed.
        m_application.AddPacketNotifyListener(this);

        m_ulGroupID = getIntent().getLongExtra("groupid",-1);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        m_textNickName = (TextView) findViewById(R.id.set_nickname_text);
        m_textPhone = (TextView) findViewById(R.id.set_cellphone_text);
        m_textEmail = (TextView) findViewById(R.id.set_email_text);
        m_textRemark = (TextView) findViewById(R.id.set_remark_text);

        m_layoutNickName = (RelativeLayout) findViewById(R.id.userset_nickname_layout);
        m_layoutPhone = (RelativeLayout) findViewById(R.id.userset_cellphone_layout);
        m_layoutEmail = (RelativeLayout) findViewById(R.id.userset_email_layout);
        m_layoutRemark = (RelativeLayout) findViewById(R.id.userset_remark_layout);

        setTitle("我的群名片");

        m_layoutNickName.setOnClickListener(this);
        m_layoutPhone.setOnClickListener(this);
        m_layoutEmail.setOnClickListener(this);
        m_layoutRemark.setOnClickListener(this);

        // Must come after the findViewById calls above, because initUI writes into those text
        // views.
        initUI();

    }

    private void initUI() {
        // Re-read on every call, so both the first display and each packet-driven refresh show the
        // record as the manager currently holds it.
        m_memberItem = m_application.m_GroupMgrImpl.GetGroupMemberItem(m_ulGroupID,m_application.GetLocalUserID());

        if(m_memberItem != null){
            m_textNickName.setText(m_memberItem.m_szMemberName);
            m_textPhone.setText(m_memberItem.m_szMemberMobile);
            m_textEmail.setText(m_memberItem.m_szMemberEmail);
            m_textRemark.setText(m_memberItem.m_szMemberRemark);
        }

    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    private void OnSetGroupPersonalInfo(CmdPacket inCmdPacket){
        ImsGroupMemberItem imsUserInfo = new ImsGroupMemberItem();
        // The packet is decoded into a new item. initUI then reloads the record from the group
        // manager, not from this item.
        m_application.m_GroupMgrImpl.PopCmdPacketToImsGroupMemberItem(inCmdPacket,imsUserInfo);

        initUI();
    }

    @Override
    public void onClick(View view) {
        // Only the four row layouts registered in initViews reach here. Any other ID falls through
        // and does nothing.
        switch (view.getId()){
            case R.id.userset_nickname_layout:
                this.OnShowSetTextActivity(GroupMemberSettingTextActivity.SET_USERINFO_NICKNAME);
                break;
            case R.id.userset_cellphone_layout:
                this.OnShowSetTextActivity(GroupMemberSettingTextActivity.SET_USERINFO_CELLPHONE);
                break;
            case R.id.userset_email_layout:
                this.OnShowSetTextActivity(GroupMemberSettingTextActivity.SET_USERINFO_EMAIL);
                break;
            case R.id.userset_remark_layout:
                this.OnShowSetTextActivity(GroupMemberSettingTextActivity.SET_USERINFO_REMARK);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        m_application.RemovePacketNotifyListener(this);
    }

    // UI
    private void OnShowSetTextActivity(short sType){
        // SET_TYPE is put as a short so the editor's getShortExtra can read it. The group ID lets
        // the editor look up the same record.
        Intent intent = new Intent(this,GroupMemberSettingTextActivity.class);
        intent.putExtra("SET_TYPE",sType);
        intent.putExtra("groupid",m_ulGroupID);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();

        // Other namespaces and commands are ignored; only a group member item refreshes this
        // screen.
        if ( szXNS.equals("XNS_GROUP") ){
            if(szCmd.equals("GROUP_MEMBER_ITEM")){
                this.OnSetGroupPersonalInfo(InCmdPacket);
            }
        }
    }
}
