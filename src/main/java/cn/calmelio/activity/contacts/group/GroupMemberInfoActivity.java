/*
 * Shows one group member's details passed in by the member list and, depending on the viewer's
 * role, offers a popup to change that member's role or remove them. initVariables copies the
 * intent extras into fields. initViews fills the views, decides whether the right-hand "设置" action
 * appears, and builds the popup through ShowPopWindow. ShowPopWindow calls UpdatePopTextView,
 * which derives the popup label and the two action fields m_szSetManager and m_bDelete from the
 * viewer's and member's roles. Server packets arrive in OnC2SReceivedPacket: a role change for
 * this member re-derives the popup state, while removal of the member, deletion of the group, or
 * the member exiting closes the screen.
 */
package cn.calmelio.activity.contacts.group;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.contacts.user.UserInfoActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IPacketNotify;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.ImsGroupMemberItem;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import io.rong.imkit.RongIM;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Description:群成员详情界面
 */
public class GroupMemberInfoActivity extends BaseActivity implements IPacketNotify {
    private TextView m_textNickName;
    private TextView m_textUserName;
    private TextView m_textRemark;
    private TextView m_textMobile;
    private TextView m_textEmail;
    private TextView m_textGroupNickName;
    private ImageView m_userHeader;

    private LinearLayout m_layoutSend;
    private LinearLayout m_layoutDetail;

    private MyApplication m_application;
    /**
     * Built once in ShowPopWindow and shown by action_Right1.
     */
    private PopupWindow m_popUpwindow;
    private TextView m_textSetManager;
    private TextView m_textDelete;

    private ImsUserInfo m_toUserInfo;
    private String m_szMemberName;//群成员名字
    private String m_szMemberEmail;//群成员邮箱
    private String m_szMemberMobile;//群成员手机号
    private String m_szMemberRemark;//群成员备注
    private String m_szMemberType;//群成员类型
    private String m_szLocalMemberType;//当前登录用户的群成员类型，主要为了判断权限
    private long m_ulGroupID;//群ID
    private long m_ulMemberID;//群成员ID

    /**
     * Role to request when the popup's first item is tapped; empty means that item sends nothing.
     */
    private String m_szSetManager = "";
    /**
     * Whether the popup's delete item opens the confirmation dialog; false until UpdatePopTextView
     * grants it.
     */
    private boolean m_bDelete = false;

