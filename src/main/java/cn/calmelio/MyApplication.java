/*
 * Serves as the app-wide hub, doing real start-up work only in the process named after the
 * package: it sets up settings, the database, five manager objects, the RongIM chat SDK and a
 * location client. Login runs in two hops: Login opens a C2NSession, whose MOBILECONNECT reply
 * gives the C2S host and port. OnC2NReceivedPacket then swaps that session for an EMMTC2SRouter,
 * and OnC2SConnect sends the LOGIN packet from the stored credentials. Each packet the router
 * delivers goes through OnC2SReceivedPacket, which picks a manager by XNS namespace and then tells
 * every registered IPacketNotify. RongIM command messages update the cached user and group data
 * and then post EventBus events on the main thread. The Notify* methods share one timestamp that
 * throttles sound and vibration.
 */
package cn.calmelio;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.multidex.MultiDex;
import android.view.WindowManager;

import cn.calmelio.activity.homePage.cloud.FileDownloadActivity;
import cn.calmelio.activity.homePage.cloud.GroupFileDownloadActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.db.DBMgr;
import cn.calmelio.interfaces.IC2NNotify;
import cn.calmelio.interfaces.IC2SNotify;
import cn.calmelio.interfaces.IPacketNotify;
import cn.calmelio.listener.ExtensionModule;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultObjectCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.main.MainActivity;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.ImsDepartItem;
import cn.calmelio.model.ImsGoldEntity;
import cn.calmelio.model.ImsGroupInfo;
import cn.calmelio.model.ImsGroupItem;
import cn.calmelio.model.ImsGroupMemberItem;
import cn.calmelio.model.ImsMessage;
import cn.calmelio.model.ImsNewsAlertMark;
import cn.calmelio.model.ImsPolicyAlertMark;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.model.ImsUserItem;
import cn.calmelio.model.MyConcernKeysModel;
import cn.calmelio.model.ToDoCountModel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.CrashHandler;
import cn.calmelio.utils.GetInetAddress;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.cmdpacket.CmdPacketToModel;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.utils.impl.DepartMgrCImpl;
import cn.calmelio.utils.impl.FileMgrCImpl;
import cn.calmelio.utils.impl.GroupFileMgrCImpl;
import cn.calmelio.utils.impl.GroupMgrCImpl;
import cn.calmelio.utils.impl.IMCImpl;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.utils.tcp.C2NSession;
import cn.calmelio.utils.tcp.EMMTC2SRouter;
import cn.calmelio.view.AppUpdate;
import cn.calmelio.viewModel.ContactsViewModel;
import cn.calmelio.viewModel.UtilModel;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Passes itself as the notify target to both C2NSession and EMMTC2SRouter, so the IC2NNotify and
 * IC2SNotify callbacks below are how connection progress and packets reach the app.
 */
public class MyApplication extends Application implements IC2NNotify, IC2SNotify {

    /**
     * The five managers are built in initApp with this application and reset together by
     * InitAppData. OnC2SReceivedPacket hands each one its own XNS namespaces.
     */
    public IMCImpl m_IMCImpl;
    public GroupMgrCImpl m_GroupMgrImpl;
    public DepartMgrCImpl m_DepartMgrImpl;
    public FileMgrCImpl m_FileMgrImpl;
    public GroupFileMgrCImpl m_FileGroupMgrImpl;

    /**
     * Login state hangs on this reference: IsLogin is true while it is non-null.
     * OnC2NReceivedPacket replaces it, Logout closes and clears it, and SendCmdPacket needs it
     * set.
     */
    public EMMTC2SRouter m_router;//与服务器建立连接的本地网络路由

    /**
     * Lives only until the C2S address arrives. It is closed in OnC2NReceivedPacket and before
     * each new Login.
     */
    private C2NSession m_c2n;//与c2n服务器建立的连接

    private WindowManager m_WindowManager;

    /**
     * Set from the isservice attribute of the LoginHttp reply, true only when it equals 1.
     */
    public boolean m_bIsService = false;//是否咨询员
    /**
     * Set from the isgov attribute of the LoginHttp reply, true only when it equals 1.
     */
    public boolean m_bIsGov = false;//是否政府用户

    public int m_nLimitMoney;//每月最大提成
    public int m_nDayLimitMoney;//每日最大提成
    public String m_szGovProvince = "";//政府用户省份
    public String m_szGovCity = "";//政府用户城市
    public String m_szGovArea = "";//政府用户行政区域
    public String m_szGovTown = "";//政府用户乡镇
    public String m_szTodayDate = "";//今日日期

    /**
     * Read by LoginHttp and FetchPayPwd as the session argument of their HTTP calls; it stays ""
     * until other code assigns it.
     */
    public static String m_szSessionId = "";
    //我的关注关键词
    public MyConcernKeysModel m_myConcernKeysModel;

    public static String m_szUserAuth;

    /**
     * These three fields work as one unit: NotifyChat suppresses the notification only when the
     * flag is set and both type and id match. SetNotChatNow and InitAppData reset all three.
     */
    private boolean m_bIsChatNow = false;//正在聊天
    private long m_ulChatID = -1;//正在聊天的ID
    private String m_szChatType = "";//正在聊天的类型 user,group

    /**
     * Holds the last CMTool.getUnixTime value at which sound or vibration played. The Notify*
     * methods need a gap of at least 3 in that unit before playing again.
     */
    private long m_ulLastNotifyTime = 0;//上一次的提示时间

    /**
     * A Vector, so concurrent add and remove calls are synchronized. It is created in initApp, and
     * OnC2SReceivedPacket iterates it, so it must exist before the first packet arrives.
     */
    private List<IPacketNotify> m_listener;

    /**
     * Filled from the ip and port attributes of a successful MOBILECONNECT reply and used to open
     * the router.
     */
    private int m_c2sPort;
    private String m_c2sHost;

    /**
     * Login stores the credentials and version here because the LOGIN packet is built later, in
     * OnC2SConnect, once the router has connected.
     */
    private String m_strVersion;
    private String m_strUserName;
    private String m_strPassword;
    /**
     * Holds the most recent object returned by FetchPayPwd.
     */
    private ImsGoldEntity m_model;

    //在线咨询当前服务时间
    public long m_ulOlineServiceChatTime = 0;

    //当前位置
    public static String m_szLocationProvince = "";//当前省
    /**
     * The location statics are written by MyLocationListenner, which sets only latitude,
     * longitude, province, city, district and street. Address and town are not touched there.
     */
    public static String m_szLocationCity = "";//当前城市
    public static String m_szLocationDistrict = "";//当前区域
    public static String m_szLocationStreet = "";//当前街道
    public static double m_ulatitude = 0;//纬度
    public static double m_ulongitude = 0;//经度
    public static String m_szLocationAddress = ""; //当前地址
    public static String m_szLocationTown = ""; //当前乡镇
    /**
     * Both are set from the LoginHttp reply (quarterid and remainingmoney).
     */
    public static String m_szQuarterid = "";//岗位ID
    public static String m_szRemainMoney = "";//可提成
    public static boolean isServerMsgVis = false;//服务留言状态

    /**
     * Created only in onCreate and only in the main process, so the location helper methods below
     * must not run before that or in another process.
     */
    private LocationClient mLocationClient;

    /**
     * Notification ids: posting again with the same id replaces the shown notification, so each
     * category shows at most one. All user chats share one id and all group chats share another.
     */
    private static final int NOTIFY_CHAT_USER = 1;//聊天用户聊天消息
    private static final int NOTIFY_CHAT_GROUP = 2;//聊天群组聊天消息
    private static final int NOTIFY_NEWS = 3;//新闻更新消息
    private static final int NOTIFY_SYSMSG = 4;//公告消息
    private static final int NOTIFY_DOWNLOAD = 5;//文件下载完成消息


