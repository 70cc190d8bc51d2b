/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/** The IM kit: user, group and group-user info (providers and caches), the screens and listeners. */
public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    public enum SentMessageErrorCode {
        UNKNOWN, NOT_IN_CHATROOM, NOT_IN_DISCUSSION, NOT_IN_GROUP, REJECTED_BY_BLACKLIST
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);

        boolean onConversationClick(Context context, View view, UIConversation uiConversation);
    }

    private static RongIM s_instance;
    private static Context s_context;
    private static UserInfoProvider s_userProvider;
    private static GroupInfoProvider s_groupProvider;
    private static GroupUserInfoProvider s_groupUserProvider;
    private static ConversationListBehaviorListener s_listBehavior;

    private final Map<String, UserInfo> m_mapUser = new HashMap<String, UserInfo>();
    private final Map<String, Group> m_mapGroup = new HashMap<String, Group>();
    private final Map<String, GroupUserInfo> m_mapGroupUser = new HashMap<String, GroupUserInfo>();
    private OnSendMessageListener m_sendListener;

    /**
     * Only the application context is kept here; the kit's init also reads the app key from the
     * manifest and starts its connection service, none of which happens in this stub.
     */
    public static void init(Context context) {
        s_context = context.getApplicationContext();
        getInstance();
    }

    public static synchronized RongIM getInstance() {
        if (s_instance == null)
            s_instance = new RongIM();
        return s_instance;
    }

    public static Context getContext() {
        return s_context;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    /**
     * bCache is ignored: every non-null answer the provider gives is kept in m_mapUser until
     * refreshUserInfoCache replaces it, whereas the kit, given false, asks the provider again
     * instead of caching.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean bCache) {
        s_userProvider = provider;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean bCache) {
        s_groupProvider = provider;
    }

    public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean bCache) {
        s_groupUserProvider = provider;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.getInstance().setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.getInstance().setConnectionStatusListener(listener);
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        s_listBehavior = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return s_listBehavior;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        m_sendListener = listener;
    }

    //-------------------------------------------------------------------------
    // 用户、群组、群成员信息: the cache first, else the provider
    public UserInfo getUserInfo(String szUserId) {
        UserInfo userInfo = m_mapUser.get(szUserId);
        if (userInfo == null && s_userProvider != null) {
            userInfo = s_userProvider.getUserInfo(szUserId);
            if (userInfo != null)
                m_mapUser.put(szUserId, userInfo);
        }
        return userInfo;
    }

    public Group getGroupInfo(String szGroupId) {
        Group group = m_mapGroup.get(szGroupId);
        if (group == null && s_groupProvider != null) {
            group = s_groupProvider.getGroupInfo(szGroupId);
            if (group != null)
                m_mapGroup.put(szGroupId, group);
        }
        return group;
    }

    public GroupUserInfo getGroupUserInfo(String szGroupId, String szUserId) {
        GroupUserInfo info = m_mapGroupUser.get(szGroupId + "/" + szUserId);
        if (info == null && s_groupUserProvider != null) {
            info = s_groupUserProvider.getGroupUserInfo(szGroupId, szUserId);
            if (info != null)
                m_mapGroupUser.put(szGroupId + "/" + szUserId, info);
        }
        return info;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        m_mapUser.put(userInfo.getUserId(), userInfo);
    }

    public void refreshGroupInfoCache(Group group) {
        m_mapGroup.put(group.getId(), group);
    }

    public void refreshGroupUserInfoCache(GroupUserInfo info) {
        m_mapGroupUser.put(info.getGroupId() + "/" + info.getUserId(), info);
    }

    //-------------------------------------------------------------------------
    public void startConversation(Context context, Conversation.ConversationType type, String szTargetId, String szTitle) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", szTargetId)
                .appendQueryParameter("title", szTitle == null ? "" : szTitle).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof android.app.Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void startPrivateChat(Context context, String szTargetId, String szTitle) {
        startConversation(context, Conversation.ConversationType.PRIVATE, szTargetId, szTitle);
    }

    /** Sends through the send listener: onSend may change or drop (null) it, onSent hears the end. */
    public void sendMessage(Message message) {
        if (m_sendListener != null)
            message = m_sendListener.onSend(message);
        if (message == null)
            return;
        RongIMClient.getInstance().sendMessage(message, new RongIMClient.SendCallback() {
            @Override
            public void onResult(Message message, RongIMClient.ErrorCode errorCode) {
                if (m_sendListener != null) {
                    SentMessageErrorCode code = null;
                    // Failures other than NOT_IN_GROUP become UNKNOWN here, and success gives
                    // null, so NOT_IN_CHATROOM, NOT_IN_DISCUSSION and REJECTED_BY_BLACKLIST never
                    // reach onSent, though the kit reports them.
                    if (errorCode == RongIMClient.ErrorCode.NOT_IN_GROUP)
                        code = SentMessageErrorCode.NOT_IN_GROUP;
                    else if (errorCode != null)
                        code = SentMessageErrorCode.UNKNOWN;
                    m_sendListener.onSent(message, code);
                }
            }
        });
    }

    /**
     * The callback runs at once on the caller's thread, before this method returns; the kit
     * answers such calls later and asynchronously, so code that relies on either order behaves
     * differently.
     */
    public void removeConversation(Conversation.ConversationType type, String szTargetId, RongIMClient.ResultCallback<Boolean> callback) {
        boolean bRet = RongIMClient.getInstance().removeConversation(type, szTargetId);
        if (callback != null)
            callback.onSuccess(bRet);
    }

    public void clearMessages(Conversation.ConversationType type, String szTargetId, RongIMClient.ResultCallback<Boolean> callback) {
        boolean bRet = RongIMClient.getInstance().clearMessages(type, szTargetId);
        io.rong.eventbus.EventBus.getDefault().post(new io.rong.imkit.model.Event.MessagesClearEvent(szTargetId, type));
        if (callback != null)
            callback.onSuccess(bRet);
    }

    public void getHistoryMessages(Conversation.ConversationType type, String szTargetId, int nOldestId, int nCount, RongIMClient.ResultCallback<java.util.List<Message>> callback) {
        RongIMClient.getInstance().getHistoryMessages(type, szTargetId, nOldestId, nCount, callback);
    }

    public void getConversation(Conversation.ConversationType type, String szTargetId, RongIMClient.ResultCallback<Conversation> callback) {
        callback.onSuccess(RongIMClient.getInstance().conversation(type, szTargetId, false));
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String szTargetId, RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation conversation = RongIMClient.getInstance().conversation(type, szTargetId, false);
        callback.onSuccess(conversation == null ? Conversation.ConversationNotificationStatus.NOTIFY : conversation.getNotificationStatus());
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String szTargetId, Conversation.ConversationNotificationStatus status, RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().conversation(type, szTargetId, true).setNotificationStatus(status);
        if (callback != null)
            callback.onSuccess(status);
    }

    public void setConversationToTop(Conversation.ConversationType type, String szTargetId, boolean bTop, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().conversation(type, szTargetId, true).setTop(bTop);
        if (callback != null)
            callback.onSuccess(true);
    }

    /** Tells the observer the unread count of those types now and after every change. */
    public void addUnReadMessageCountChangedObserver(final IUnReadMessageObserver observer, final Conversation.ConversationType... types) {
        Runnable listener = new Runnable() {
            @Override
            public void run() {
                observer.onCountChanged(RongIMClient.getInstance().getUnreadCount(types));
            }
        };
        RongIMClient.getInstance().addChangedListener(listener);
        listener.run();
    }
}
