/*
 * Wraps two conversation settings of the IM SDK: one maps a boolean to do-not-disturb or normal
 * notification status, the other sets or clears pin-to-top. Both calls are asynchronous; success
 * is ignored and any error only shows a toast.
 */
package cn.calmelio.utils;

import android.content.Context;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 会话设置: do-not-disturb and pin-to-top of a conversation.
 */
public class OperationRong {

    //消息免打扰
    public static void setConverstionNotif(final Context context, Conversation.ConversationType type, String szTargetId, boolean bNotDisturb) {
        // true mutes the conversation (DO_NOT_DISTURB); false restores NOTIFY.
        Conversation.ConversationNotificationStatus status = bNotDisturb
                ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                : Conversation.ConversationNotificationStatus.NOTIFY;
        RongIM.getInstance().setConversationNotificationStatus(type, szTargetId, status, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus status) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // The result arrives later through this callback, so callers get no return value
                // and learn of failure only from the toast.
                CMTool.toast("设置失败");
            }
        });
    }

    //会话置顶
    public static void setConversationTop(final Context context, Conversation.ConversationType type, String szTargetId, boolean bTop) {
        RongIM.getInstance().setConversationToTop(type, szTargetId, bTop, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bRet) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                CMTool.toast("设置失败");
            }
        });
    }
}