    /**
     * MultiDex.install has to run here, before onCreate, so classes from secondary dex files can
     * be loaded by the start-up code.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Application.onCreate runs once per app process. The isCurrentProcess check limits SDK,
     * manager and location set-up to the process named after the package.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (isCurrentProcess()) {
            // Initializes RongIM before initApp, because RTInit at the end of initApp registers
            // providers and listeners on the RongIM instance.
            RongIM.init(this);
            initApp();
            mLocationClient = new LocationClient(this);
            // Options are applied before the client starts or requests, so the first location fix
            // already uses them.
            setLocationOption();
            SDKInitializer.initialize(getApplicationContext());
            // Either way the listener is registered. A client that is already running is asked for
            // a fresh fix, while a stopped one is started.
            if (isStartedLocationClient()) {
                requestLocationClient(new MyLocationListenner());
            } else {
                startLocationClient(new MyLocationListenner());
            }
        }
    }

    /**
     * 获取当前进程名称
     *
     * @param context
     * @return
     */
    public static String getCurProcessName(Context context) {
        // Scans the running app processes for this pid and returns its name, or null when the pid
        // is not listed.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Prefers the name and password saved in SetMgr. When the saved name is empty it falls back to
     * the last login stored in the database and then blanks that record, so the fallback can be
     * used only once. Login runs only when both strings end up non-empty.
     */
    public void loginApp() {
        String szLoginName = SetMgr.GetString("user_name", "");
        String szLoginPwd = SetMgr.GetString("user_password", "");

        if (szLoginName.length() == 0) {
            szLoginName = DBMgr.GetLastLoginUsername();
            szLoginPwd = DBMgr.GetLastLoginUserpwd();
            DBMgr.UpdateLastLoginUser("", "");
        }

        if (szLoginName.length() > 0 && szLoginPwd.length() > 0) {
            Login(szLoginName, szLoginPwd, AppUpdate.GetVerName(this));
        }
    }

    //-------------------------------------------------------------------------
    //初始化应用
    private void initApp() {
        // The settings store and database are set up first, ahead of the manager construction and
        // InitAppData below.
        SetMgr.Init(this);
        DBMgr.InitDB(getResources(), false);

        CMTool.Init(this);

        //启动对系统crash进行捕捉
        ApplicationInfo info = this.getApplicationInfo();
        // The crash handler is installed only when FLAG_DEBUGGABLE is set. Any exception while
        // installing it is swallowed so start-up continues.
        try {
            if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                CrashHandler catchHandler = CrashHandler.getInstance();
                catchHandler.init(this);
            }
        } catch (Exception e) {
        }

        // Created here, before the managers exist, because OnC2SReceivedPacket iterates it for
        // every packet.
        m_listener = new Vector<IPacketNotify>();

        ImageLoaderUtil.initImageLoader(getApplicationContext());

        // Sets the default font from assets. R.attr.fontPath is the attribute layouts use to pick
        // a different one.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/fzdc.ttf").setFontAttrId(R.attr.fontPath).build());

        // All managers receive this application. InitAppData then resets them and clears the chat
        // state.
        m_IMCImpl = new IMCImpl(this);
        m_GroupMgrImpl = new GroupMgrCImpl(this);
        m_DepartMgrImpl = new DepartMgrCImpl(this);
        m_FileMgrImpl = new FileMgrCImpl(this);
        m_FileGroupMgrImpl = new GroupFileMgrCImpl(this);
        InitAppData();

        // Runs last because the RongIM providers registered there read from m_IMCImpl and
        // m_GroupMgrImpl, which must already be built.
        RTInit();
    }

