/*
 * Shows one group's profile and lets the user request to join it, open its group conversation,
 * show its QR code, or answer a pending invitation to it. Group data comes from the launching
 * intent's parcelable, else the group manager's local copy, else a server fetch in loadData whose
 * packets pass through OnC2SReceivedPacket into getGroupInfo and ShowGroupInfo. initVariables
 * registers the activity as a packet listener and onDestroy removes it. The chat button's label
 * doubles as state: its click handler branches on whether it reads "发送消息". Accept, reject and
 * ignore return result codes 5, 6 and 7 with the relevant IDs.
 */
package cn.calmelio.activity.contacts.add;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IPacketNotify;
import cn.calmelio.interfaces.IToDoResource;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.ImsGroupInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.ContactsViewModel;
import cn.calmelio.viewModel.UtilModel;

import com.google.zxing.WriterException;

import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class SearchGroupInfoActivity extends BaseActivity implements IPacketNotify {
    /**
     * True when opened from a to-do invitation; initViews then uses m_ulState to pick between the
     * accept/reject bar and the single chat button.
     */
    private boolean m_bIsToDo;
    /**
     * To-do state: 5 and 6 match the result codes the accept and reject handlers return, so a
     * handled invitation reopens in the matching layout.
     */
    private long m_ulState;
    /**
     * ID of the to-do entry; onIgnore sends it to updateState and returns it with result code 7.
     */
    private long m_ulUID;
    /**
     * Sent as a string to invitationResult and echoed back in the accept and reject result
     * intents.
     */
    private long m_ulUserID;
    private long m_groupID;
    private Button m_btnAccept, m_btnIgnore;
    private Button m_btnReject;
    private ImsGroupInfo m_groupInfo;
    private MyApplication m_application;
    private TextView m_textGroupName, m_textGroupcity, m_textType, m_textTheme, m_textBulletin;
    private ImageView m_imageIcon;
    private TextView m_btnChat;
    private RelativeLayout m_layoutScan;
    /**
     * Set when the QR dialog is shown and cleared by its dismiss listener, so repeated taps cannot
     * stack several dialogs.
     */
    private boolean m_isShowDlg = false;

    @Override
    public int getMainLayout() {
        return R.layout.activity_search_group_info;
    }

    /**
     * Replaces m_groupInfo with a new object built only from the packet's attributes, so nothing
     * from an earlier copy is kept, then redraws the screen.
     */
    private void getGroupInfo(CmdPacket InCmdPacket) {
        m_groupInfo = new ImsGroupInfo();
        m_groupInfo.m_ulGroupID = InCmdPacket.GetAttribUL("groupid");
        m_groupInfo.m_szGroupName = InCmdPacket.GetAttrib("groupname");
        m_groupInfo.m_ulCreatorID = InCmdPacket.GetAttribUL("groupcreator");
        m_groupInfo.m_szUserName = InCmdPacket.GetAttrib("groupusername");
        m_groupInfo.m_ulCreateTime = InCmdPacket.GetAttribUL("grouptime");
        m_groupInfo.m_ulGroupType = InCmdPacket.GetAttribUL("grouptype");
        m_groupInfo.m_szBulletin = InCmdPacket.GetAttrib("groupbulletin");
        m_groupInfo.m_szTheme = InCmdPacket.GetAttrib("grouptheme");
        m_groupInfo.m_ucGroupMode = InCmdPacket.GetAttribUC("groupmode");
        m_groupInfo.m_ulGroupFileSpace = InCmdPacket.GetAttribUL("groupfilespace");
        m_groupInfo.m_ulGroupFileUsed = InCmdPacket.GetAttribUL("groupfileused");
        m_groupInfo.m_ulGroupHeader = InCmdPacket.GetAttribUL("groupheader");
        m_groupInfo.m_szGroupProvince = InCmdPacket.GetAttrib("groupprovince");
        m_groupInfo.m_szGroupCity = InCmdPacket.GetAttrib("groupcity");
        ShowGroupInfo();
    }

    /**
     * Switches the page to its success view before filling fields, which is what replaces the
     * error view shown after a failed fetch.
     */
    private void ShowGroupInfo() {
        updateSuccessView();
        m_textGroupName.setText(m_groupInfo.m_szGroupName);
        m_textType.setText(CMTool.getGroupType(m_groupInfo.m_ulGroupType));
        // Empty theme or bulletin hides its view; a view hidden here is not made visible again by
        // a later call.
        if (StringUtils.isEmpty(m_groupInfo.m_szTheme)) {
            m_textTheme.setVisibility(View.GONE);
        } else {
            m_textTheme.setText(m_groupInfo.m_szTheme);
        }
        // Province and city are joined with no separator, e.g. "广东" and "深圳" give "广东深圳"; if
        // either is null the field is blanked.
        if (m_groupInfo.m_szGroupProvince != null && m_groupInfo.m_szGroupCity != null) {
            m_textGroupcity.setText(m_groupInfo.m_szGroupProvince + m_groupInfo.m_szGroupCity);
        } else {
            m_textGroupcity.setText("");
        }
        if (StringUtils.isEmpty(m_groupInfo.m_szBulletin)) {
            m_textBulletin.setVisibility(View.GONE);
        } else {
            m_textBulletin.setText(m_groupInfo.m_szBulletin);
        }
        ImageLoaderUtil.setGroupHeader(m_imageIcon, m_groupInfo.m_ulGroupHeader);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the application from delivering packets to this finished activity; pairs with the
        // registration in initVariables.
        m_application.RemovePacketNotifyListener(this);
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) this.getApplication();
        // Registered before any fetch so that packets routed to OnC2SReceivedPacket reach this
        // activity.
        m_application.AddPacketNotifyListener(this);
        // Missing extras default to 0 or false, so a launch without "groupid" looks up and fetches
        // group 0.
        m_ulUserID = getIntent().getLongExtra("userid", 0);
        m_ulUID = getIntent().getLongExtra("uid", 0);
        m_groupID = getIntent().getLongExtra("groupid", 0);
        m_bIsToDo = getIntent().getBooleanExtra("istodo", false);
        m_ulState = getIntent().getLongExtra("state", 0);
        // A passed-in parcelable wins; the local group manager is only consulted when none was
        // passed.
        m_groupInfo = getIntent().getParcelableExtra("cn.calmelio.ImsGroupInfo");
        if (m_groupInfo == null) {
            m_groupInfo = m_application.m_GroupMgrImpl.GetGroupInfo(m_groupID);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_textGroupName = (TextView) findViewById(R.id.text_groupname);
        m_textGroupcity = (TextView) findViewById(R.id.group_address);
        m_textType = (TextView) findViewById(R.id.group_type);
        m_textTheme = (TextView) findViewById(R.id.text_theme);
        m_textBulletin = (TextView) findViewById(R.id.text_bulletin);
        m_btnChat = (TextView)getViewById(R.id.btn_add_chat);
        m_imageIcon = (ImageView) findViewById(R.id.image_icon);
        m_layoutScan = (RelativeLayout) getViewById(R.id.group_scan_layout);
        setTitle("群信息");
        // Relies on m_application and m_groupInfo already set by initVariables. Outside the to-do
        // flow, a group the user is not in gets the "申请加入" (apply to join) label; with no group
        // info at all the label is always set.
        if (m_groupInfo != null) {
            if (!m_bIsToDo && m_application.GetGroupInfo(m_groupInfo.m_ulGroupID) == null) {
                m_btnChat.setText("申请加入");
            }
            ShowGroupInfo();
        } else {
            m_btnChat.setText("申请加入");
        }
        m_btnAccept = (Button) findViewById(R.id.btn_accept);
        m_btnReject = (Button) findViewById(R.id.btn_reject);
        m_btnIgnore = (Button) findViewById(R.id.btn_ignore);

        m_layoutScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QR dialog needs group info for both its caption and its file name, so taps
                // before the fetch completes do nothing.
                if(m_isShowDlg == false && m_groupInfo != null) {
                    View viewScan = LayoutInflater.from(SearchGroupInfoActivity.this).inflate(R.layout.scan_group_dialog, null);
                    ImageView imageView = (ImageView) viewScan.findViewById(R.id.image_scan);
                    ImageView m_groupImage = (ImageView) viewScan.findViewById(R.id.view_header);
                    TextView m_textGroupName = (TextView) viewScan.findViewById(R.id.group_name);
                    if (m_groupInfo != null) {
                        m_textGroupName.setText(m_groupInfo.m_szGroupName);
                        ImageLoaderUtil.setGroupHeader(m_groupImage, m_groupInfo.m_ulGroupHeader);
                    }
                    Bitmap bitmap;
                    //保存路径
                    String path = String.format(CMTool.PIC_DIR + "/%s/%s-%s.bmp", "group", m_groupInfo.m_ulGroupID, "scan");
                    File file = new File(path);
                    if (file.exists()) {
                        //读图片
                        bitmap = BitmapFactory.decodeFile(path);
                        imageView.setImageBitmap(bitmap);
                    } else {
                        //生成
                        try {
                            // Encodes a fixed URL with the group ID appended and saves it so later
                            // taps hit the cache; on WriterException the image view stays empty
                            // but the dialog is still shown.
                            bitmap = CMTool.Create2DCode(SearchGroupInfoActivity.this, "http://qr.example/site_app/edm.aspx?id=78&groupid=" + m_groupInfo.m_ulGroupID);
                            CMTool.saveGroupBitmap(bitmap, m_groupInfo.m_ulGroupID);
                            imageView.setImageBitmap(bitmap);
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                    }

                    // The content view is set on the window after show(), because an AlertDialog
                    // installs its own layout when first shown and would replace anything set
                    // earlier.
                    Dialog cardDLG = new AlertDialog.Builder(SearchGroupInfoActivity.this).create();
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
                    cardDLG.getWindow().setContentView(viewScan);
                }
            }
        });


        // 接受添加群信息
        m_btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IToDoResource toDOResource = UtilHttpRequest.getIToDoResource();
                // Flag 1 accepts the invitation (reject sends 0); the inviter ID is turned into a
                // string by concatenation and the local nickname is sent along.
                Call<Object> call = toDOResource.invitationResult("" + m_ulUserID, m_groupID, "", 1, m_application.GetLocalUserInfo().m_szNickName, "", MyApplication.m_szSessionId);
                UtilModel.FetchMap(SearchGroupInfoActivity.this, call, new ResultStringCallBack() {
                    @Override
                    public void onSuccess(Map<String, String> map) {
                        try {
                            String ret = map.get("ret");
                            // A response without "ret" makes ret null and the equals call throws;
                            // the catch turns that into the same retry toast as a non-"ok" reply.
                            if (ret.equals("ok")) {
                                Intent intent = new Intent();
                                intent.putExtra("groupid", m_groupID);
                                intent.putExtra("userid", m_ulUserID);
                                // Code 5 tells the caller the invitation was accepted; with the
                                // group and user IDs it can update its list.
                                setResult(5, intent);
                                finish();
                            } else {
                                toast("系统异常，请重试！");
                            }
                        } catch (Exception e) {
                            toast("系统异常，请重试！");
                        }
                    }

                    @Override
                    public void onFailure(String string) {
                        toast("系统异常，请重试！");
                    }
                });
            }
        });
        m_btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IToDoResource toDOResource = UtilHttpRequest.getIToDoResource();
                Call<Object> call = toDOResource.invitationResult("" + m_ulUserID, m_groupID, "", 0, m_application.GetLocalUserInfo().m_szNickName, "", MyApplication.m_szSessionId);
                UtilModel.FetchMap(SearchGroupInfoActivity.this, call, new ResultStringCallBack() {
                    @Override
                    public void onSuccess(Map<String, String> map) {
                        try {
                            String ret = map.get("ret");
                            if (ret.equals("ok")) {
                                Intent intent = new Intent();
                                intent.putExtra("groupid", m_groupID);
                                intent.putExtra("userid", m_ulUserID);
                                // Code 6 marks a rejection, mirroring the state value that later
                                // shows the disabled "已拒绝" button.
                                setResult(6, intent);
                                finish();
                            } else {
                                toast("系统异常，请重试！");
                            }
                        } catch (Exception e) {
                            toast("系统异常，请重试！");
                        }
                    }

                    @Override
                    public void onFailure(String string) {
                        toast("系统异常，请重试！");
                    }
                });
            }
        });


        // 忽略信息
        m_btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIgnore();
            }
        });
        m_btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label is the only record of whether the user is a member; "发送消息"
                // means open the chat, any other label means try to join.
                if(m_btnChat.getText().toString().equals("发送消息")){
                    //聊天
                    ImsGroupInfo  groupInfo = m_application.GetGroupInfo(m_groupID);
                    if(groupInfo == null){
                        groupInfo = new ImsGroupInfo();
                        groupInfo.m_ulGroupID = m_groupID;
                        groupInfo.m_szGroupName = "";
                    }
                    Uri uri = Uri.parse("rong://" + SearchGroupInfoActivity.this.getApplicationInfo().processName).buildUpon()
                            .appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                            .appendQueryParameter("targetId", groupInfo.m_ulGroupID + "")
                            .appendQueryParameter("title", groupInfo.m_szGroupName).build();
                    Intent intentGroup = new Intent("android.intent.action.VIEW", uri);
                    intentGroup.putExtra("isGroup", true);

                    jumpActivity(intentGroup);

                } else {
                    // 加群
                    MyApplication app = (MyApplication) getApplication();
                    if (m_groupInfo != null) {
                        // Checks membership again at click time, since the label may be stale
                        // after joining elsewhere.
                        if (app.m_GroupMgrImpl.GetGroupInfo(m_groupInfo.m_ulGroupID) != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SearchGroupInfoActivity.this);
                            builder.setMessage("您已经加入了该群");
                            builder.setPositiveButton("确认", null);
                            builder.create();
                            builder.show();
                        } else {
                            LayoutInflater inflater = getLayoutInflater();
                            // The remark field is capped at 30 characters by an input filter,
                            // matching its hint.
                            final View layout = inflater.inflate(R.layout.dialog_edit, (ViewGroup) findViewById(R.id.dialog_edit));
                            final EditText input = (EditText) layout.findViewById(R.id.edittext_add);
                            input.setHint("最多30字");
                            input.setFilters(new InputFilter[] {
                                    new InputFilter.LengthFilter(30)
                            });
                            AlertDialog.Builder builder = new AlertDialog.Builder(SearchGroupInfoActivity.this);
                            builder.setTitle("备注信息").setView(layout).setNegativeButton("取消", null);
                            builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Sends the join request with the creator ID and remark text;
                                    // the confirmation dialog appears right away, without waiting
                                    // for any reply.
                                    m_application.m_GroupMgrImpl.JoinGroup(m_groupInfo.m_ulGroupID, m_groupInfo.m_ulCreatorID, input.getText().toString());
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SearchGroupInfoActivity.this);
                                    builder.setMessage("已发送请求");
                                    builder.setPositiveButton("确认", null);
                                    builder.create();
                                    builder.show();
                                }
                            });
                            builder.show();
                        }
                    } else {
                        // With no group info there is nothing to join, so the screen closes.
                        toast("该群不存在");
                        finish();
                    }
                }
            }
        });
        // In the to-do flow, state 5 shows the chat button labelled by current membership, state 6
        // shows a disabled rejected button, and any other state shows the accept/reject bar.
        if (m_bIsToDo) {
            if (m_ulState == 5L) {
                findViewById(R.id.layout_accept).setVisibility(View.GONE);
                findViewById(R.id.btn_add_chat).setVisibility(View.VISIBLE);
                if(m_application.m_GroupMgrImpl.GetGroupInfo(m_groupID) != null){
                    m_btnChat.setText("发送消息");
                }else {
                    m_btnChat.setText("申请加入");
                }
            } else if (m_ulState == 6L) {
                findViewById(R.id.layout_accept).setVisibility(View.GONE);
                findViewById(R.id.btn_add_chat).setVisibility(View.VISIBLE);
                m_btnChat.setText("已拒绝");
                // Restyles the button and turns off clicks so the rejected invitation cannot be
                // acted on again.
                m_btnChat.setTextColor(getResources().getColor(R.color.tvc3));
                m_btnChat.setBackground(getResources().getDrawable(R.drawable.contact_start_video));
                m_btnChat.setClickable(false);
            } else {
                findViewById(R.id.layout_accept).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_add_chat).setVisibility(View.GONE);
            }
        } else {
            // Outside the to-do flow only the chat/join button is shown.
            findViewById(R.id.layout_accept).setVisibility(View.GONE);
            findViewById(R.id.btn_add_chat).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the to-do entry with m_ulUID as handled; a non-"ok" reply or a failure leaves the
     * screen open with no message.
     */
    private void onIgnore() {
        IToDoResource toDOResource = UtilHttpRequest.getIToDoResource();
        Call<Object> call = toDOResource.updateState(MyApplication.m_szSessionId, m_ulUID);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                String ret = map.get("ret");
                // Null-checked here, unlike the accept and reject handlers, so a reply without
                // "ret" is silently ignored.
                if (ret != null && ret.equals("ok")) {
                    Intent intent = new Intent();
                    intent.putExtra("uid", m_ulUID);
                    setResult(7, intent);
                    finish();
                }
            }

            @Override
            public void onFailure(String string) {

            }
        });
    }

    /**
     * Fetches only when initVariables found no group info; otherwise the screen was already filled
     * in initViews.
     */
    @Override
    protected void loadData() {
        // 获取群信息
        if (m_groupInfo == null) {
            Call<Object> call = UtilHttpRequest.getIContactsResource().FetchGroupInfo(m_groupID);
            ContactsViewModel.FetchGroup(null, call, new ResultArrayCallBack() {
                @Override
                public void onSuccess(List list) {
                    // An empty result means the group does not exist, so the user is told and the
                    // screen closes; the loop below then runs zero times.
                    if (list.size() == 0) {
                        toast("该群不存在");
                        finish();
                    }
                    for (int i = 0; i < list.size(); i++) {
                        CmdPacket InCmdPacket = (CmdPacket) list.get(i);
                        // Each returned packet goes through the same handler as pushed packets, so
                        // only FETCH_GROUP_BASEINFO replies fill the screen.
                        SearchGroupInfoActivity.this.OnC2SReceivedPacket(InCmdPacket);
                    }
                }

                @Override
                public void onFailure(String string) {
                    // Shows the error view; a later successful ShowGroupInfo replaces it through
                    // updateSuccessView.
                    updateErrorView();
                }
            });
        }
    }


    @Override
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();
        if (szXNS.equals("XNS_GROUP") && szCmd.equals("FETCH_GROUP_BASEINFO")) {
            getGroupInfo(InCmdPacket);
        }
    }

    /**
     * Handles an EXIT_GROUP event whose data carries a group ID as decimal text; if it is the
     * group shown, the button goes back to "申请加入" so a tap starts the join flow.
     */
    @Subscribe
    public void onEventMainThread(EventBaseModel eventBaseModel) {
        if (eventBaseModel.getMsg().equals("EXIT_GROUP")) {
            long lGroupID = Long.parseLong(eventBaseModel.getData());
            if (m_groupID == lGroupID) {
                m_btnChat.setText("申请加入");
            }
        }
    }
}