    @Override
    public void action_Right1(View v) {
        // Drops the popup below the tapped action, shifted 160 px left and 15 px down.
        m_popUpwindow.showAsDropDown(v, -160, 15);
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_group_user_info;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_application.AddPacketNotifyListener(this);

        // The user info is read from the intent directly; the other extras come from the bundle,
        // so with no extras the strings stay null and both ids stay 0.
        m_toUserInfo = getIntent().getParcelableExtra("cn.calmelio.ImsUserInfo");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            m_szMemberName = bundle.getString("membername");
            m_szMemberEmail = bundle.getString("memberemail");
            m_szMemberMobile = bundle.getString("membermobile");
            m_szMemberRemark = bundle.getString("memberremark");
            m_szMemberType = bundle.getString("membertype");
            m_szLocalMemberType = bundle.getString("localmembertype");
            m_ulGroupID = bundle.getLong("groupid");
            m_ulMemberID = bundle.getLong("memberid");
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_layoutSend = getViewById(R.id.layout_im);
        m_layoutDetail = getViewById(R.id.layout_detail);

        m_textNickName = (TextView) findViewById(R.id.text_nickname);
        m_textUserName = (TextView) findViewById(R.id.text_username);
        m_textRemark = (TextView) findViewById(R.id.text_remark);
        m_textMobile = (TextView) findViewById(R.id.text_mobile);
        m_textEmail = (TextView) findViewById(R.id.text_email);
        m_textGroupNickName = (TextView) findViewById(R.id.text_groupnickname);
        m_userHeader = (ImageView) findViewById(R.id.view_header);

        setTitle("群成员信息");

        // Creators see the action for any member, managers only for "normal" members; a null role
        // on either side hides it.
        if (m_szLocalMemberType != null
                && m_szMemberType != null) {
            if (m_szLocalMemberType.equals("creator")) {
                //群主权限
                setShowRight1(true);
                setTvRight1("设置");
            } else if (m_szLocalMemberType.equals("manager")
                    && m_szMemberType.equals("normal")) {
                //管理员权限
                setShowRight1(true);
                setTvRight1("设置");
            }
        }

        // m_toUserInfo is dereferenced without a check, so the caller must always pass
        // "cn.calmelio.ImsUserInfo".
        m_textNickName.setText(m_toUserInfo.m_szNickName);
        m_textUserName.setText(m_toUserInfo.m_szUserName);
        m_textRemark.setText(m_szMemberRemark);
        m_textMobile.setText(m_szMemberMobile);
        m_textEmail.setText(m_szMemberEmail);
        m_textGroupNickName.setText(m_szMemberName);
        ImageLoaderUtil.setHeader(m_userHeader, m_toUserInfo);

        m_layoutSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With stored user info, a RongIM private chat opens keyed by the user id as a
                // string; otherwise an ADD_TEMP_FRIEND packet is sent from and to the local user,
                // naming the member as "friendid".
                ImsUserInfo user = m_application.GetUserInfo(m_toUserInfo.m_ulUserID);
                if (user != null) {
                    RongIM.getInstance().startPrivateChat(GroupMemberInfoActivity.this, user.m_ulUserID + "", user.m_szNickName);
                } else {
                    CmdPacket OutCmdPacket = new CmdPacket("XNS_IM", "ADD_TEMP_FRIEND", m_application.GetLocalUserID(), m_application.GetLocalUserID());
                    OutCmdPacket.PutAttribUL("friendid", m_toUserInfo.m_ulUserID);
                    m_application.SendCmdPacket(OutCmdPacket);
                }
            }
        });

        // The detail row and the avatar below both open UserInfoActivity with the same user info.
        m_layoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupMemberInfoActivity.this, UserInfoActivity.class);

                Bundle bundle = new Bundle();
                bundle.putParcelable("cn.calmelio.ImsUserInfo", m_toUserInfo);
                intent.putExtras(bundle);

                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        m_userHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupMemberInfoActivity.this, UserInfoActivity.class);

                Bundle bundle = new Bundle();
                bundle.putParcelable("cn.calmelio.ImsUserInfo", m_toUserInfo);
                intent.putExtras(bundle);

                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        // Must come after the view setup and before any action_Right1 call, because m_popUpwindow
        // is null until this runs.
        ShowPopWindow();
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        m_application.RemovePacketNotifyListener(this);
    }

    /**
     * Closes only when the deleted group is the one this member belongs to.
     */
    private void OnDeleteGroup(CmdPacket inCmdPacket) {
        long groupid = inCmdPacket.GetAttribUL("groupid");

        if (groupid == m_ulGroupID) {
            finish();
        }
    }

    private void onDelete(CmdPacket inCmdPacket) {
        // Closes only when the removed member is the one shown here.
        long memberiD = inCmdPacket.GetAttribUL("memberid");
        if (memberiD == m_ulMemberID) {
            finish();
        }
    }

    private void OnExitGroup(CmdPacket InCmdPacket) {
        // Exits are matched on the packet's sender id, not on an attribute, since the member who
        // left is the sender.
        long fromuserid = InCmdPacket.GetFromUID();
        if (fromuserid == m_ulMemberID) {
            finish();
        }
    }

    /**
     * Updates the stored role and re-derives the popup; whether the right action is shown, decided
     * in initViews, is not recomputed.
     */
    private void SetMemberType(CmdPacket InCmdPacket) {
        long ulMemberID = InCmdPacket.GetAttribUL("memberid");
        String membertype = InCmdPacket.GetAttrib("membertype");
        if (m_ulMemberID == ulMemberID) {
            m_szMemberType = membertype;
            UpdatePopTextView();
        }
    }

    private void ShowPopWindow() {
        View popupView = getLayoutInflater().inflate(R.layout.pop_group_member_set, null);

        m_textSetManager = (TextView) popupView.findViewById(R.id.text_set_manager);
        m_textDelete = (TextView) popupView.findViewById(R.id.text_delete);

        // Needs m_textSetManager assigned just above, since it writes that view's text.
        UpdatePopTextView();

        m_textSetManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popUpwindow.dismiss();
                // Empty target means no request: a manager viewing a normal member sees "设置为管理员",
                // but tapping it only closes the popup.
                if (!m_szSetManager.equals("")) {
                    m_application.m_GroupMgrImpl.SetMemberType(m_ulGroupID, m_ulMemberID, m_szSetManager);
                }
            }
        });

        m_textDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popUpwindow.dismiss();
                // Without m_bDelete the tap only closes the popup; for example, a creator viewing
                // a manager must demote them first.
                if (m_bDelete) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(GroupMemberInfoActivity.this);
                    builder.setMessage("确定将该联系人从群中删除？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Removes through the group manager first, then sends an HTTP request
                            // with member id, group id and 0.
                            m_application.m_GroupMgrImpl.DeleteGroupMember(m_ulGroupID, m_ulMemberID);

                            //同步融云
                            Call<Object> call = UtilHttpRequest.getIGroupResource().exitRYGroup(m_ulMemberID, m_ulGroupID, 0);
                            UtilModel.FetchMap(GroupMemberInfoActivity.this, call, new ResultStringCallBack() {
                                @Override
                                public void onSuccess(Map<String, String> map) {
                                    try {
                                        // A missing "ret" entry throws, which the catch below
                                        // reports as the same error toast.
                                        if (map.get("ret").equals("ok")) {
                                            EventBus.getDefault().post(new EventBaseModel("EXIT_GROUP"));
                                            toast("删除群成员成功！");
                                            ImsGroupMemberItem groupItem = m_application.GetGroupMemberItem(m_ulGroupID, m_ulMemberID);

                                            // Drops the member from the manager's cached list for
                                            // this group, so the member list sees one fewer item
                                            // when it redraws.
                                            m_application.m_GroupMgrImpl.GetGroupMemberList(String.valueOf(m_ulGroupID)).remove(groupItem);

                                            // Closes only after an "ok" reply; any other reply
                                            // leaves the screen open.
                                            finish();
                                        } else {
                                            toast("系统异常，请重试！");
                                        }
                                    } catch (Exception e) {
                                        toast("系统异常，请重试！");
                                    }
                                }

                                @Override
                                public void onFailure(String message) {
                                    CMTool.toast("系统异常，请重试！");
                                }
                            });


                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Not cancellable, so the user must press confirm or cancel.
                    builder.setCancelable(false);
                    builder.create().show();

                }
            }
        });

        // Focusable popup; with outside touches enabled and a background drawable set, even an
        // empty one, touching outside dismisses it.
        m_popUpwindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        m_popUpwindow.setTouchable(true);
        m_popUpwindow.setOutsideTouchable(true);
        m_popUpwindow.setAnimationStyle(R.style.popup_style);
        m_popUpwindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
    }

    /**
     * Example: a creator viewing a manager gets "取消管理员资格", no delete, and target "normal"; a
     * creator viewing anyone else gets "设置为管理员", delete, and target "manager". A manager viewing a
     * normal member may delete but gets an empty target. Any other pair leaves the previous values
     * unchanged.
     */
    private void UpdatePopTextView() {
        if (m_szLocalMemberType != null
                && m_szMemberType != null) {
            if (m_szLocalMemberType.equals("creator")) {
                if (m_szMemberType.equals("manager")) {
                    m_textSetManager.setText("取消管理员资格");
                    m_bDelete = false;
                    m_szSetManager = "normal";
                } else {
                    m_textSetManager.setText("设置为管理员");
                    m_bDelete = true;
                    m_szSetManager = "manager";
                }
            } else if (m_szLocalMemberType.equals("manager")
                    && m_szMemberType.equals("normal")) {
                m_textSetManager.setText("设置为管理员");
                m_bDelete = true;
                m_szSetManager = "";
            }
        }
    }

    @Override
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();
        // XNS_IM packets are matched but their branches do nothing; only XNS_GROUP commands change
        // this screen.
        if (szXNS.equals("XNS_IM")) {
            if (szCmd.equals("GET_HEADER_PHOTO")) {
            } else if (szCmd.equals("ADD_TEMP_FRIEND")) {
            }
        } else if (szXNS.equals("XNS_GROUP")) {
            if (szCmd.equals("SET_MEMBER_TYPE")) {
                SetMemberType(InCmdPacket);
            } else if (szCmd.equals("DELETE_GROUP_MEMBER")) {
                onDelete(InCmdPacket);
            } else if (szCmd.equals("DELETE_GROUP")) {
                OnDeleteGroup(InCmdPacket);
            } else if (szCmd.equals("EXIT_GROUP")) {
                OnExitGroup(InCmdPacket);
            }
        }
    }

}
