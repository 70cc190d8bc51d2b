/*
 * Displays one chat group's details and lets the local user edit them, toggle conversation
 * settings, and leave or dissolve the group. The details are name, creation date, region, type,
 * theme, bulletin and member avatars. initVariables reads the "groupid" extra, loads the cached
 * ImsGroupInfo and the user's own member entry from MyApplication, and registers this page for
 * group packets. initViews wires the row click handlers, and loadData fetches members from the
 * server only when the member entry is missing. ShowGroupInfo re-renders the page and is called
 * from onResume, group packets, EventBus events and successful server replies. Field edits go
 * through SetGroupType, and leaving or dissolving goes through DeleteExitGroup, which closes the
 * page on success.
 */
package cn.calmelio.activity.contacts.group;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.contacts.user.ChatHistoryActivity;
import cn.calmelio.activity.contacts.user.UserInfoActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IGroupResource;
import cn.calmelio.interfaces.IPacketNotify;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.ImsGroupInfo;
import cn.calmelio.model.ImsGroupMemberItem;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.OperationRong;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.MyGridView;
import cn.calmelio.view.RoundImageView;
import cn.calmelio.view.SwitchButton;
import cn.calmelio.viewModel.ContactsViewModel;
import cn.calmelio.viewModel.UtilModel;

import com.google.zxing.WriterException;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Implements IPacketNotify so that group packets routed through MyApplication reach
 * OnC2SReceivedPacket while this page exists. The listener is added in initVariables and removed
 * in onDestroy.
 */
public class GroupInfosActivity extends BaseActivity implements IPacketNotify {

    private MyApplication m_app;
    private ImsGroupInfo m_groupInfo;
    /**
     * Group id taken from the "groupid" intent extra, or -1 when the extra is absent.
     * onEventMainThread(ImsGroupInfo) compares against this value, while the packet and EventBase
     * handlers compare against m_groupInfo's own id.
     */
    private long m_groupId;
    private SwitchButton m_checkBoxOpen,m_checkBoxTop,m_checkBoxIngnore;
    private TextView m_textTheme,m_textBulletin,m_textGroupName,m_textGroupCity,m_textCreateTime,
            m_textType,m_textMemberCount;
    private LinearLayout m_layoutType,m_layoutAddress;
    private RelativeLayout m_layoutBulletin,m_layoutTheme;
    private RelativeLayout m_layoutMember,m_layoutAddGroupMember;
    private MyGridView m_gridview;
    private RelativeLayout m_layoutShowlog, m_layoutClaenLog;
    private RelativeLayout m_layoutCard,m_layoutGroupFile,m_layoutExitGroup;
    private RelativeLayout m_layoutGroupHeader,m_layoutScan;
    private PopupWindow m_popupMore;
    /**
     * User infos behind the avatar grid. ShowGroupInfo clears and refills this list, and
     * GridApapter and the grid click handler both read it, so the same position means the same
     * member in both.
     */
    private List<ImsUserInfo> m_listHeader;
    private RoundImageView m_imageIcon;
    /**
     * The local user's own membership entry, or null until it is cached or fetched. Its
     * m_szMemberType ("creator", "manager" or another value) decides which edit controls
     * ShowGroupInfo enables and which label the exit sheet shows.
     */
    private ImsGroupMemberItem m_groupMemberItem;
    private GridApapter m_GridAdapter;
    /**
     * Number of avatar columns that fit the screen width. It is computed once in initViews and
     * also caps how many avatars GridApapter shows.
     */
    private int m_colums;
    /**
     * Recreated on every ShowGroupInfo call to post the delayed QR-code pre-generation.
     */
    private Handler m_handler;
    /**
     * Adapter for the group-type picker. Its list is filled by setGroupClass when the popup is
     * first built.
     */
    private MyAdapter m_adapterGroupClass;
    /**
     * Group-type popup. It is built lazily on the first tap of the type row and reused after that.
     */
    private PopupWindow m_popupGroupClass;
    /**
     * Label of the type last picked in the popup, or empty for the placeholder row. setGroupClass
     * uses it to preselect a row when it rebuilds the list.
     */
    private String m_szGroupClass = "";
    private Bitmap m_bitmapDes;
    private Bitmap m_bitmapSource;
    /**
     * Guards against opening a second QR dialog. It is set when the dialog is shown and cleared by
     * the dialog's dismiss listener.
     */
    private boolean m_isShowDlg = false;
    /**
     * When true, both back paths report result code 100 to the calling activity before finishing.
     */
    private boolean m_bClearAllData;
    /**
     * Toolbar back action. Like onKeyDown, it sets result 100 when m_bClearAllData is true, then
     * delegates to the base class.
     */
    @Override
    public void onBtnCancel() {
        if (m_bClearAllData) {
            setResult(100);
        }
        super.onBtnCancel();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_groups_info;
    }

    /**
     * The right toolbar icon opens the leave/dissolve sheet. ShowGroupInfo makes the icon visible
     * only when m_groupMemberItem is non-null, and InitMenuPopWindow dereferences that entry.
     */
    @Override
    public void action_Right1Image(View v) {
        InitMenuPopWindow();
    }