    /**
     * Wires RongIM to the app: it registers user, group and member info providers, receive, send
     * and connection listeners, and swaps the default extension module.
     */
    private void RTInit() {
        // Empty or non-numeric ids give null. Otherwise the lookup order is the m_IMCImpl cache,
        // then the local user, then an HTTP fetch. The fetch returns null at once and fills
        // RongIM's cache later through refreshUserInfoCache. The trailing true argument enables
        // RongIM's own caching.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userid) {
                if (userid.length() == 0 || !CMTool.isInteger(userid)) {
                    return null;
                }

                ImsUserInfo userInfo = m_IMCImpl.GetUserInfo(Long.parseLong(userid));
                if (userInfo == null) {

                    // The local user may be missing from m_IMCImpl's user table, so the id is
                    // compared as a decimal string to GetLocalUserID.
                    if (userid.equals("" + GetLocalUserID())) {
                        return new UserInfo(userid, GetLocalUserInfo().m_szNickName, Uri.parse(CMTool.getUserHeaderImageUrl(GetLocalUserInfo().m_ulHeaderPhoto, GetLocalUserInfo().m_ulUserHeader, GetLocalUserInfo().m_ulUserID)));
                    }

                    Call<Object> call = UtilHttpRequest.getIUserResource().FetchUserInfo(Long.parseLong(userid));
                    // The callback builds a UserInfo from each returned packet but keys it by the
                    // requested userid. If several packets come back, the last refresh wins.
                    UtilModel.FetchList((BaseActivity) null, call, new ResultArrayCallBackNew() {
                        @Override
                        public void onSuccess(ArrayList jsonArrayBody) {
                            List<CmdPacket> cmdpackets = CmdPacketToModel.onFetchCmdPacket(jsonArrayBody);
                            for (int i = 0; i < cmdpackets.size(); i++) {
                                CmdPacket cmdPacket = cmdpackets.get(i);
                                ImsUserInfo userInfo = new ImsUserInfo(cmdPacket);
                                UserInfo m_userInfo = new UserInfo(userid, userInfo.m_szNickName, Uri.parse(CMTool.getUserHeaderImageUrl(userInfo.m_ulHeaderPhoto, userInfo.m_ulUserHeader, userInfo.m_ulUserID)));
                                RongIM.getInstance().refreshUserInfoCache(m_userInfo);
                            }
                        }

                        @Override
                        public void onFailure(String strMessage) {

                        }
                    });
                    // Null means nothing is known yet. The name and avatar appear once the
                    // asynchronous refresh above lands in RongIM's cache.
                    return null;
                } else {
                    return new UserInfo(userid, userInfo.m_szNickName, Uri.parse(CMTool.getUserHeaderImageUrl(userInfo.m_ulHeaderPhoto, userInfo.m_ulUserHeader, userInfo.m_ulUserID)));
                }
            }

        }, true);
        // Served only from the local group cache, with no network fallback. Unknown, empty or
        // non-numeric ids give null.
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(String groupid) {
                if (groupid.length() == 0 || !CMTool.isInteger(groupid)) {
                    return null;
                }
                ImsGroupInfo groupInfo = m_GroupMgrImpl.GetGroupInfo(Long.parseLong(groupid));
                if (groupInfo != null) {
                    String m_groupIcon = "";
                    // Pads the header number to two digits: 7 gives "group07" and 12 gives
                    // "group12". A value of 100 or more gives three digits, for example
                    // "group100".
                    if (groupInfo.m_ulGroupHeader > 9) {
                        m_groupIcon = "group" + groupInfo.m_ulGroupHeader;
                    } else {
                        m_groupIcon = "group0" + groupInfo.m_ulGroupHeader;
                    }
                    String url = CMTool.getGroupHeaderUrl(m_groupIcon);
                    return new Group(groupid, groupInfo.m_szGroupName, Uri.parse(url));
                }
                return null;
            }

        }, true);
        // A cached member yields its member name, or its nickname when the member name is empty.
        // On a cache miss it fetches the group's whole member list, returns null now and refreshes
        // RongIM's cache for each member as they arrive.
        RongIM.setGroupUserInfoProvider(new RongIM.GroupUserInfoProvider() {
            @Override
            public GroupUserInfo getGroupUserInfo(final String groupid, String userid) {

                if (groupid.length() == 0 || userid.length() == 0 || !CMTool.isInteger(groupid) || !CMTool.isInteger(userid)) {
                    return null;
                }

                ImsGroupMemberItem m_memberItem = GetGroupMemberItem(Long.parseLong(groupid), Long.parseLong(userid));
                if (m_memberItem != null) {
                    return new GroupUserInfo(groupid, userid, m_memberItem.m_szMemberName.length() > 0 ? m_memberItem.m_szMemberName : m_memberItem.m_imsUserInfo.m_szNickName);
                } else {
                    Call<Object> call = UtilHttpRequest.getIContactsResource().FetchGroupMember(Long.parseLong(groupid));
                    ContactsViewModel.FetchGroupMember(null, call, new ResultArrayCallBack() {
                        @Override
                        public void onSuccess(List array) {
                            for (int i = 0; i < array.size(); i++) {
                                CmdPacket cmdPacket = (CmdPacket) array.get(i);
                                // Relabels the HTTP result as an XNS_GROUP GROUP_MEMBER_ITEM
                                // packet, so GroupMgrCImpl stores it just like a pushed packet and
                                // later lookups hit the cache.
                                cmdPacket.SetXns("XNS_GROUP");
                                cmdPacket.SetCmd("GROUP_MEMBER_ITEM");
                                m_GroupMgrImpl.OnC2SReceivedPacket(cmdPacket);
                                GroupUserInfo groupUserInfo = new GroupUserInfo(groupid, cmdPacket.GetAttrib("userid"), cmdPacket.GetAttrib("membername").length() > 0 ? cmdPacket.GetAttrib("membername") : cmdPacket.GetAttrib("nickname"));
                                RongIM.getInstance().refreshGroupUserInfoCache(groupUserInfo);
                            }
                        }

                        @Override
                        public void onFailure(String strMessage) {

                        }
                    });
                }
                return null;
            }
        }, true);

        // Command messages ("RC:CmdMsg") go to FetchCmdMsg and all other kinds to
        // NotifyRongMessage. The listener returns false for every message.
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int i) {
                switch (message.getObjectName()) {
                    case "RC:CmdMsg":
                        FetchCmdMsg(message);
                        break;
                    default:
                        NotifyRongMessage(message);
                        break;
                }
                return false;
            }
        });


        // onSend passes messages through unchanged. The failure branches in onSent only tell the
        // error codes apart and take no action.
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message message) {
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                if (message.getSentStatus() == Message.SentStatus.FAILED) {
                    if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM) {
                        //不在聊天室
                    } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION) {
                        //不在讨论组
                    } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP) {
                        //不在群组
                    } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {
                        //你在他的黑名单中
                    }
                }
                return false;
            }
        });

        // When another client takes over the account, a synthetic XNS_IM KICK_OUT packet with zero
        // ids is routed through OnC2SReceivedPacket. m_IMCImpl and the registered listeners
        // therefore handle it like a server-sent kick.
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
                switch (connectionStatus) {
                    case KICKED_OFFLINE_BY_OTHER_CLIENT:

                        CmdPacket cmdPacket = new CmdPacket("XNS_IM", "KICK_OUT", 0l, 0l);
                        OnC2SReceivedPacket(cmdPacket);
                        break;
                }
            }
        });

        // Replaces the first DefaultExtensionModule found with the app's ExtensionModule. If the
        // list is null or has no default module, nothing is unregistered and ExtensionModule is
        // not registered.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new ExtensionModule(this));
            }
        }
        RongContext.getInstance().showNewMessageIcon(true);
        RongContext.getInstance().showUnreadMessageIcon(true);
    }

    /**
     * Acts only on private conversations. It asks the server for the target's token, and when the
     * reply has ret "ok" and token "0" it copies the message into an ImsMessage and sends it
     * through m_IMCImpl as well. Text is copied as is; every other content type is replaced by a
     * fixed upgrade notice.
     */
    public void sendMessage(Message message) {
        MessageContent content = message.getContent();
        if (message.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
            Call<Object> call = UtilHttpRequest.getIUserResource().FetchFriendToken(message.getTargetId());
            UtilModel.FetchMap(null, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> strings) {
                    // A missing "ret" or "token" key makes get return null and equals throw, and a
                    // non-numeric target id makes parseLong throw. Both land in this catch and
                    // nothing is sent.
                    try {
                        if (strings.get("ret").equals("ok")) {
                            if (strings.get("token").equals("0")) {
                                ImsMessage msg = new ImsMessage();
                                msg.m_ulToUserID = Long.parseLong(message.getTargetId());
                                msg.m_ulFromUserID = GetLocalUserID();
                                msg.m_ulTime = message.getSentTime();
                                // Every mirrored message carries the same fixed font fields: size
                                // 9, colour 0, flag 0 and face 宋体.
                                msg.m_ulFontSize = 9;
                                msg.m_ulFontColor = 0;
                                msg.m_ulFontFlag = 0;
                                msg.m_szFontFace = "宋体";
                                if (content instanceof TextMessage) {
                                    TextMessage textMessage = (TextMessage) content;
                                    msg.m_szMessage = textMessage.getContent();
                                    m_IMCImpl.SendMessage(msg);
                                } else if (content instanceof ImageMessage) {
                                    msg.m_szMessage = "对方给您发送了图片消息，请升级到最新版本以查看图片";
                                    m_IMCImpl.SendMessage(msg);

                                } else if (content instanceof VoiceMessage) {
                                    msg.m_szMessage = "对方给您发送了语音消息，请升级到最新版本以收听语音";
                                    m_IMCImpl.SendMessage(msg);
                                } else if (content instanceof RichContentMessage) {
                                    msg.m_szMessage = "对方给您发送了图文消息，请升级到最新版本以查看消息";
                                    m_IMCImpl.SendMessage(msg);
                                } else {
                                    msg.m_szMessage = "当前版本暂不支持查看此消息，请升级到最新版本以查看消息";
                                    m_IMCImpl.SendMessage(msg);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(String strMessage) {
                }
            });
        }
    }

    //收到聊天消息：通知（正在聊天的会话只震动）
    private void NotifyRongMessage(Message message) {
        // Content that is not a TextMessage is shown as "[消息]". The title is the cached group name
        // or nickname, falling back to the raw target id. A non-numeric target id makes parseLong
        // throw out of the receive listener.
        MessageContent content = message.getContent();
        String szContent = content instanceof TextMessage ? ((TextMessage) content).getContent() : "[消息]";
        long ulID = Long.parseLong(message.getTargetId());
        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            ImsGroupInfo groupInfo = GetGroupInfo(ulID);
            NotifyChat(groupInfo == null ? message.getTargetId() : groupInfo.m_szGroupName, szContent, "group", ulID);
        } else {
            ImsUserInfo userInfo = GetUserInfo(ulID);
            NotifyChat(userInfo == null ? message.getTargetId() : userInfo.m_szNickName, szContent, "user", ulID);
        }
    }

    /**
     * Dispatches on the command name; unknown names are ignored. Any exception, such as a failed
     * cast, a bad number or a missing key, is printed and dropped, so one bad command does not
     * escape into the RongIM listener.
     */
    private void FetchCmdMsg(Message message) {
        try {
            CommandMessage cmdMessage = (CommandMessage) message.getContent();
            switch (cmdMessage.getName()) {
                case "UpdateUserInfo":
                    UpdateUserInfo(Long.parseLong(message.getSenderUserId()), cmdMessage.getData());
                    break;
                case "invitation":
                    invitation(cmdMessage.getData());
                    break;
                case "addMember":
                    addGroup(cmdMessage.getData());
                    break;
                case "exitGroup":
                    exitGroup(cmdMessage.getData());
                    break;
                case "deleteGroup":
                    deleteGroup(cmdMessage.getData());
                    break;
                case "setManager":
                    setManager(cmdMessage.getData());
                    break;
                case "createGroup":
                    createGroup(cmdMessage.getData());
                    break;
                case "updateMemberInfo":
                    updateMemberInfo(Long.parseLong(message.getSenderUserId()), cmdMessage.getData());
                    break;
                case "updateGroupInfo":
                    updateGroupInfo(cmdMessage.getData());
                    break;
                case "addFriend":
                    addFriend(cmdMessage.getData());
                    break;
                case "deleteFriend":
                    deleteFriend(cmdMessage.getData());
                    break;
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    private void updateGroupInfo(String data) {
        // The casts show that numeric JSON fields arrive in the map as Double, so each one goes
        // through double to long (12.0 becomes 12). Only cached groups are updated, and unknown
        // group ids are ignored.
        Map<String, Object> groupMap = JsonUtil.convertJsonToObject(data, Map.class);
        long ulGroupID = (long) (double) groupMap.get("groupid");
        ImsGroupInfo imsGroupInfo = m_GroupMgrImpl.GetGroupInfo(ulGroupID);
        if (imsGroupInfo != null) {

            imsGroupInfo.m_szGroupName = (String) groupMap.get("groupname");
            imsGroupInfo.m_ulGroupType = (long) (double) groupMap.get("grouptype");
            imsGroupInfo.m_szGroupProvince = (String) groupMap.get("groupprovince");
            imsGroupInfo.m_szGroupCity = (String) groupMap.get("groupcity");
            imsGroupInfo.m_szBulletin = (String) groupMap.get("groupbulletin");
            imsGroupInfo.m_szTheme = (String) groupMap.get("grouptheme");
            String m_groupIcon = "";
            // m_ulGroupHeader is not among the updated fields, so the icon is rebuilt from the
            // existing header with the same two-digit padding as the group provider.
            if (imsGroupInfo.m_ulGroupHeader > 9) {
                m_groupIcon = "group" + imsGroupInfo.m_ulGroupHeader;
            } else {
                m_groupIcon = "group0" + imsGroupInfo.m_ulGroupHeader;
            }
            String url = CMTool.getGroupHeaderUrl(m_groupIcon);
            Group group = new Group(imsGroupInfo.m_ulGroupID + "", imsGroupInfo.m_szGroupName, Uri.parse(url));
            RongIM.getInstance().refreshGroupInfoCache(group);

            // Posts twice: once as a string event for list screens, and once as the ImsGroupInfo
            // object itself for subscribers of that type.
            updateIMUI("UpdateGroupList");
            updateIMUI(imsGroupInfo);
        }
    }

    private void invitation(String content) {
        CmdPacket cmdPacket = new CmdPacket();
        cmdPacket.SetString(content);
        long type = cmdPacket.GetAttribUL("type");
        if (type == 1 || type == 4 || type == 5) {
            updateIMUI(new ToDoCountModel(1, true));
        }
        updateIMUI("UpdateToDo", content);
    }

    //设置群成员类型
    private void setManager(String conten) {
        // The member type changes only when userid, groupid and type are all non-empty and the
        // member is cached. SET_MEMBER_TYPE is posted in every case, with groupid possibly null.
        Map<String, String> map = JsonUtil.convertJsonToObject(conten, Map.class);
        String userid = map.get("userid");
        String groupid = map.get("groupid");
        String type = map.get("type");
        if (!StringUtils.isEmpty(userid) && !StringUtils.isEmpty(groupid) && !StringUtils.isEmpty(type)) {
            ImsGroupMemberItem groupMember = m_GroupMgrImpl.GetGroupMemberItem(Long.parseLong(groupid), Long.parseLong(userid));
            if (groupMember != null) {
                groupMember.m_szMemberType = type;
            }
        }
        updateIMUI("SET_MEMBER_TYPE", groupid);
    }

    //解散群组
    private void deleteGroup(String conten) {
        // Removes the first group whose id matches from the list GetGroupItem returns. The break
        // right after remove stops the for-each before it would touch the changed list and throw
        // ConcurrentModificationException.
        Map<String, String> map = JsonUtil.convertJsonToObject(conten, Map.class);
        String groupid = map.get("groupid");
        if (!StringUtils.isEmpty(groupid)) {
            List<ImsGroupInfo> imsGroupInfos = m_GroupMgrImpl.GetGroupItem();
            for (ImsGroupInfo groupInfo : imsGroupInfos) {
                if (groupid.equals("" + groupInfo.m_ulGroupID)) {
                    imsGroupInfos.remove(groupInfo);
                    break;
                }
            }
            updateIMUI("UpdateGroupList");
            updateIMUI("DELETE_GROUP", groupid);
        }
    }

    /**
     * When the local user left, the group is dropped from the group list. When someone else left,
     * a packet with groupid and memberid lets OnDeleteGroupMember remove just that member. Both
     * paths end by posting EXIT_GROUP with the leaving user's id.
     */
    private void exitGroup(String conten) {//退出群
        Map<String, String> map = JsonUtil.convertJsonToObject(conten, Map.class);
        String userid = map.get("userid");
        String groupid = map.get("groupid");
        if (!StringUtils.isEmpty(userid) && !StringUtils.isEmpty(groupid)) {

            if (userid.equals("" + GetLocalUserID())) {
                List<ImsGroupInfo> imsGroupInfos = m_GroupMgrImpl.GetGroupItem();
                for (ImsGroupInfo groupInfo : imsGroupInfos) {
                    if (groupid.equals("" + groupInfo.m_ulGroupID)) {
                        imsGroupInfos.remove(groupInfo);
                        break;
                    }
                }
                updateIMUI("UpdateGroupList");
                EventBaseModel eventBaseModel = new EventBaseModel();
                eventBaseModel.setMsg("EXIT_GROUP");
                eventBaseModel.setData(groupid);
                eventBaseModel.setUlUserId(Long.parseLong(userid));
                updateIMUI(eventBaseModel);
                return;
            }


            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.PutAttribUL("groupid", Long.parseLong(groupid));
            cmdPacket.PutAttribUL("memberid", Long.parseLong(userid));

            m_GroupMgrImpl.OnDeleteGroupMember(cmdPacket);
            updateIMUI("UpdateGroupInfo");
            updateIMUI("UpdateGroupList");
            EventBaseModel eventBaseModel = new EventBaseModel();
            eventBaseModel.setMsg("EXIT_GROUP");
            eventBaseModel.setData(groupid);
            eventBaseModel.setUlUserId(Long.parseLong(userid));
            updateIMUI(eventBaseModel);

        }
    }

    /**
     * The payload carries a groupInfo JSON string and the userid of the member added. A missing
     * userid makes equals throw, and FetchCmdMsg catches it.
     */
    private void addGroup(String conten) {//添加群
        Map<String, String> map = JsonUtil.convertJsonToObject(conten, Map.class);
        String groupJson = map.get("groupInfo");
        CmdPacket cmdPacket = new CmdPacket();
        cmdPacket.SetString(groupJson);

        String userid = map.get("userid");
        // When the local user is the one added, the group packet goes straight into the group
        // manager so the group joins the local list.
        if (userid.equals("" + GetLocalUserID())) {
            m_GroupMgrImpl.OnC2SReceivedPacket(cmdPacket);
            updateIMUI("UpdateGroupList");
            updateIMUI("UpdateGroupInfo");
        } else {
            // For another user, the group packet is parsed only to get its id. That new member's
            // record is then fetched and stored, with updates posted for each returned packet.
            final ImsGroupInfo imsGroupInfo = new ImsGroupInfo();
            m_GroupMgrImpl.PopCmdPacketToImsGroupInfo(cmdPacket, imsGroupInfo);

            if (imsGroupInfo != null) {
                Call<Object> call = UtilHttpRequest.getIContactsResource().FetchGroupMemberById(Long.parseLong(userid), imsGroupInfo.m_ulGroupID);
                ContactsViewModel.FetchGroupMember(null, call, new ResultArrayCallBack() {
                    @Override
                    public void onSuccess(List array) {
                        for (int i = 0; i < array.size(); i++) {
                            try {
                                CmdPacket cmdPacket = (CmdPacket) array.get(i);
                                cmdPacket.SetXns("XNS_GROUP");
                                cmdPacket.SetCmd("GROUP_MEMBER_ITEM");
                                m_GroupMgrImpl.OnC2SReceivedPacket(cmdPacket);

                                updateIMUI("UpdateGroupInfo");
                                updateIMUI("ADD_GROUP_ITEM", imsGroupInfo.m_ulGroupID + "");
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onFailure(String strMessage) {
                        System.out.println(strMessage);
                    }
                });
            }
        }
    }

    /**
     * deleteFriend is queued on the main looper and updateIMUI queues its own runnable after it,
     * so the packet is processed before the DeleteFriend event is delivered. The private RongIM
     * conversation is then removed, and its callbacks ignore the result.
     */
    private void deleteFriend(String conten) {
        final CmdPacket cmdPacket = new CmdPacket();
        cmdPacket.SetString(conten);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnC2SReceivedPacket(cmdPacket);
            }
        });

        updateIMUI("DeleteFriend", cmdPacket.GetAttrib("userid"));

        RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, cmdPacket.GetAttrib("userid"), new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Unlike deleteFriend, the packet is handled on the calling thread, and UpdateFriend is posted
     * right after.
     */
    private void addFriend(String conten) {
        CmdPacket cmdPacket = new CmdPacket();
        cmdPacket.SetString(conten);
        m_IMCImpl.OnC2SReceivedPacket(cmdPacket);

        updateIMUI("UpdateFriend");
    }

    /**
     * Acts only on users already cached. Each key present in the JSON updates one field and
     * unknown keys are ignored. A nickname change also refreshes RongIM's user cache. Only
     * nickname and theme post UpdateFriend.
     */
    private void UpdateUserInfo(long ulUserId, String data) {
        Map<String, String> map = JsonUtil.convertJsonToObject(data, Map.class);
        List<String> keys = CMTool.getMessageKey(map);
        ImsUserInfo userinfo = m_IMCImpl.GetUserInfo(ulUserId);
        if (userinfo != null) {
            for (String key : keys) {
                switch (key) {
                    case "nickname":
                        userinfo.m_szNickName = map.get(key);
                        //刷新用户信息
                        String mUser = CMTool.getHeaderUrl(userinfo.m_ulHeaderPhoto, userinfo.m_ulUserID);
                        UserInfo user = new UserInfo("" + ulUserId, userinfo.m_szNickName, Uri.parse(mUser));
                        RongIM.getInstance().refreshUserInfoCache(user);
                        updateIMUI("UpdateFriend");
                        break;
                    case "email":
                        userinfo.m_szEmail = map.get(key);
                        break;
                    case "realname":
                        userinfo.m_szRealName = map.get(key);
                        break;
                    case "gender":
                        // A non-numeric gender throws here, which skips the remaining keys;
                        // FetchCmdMsg catches it.
                        userinfo.m_usGender = Short.parseShort(map.get(key));
                        break;
                    case "province":
                        userinfo.m_szProvince = map.get(key);
                        break;
                    case "city":
                        userinfo.m_szCity = map.get(key);
                        break;
                    case "region":
                        userinfo.m_szRegion = map.get(key);
                        break;
                    case "address":
                        userinfo.m_szAddress = map.get(key);
                        break;
                    case "telephone":
                        userinfo.m_szTelephone = map.get(key);
                        break;
                    case "mobile":
                        userinfo.m_szMobile = map.get(key);
                        break;
                    case "theme":
                        userinfo.m_szTheme = map.get(key);
                        //刷新用户信息
                        updateIMUI("UpdateFriend");
                        break;
                }
            }
        }
    }

    /**
     * The JSON holds a nested "id" map whose groupid is a Double. The member is looked up by that
     * group and the sender. Each field is stored via value + "", so a null value becomes "null"
     * and a Double 5 becomes "5.0".
     */
    private void updateMemberInfo(long ulUserId, String data) {
        Map<String, Object> map = JsonUtil.convertJsonToObject(data, Map.class);
        Map<String, Object> idMap = (Map<String, Object>) map.get("id");
        List<String> keys = CMTool.getMapKey(map);
        Double groupid = (Double) idMap.get("groupid");
        ImsGroupMemberItem memberItem = m_GroupMgrImpl.GetGroupMemberItem(groupid.longValue(), ulUserId);
        if (memberItem != null) {
            // A fresh EventBaseModel is built per key, so a payload with two recognised fields
            // posts two updateMemberInfo events. Only a name change refreshes RongIM's group-user
            // cache.
            for (String key : keys) {
                EventBaseModel eventBaseModel = new EventBaseModel();
                switch (key) {
                    case "groupmembername":
                        memberItem.m_szMemberName = map.get(key) + "";
                        //刷新用户信息
                        GroupUserInfo groupUserInfo = new GroupUserInfo(groupid.longValue() + "", ulUserId + "", memberItem.m_szMemberName);
                        RongIM.getInstance().refreshGroupUserInfoCache(groupUserInfo);
                        eventBaseModel.setMsg("updateMemberInfo");
                        eventBaseModel.setData(groupid.longValue() + "");
                        eventBaseModel.setUlUserId(ulUserId);
                        updateIMUI(eventBaseModel);
                        break;
                    case "groupmemberemail":
                        memberItem.m_szMemberEmail = map.get(key) + "";
                        eventBaseModel.setMsg("updateMemberInfo");
                        eventBaseModel.setData(groupid.longValue() + "");
                        eventBaseModel.setUlUserId(ulUserId);
                        updateIMUI(eventBaseModel);
                        break;
                    case "groupmembermobile":
                        memberItem.m_szMemberMobile = map.get(key) + "";
                        eventBaseModel.setMsg("updateMemberInfo");
                        eventBaseModel.setData(groupid.longValue() + "");
                        eventBaseModel.setUlUserId(ulUserId);
                        updateIMUI(eventBaseModel);
                        break;
                    case "groupmemberremark":
                        memberItem.m_szMemberRemark = map.get(key) + "";
                        eventBaseModel.setMsg("updateMemberInfo");
                        eventBaseModel.setData(groupid.longValue() + "");
                        eventBaseModel.setUlUserId(ulUserId);
                        updateIMUI(eventBaseModel);
                        break;
                }
            }
        }
    }

    private void createGroup(String conten) {//创建群
        // Feeds the embedded groupInfo JSON to the group manager as a packet, then refreshes the
        // group list.
        Map<String, String> map = JsonUtil.convertJsonToObject(conten, Map.class);
        String groupJson = map.get("groupInfo");
        CmdPacket cmdPacket = new CmdPacket();
        cmdPacket.SetString(groupJson);
        m_GroupMgrImpl.OnC2SReceivedPacket(cmdPacket);
        updateIMUI("UpdateGroupList");
    }

    //更新IM消息
    public void updateIMUI(final String cmd) {

        // Each updateIMUI variant posts through a Handler on the main looper, so EventBus
        // subscribers receive events on the main thread even when the caller is a RongIM or
        // network callback thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventBaseModel eventBaseModel = new EventBaseModel(cmd);
                EventBus.getDefault().post(eventBaseModel);
            }
        });

    }

    //更新IM消息
    public void updateIMUI(final Object object) {

        // Posts the object unchanged, so it reaches subscribers registered for its own type rather
        // than for EventBaseModel.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(object);
            }
        });

    }

    /**
     * Same as the single-argument string form, with data attached to the event before posting.
     */
    public void updateIMUI(final String cmd, final String data) {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventBaseModel eventBaseModel = new EventBaseModel(cmd);
                eventBaseModel.setData(data);
                EventBus.getDefault().post(eventBaseModel);
            }
        });

    }


    //初始化应用数据
    public void InitAppData() {
        // Resets all five managers and clears the current-chat state. initApp calls it at
        // start-up, and it is public so other code can reset the same way.
        m_IMCImpl.InitAppData();
        m_GroupMgrImpl.InitAppData();
        m_DepartMgrImpl.InitAppData();
        m_FileMgrImpl.InitAppData();
        m_FileGroupMgrImpl.InitAppData();

        m_bIsChatNow = false;
        m_ulChatID = -1;
        m_szChatType = "";
    }

    //本地是否登录了帐号跟服务器建立连接了
    public boolean IsLogin() {
        // True as soon as OnC2NReceivedPacket creates the router, which is before any reply to the
        // LOGIN packet, and false again after Logout.
        return (m_router != null);
    }

    //获取本地用户信息
    public ImsUserInfo GetLocalUserInfo() {
        return m_IMCImpl.GetLocalUserInfo();
    }

    //获取本地用户ID
    public long GetLocalUserID() {
        return m_IMCImpl.GetLocalUserID();
    }

    //获取指定用户ID的信息
    public ImsUserInfo GetUserInfo(long ulUserID) {
        return m_IMCImpl.GetUserInfo(ulUserID);
    }

    //获取本地用户指定组的好友列表
    public List<ImsUserItem> GetUserItem(long ulGroupID) {
        return m_IMCImpl.GetUserItemList(ulGroupID);
    }

    //获取本地用户的用户组列表
    public List<ImsGroupItem> GetUserGroupItem() {
        return m_IMCImpl.GetUserGroupItem();
    }

    //获取群组信息到指定的组信息
    public ImsGroupInfo GetGroupInfo(long ulGroupID) {
        return m_GroupMgrImpl.GetGroupInfo(ulGroupID);
    }

    //获取组中的用户信息
    public ImsGroupMemberItem GetGroupMemberItem(long ulGroupID, long ulUserID) {
        return m_GroupMgrImpl.GetGroupMemberItem(ulGroupID, ulUserID);
    }

    public List<ImsGroupMemberItem> GetGroupMemberList(String szGroupID) {
        return m_GroupMgrImpl.GetGroupMemberList(szGroupID);
    }

    //获取本地用户群组列表
    public List<ImsGroupInfo> GetGroupItem() {
        return m_GroupMgrImpl.GetGroupItem();
    }

    //获取本地用户机构列表
    public List<ImsDepartItem> GetImsDepartItem() {
        return m_DepartMgrImpl.GetImsDepartItem();
    }

    /**
     * Adds up m_ulMatchNum over the news and policy alert marks. For example, news marks of 2 and
     * 3 plus one policy mark of 1 give 6.
     */
    public long GetSubScribeCount() {
        long ulCount = 0;
        List<ImsNewsAlertMark> listNews = m_IMCImpl.GetNewsAlertMark();
        for (ImsNewsAlertMark imsNewsAlertMark : listNews) {
            ulCount += imsNewsAlertMark.m_imsNewsAlert.m_ulMatchNum;
        }

        List<ImsPolicyAlertMark> listPolicy = m_IMCImpl.GetPolicyAlertMark();
        for (ImsPolicyAlertMark imsPolicyAlertMark : listPolicy) {
            ulCount += imsPolicyAlertMark.m_ImsPolicyAlert.m_ulMatchNum;
        }
        return ulCount;
    }

    //-------------------------------------------------------------------------
    //正在聊天，不提示
    public void SetIsChatNow(String szType, long ulID) {
        // Marks which conversation is open; while it stays set, NotifyChat only vibrates for that
        // exact type and id.
        m_bIsChatNow = true;
        m_szChatType = szType;
        m_ulChatID = ulID;
    }

    //没有正在聊天
    public void SetNotChatNow() {
        m_bIsChatNow = false;
        m_szChatType = "";
        m_ulChatID = -1;
    }

    //提示震动
    public void VibrateNotice() {
        // The pattern is 0 ms wait, 250 ms on, 250 ms off, 250 ms on, and -1 plays it once. This
        // method ignores the msg_vibrate setting.
        System.out.println("震动啦 LLLL");
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(new long[]{0, 250, 250, 250}, -1);
    }

    /**
     * Stores the credentials before the network check, so they are in place for OnC2SConnect. It
     * returns false only when CMTool.CheckNetwork fails, and true means a connection attempt
     * started, not that login succeeded.
     */
    public boolean Login(String szUserName, String szPassword, String szVersion) {
        m_strUserName = szUserName;
        m_strPassword = szPassword;
        m_strVersion = szVersion;

        if (CMTool.CheckNetwork(this) == false) {
            return false;
        }

        // Closes any earlier C2N session so only one attempt is open at a time.
        if (m_c2n != null) {
            m_c2n.close();
            m_c2n = null;
        }

        // With no cached host, mTask resolves it off the main thread and opens the session in
        // onPostExecute. Otherwise the session opens here at once.
        if (Cmd.m_c2nHost.equals("")) {
            new mTask().execute();
        } else {
            //建立c2n连接
            m_c2n = new C2NSession(this, Cmd.m_c2nHost, Cmd.m_c2nPort);
            m_c2n.connect();
        }

        m_ulOlineServiceChatTime = 0;
        return true;
    }

    /**
     * Closing the router makes IsLogin false. RongIM is disconnected as well; m_c2n is not touched
     * here.
     */
    public void Logout() {
        if (m_router != null) {
            m_router.close();
            m_router = null;
        }
        RongIM.getInstance().disconnect();
    }

    //--IC2SNotify
    @Override
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        // XNS_IM goes to m_IMCImpl, XNS_GROUP to the group manager and XNS_DEPART to the
        // department manager. XNS_FS_UF, XNS_FS_NF and XNS_IM_UF go to the file manager, and
        // XNS_FS goes to the group file manager. Any other namespace reaches only the listeners.
        String szXNS = InCmdPacket.GetXns();
        if (szXNS.equals("XNS_IM")) {
            m_IMCImpl.OnC2SReceivedPacket(InCmdPacket);
        } else if (szXNS.equals("XNS_GROUP")) {
            m_GroupMgrImpl.OnC2SReceivedPacket(InCmdPacket);
        } else if (szXNS.equals("XNS_DEPART")) {
            m_DepartMgrImpl.OnC2SReceivedPacket(InCmdPacket);
        } else if (szXNS.equals("XNS_FS_UF") || szXNS.equals("XNS_FS_NF") || szXNS.equals("XNS_IM_UF")) {
            m_FileMgrImpl.OnC2SReceivedPacket(InCmdPacket);
        } else if (szXNS.equals("XNS_FS")) {
            m_FileGroupMgrImpl.OnC2SReceivedPacket(InCmdPacket);
        }

        // Listeners run after the manager has processed the packet, in the order they were added,
        // so they see the updated state.
        for (IPacketNotify notify : m_listener) {
            notify.OnC2SReceivedPacket(InCmdPacket);
        }
    }

    /**
     * Builds the LOGIN packet from the fields stored by Login, with an empty domain and client
     * "android", and sends it through the router.
     */
    @Override
    public void OnC2SConnect(String szVersion) {
        CmdPacket OutCmdPacket = new CmdPacket("XNS_IM", "LOGIN", 0, 0);
        OutCmdPacket.PutAttrib("username", m_strUserName);
        OutCmdPacket.PutAttrib("userpass", m_strPassword);
        OutCmdPacket.PutAttrib("domain", "");
        OutCmdPacket.PutAttrib("version", m_strVersion);
        OutCmdPacket.PutAttrib("client", "android");
        SendCmdPacket(OutCmdPacket);
    }

    /**
     * Needs m_router to be set, that is, after a successful MOBILECONNECT. Before that, calling it
     * throws NullPointerException.
     */
    public void SendCmdPacket(CmdPacket InCmdPacket) {
        m_router.AsynSendCmdPacket(InCmdPacket);
    }

    /**
     * Null is ignored but duplicates are kept, so a listener added twice is called twice per
     * packet.
     */
    public void AddPacketNotifyListener(IPacketNotify notify) {
        if (notify != null) {
            m_listener.add(notify);
        }
    }

    /**
     * Vector.remove drops only the first matching entry, so a listener added twice must be removed
     * twice.
     */
    public void RemovePacketNotifyListener(IPacketNotify notify) {
        m_listener.remove(notify);
    }

    /**
     * A C2S connection error triggers OnNetworkChange, which retries Login with the saved
     * credentials.
     */
    @Override
    public void OnC2SConnectError() {
        System.out.println("--------------网络错误，暂时无法访问");
        OnNetworkChange();
    }

    /**
     * Acts only on an XNS_C2N MOBILECONNECT packet whose errcode is "ok"; all other packets are
     * ignored.
     */
    @Override
    public void OnC2NReceivedPacket(CmdPacket InCmdPacket) {
        //解析收自c2n的数据包
        if (InCmdPacket.GetXns().equals("XNS_C2N")
                && InCmdPacket.GetCmd().equals("MOBILECONNECT")
                && InCmdPacket.GetAttrib("errcode").equals("ok")) {

            m_c2sHost = InCmdPacket.GetAttrib("ip");
            m_c2sPort = (int) InCmdPacket.GetAttribUL("port");

            // The C2N session is needed only for the address, so it is closed, and any older
            // router is closed before the new one opens to the given ip and port.
            if (m_c2n != null) {
                m_c2n.close();
                m_c2n = null;
            }

            if (m_router != null) {
                m_router.close();
                m_router = null;
            }

            m_router = new EMMTC2SRouter(this, m_c2sHost, m_c2sPort);
            m_router.connect();

        }
    }

    @Override
    public void OnC2NConnectError() {
        // Shows a toast only; no reconnect is attempted from here.
        CMTool.toast("服务器连接异常！");
    }

    //图片缩略图url
    public String GetUrlImage(String imageUrl, int width, int height) {
        // Builds the thumbnail URL from plain string concatenation: ("a.jpg", 100, 80) gives
        // Cmd.HttpUrl + "v1/image/?url=a.jpg&width=100&height=80".
        return Cmd.HttpUrl + "v1/image/?url=" + imageUrl + "&width=" + width + "&height=" + height;
    }

    /**
     * Sends a broadcast intent that carries only the given action.
     */
    public void sendBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }

    /**
     * For the conversation that is open, it only vibrates (when msg_vibrate is on, default true)
     * and returns without a notification. A type other than "user" or "group" returns before
     * anything is posted.
     */
    public void NotifyChat(String szTitle, String szContent, String szType, long ulID) {
        if (m_bIsChatNow && m_szChatType.equals(szType) && ulID == m_ulChatID) {
            //提示震动
            if (SetMgr.GetBoolean("msg_vibrate", true)) {
                Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vib.vibrate(new long[]{0, 250, 250, 250}, -1);
            }
            return;
        }

        String szTicker = String.format("%s：%s", szTitle, CMTool.EmotionToChianReplace(szContent));
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intentNotif = new Intent(this, MainActivity.class);
        intentNotif.putExtra("type", szType);
        intentNotif.putExtra("id", ulID);
        // Every notification here uses request code 0 with FLAG_UPDATE_CURRENT on MainActivity, so
        // they share one PendingIntent whose type and id extras come from the latest call.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intentNotif, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(this)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setContentTitle(szTitle)
                .setContentText(szContent)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.notify)
                .setWhen(System.currentTimeMillis())
                .build();

        if (szType.equals("user")) {
            notificationManager.notify(NOTIFY_CHAT_USER, notification);
        } else if (szType.equals("group")) {
            notificationManager.notify(NOTIFY_CHAT_GROUP, notification);
        } else {
            return;
        }

        // Sound and vibration play only when at least 3 have passed since the last one. For
        // example, with the last at 100, a call at 102 stays silent and a call at 103 plays and
        // stores 103.
        if (CMTool.getUnixTime() - m_ulLastNotifyTime >= 3) {
            //提示声音
            if (SetMgr.GetBoolean("msg_sound", true)) {
                Uri remind_uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                RingtoneManager.getRingtone(this, remind_uri).play();
            }
            //提示震动
            if (SetMgr.GetBoolean("msg_vibrate", true)) {
                Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vib.vibrate(new long[]{0, 250, 250, 250}, -1);
            }

            m_ulLastNotifyTime = CMTool.getUnixTime();
        }

        // In the foreground, the notification just posted is cancelled, so only the sound and
        // vibration remain.
        if (CMTool.isRunningForeground(this)) {
            if (szType.equals("user")) {
                notificationManager.cancel(NOTIFY_CHAT_USER);
            } else if (szType.equals("group")) {
                notificationManager.cancel(NOTIFY_CHAT_GROUP);
            }
        }
    }

    /**
     * Unlike the others, this method skips the whole notification when under 3 have passed since
     * the last one. The check inside therefore normally passes, and the timestamp is refreshed
     * again at the end either way.
     */
    public void NotifyNewsAlert() {
        if (CMTool.getUnixTime() - m_ulLastNotifyTime < 3) {
            return;
        }

        String szTicker = "您订阅的政策有更新";
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intentNotif = new Intent(this, MainActivity.class);
        intentNotif.putExtra("type", "subscribe");
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intentNotif, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(this)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setContentTitle("订阅更新")
                .setContentText(szTicker)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.notify)
                .setWhen(System.currentTimeMillis())
                .build();

        notificationManager.notify(NOTIFY_NEWS, notification);

        if (CMTool.getUnixTime() - m_ulLastNotifyTime >= 3) {
            // News alerts use the news_sound and news_vibrate settings, both defaulting to true.
            if (SetMgr.GetBoolean("news_sound", true)) {
                Uri remind_uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                RingtoneManager.getRingtone(this, remind_uri).play();
            }
            if (SetMgr.GetBoolean("news_vibrate", true)) {
                Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vib.vibrate(new long[]{0, 250, 250, 250}, -1);
            }
            m_ulLastNotifyTime = CMTool.getUnixTime();
        }

        if (CMTool.isRunningForeground(this)) {
            notificationManager.cancel(NOTIFY_NEWS);
        }
        m_ulLastNotifyTime = CMTool.getUnixTime();
    }

    /**
     * Always posts the notice. Only its sound and vibration are throttled, using the same news_*
     * settings as NotifyNewsAlert.
     */
    public void NotifySysMsg() {
        String szTicker = "您有新的未读公告";
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intentNotif = new Intent(this, MainActivity.class);
        intentNotif.putExtra("type", "sysmsg");
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intentNotif, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(this)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setContentTitle("电子公告")
                .setContentText(szTicker)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.notify)
                .setWhen(System.currentTimeMillis())
                .build();

        notificationManager.notify(NOTIFY_SYSMSG, notification);

        if (CMTool.getUnixTime() - m_ulLastNotifyTime >= 3) {
            if (SetMgr.GetBoolean("news_sound", true)) {
                Uri remind_uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                RingtoneManager.getRingtone(this, remind_uri).play();
            }
            if (SetMgr.GetBoolean("news_vibrate", true)) {
                Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vib.vibrate(new long[]{0, 250, 250, 250}, -1);
            }
            m_ulLastNotifyTime = CMTool.getUnixTime();
        }

        if (CMTool.isRunningForeground(this)) {
            notificationManager.cancel(NOTIFY_SYSMSG);
        }
    }

    //FLAG指的是公有还是个人按文件夹分类
    public void NotifyFile(String szFileName, String szFlag) {

        // The flag "group" picks the group download screen and anything else, including null,
        // picks the personal one. SINGLE_TOP reuses that screen when it is already on top.
        Intent intent;
        if ((szFlag != null) && szFlag.equals("group")) {
            intent = new Intent(this, GroupFileDownloadActivity.class);
        } else {
            intent = new Intent(this, FileDownloadActivity.class);
        }
        intent.putExtra("type", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        //获取任务的栈列表
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        //取得最新的任务列表中的栈顶栈
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // getRunningTasks(1) gives the front task. When its top activity is either download
        // screen, the chosen screen opens directly; otherwise a completion notification is posted.
        ComponentName cn = (tasks == null || tasks.isEmpty()) ? null : tasks.get(0).topActivity;
        if (cn != null && cn.getClassName().equals(FileDownloadActivity.class.getName())) {
            //栈顶是下载页面时则跳转
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        } else if (cn != null && cn.getClassName().equals(GroupFileDownloadActivity.class.getName())) {
            //栈顶是群文件下载页面时则跳转
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        } else {
            String szTicker = String.format("%s下载完成", szFileName);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new Notification.Builder(this)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setContentTitle(szTicker)
                    .setContentText("点击查看")
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.mipmap.notify)
                    .setWhen(System.currentTimeMillis())
                    .build();

            notificationManager.notify(NOTIFY_DOWNLOAD, notification);
        }
    }

    /**
     * Copies every user field into the packet, using PutAttribUL for long fields, PutAttribUS for
     * short fields and PutAttrib for strings. The password field is included.
     */
    public void PushUserInfoToCmdPacket(CmdPacket OutCmdPacket, ImsUserInfo UserInfo) {
        OutCmdPacket.PutAttribUL("userid", UserInfo.m_ulUserID);
        OutCmdPacket.PutAttrib("username", UserInfo.m_szUserName);
        OutCmdPacket.PutAttrib("password", UserInfo.m_szPassword);

        OutCmdPacket.PutAttrib("nickname", UserInfo.m_szNickName);
        OutCmdPacket.PutAttrib("email", UserInfo.m_szEmail);
        OutCmdPacket.PutAttrib("realname", UserInfo.m_szRealName);
        OutCmdPacket.PutAttribUS("gender", UserInfo.m_usGender);
        OutCmdPacket.PutAttrib("birthday", UserInfo.m_szBirthDay);
        OutCmdPacket.PutAttrib("country", UserInfo.m_szCountry);
        OutCmdPacket.PutAttrib("province", UserInfo.m_szProvince);
        OutCmdPacket.PutAttrib("city", UserInfo.m_szCity);
        OutCmdPacket.PutAttrib("region", UserInfo.m_szRegion);
        OutCmdPacket.PutAttrib("address", UserInfo.m_szAddress);
        OutCmdPacket.PutAttrib("telephone", UserInfo.m_szTelephone);
        OutCmdPacket.PutAttrib("mobile", UserInfo.m_szMobile);
        OutCmdPacket.PutAttrib("site", UserInfo.m_szSite);
        OutCmdPacket.PutAttrib("postalcode", UserInfo.m_szPostalcode);
        OutCmdPacket.PutAttrib("theme", UserInfo.m_szTheme);
        OutCmdPacket.PutAttrib("noteword", UserInfo.m_szNoteWord);
        OutCmdPacket.PutAttribUL("regtime", UserInfo.m_ulRegTime);
        OutCmdPacket.PutAttribUS("role", UserInfo.m_usRole);
        OutCmdPacket.PutAttribUS("auth", UserInfo.m_usAuth);
        OutCmdPacket.PutAttribUL("userheader", UserInfo.m_ulUserHeader);
        OutCmdPacket.PutAttribUS("status", UserInfo.m_usStatus);
        OutCmdPacket.PutAttrib("ipinfo", UserInfo.szIpInfo);
        OutCmdPacket.PutAttribUS("onlinedays", UserInfo.m_usOnlineDays);
        OutCmdPacket.PutAttribUS("onlinetoday", UserInfo.m_usOnlineToday);
        OutCmdPacket.PutAttrib("version", UserInfo.szVersion);
    }

    /**
     * This helper and the next three use mLocationClient, which exists only after onCreate has run
     * in the main process.
     */
    public boolean isStartedLocationClient() {
        return mLocationClient.isStarted();
    }

    public void startLocationClient(BDLocationListener listener) {
        mLocationClient.registerLocationListener(listener);
        mLocationClient.start();
    }

    public void requestLocationClient(BDLocationListener listener) {
        mLocationClient.registerLocationListener(listener);
        mLocationClient.requestLocation();
    }

    public void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with the bd09ll coordinate type. Address output is enabled, which is
        // what fills the province, city, district and street read by MyLocationListenner.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * Copies each non-null fix into the static location fields; a null fix leaves the previous
     * values in place.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                m_ulatitude = location.getLatitude();
                m_ulongitude = location.getLongitude();
                m_szLocationProvince = location.getProvince();
                m_szLocationCity = location.getCity();
                m_szLocationDistrict = location.getDistrict();
                m_szLocationStreet = location.getStreet();
            }
        }
    }

    /**
     * Resolves the C2N host on a background thread, where network access is allowed, and caches it
     * in Cmd.m_c2nHost so later Login calls skip this step. onPostExecute runs on the main thread
     * and opens the session.
     */
    private class mTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            Cmd.m_c2nHost = GetInetAddress.GetInetAddress("c2n.server.example");
            return null;
        }

        @Override
        protected void onPostExecute(String strData) {
            super.onPostExecute(strData);
            //建立c2n连接
            m_c2n = new C2NSession(MyApplication.this, Cmd.m_c2nHost, Cmd.m_c2nPort);
            m_c2n.connect();
        }
    }

    /**
     * Re-runs Login with the saved credentials. Login fails only when there is no network, and
     * then a toast is shown and a "logout" event is posted on the calling thread.
     */
    public void OnNetworkChange() {
        String szLoginName = SetMgr.GetString("user_name", "");
        String szLoginPwd = SetMgr.GetString("user_password", "");

        if (!Login(szLoginName, szLoginPwd, AppUpdate.GetVerName(this.getApplicationContext()))) {
            CMTool.toast("服务器连接失败，请检查网络设置");
            EventBaseModel eventBaseModel = new EventBaseModel("logout");
            EventBus.getDefault().post(eventBaseModel);
        }
    }

    /**
     * Always returns true at once; the result arrives in the callback. On success it reads the
     * first array element as a packet, stores the token and account flags, fetches the pay
     * password, posts the String "loginFinish" and connects RongIM with the token. An empty array
     * does nothing.
     */
    public boolean LoginHttp() {

        Call<Object> call = UtilHttpRequest.getIUserResource().Login(m_szSessionId);
        UtilModel.FetchList((BaseActivity) null, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArrayBody) {
                String strJson;
                if (jsonArrayBody.size() > 0) {
                    strJson = (String) jsonArrayBody.get(0);

                    CmdPacket cmdPacket = new CmdPacket();
                    cmdPacket.SetString(strJson);
                    String szToken = cmdPacket.GetAttrib("token");
                    SetMgr.PutString("token", szToken);

                    m_szQuarterid = cmdPacket.GetAttrib("quarterid");
                    m_bIsGov = cmdPacket.GetAttribUL("isgov") == 1;
                    m_bIsService = cmdPacket.GetAttribUL("isservice") == 1;
                    m_szRemainMoney = cmdPacket.GetAttrib("remainingmoney");
                    // Settings keys are stored exactly as written, trailing spaces included, so
                    // code that reads them must use the identical strings.
                    SetMgr.PutLong("auditstatus  ", cmdPacket.GetAttribUL("auditStatus"));
                    SetMgr.PutLong("authstatus   ", cmdPacket.GetAttribUL("authstatus"));
                    SetMgr.PutLong("step", cmdPacket.GetAttribUL("step"));
                    SetMgr.PutLong("category", cmdPacket.GetAttribUL("category"));
                    SetMgr.PutString("opinion", cmdPacket.GetAttrib("opinion"));
                    SetMgr.PutString("quartername", cmdPacket.GetAttrib("quartername"));
                    SetMgr.PutString("servicetype", cmdPacket.GetAttrib("servicetype"));
                    FetchPayPwd();

                    EventBus.getDefault().post("loginFinish");
                    connect(szToken);
                }
            }

            @Override
            public void onFailure(String strMessage) {
                CMTool.toast(strMessage);
            }
        });

        return true;
    }

    public void connect(String token) {
        // Connects RongIM only when the current process name equals the package name, matching the
        // main-process check in onCreate. All connect callbacks are empty.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userId) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }

                @Override
                public void onTokenIncorrect() {

                }

            });
        }
    }

    /**
     * Returns false when the process name cannot be found. onCreate then skips all set-up, so this
     * is true only in the process named after the package.
     */
    private boolean isCurrentProcess() {
        String processName = getProcessName(this, android.os.Process.myPid());
        String baming = "";
        if (processName != null) {
            baming = getOwnPackageName();
        }

        return processName != null && processName.equals(baming);
    }

    /**
     * 根据pid获取进程名
     *
     * @param cxt
     * @param pid
     * @return
     */
    public static String getProcessName(Context cxt, int pid) {
        // Returns null when the running-process list is null or when no entry has this pid.
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Returns the package name read from PackageInfo, or "" when the package lookup throws
     * NameNotFoundException.
     */
    private String getOwnPackageName() {
        String baoming = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            int versionCode = info.versionCode;
            baoming = info.packageName;
            return baoming;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return baoming;
    }

    /**
     * Stores the server's pay password under pay_password, or "" when it is empty. On failure the
     * previously stored value stays.
     */
    private void FetchPayPwd() {
        Call<ImsGoldEntity> call = UtilHttpRequest.getIMyGold().FetchCyqPassword(MyApplication.m_szSessionId);
        UtilModel.FetchObject(null, call, new ResultObjectCallBackNew() {
            @Override
            public void onSuccess(Object obj) {
                m_model = (ImsGoldEntity) obj;
                if (StringUtils.isEmpty(m_model.password)) {
                    SetMgr.PutString("pay_password", "");
                } else {
                    SetMgr.PutString("pay_password", m_model.password);
                }
            }

            @Override
            public void onFailure(String strMessage) {
            }
        });
    }

}
