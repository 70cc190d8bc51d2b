package cn.calmelio.activity.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.contacts.group.GroupInfosActivity;
import cn.calmelio.activity.contacts.user.UserInfoActivity;
import cn.calmelio.common.base.BaseActivity;

import io.rong.imlib.model.Conversation;

/**
 * 会话界面：融云的会话（布局里的 ConversationFragment）在应用自己的标题栏下，由
 * rong://cn.calmelio/conversation/private|group?targetId=..&title=.. 打开。标题栏右边的图标打开群信息
 * （GroupInfosActivity）或好友信息（UserInfoActivity）；界面在前时这个会话的新消息不发通知。
 */
public class ConversationActivity extends BaseActivity {
    private MyApplication m_app;
    private Conversation.ConversationType m_type;
    private long m_ulTargetID;

    @Override
    public int getMainLayout() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initVariables() {
        m_app = (MyApplication) getApplication();
        Uri uri = getIntent().getData();
        m_type = Conversation.ConversationType.setValue(uri.getLastPathSegment());
        // targetId has to be a decimal number, since it is parsed as a long.
        m_ulTargetID = Long.parseLong(uri.getQueryParameter("targetId"));
        setTitle(uri.getQueryParameter("title"));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setShowRight1Image(true);
        setResourceRight1Image(R.mipmap.icon_mine_info);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void action_Right1Image(View v) {
        Intent intent;
        if (m_type == Conversation.ConversationType.GROUP) {
            intent = new Intent(this, GroupInfosActivity.class);
            intent.putExtra("groupid", m_ulTargetID);
        } else {
            intent = new Intent(this, UserInfoActivity.class);
            // The friend's info is looked up in MyApplication by the target id and passed under
            // the key cn.calmelio.ImsUserInfo, together with isChat set to true.
            intent.putExtra("cn.calmelio.ImsUserInfo", m_app.GetUserInfo(m_ulTargetID));
            intent.putExtra("isChat", true);
        }
        jumpActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_app.SetIsChatNow(m_type == Conversation.ConversationType.GROUP ? "group" : "user", m_ulTargetID);
    }

    @Override
    protected void onPause() {
        // The mark is cleared before super.onPause, so it is gone as soon as the screen starts to
        // leave.
        m_app.SetNotChatNow();
        super.onPause();
    }
}
