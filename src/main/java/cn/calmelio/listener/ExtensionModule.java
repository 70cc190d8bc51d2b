/*
 * Chat extension for the messaging kit's conversation screen. It keeps the default plugins and
 * appends a red bag (红包) entry. Clicking it opens the group or the one-to-one red bag screen for
 * the conversation's target, filling the extras from MyApplication's cached group or user info.
 */
package cn.calmelio.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.calmelio.MyApplication;
import cn.calmelio.model.ImsGroupInfo;
import cn.calmelio.model.ImsUserInfo;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 聊天扩展: the conversation screen's plugins and a red bag (红包) for the user or group of the
 * conversation.
 */
public class ExtensionModule extends DefaultExtensionModule {

    /**
     * Source of the cached user info, group info and member lists used to fill the intent extras.
     */
    private MyApplication m_application;

    public ExtensionModule(MyApplication application) {
        m_application = application;
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // The red bag entry goes after the default plugins, so it is always last in the panel.
        List<IPluginModule> list = super.getPluginModules(conversationType);
        list.add(new IPluginModule() {
            @Override
            public String obtainTitle(Context context) {
                // Label shown under the plugin icon: red bag.
                return "红包";
            }

            @Override
            public void onClick(Activity activity, Conversation.ConversationType type, String szTargetId) {
                Intent intent = new Intent();
                // The kit's target id is a string; here it must hold a numeric user or group id,
                // as parseLong throws otherwise.
                long ulID = Long.parseLong(szTargetId);
                // Group conversations go to the group screen with the member count; every other
                // conversation type is treated as a single user.
                if (type == Conversation.ConversationType.GROUP) {
                    intent.setClassName(activity, "cn.calmelio.activity.contacts.redbag.RedbagGroupGrantActivity");
                    ImsGroupInfo groupInfo = m_application.GetGroupInfo(ulID);
                    intent.putExtra("groupid", ulID);
                    // Member list is looked up by the string id, while group info and the extras
                    // use the parsed number.
                    intent.putExtra("membernum", m_application.GetGroupMemberList(szTargetId).size());
                    // Falls back to "" when the group is not in the cache, so the screen still
                    // opens without a name.
                    intent.putExtra("nickname", groupInfo == null ? "" : groupInfo.m_szGroupName);
                } else {
                    // Single-user branch: passes the friend id and the nickname, with "" when the
                    // user is not cached.
                    intent.setClassName(activity, "cn.calmelio.activity.contacts.redbag.RedbagUserGrantActivity");
                    ImsUserInfo userInfo = m_application.GetUserInfo(ulID);
                    intent.putExtra("isgroup", false);
                    intent.putExtra("friendid", ulID);
                    intent.putExtra("nickname", userInfo == null ? "" : userInfo.m_szNickName);
                }
                activity.startActivity(intent);
            }
        });
        return list;
    }
}
