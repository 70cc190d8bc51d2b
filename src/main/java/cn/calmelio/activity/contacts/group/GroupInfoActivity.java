/*
 * Shows one group's details (name, creator, place, creation day, type, theme, bulletin, member
 * count and icon) and offers actions for members, invites, history, card, files, a QR code, and
 * leaving or dissolving the group. The group comes from the app's local cache by the "groupid"
 * intent extra, and the local user's membership row decides which actions appear. When that row is
 * missing, the member list is fetched over HTTP and fed through the group manager before the view
 * refreshes. ShowGroupInfo redraws the page; it runs from onResume, after a member fetch, and when
 * a matching group packet reaches the IPacketNotify listener registered in initVariables and
 * removed in onDestroy. Leaving or dissolving calls the group manager, posts an EventBus event and
 * finishes with result 333.
 */
package cn.calmelio.activity.contacts.group;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.contacts.user.ChatHistoryActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IPacketNotify;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.ImsGroupInfo;
import cn.calmelio.model.ImsGroupMemberItem;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.ContactsViewModel;

import com.google.zxing.WriterException;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class GroupInfoActivity extends BaseActivity implements IPacketNotify {

    /**
     * Rebuilt from a fresh layout each time the top-right menu opens; the item click handlers
     * dismiss whichever popup is current.
     */
    private PopupWindow m_popupMore;
    private ImageView m_imageIcon, m_imageScan;
    private TextView m_textGroupName;
    private TextView m_textCreatorName;
    private TextView m_textGroupCity;
    private TextView m_textCreateTime;
    private TextView m_textMemberCount;
    private TextView m_textType;
    private TextView m_textTheme;
    private TextView m_textBulletin;

    private RelativeLayout m_layoutMember;
    private RelativeLayout m_layoutExitGroup;
    private RelativeLayout m_layoutAddGroupMember;
    private RelativeLayout m_layoutCard;
    private RelativeLayout m_layoutGroupFile;
    private RelativeLayout m_layoutShowlog;

    private Bitmap m_bitmapSource;
    private Bitmap m_bitmapDes;
    /**
     * Set only when a child screen returns request code 30 with result code 30; while true,
     * leaving by the back key or the cancel button reports result 100 to the caller.
     */
    private boolean m_bClearAllData;

    /**
     * Cached group looked up in initVariables; null when the id is unknown, in which case no click
     * handlers are attached and ShowGroupInfo draws nothing.
     */
    private ImsGroupInfo m_groupInfo;
    private Handler m_handler;
    /**
     * The local user's member row in this group; null until the member list is in the local cache,
     * and it gates the menu button, the member list click and the invite row.
     */
    private ImsGroupMemberItem m_groupMemberItem;
    private MyApplication m_app;
    /**
     * Keeps a second QR dialog from opening until the current one is dismissed.
     */
    private boolean m_isShowDlg = false;

    @Override
    public void onBtnCancel() {

        // Reports 100 only after a child screen signalled a clear (see onActivityResult);
        // otherwise the default result stands.
        if (m_bClearAllData) {
            setResult(100);
        }
        super.onBtnCancel();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_group_info;
    }

    @Override
    public void action_Right1Image(View v) {
        // The menu button is shown only when m_groupMemberItem is known (see ShowGroupInfo), and
        // the popup relies on that to read the member type.
        InitMenuPopWindow();
    }

    //在本地群成员没有情况下,获取该群下所有成员
    public void FetchGroupMembers(long m_ulGroupID) {


        // Asks the server for the group's members; the view model parses the reply and hands back
        // the items as a list of CmdPacket objects.
        Call<Object> call = UtilHttpRequest.getIContactsResource().FetchGroupMember(m_ulGroupID);
        ContactsViewModel.FetchGroupMember(this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List s) {
                for (int i = 0; i < s.size(); i++) {
                    try {
                        // Each item is relabelled as an XNS_GROUP / GROUP_MEMBER_ITEM packet and
                        // pushed through the group manager as if it came from the server, so the
                        // local cache fills the usual way; a failing item is skipped and the rest
                        // still load.
                        CmdPacket cmdPacket = (CmdPacket) s.get(i);
                        cmdPacket.SetXns("XNS_GROUP");
                        cmdPacket.SetCmd("GROUP_MEMBER_ITEM");
                        m_app.m_GroupMgrImpl.OnC2SReceivedPacket(cmdPacket);
                    } catch (Exception e) {

                    }
                }
                // Membership is read again from the now-filled cache, then the page redraws so the
                // menu and invite row match the user's role. On failure nothing changes and the
                // item stays null.
                m_groupMemberItem = m_app.GetGroupMemberItem(m_groupInfo.m_ulGroupID, m_app.GetLocalUserID());
                ShowGroupInfo();
            }

            @Override
            public void onFailure(String error) {

            }
        });

    }

    // 点击右上角弹出的退出群或解散群提示框
    private void InitMenuPopWindow() {
        View popView = LayoutInflater.from(getApplication()).inflate(
                R.layout.view_groupinfo_exit, null);

        LinearLayout layoutExit = (LinearLayout) popView.findViewById(R.id.layout_exit);

        LinearLayout layoutCancel = (LinearLayout) popView.findViewById(R.id.layout_cancel);
        TextView textExit = (TextView) popView.findViewById(R.id.text_exit);


        // The label follows the member type, while the exit click below acts on the creator ID.
        if (m_groupMemberItem.m_szMemberType.equals("creator")) {
            textExit.setText("解散该群");
        } else {
            textExit.setText("退出该群");
        }


        // A tap on the dimmed area around the buttons closes the menu.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupMore.dismiss();

            }
        });
        layoutExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                m_popupMore.dismiss();

                // The creator dissolves the group (DeleteExitGroup flag 1) and anyone else leaves
                // it (flag 0). The group manager's own call runs before the server request.
                if (m_groupInfo.m_ulCreatorID == m_app.GetLocalUserID()) {
                    m_app.m_GroupMgrImpl.DeleteGroup(m_groupInfo.m_ulGroupID);

                    DeleteExitGroup(m_groupInfo.m_ulGroupID, 1);
                } else {
                    m_app.m_GroupMgrImpl.ExitGroup(m_groupInfo.m_ulGroupID);

                    DeleteExitGroup(m_groupInfo.m_ulGroupID, 0);
                }
            }
        });

        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupMore.dismiss();

            }
        });

        // Full-screen so the dim background covers the page, with the content anchored at the
        // bottom.
        m_popupMore = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        m_popupMore.setBackgroundDrawable(new ColorDrawable(0));
        m_popupMore.setAnimationStyle(R.style.AnimBottom);
        // 背景颜色
        ColorDrawable dw = new ColorDrawable(-0x50000000);
        m_popupMore.setBackgroundDrawable(dw);
        m_popupMore.showAtLocation((View) this
                .findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        m_popupMore.setFocusable(true);
        m_popupMore.setOutsideTouchable(true);
        // update() applies the focus and outside-touch flags, which were set after the window was
        // already shown.
        m_popupMore.update();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on each return, so changes made in the member, invite or card screens show up.
        ShowGroupInfo();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the packet listener added in initVariables so the app stops calling into a
        // destroyed page.
        m_app.RemovePacketNotifyListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the exit uses the left-to-right animation and carries result
        // 100 when flagged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (m_bClearAllData) {
                setResult(100);
            }

            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initVariables() {
        m_app = (MyApplication) getApplication();
        m_app.AddPacketNotifyListener(this);

        // A missing extra gives -1, and the lookup may return null; later code checks m_groupInfo
        // before use.
        m_groupInfo = m_app.GetGroupInfo(getIntent().getLongExtra("groupid", -1));
        if (m_groupInfo != null) {
            // Stays null when the local cache lacks the user's row; loadData then fetches the
            // member list.
            m_groupMemberItem = m_app.GetGroupMemberItem(m_groupInfo.m_ulGroupID, m_app.GetLocalUserID());
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_textGroupName = findViewById(R.id.text_groupname);
        m_textCreatorName = findViewById(R.id.text_creatorname);
        m_textGroupCity = findViewById(R.id.text_groupcity);
        m_textCreateTime = findViewById(R.id.text_createtime);
        m_textType = findViewById(R.id.text_type);
        m_textTheme = findViewById(R.id.text_theme);
        m_textBulletin = findViewById(R.id.text_bulletin);

        m_layoutMember = findViewById(R.id.group_member_layout);
        m_layoutAddGroupMember = findViewById(R.id.add_group_member_layout);
        m_layoutShowlog = findViewById(R.id.layout_showlog);
        m_textMemberCount = findViewById(R.id.messages_count);
        m_layoutCard = findViewById(R.id.group_card_layout);
        m_layoutGroupFile = findViewById(R.id.group_file_layout);

        m_layoutExitGroup = findViewById(R.id.group_exit_layout);
        m_imageIcon = findViewById(R.id.image_icon);

        setTitle("群信息");
        m_imageScan = findViewById(R.id.image_scan);

        // Handlers are attached only when the group is known, since each reads m_groupInfo;
        // otherwise a failure toast shows and the page stays empty.
        if (m_groupInfo != null) {

            m_layoutMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The member list opens only once the user's membership is loaded.
                    if (m_groupMemberItem != null) {
                        Intent intent = new Intent(GroupInfoActivity.this, GroupMemberActivity.class);
                        intent.putExtra("groupid", m_groupInfo.m_ulGroupID);
                        // onActivityResult reacts only to code 30, so codes 10 and 20 bring no
                        // special handling; the page refreshes through onResume instead.
                        startActivityForResult(intent, 10);
                        GroupInfoActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
            });

            m_layoutAddGroupMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupInfoActivity.this, InviteGroupMemberActivity.class);
                    intent.putExtra("groupid", m_groupInfo.m_ulGroupID);
                    intent.putExtra("groupname", m_groupInfo.m_szGroupName);
                    startActivityForResult(intent, 20);
                    GroupInfoActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });

            m_layoutShowlog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupInfoActivity.this, ChatHistoryActivity.class);
                    // The history screen takes the target as text, so the numeric id is turned
                    // into its decimal form, e.g. 42 becomes "42".
                    intent.putExtra("TargetId", ""+m_groupInfo.m_ulGroupID);
                    intent.putExtra("type", Conversation.ConversationType.GROUP);
                    jumpActivity(intent);
                }
            });

            m_layoutExitGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String m_szTitle;
                    // The dialog text is chosen from the member type (the creator ID while the
                    // member item is missing), while the confirm action below uses the creator ID.
                    if (m_groupMemberItem != null ? m_groupMemberItem.m_szMemberType.equals("creator")
                            : m_groupInfo.m_ulCreatorID == m_app.GetLocalUserID()) {
                        m_szTitle = "您为群主，是否确定解散该群?";
                    } else {
                        m_szTitle = "是否退出该群？";
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(GroupInfoActivity.this);
                    builder.setTitle("退出群");
                    builder.setMessage(m_szTitle);

                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // As in the popup menu, the action follows the creator ID, not the
                            // dialog text.
                            if (m_groupInfo.m_ulCreatorID == m_app.GetLocalUserID()) {
                                m_app.m_GroupMgrImpl.DeleteGroup(m_groupInfo.m_ulGroupID);

                                DeleteExitGroup(m_groupInfo.m_ulGroupID, 1);
                            } else {
                                m_app.m_GroupMgrImpl.ExitGroup(m_groupInfo.m_ulGroupID);

                                DeleteExitGroup(m_groupInfo.m_ulGroupID, 0);
                            }
                        }
                    });
                    // A null listener lets the cancel button just close the dialog.
                    builder.setNegativeButton("取消", null);
                    builder.create();
                    builder.show();
                }
            });

            m_layoutCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupInfoActivity.this, GroupMemberSettingActivity.class);
                    intent.putExtra("groupid", m_groupInfo.m_ulGroupID);
                    startActivity(intent);
                    GroupInfoActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });

            m_layoutGroupFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupInfoActivity.this, GroupFileHelperActivity.class);
                    intent.putExtra("groupid", m_groupInfo.m_ulGroupID);
                    startActivity(intent);
                    GroupInfoActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });

            m_imageScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_isShowDlg) {
                        return;
                    }
                    View viewScan = LayoutInflater.from(GroupInfoActivity.this).inflate(R.layout.scan_group_dialog, null);

                    ImageView imageView = (ImageView) viewScan.findViewById(R.id.image_scan);
                    ImageView m_groupImage = (ImageView) viewScan.findViewById(R.id.view_header);
                    TextView m_textGroupName = (TextView) viewScan.findViewById(R.id.group_name);



                    if (m_groupInfo != null) {
                        m_textGroupName.setText(m_groupInfo.m_szGroupName);

                        ImageLoaderUtil.setGroupHeader(m_groupImage, m_groupInfo.m_ulGroupHeader);
                    }

                    // The QR image is cached under PIC_DIR/group/<id>-scan.bmp, e.g. group 42
                    // gives PIC_DIR/group/42-scan.bmp; the delayed task in ShowGroupInfo fills the
                    // same path.
                    String path = String.format(CMTool.PIC_DIR + "/%s/%s-%s.bmp", "group", m_groupInfo.m_ulGroupID, "scan");
                    File file = new File(path);

                    if (file.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        imageView.setImageBitmap(bitmap);
                    } else {
                        try {
                            // On a cache miss the code is generated from the group's link, saved
                            // to that path for next time and shown; if encoding fails the image
                            // stays empty but the dialog still opens.
                            Bitmap bitmap = CMTool.Create2DCode(GroupInfoActivity.this, "http://group.example/site_app/edm.aspx?id=78&groupid=" + m_groupInfo.m_ulGroupID);
                            CMTool.saveGroupBitmap(bitmap, m_groupInfo.m_ulGroupID);

                            imageView.setImageBitmap(bitmap);
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                    }


                    // The flag is set right after show so a quick second tap returns early; the
                    // dismiss listener clears it.
                    final Dialog cardDLG = new AlertDialog.Builder(GroupInfoActivity.this).create();
                    cardDLG.show();
                    m_isShowDlg = true;

                    cardDLG.setCancelable(true);
                    cardDLG.setCanceledOnTouchOutside(true);

                    cardDLG.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            m_isShowDlg = false;
                        }
                    });


                    // The custom view is set on the window after show(), replacing the layout the
                    // AlertDialog puts in place when first shown.
                    cardDLG.getWindow().setContentView(viewScan);
                }
            });
        } else {
            toast("获取群信息失败");
        }

    }

    @Override
    protected void loadData() {
        try {
            // Fetches only when membership is unknown. If m_groupInfo is null the dereference
            // throws and the catch absorbs it, leaving the failure toast from initViews as the
            // only feedback.
            if (m_groupMemberItem == null) {
                FetchGroupMembers(m_groupInfo.m_ulGroupID);
            }
        } catch (Exception e) {

        }
    }

    @SuppressLint("SimpleDateFormat")
    private void ShowGroupInfo() {

        // Runs on every redraw; it issues its queries only when the RongIM client exists and the
        // group is known.
        initGroupData();
        if (m_groupInfo != null) {

            m_textGroupName.setText(m_groupInfo.m_szGroupName);

            m_textCreatorName.setText(m_groupInfo.m_szUserName);

            // Creation time is stored in seconds and multiplied by 1000 for Date, e.g. 1,500 s
            // becomes 1,500,000 ms. The pattern shows year, month and day without zero padding.
            m_textCreateTime.setText(new SimpleDateFormat("yyyy年M月d日", Locale.ENGLISH).format(new Date(m_groupInfo.m_ulCreateTime * 1000L)));

            m_textGroupCity.setText(m_groupInfo.m_szGroupProvince + m_groupInfo.m_szGroupCity);

            m_textType.setText(CMTool.getGroupType(m_groupInfo.m_ulGroupType));

            m_textTheme.setText(m_groupInfo.m_szTheme);

            m_textBulletin.setText(m_groupInfo.m_szBulletin);
            // The count comes from the cached list keyed by the id as text; a null list shows 0,
            // and a list of 5 shows 共5人.
            List<ImsGroupMemberItem> listMember = m_app.GetGroupMemberList(String.valueOf(m_groupInfo.m_ulGroupID));
            if (listMember == null) {
                m_textMemberCount.setText("共0人");
            } else {
                m_textMemberCount.setText("共" + listMember.size() + "人");
            }

            if (m_groupMemberItem != null) {
                // Only creators and managers see the invite row, while the menu button needs just
                // any membership row.
                if (m_groupMemberItem.m_szMemberType.equals("creator") || m_groupMemberItem.m_szMemberType.equals("manager")) {
                    m_layoutAddGroupMember.setVisibility(View.VISIBLE);
                } else {
                    m_layoutAddGroupMember.setVisibility(View.GONE);
                }
                setShowRight1Image(true);
            } else {
                setShowRight1Image(false);
                m_layoutAddGroupMember.setVisibility(View.GONE);
            }

            ImageLoaderUtil.setGroupHeader(m_imageIcon, m_groupInfo.m_ulGroupHeader);

            // A new Handler is made on each redraw. One second later it writes the QR image to the
            // cache path if the file is absent, so the scan dialog can usually load from file.
            m_handler = new Handler();
            m_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String path = String.format(CMTool.PIC_DIR + "/%s/%s-%s.bmp", "group", m_groupInfo.m_ulGroupID, "scan");
                    File file = new File(path);

                    if (!file.exists()) {
                        try {
                            Bitmap bitmap = CMTool.Create2DCode(GroupInfoActivity.this, "http://group.example/site_app/edm.aspx?id=78&groupid=" + m_groupInfo.m_ulGroupID);
                            CMTool.saveGroupBitmap(bitmap, m_groupInfo.m_ulGroupID);

                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 1000);

            updateSuccessView();
        }

    }

    /**
     * Closes with the same left-to-right animation as the back key but sets no result.
     */
    private void FinishPage() {
        GroupInfoActivity.this.finish();
        GroupInfoActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 30 with result code 30 sets the clear flag; everything else goes
        // straight to the base class.
        if (requestCode == 30 && resultCode == 30) {
            m_bClearAllData = true;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();
        // Only XNS_GROUP packets for the displayed group are handled; the rest are ignored.
        if (szXNS.equals("XNS_GROUP")) {
            // For a removal the member comes from the memberid attribute; if it is the local user
            // the page closes, otherwise it redraws with the new count.
            if (szCmd.equals("DELETE_GROUP_MEMBER")) {
                long ulGroupID = InCmdPacket.GetAttribUL("groupid");
                long ulMemberID = InCmdPacket.GetAttribUL("memberid");
                if (m_groupInfo != null && m_groupInfo.m_ulGroupID == ulGroupID) {
                    if (m_app.GetLocalUserID() == ulMemberID) {
                        FinishPage();
                    } else {
                        ShowGroupInfo();
                    }
                }
            } else if (szCmd.equals("EXIT_GROUP")) {
                // For an exit, the leaving member is the packet sender rather than an attribute.
                long ulMemberID = InCmdPacket.GetFromUID();
                long ulGroupID = InCmdPacket.GetAttribUL("groupid");
                if (m_groupInfo != null && m_groupInfo.m_ulGroupID == ulGroupID) {
                    if (m_app.GetLocalUserID() == ulMemberID) {
                        FinishPage();
                    } else {
                        ShowGroupInfo();
                    }
                }
            } else if (szCmd.equals("DELETE_GROUP")) {
                long ulGroupID = InCmdPacket.GetAttribUL("groupid");
                if (m_groupInfo != null && m_groupInfo.m_ulGroupID == ulGroupID) {
                    // A dissolved group closes the page no matter who dissolved it.
                    FinishPage();
                }
            } else if (szCmd.equals("GROUP_ITEM")) {
                long ulGroupID = InCmdPacket.GetAttribUL("groupid");
                if (m_groupInfo != null && m_groupInfo.m_ulGroupID == ulGroupID) {
                    // Updated group or member data triggers a redraw from the cache.
                    ShowGroupInfo();
                }
            } else if (szCmd.equals("GROUP_MEMBER_ITEM")) {
                long ulGroupID = InCmdPacket.GetAttribUL("groupid");
                if (m_groupInfo != null && m_groupInfo.m_ulGroupID == ulGroupID) {
                    ShowGroupInfo();
                }
            }
        }
    }

    //退出或解散群组逻辑
    private void DeleteExitGroup(long m_ulGroupID, final int isCreate) {
        // isCreate 1 means dissolve and 0 means leave; the same flag picks the event name and the
        // toast below.
        m_app.m_GroupMgrImpl.DeleteExitGroup(m_ulGroupID, isCreate, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> s) {
                try {
                    // Success needs ret equal to ok. A missing ret makes get return null, the call
                    // throws, and the catch shows the same retry toast as any other reply.
                    if (s.get("ret").equals("ok")) {
                        if (isCreate == 0) {
                            EventBus.getDefault().post(new EventBaseModel("EXIT_GROUP"));

                            toast("退出群成功！");
                        } else if (isCreate == 1) {
                            EventBus.getDefault().post(new EventBaseModel("DELETE_GROUP"));

                            toast("解散群成功！");
                        }
                        // The group is dropped from the manager's group list, result 333 tells the
                        // caller it is gone, and the page finishes.
                        m_app.m_GroupMgrImpl.GetGroupItem().remove(m_groupInfo);
                        setResult(333);
                        finish();
                    } else {
                        toast("系统异常，请重试！");
                    }
                } catch (Exception e) {
                    toast("系统异常，请重试！");
                }
            }

            @Override
            public void onFailure(String error) {
                // A transport failure shows the retry toast and keeps the page open.
                CMTool.toast("系统异常，请重试！");
            }
        });
    }

    /***
     * 获取融云群组会话及消息提醒状态
     */
    private void initGroupData() {
        // Both queries are asynchronous, so ShowGroupInfo goes on without waiting for their
        // callbacks.
        if (RongIM.getInstance() != null && m_groupInfo != null) {
            RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, "" + m_groupInfo.m_ulGroupID, new RongIMClient.ResultCallback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
            /**
             * 获取会话消息提醒状态。
             * <p>
             * conversationType 会话类型。
             * targetId         目标 Id。
             */
            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP,"" + m_groupInfo.m_ulGroupID, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }

    }
}