    /**
     * Downloads the member list and feeds each returned CmdPacket to the group manager as an
     * XNS_GROUP/GROUP_MEMBER_ITEM packet. Fetched members are therefore stored the same way as
     * pushed ones. Afterwards it looks up the local user's entry and re-renders.
     */
    public void FetchGroupMembers( long m_ulGroupID){
        Call<Object> call = UtilHttpRequest.getIContactsResource().FetchGroupMember(m_ulGroupID);
        ContactsViewModel.FetchGroupMember(this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {
                // Each packet is handled in its own try block. A failing item, such as one that is
                // not a CmdPacket, is skipped without losing the rest.
                for(int i=0;i<list.size();i++){
                    try {
                        CmdPacket cmdPacket = (CmdPacket) list.get(i);
                        cmdPacket.SetXns("XNS_GROUP");
                        cmdPacket.SetCmd("GROUP_MEMBER_ITEM");
                        m_app.m_GroupMgrImpl.OnC2SReceivedPacket(cmdPacket);
                    }catch (Exception e){}
                }
                // The lookup runs after the loop so it sees the members just stored. If the local
                // user is not among them, the entry stays null and the edit controls stay
                // disabled.
                m_groupMemberItem = m_app.GetGroupMemberItem(m_groupInfo.m_ulGroupID,m_app.GetLocalUserID());
                ShowGroupInfo();
            }

            // A failed fetch leaves the page on its cached state, with no message to the user.
            @Override
            public void onFailure(String string) {

            }
        });
    }

    /**
     * Builds a new full-screen sheet on every call, with an exit/dissolve button and a cancel
     * button. It is shown at the bottom center of the page's scroll view.
     */
    private void InitMenuPopWindow() {
        View popView = LayoutInflater.from(getApplication()).inflate(R.layout.view_groupinfo_exit, null);
        LinearLayout layoutExit =(LinearLayout) popView.findViewById(R.id.layout_exit);
        LinearLayout layoutCancel = (LinearLayout) popView.findViewById(R.id.layout_cancel);
        TextView textExit = (TextView) popView.findViewById(R.id.text_exit);
        // The label comes from the member type. The request sent below is chosen separately, by
        // comparing the creator id with the local user id.
        if (m_groupMemberItem.m_szMemberType.equals("creator")){
            textExit.setText("解散该群");
        }else{
            textExit.setText("退出该群");
        }
        // Tapping anywhere on the sheet outside the two buttons closes it.
        popView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_popupMore.dismiss();
            }
        });
        layoutExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupMore.dismiss();
                // isCreate 1 asks DeleteExitGroup to dissolve the group, and 0 asks it to leave.
                if(m_groupInfo.m_ulCreatorID==m_app.GetLocalUserID()){
                    DeleteExitGroup(m_groupInfo.m_ulGroupID,1);
                }else{
                    DeleteExitGroup(m_groupInfo.m_ulGroupID,0);
                }
            }
        });
        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupMore.dismiss();
            }
        });
        m_popupMore = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        m_popupMore.setBackgroundDrawable(new ColorDrawable(0));
        m_popupMore.setAnimationStyle(R.style.AnimBottom);
        // ARGB 0xb0000000 is black at alpha 0xb0 (176 of 255). It dims the page behind the sheet
        // while keeping it visible.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //实例化一个ColorDrawable颜色为半透明
        m_popupMore.setBackgroundDrawable(dw);
        m_popupMore.showAtLocation((View) findViewById(R.id.scrollView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Focusability and outside-touch are set after showAtLocation. update() is needed to apply
        // these flags to the popup window that is already on screen.
        m_popupMore.setFocusable(true);
        m_popupMore.setOutsideTouchable(true);
        m_popupMore.update();
    }

    /**
     * Re-renders from the current m_groupInfo every time the page becomes visible, including on
     * return from child screens. SetGroupType's success path also calls it to refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ShowGroupInfo();
    }

    /**
     * EventBus subscriber for group info objects. Only an object for this page's group id replaces
     * m_groupInfo and triggers a re-render; objects for other groups are ignored.
     */
    @Subscribe
    public void onEventMainThread(ImsGroupInfo model) {
        if(model.m_ulGroupID==m_groupId){
            m_groupInfo = model;
            ShowGroupInfo();
        }
    }

    /**
     * Unregisters the packet listener added in initVariables, so MyApplication stops calling into
     * this page after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        m_app.RemovePacketNotifyListener(this);
    }

    /**
     * 监听按下返回键。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (m_bClearAllData) {
                setResult(100);
            }
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);//退出, 页面切换动画
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void initVariables() {
        m_adapterGroupClass = new MyAdapter();
        m_app = (MyApplication) getApplication();
        // Paired with RemovePacketNotifyListener in onDestroy.
        m_app.AddPacketNotifyListener(this);
        m_listHeader = new ArrayList<>();
        m_groupId = getIntent().getLongExtra("groupid", -1);
        m_groupInfo = m_app.GetGroupInfo(m_groupId);
        if (m_groupInfo!=null)
        m_groupMemberItem = m_app.GetGroupMemberItem(m_groupInfo.m_ulGroupID,m_app.GetLocalUserID());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_textGroupName = (TextView) findViewById(R.id.text_groupname);
        m_textGroupCity = (TextView) findViewById(R.id.group_address);
        m_textCreateTime = (TextView) findViewById(R.id.text_createtime);
        m_textType = (TextView) findViewById(R.id.group_type);
        m_textTheme = (TextView) findViewById(R.id.text_theme);
        m_textBulletin = (TextView) findViewById(R.id.text_bulletin);

        m_layoutMember = (RelativeLayout) getViewById(R.id.group_member_layout);
        m_layoutAddGroupMember = (RelativeLayout) findViewById(R.id.add_group_member_layout);
        m_gridview = (MyGridView) getViewById(R.id.gridview_member);

        m_layoutShowlog = (RelativeLayout) findViewById(R.id.layout_showlog);
        m_layoutClaenLog = (RelativeLayout) getViewById(R.id.layout_clean_chatlog);
        m_textMemberCount = (TextView) findViewById(R.id.messages_count);
        m_layoutCard = (RelativeLayout) findViewById(R.id.group_card_layout);
        m_layoutGroupFile = (RelativeLayout) findViewById(R.id.group_file_layout);
        m_layoutExitGroup = (RelativeLayout) findViewById(R.id.group_exit_layout);

        m_imageIcon = (RoundImageView) getViewById(R.id.image_icon);
        m_checkBoxTop = (SwitchButton) getViewById(R.id.checkbox_top);
        m_checkBoxIngnore = (SwitchButton) getViewById(R.id.checkbox_ingnore);
        m_checkBoxOpen = (SwitchButton) getViewById(R.id.checkbox_open);
        m_layoutTheme= (RelativeLayout) getViewById(R.id.layout_group_theme);
        m_layoutBulletin = (RelativeLayout) getViewById(R.id.layout_group_bulletin);
        m_layoutType = (LinearLayout) getViewById(R.id.group_type_layout);
        m_layoutAddress = (LinearLayout) getViewById(R.id.group_address_layout);
        //grideview自适应
        m_layoutGroupHeader = (RelativeLayout) getViewById(R.id.layout_header);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // Usable width is the screen width minus 20dp, and each avatar cell takes 55dp. For
        // example, if dip2px maps 20 to 60 and 55 to 165 on a 1080-pixel-wide screen, (1080 - 60)
        // / 165 is 6.18, which truncates to 6 columns.
        int width = wm.getDefaultDisplay().getWidth()-CMTool.dip2px(20);
        m_colums = (int) (width / CMTool.dip2px(55));
        m_gridview.setNumColumns(m_colums);

        setTitle("群信息");
        m_layoutScan = (RelativeLayout) findViewById(R.id.group_scan_layout);
        if (m_groupInfo !=null){


            m_layoutMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//群成员管理
                    // Member management opens only once the local member entry is known. It is
                    // started with request code 10.
                    if (m_groupMemberItem !=null){
                        Intent intent = new Intent( GroupInfosActivity.this, GroupMemberActivity.class);
                        intent.putExtra( "groupid", m_groupInfo.m_ulGroupID);
                        startActivityForResult(intent,10);
                        GroupInfosActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
            });

            m_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping one's own avatar does nothing. Any other avatar opens
                    // UserInfoActivity with that ImsUserInfo parcelled under
                    // "cn.calmelio.ImsUserInfo".
                    if (m_listHeader.get(position).m_ulUserID!=m_app.GetLocalUserID()) {
                        Intent intent = new Intent(GroupInfosActivity.this, UserInfoActivity.class);
                        ImsUserInfo imsUserInfo = m_listHeader.get(position);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("cn.calmelio.ImsUserInfo", imsUserInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        GroupInfosActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
            });

            m_layoutAddGroupMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//添加群成员
                    // The invite screen gets the group id and name and is started with request
                    // code 20.
                    Intent intent = new Intent(GroupInfosActivity.this, InviteGroupMemberActivity.class);
                    intent.putExtra("groupid", m_groupInfo.m_ulGroupID);
                    intent.putExtra("groupname", m_groupInfo.m_szGroupName);
                    startActivityForResult(intent,20);
                    GroupInfosActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });

            m_layoutShowlog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//查看聊天记录
                    Intent intent = new Intent(GroupInfosActivity.this, ChatHistoryActivity.class);
                    // Rong conversation target ids are strings, so the numeric group id is
                    // concatenated into a string here and in every Rong call on this page.
                    intent.putExtra("TargetId",""+m_groupInfo.m_ulGroupID);
                    intent.putExtra("type", Conversation.ConversationType.GROUP);
                    jumpActivity(intent);
                }
            });

            m_layoutClaenLog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//清空群信息记录
                    AlertDialog.Builder builder = new AlertDialog.Builder(GroupInfosActivity.this);
                    builder.setTitle("清空聊天记录");
                    builder.setMessage("清空与群的所有聊天记录？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Clears the stored messages of this group's Rong
                                    // conversation. Both callbacks are empty, so neither success
                                    // nor failure is reported to the user.
                                    RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, ""+m_groupInfo.m_ulGroupID, new RongIMClient.ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {

                                        }
                                    });

                                }
                            });
                    builder.setNegativeButton("取消", null);
                    builder.create();
                    builder.show();
                }
            });

            m_layoutExitGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//退出群
                    String m_szTitle;
                    // The title wording uses the member type when the entry is known and falls
                    // back to the creator id otherwise. The confirm action itself decides only by
                    // the creator id.
                    if (m_groupMemberItem != null ? m_groupMemberItem.m_szMemberType.equals("creator")
                            : m_groupInfo.m_ulCreatorID == m_app.GetLocalUserID()){
                        m_szTitle = "您为群主，是否确定解散该群?";
                    }else{
                        m_szTitle = "是否退出该群？";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(GroupInfosActivity.this);
                    builder.setTitle("退出群");
                    builder.setMessage(m_szTitle);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            if(m_groupInfo.m_ulCreatorID==m_app.GetLocalUserID()){
                                DeleteExitGroup(m_groupInfo.m_ulGroupID,1);
                            }else{
                                DeleteExitGroup(m_groupInfo.m_ulGroupID,0);
                            }
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.create();
                    builder.show();
                }
            });//m_layoutExitGroup

            m_layoutCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent( GroupInfosActivity.this, GroupMemberSettingActivity.class);
                    intent.putExtra( "groupid", m_groupInfo.m_ulGroupID);
                    startActivity(intent);
                    GroupInfosActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
            m_layoutGroupFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupInfosActivity.this,GroupFileHelperActivity.class);
                    intent.putExtra( "groupid", m_groupInfo.m_ulGroupID);
                    startActivity(intent);
                    GroupInfosActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
            m_layoutScan.setOnClickListener(new View.OnClickListener() {//群二维码
                @Override
                public void onClick(View v) {
                    // While a QR dialog is open, further taps on this row are ignored.
                    if(!m_isShowDlg) {
                        //二维码
                        View viewScan = LayoutInflater.from(GroupInfosActivity.this).inflate(R.layout.scan_group_dialog, null);
                        ImageView imageView = (ImageView) viewScan.findViewById(R.id.image_scan);
                        ImageView m_groupImage = (ImageView) viewScan.findViewById(R.id.view_header);
                        TextView m_textGroupName = (TextView) viewScan.findViewById(R.id.group_name);
                        if (m_groupInfo != null) {
                            m_textGroupName.setText(m_groupInfo.m_szGroupName);
                            ImageLoaderUtil.setGroupHeader(m_groupImage, m_groupInfo.m_ulGroupHeader);
                        }
                        // Cache file for the group's QR image; for example, group 12345 maps to
                        // PIC_DIR/group/12345-scan.bmp. The delayed task in ShowGroupInfo writes
                        // the same path, so the file is often already present and is simply
                        // decoded.
                        String path = String.format(CMTool.PIC_DIR + "/%s/%s-%s.bmp", "group", m_groupInfo.m_ulGroupID, "scan");
                        File file = new File(path);
                        if (file.exists()) {
                            Bitmap  bitmap = BitmapFactory.decodeFile(path);
                            imageView.setImageBitmap(bitmap);
                        }else{
                            try {
                                // On a cache miss the QR code is generated from the group link,
                                // saved to the cache path and shown. If encoding throws
                                // WriterException, the trace is printed and the dialog still opens
                                // with an empty image.
                                Bitmap  bitmap =CMTool.Create2DCode(GroupInfosActivity.this,"http://app.example/site_app/edm.aspx?id=78&groupid="+m_groupInfo.m_ulGroupID);
                                CMTool.saveGroupBitmap(bitmap, m_groupInfo.m_ulGroupID);
                                imageView.setImageBitmap(bitmap);
                            } catch (WriterException e) {
                                e.printStackTrace();
                            }
                        }
                        // The dialog is a bare AlertDialog whose content is supplied below.
                        // Cancelling by back or by touching outside both reach the dismiss
                        // listener, which re-enables this row.
                        Dialog cardDLG = new AlertDialog.Builder(GroupInfosActivity.this).create();
                        cardDLG.show();
                        m_isShowDlg=true;
                        cardDLG.setCancelable(true);
                        cardDLG.setCanceledOnTouchOutside(true);
                        cardDLG.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                m_isShowDlg=false;
                            }
                        });
                        // The content view is replaced after show(), because an AlertDialog
                        // installs its own layout when first shown and would overwrite content set
                        // earlier.
                        cardDLG.getWindow().setContentView(viewScan);
                    }
                }
            });
        }else{
            toast("获取群信息失败");
        }
    }

    @Override
    protected void loadData() {
        try{
            if (m_groupMemberItem==null) {
                FetchGroupMembers(m_groupInfo.m_ulGroupID);
            }
        }catch (Exception e){}
    }

    /**
     * Renders the whole page from m_groupInfo and the application's member cache. It also
     * re-attaches role-dependent handlers, so a role change shown by a later render takes effect
     * on the next tap. If m_groupInfo is null, only the avatar list is cleared.
     */
    private void ShowGroupInfo() {
        // Cleared first so repeated renders do not append duplicate avatars to the list.
        m_listHeader.clear();
        // Loads the visibility, pin and do-not-disturb switch states; it returns at once when the
        // group is null.
        initGroupData();
        m_imageIcon.setFocusable(true);
        if(m_groupInfo!=null) {
            m_textGroupName.setText(m_groupInfo.m_szGroupName);
            // Creation time is stored in seconds. Multiplying by the long literal 1000L keeps the
            // product in long arithmetic and yields milliseconds; for example, 1,000 seconds
            // becomes 1,000,000 ms. The locale does not affect the literal Chinese characters in
            // the pattern.
            m_textCreateTime.setText(new SimpleDateFormat("yyyy年M月d日", Locale.ENGLISH)
                    .format(new Date(m_groupInfo.m_ulCreateTime * 1000L)));
            // Province and city are joined with no separator.
            m_textGroupCity.setText(m_groupInfo.m_szGroupProvince + m_groupInfo.m_szGroupCity);
            m_textType.setText(CMTool.getGroupType(m_groupInfo.m_ulGroupType));
            // Empty theme or bulletin text hides its view instead of leaving a blank line;
            // non-empty text shows it again.
            if (StringUtils.isEmpty(m_groupInfo.m_szTheme)) {
                m_textTheme.setVisibility(View.GONE);
            } else {
                m_textTheme.setVisibility(View.VISIBLE);
                m_textTheme.setText(m_groupInfo.m_szTheme);
            }
            if (StringUtils.isEmpty(m_groupInfo.m_szBulletin)) {
                m_textBulletin.setVisibility(View.GONE);
            } else {
                m_textBulletin.setVisibility(View.VISIBLE);
                m_textBulletin.setText(m_groupInfo.m_szBulletin);
            }
            // Members are read from MyApplication using the group id as a string key. A null
            // result shows 共0人 and leaves the previous grid adapter in place.
            List<ImsGroupMemberItem> listMember = m_app.GetGroupMemberList(String.valueOf(m_groupInfo.m_ulGroupID));
            if (listMember == null) {
                m_textMemberCount.setText("共0人");
            } else {
                for (ImsGroupMemberItem imsGroupMemberItem :listMember){
                    m_listHeader.add(imsGroupMemberItem.m_imsUserInfo);
                }
                // A new adapter is set on each render. It shows at most m_colums avatars in one
                // row, while the label counts every member; for example, 9 members with 6 columns
                // show 6 avatars and 共9人.
                m_GridAdapter = new GridApapter(GroupInfosActivity.this, m_listHeader);
                m_gridview.setAdapter(m_GridAdapter);
                m_textMemberCount.setText("共" + listMember.size() + "人");
            }

            // Creators and managers get the edit handlers, the visibility switch handler and the
            // add-member row; other members have the add-member row hidden. The right toolbar icon
            // is shown whenever the member entry exists and hidden when it is null.
            if (m_groupMemberItem!=null) {
                if (m_groupMemberItem.m_szMemberType.equals("creator")||m_groupMemberItem.m_szMemberType.equals("manager")){
                    getViewById(R.id.arrowheader).setVisibility(View.GONE);
                    getViewById(R.id.arrowtheme).setVisibility(View.GONE);
                    getViewById(R.id.arrowbulletin).setVisibility(View.GONE);
                    getViewById(R.id.arrowtype).setVisibility(View.GONE);
                    getViewById(R.id.arrowaddress).setVisibility(View.GONE);
                m_layoutAddGroupMember.setVisibility(View.VISIBLE);
                // The header, theme and bulletin rows all open SetGroupInfoTextActivity with the
                // group parcelled under "cn.calmelio.ImsGroupInfo". SET_TYPE 3, 0 and 2
                // distinguish the three rows.
                m_layoutGroupHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//群头像
                        Intent intent = new Intent(GroupInfosActivity.this,SetGroupInfoTextActivity.class);
                        intent.putExtra("SET_TYPE", (short) 3);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("cn.calmelio.ImsGroupInfo",m_groupInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        GroupInfosActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                });
                m_layoutTheme.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //主题
                        Intent intent = new Intent(GroupInfosActivity.this,SetGroupInfoTextActivity.class);
                        intent.putExtra("SET_TYPE", (short) 0);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("cn.calmelio.ImsGroupInfo",m_groupInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        GroupInfosActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                });
                m_layoutType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //分类
                        if (m_popupGroupClass == null) {
                            View view = getLayoutInflater().inflate(
                                    R.layout.popup_newsalert_options, null);
                            // 新建一个PopuWindow实例，设置宽度为屏幕的宽度，高度为屏幕的高度
                            m_popupGroupClass = new PopupWindow(view,
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            m_popupGroupClass.setBackgroundDrawable(new BitmapDrawable());
                            m_popupGroupClass.setOutsideTouchable(true);
                            m_popupGroupClass.setAnimationStyle(R.style.popup_style);
                            ListView listOptions = (ListView) view.findViewById(R.id.list_options);
                            m_adapterGroupClass.setGroupClass();
                            listOptions.setAdapter(m_adapterGroupClass);
                            listOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1,
                                                        int arg2, long arg3) {
                                    // Position 0 is the 请选择 placeholder and clears m_szGroupClass.
                                    // Any other row stores its label when it differs from the
                                    // current one.
                                    m_adapterGroupClass.setSelectedPos(arg2);
                                    if (arg2 == 0) {
                                        m_szGroupClass = "";
                                    } else if (!m_szGroupClass.equals(m_adapterGroupClass.getItem(arg2))) {
                                        m_szGroupClass = (String) m_adapterGroupClass.getItem(arg2);
                                    }
                                    // Maps the list position back to a type code, because
                                    // GetClassList skips codes 3 and 5. Positions 1 and 2 stay 1
                                    // and 2, 3 becomes 4, 4 becomes 6, 5 becomes 7, and so on up
                                    // to 11 becoming 13. The placeholder is sent as 0.
                                    if (arg2==3){
                                        arg2++;
                                    }else if (arg2>=4){
                                        arg2=arg2+2;
                                    }
                                    // Sends the chosen code to the server as "grouptype". A
                                    // successful reply re-renders the page through onResume.
                                    SetGroupType("grouptype",""+arg2);
                                    m_popupGroupClass.dismiss();
                                }
                            });
                        }
                        // The type row toggles the popup: a tap while it is showing closes it,
                        // otherwise the popup opens centered over the window.
                        if (m_popupGroupClass.isShowing()) {
                            m_popupGroupClass.dismiss();
                        } else {
                            m_popupGroupClass.setFocusable(true);
                            m_popupGroupClass.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        }
                    }
                });
                m_layoutBulletin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//群公告
                        Intent intent = new Intent(GroupInfosActivity.this,SetGroupInfoTextActivity.class);
                        intent.putExtra("SET_TYPE", (short) 2);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("cn.calmelio.ImsGroupInfo",m_groupInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        GroupInfosActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                });
                m_layoutAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //地区
                        Intent intent = new Intent(GroupInfosActivity.this,SetGroupRegionActivity.class);
                        // The region editor receives the current province, city and group id as
                        // extras, plus the parcelled group.
                        intent.putExtra("province", m_groupInfo.m_szGroupProvince);
                        intent.putExtra("city", m_groupInfo.m_szGroupCity);
                        intent.putExtra("groupid",m_groupInfo.m_ulGroupID);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("cn.calmelio.ImsGroupInfo",m_groupInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        GroupInfosActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                });
                // The visibility switch sends "isshow" as "1" when checked and "0" when unchecked,
                // and only while a group is loaded.
                m_checkBoxOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            //开启群
                            if (m_groupInfo != null) {
                                 SetGroupType("isshow","1");
                            }
                        } else {
                            //关闭群
                            if (m_groupInfo != null) {
                                SetGroupType("isshow","0");
                            }

                        }
                    }
                });
                } else {
                    m_layoutAddGroupMember.setVisibility(View.GONE);
                }
            // Reached whenever the member entry exists, whatever the role, so any member can open
            // the leave/dissolve sheet.
            setShowRight1Image(true);
            }else{
                setShowRight1Image(false);
                m_layoutAddGroupMember.setVisibility(View.GONE);
            }
            ImageLoaderUtil.setGroupHeader(m_imageIcon, m_groupInfo.m_ulGroupHeader);
            // The do-not-disturb switch sets this group conversation's Rong notification state
            // directly. It needs no server call and has no failure handling on this page.
            m_checkBoxIngnore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        //开启消息免打扰
                        if (m_groupInfo != null) {
                            OperationRong.setConverstionNotif(GroupInfosActivity.this, Conversation.ConversationType.GROUP, "" + m_groupInfo.m_ulGroupID, true);
                        }
                    } else {
                        //关闭消息免打扰
                        if (m_groupInfo != null) {
                            OperationRong.setConverstionNotif(GroupInfosActivity.this, Conversation.ConversationType.GROUP, "" + m_groupInfo.m_ulGroupID, false);
                        }

                    }
                }
            });
            // The pin switch sets or clears the Rong conversation's top flag for this group.
            m_checkBoxTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        //会话置顶
                        if (m_groupInfo != null) {
                            OperationRong.setConversationTop(GroupInfosActivity.this, Conversation.ConversationType.GROUP, "" + m_groupInfo.m_ulGroupID, true);
                        }
                    } else {
                        //取消会话置顶
                        if (m_groupInfo != null) {
                            OperationRong.setConversationTop(GroupInfosActivity.this, Conversation.ConversationType.GROUP, "" + m_groupInfo.m_ulGroupID, false);
                        }

                    }
                }
            });
            m_checkBoxOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        //开启群
                        if (m_groupInfo != null) {
                            SetGroupType("isshow","1");
                        }
                    } else {
                        //关闭群
                        if (m_groupInfo != null) {
                            SetGroupType("isshow","0");
                        }

                    }
                }
            });
            // One second after each render, the QR image is generated and saved if its cache file
            // is missing. When the file exists the task does nothing, so a later QR tap only
            // decodes it.
            m_handler =new Handler();
            m_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String path = String.format(CMTool.PIC_DIR + "/%s/%s-%s.bmp", "group", m_groupInfo.m_ulGroupID, "scan");
                    File file = new File(path);
                    if (!file.exists()) {
                        try {
                            Bitmap bitmap = CMTool.Create2DCode(GroupInfosActivity.this, "http://app.example/site_app/edm.aspx?id=78&groupid=" + m_groupInfo.m_ulGroupID);
                            CMTool.saveGroupBitmap(bitmap, m_groupInfo.m_ulGroupID);
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                    }
                }
            },1000);
            updateSuccessView();
        }
    }

    /**
     * Posts one key/value change ("grouptype" or "isshow") for this group along with the session
     * id. An "ok" reply re-renders by calling onResume. Any other reply, a missing "ret" key (its
     * NullPointerException is caught) or a request failure shows the same retry toast.
     */
    private void SetGroupType(String key,String type) {
        IGroupResource iGroupResource =UtilHttpRequest.getIGroupResource();
        Call<Object> call = iGroupResource.SetGroupInfo(key,type, ""+m_groupInfo.m_ulGroupID,m_app.m_szSessionId);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> retValue) {
                try{
                    if (retValue.get("ret").equals("ok")){
                        //修改成功
                        onResume();
                    }else{
                        CMTool.toast("系统异常，请重试！");
                    }
                }catch (Exception e){
                    CMTool.toast("系统异常，请重试！");
                }
            }

            @Override
            public void onFailure(String string) {
                CMTool.toast("系统异常，请重试！");
            }
        });
    }

    /**
     * Closes the page with the same left-to-right exit animation as the back key.
     */
    private void FinishPage() {
        finish();
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);//退出, 页面切换动画
    }

    @Override
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();

        if (szXNS.equals("XNS_GROUP")) {

            if (szCmd.equals("DELETE_GROUP_MEMBER")) {
                long ulGroupID = InCmdPacket.GetAttribUL("groupid");
                long ulMemberID = InCmdPacket.GetAttribUL("memberid");
                if (m_groupInfo!=null&&m_groupInfo.m_ulGroupID==ulGroupID) {
                    if (m_app.GetLocalUserID() == ulMemberID) {
                        FinishPage();//踢出界面
                    } else {
                        ShowGroupInfo();
                    }
                }
            }//DELETE_GROUP_MEMBER
            else if (szCmd.equals("EXIT_GROUP")) {
                // For EXIT_GROUP the departing member is the packet's sender uid, not a packet
                // attribute.
                long ulMemberID = InCmdPacket.GetFromUID();
                long ulGroupID = InCmdPacket.GetAttribUL("groupid");
                if (m_groupInfo!=null&&m_groupInfo.m_ulGroupID==ulGroupID) {
                    if (m_app.GetLocalUserID() == ulMemberID) {
                        FinishPage();//踢出界面
                    } else {
                        ShowGroupInfo();
                    }
                }
            } else if (szCmd.equals("DELETE_GROUP")) {
                long ulGroupID = InCmdPacket.GetAttribUL("groupid");
                if (m_groupInfo!=null&&m_groupInfo.m_ulGroupID==ulGroupID) {
                    FinishPage();//踢出界面
                }
            } else if (szCmd.equals("GROUP_ITEM")) {
                long ulGroupID = InCmdPacket.GetAttribUL("groupid");
                if (m_groupInfo!=null&&m_groupInfo.m_ulGroupID==ulGroupID) {
                    ShowGroupInfo();
                }
            } else if (szCmd.equals("GROUP_MEMBER_ITEM")) {
                long ulGroupID = InCmdPacket.GetAttribUL("groupid");
                if (m_groupInfo!=null&&m_groupInfo.m_ulGroupID==ulGroupID) {
                    ShowGroupInfo();
                }
            }
        }
    }

    /**
     * Asks the group manager to leave (isCreate 0) or dissolve (isCreate 1) the group. On an "ok"
     * reply it posts the matching EventBaseModel, shows a toast, removes the cached group, sets
     * result 333 and finishes. A non-ok reply or an exception shows a retry toast, and the page
     * stays open.
     */
    private void DeleteExitGroup(long m_ulGroupID, final int isCreate) {
        m_app.m_GroupMgrImpl.DeleteExitGroup(m_ulGroupID, isCreate, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> retValue) {
                try {
                    if (retValue.get("ret").equals("ok")) {
                        if (isCreate==0){
                            EventBus.getDefault().post(new EventBaseModel("EXIT_GROUP"));
                            toast("退出群成功！");
                        }else if(isCreate==1){
                            EventBus.getDefault().post(new EventBaseModel("DELETE_GROUP"));
                            toast("解散群成功！");
                        }
                        // Removes m_groupInfo from the manager's group list. List.remove matches
                        // by equals, so nothing is removed if the list holds no equal object.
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
            public void onFailure(String string) {
                CMTool.toast("系统异常，请重试！");
            }
        });
    }

    @Subscribe
    public void onEventMainThread(EventBaseModel model) {
        if (model.getMsg().equals("SET_MEMBER_TYPE")) {
            ShowGroupInfo();
        }
        if (model.getMsg().equals("DELETE_GROUP")) {
            String groupid = model.getData();
            if (groupid.equals(""+m_groupInfo.m_ulGroupID)) {
                FinishPage();
            }
        }
        if (model.getMsg().equals("EXIT_GROUP")) {
            long ulMemberID = model.getUlUserId();
            // EXIT_GROUP data must be a decimal group id; a null or non-numeric value makes
            // Long.parseLong throw NumberFormatException.
            long ulGroupID = Long.parseLong(model.getData());
            if (m_groupInfo!=null&&m_groupInfo.m_ulGroupID==ulGroupID) {
                if (m_app.GetLocalUserID() == ulMemberID) {
                    FinishPage();//踢出界面
                } else {
                    ShowGroupInfo();
                }
            }
        }
        if (model.getMsg().equals("ADD_GROUP_ITEM")) {
            ShowGroupInfo();
        }
    }

    /**
     * Sets the three switches from current state. Visibility comes from m_szIsShow: "1" checks the
     * switch, any other non-empty value unchecks it, and an empty value leaves it unchanged. Pin
     * and do-not-disturb states arrive asynchronously from Rong, and the error callbacks leave
     * both switches unchanged.
     */
    private void initGroupData() {
        if (m_groupInfo == null) {
            return;
        }
        /*群设置*/
        String isShow = m_groupInfo.m_szIsShow;
        if(!StringUtils.isEmpty(isShow)){
            if (isShow.equals("1")) {
                m_checkBoxOpen.setChecked(true);
            }else{
                m_checkBoxOpen.setChecked(false);
            }
        }

        // The Rong queries are skipped when RongIM returns no instance.
        if (RongIM.getInstance()!=null) {
            /*会话置顶*/
            RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, ""+m_groupInfo.m_ulGroupID, new RongIMClient.ResultCallback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                    // A null conversation leaves the pin switch unchanged.
                    if (conversation != null)
                        if (conversation.isTop()) {
                            m_checkBoxTop.setChecked(true);
                        } else {
                            m_checkBoxTop.setChecked(false);
                        }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, "" + m_groupInfo.m_ulGroupID, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    // Only DO_NOT_DISTURB checks the switch; every other status unchecks it.
                    if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                        m_checkBoxIngnore.setChecked(true);
                    } else {
                        m_checkBoxIngnore.setChecked(false);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }

    /**
     * Avatar grid adapter limited to a single row of m_colums cells. Example: with 6 columns, 9
     * members show 6 avatars and 4 members show 4.
     */
    public class GridApapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private List<ImsUserInfo> list;

        public GridApapter(Context context, List<ImsUserInfo> list) {
            this.list = list;
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Capping the count at the column count keeps the grid to one row. It also limits
            // which positions the click handler can receive.
            if (list.size() > m_colums){
                return m_colums;
            }else{
                return list.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return m_listHeader.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new cell for every position without reusing convertView; the grid holds
            // at most m_colums cells.
            View view = layoutInflater.inflate(R.layout.item_gridview_member,
                    null);
            ImageView imageView = (ImageView) cn.calmelio.utils.ViewHolder.get(view,R.id.img_member);
            ImsUserInfo imsUserInfo = list.get(position);
            ImageLoaderUtil.setHeader(imageView,imsUserInfo);
            return view;
        }
    }

    /**
     * Builds the selectable type labels in code order but skips codes 3 and 5. The result has 11
     * entries.
     */
    private static List<String> GetClassList(){
        List<String> list = new ArrayList<>();
        for (int i=1;i<=13;i++){
            // Incrementing inside the loop skips a code: at i == 3 it becomes 4, and at i == 5 it
            // becomes 6. The list therefore holds codes 1, 2, 4, 6, 7, ..., 13, which the popup's
            // item handler maps back.
            if (i==3||i==5){
                i++;
            }
            list.add(CMTool.getGroupType(i));
        }
        return list;
    }

    /**
     * Adapter for the type popup that highlights one selected row. Its list is null until
     * setGroupClass runs, and getCount reports 0 in that case.
     */
    private class MyAdapter extends BaseAdapter {
        private List<String> list;
        public final class ViewHolder {
            public TextView textPlace;
        }
        private int nSelectedPos = 0;

        /**
         * Rebuilds the list as the 请选择 placeholder plus the 11 labels, 12 rows in all. It
         * preselects the row whose label equals m_szGroupClass, or the placeholder when none
         * matches.
         */
        public void setGroupClass() {
            list =GetClassList();
            list.add(0,"请选择");
            if(list.contains(m_szGroupClass))
                nSelectedPos = list.indexOf(m_szGroupClass);
            else
                nSelectedPos = 0;
        }

        /**
         * Sets only the highlighted index. The popup's item handler dismisses the popup right
         * after, and the highlight shows the next time the popup is opened.
         */
        public void setSelectedPos(int nPos) {
            this.nSelectedPos = nPos;
        }

        public void clearData(){
            list=null;
            nSelectedPos=0;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyAdapter.ViewHolder holder = null;
            if (convertView == null) {
                holder = new MyAdapter.ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.index_news_place_list, null);
                holder.textPlace = (TextView) convertView
                        .findViewById(R.id.text_place);
                convertView.setTag(holder);
            } else {
                holder = (MyAdapter.ViewHolder) convertView.getTag();
            }
            holder.textPlace.setText(list.get(position));

            if (position == nSelectedPos) {
                holder.textPlace.setBackgroundResource(R.drawable.bg_place_liston);
            } else {
                holder.textPlace.setBackgroundResource(R.drawable.bg_place_list);
            }
            return convertView;
        }
    }

}
