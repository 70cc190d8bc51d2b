/*
 * Main screen holding four tabs as child activities of an ActivityGroup, shown one at a time in a
 * content frame. Tab classes are looked up by name, and a class that cannot be found gets a
 * placeholder view instead. onCreate builds the tab bar, shows the first tab, then handles any
 * notification in the launch intent. The push id from the launch intent is passed on to every real
 * tab started afterwards.
 */
package cn.calmelio.main;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.toDo.SysMsgListActivity;
import cn.calmelio.activity.toDo.mysubscribe.MySubscibeActivity;
import cn.calmelio.model.ImsGroupInfo;
import cn.calmelio.model.ImsUserInfo;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：首页、联系人、待办、我的四个标签，每个标签是本 ActivityGroup 中的一个子 Activity
 * （子页面通过 getParent() 设置切换动画）。推送打开时带来的 "pushnewid" 转交给各标签页；
 * 点开通知时带来的 "type"/"id" 打开它所指的页面。
 * 标签页的类按名字加载：尚未加入构建的标签显示占位页（未登录时给出登录入口，已登录时给出设置入口）。
 */
public class MainActivity extends ActivityGroup {
    /**
     * Each row is a tab title and the fully qualified class name of its activity; the class name
     * is also the child's id in the LocalActivityManager.
     */
    private static final String[][] TABS = {
            {"首页", "cn.calmelio.activity.homePage.MainPageActivity"},
            {"联系人", "cn.calmelio.activity.contacts.ContactsActivity"},
            {"待办", "cn.calmelio.activity.toDo.ToDoActivity"},
            {"我的", "cn.calmelio.activity.mine.PersonalCenterActivity"}};

    private FrameLayout m_layoutContent;
    private List<TextView> m_listTabText = new ArrayList<TextView>();
    /**
     * Index of the tab on show; -1 until the first SwitchTab, which keeps onResume from acting
     * before any tab exists.
     */
    private int m_nCurrentTab = -1;
    /**
     * Push id from the launch intent; 0 means the app was not opened from a push.
     */
    private long m_nNewID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        m_layoutContent = (FrameLayout) findViewById(R.id.layout_main_content);
        LinearLayout layoutTabs = (LinearLayout) findViewById(R.id.layout_main_tabs);
        m_nNewID = getIntent().getLongExtra("pushnewid", 0);

        // Tabs are added left to right in TABS order; a width of 0 with weight 1 gives each tab an
        // equal share.
        for (int i = 0; i < TABS.length; i++) {
            final int nIndex = i;
            TextView textTab = new TextView(this);
            textTab.setText(TABS[i][0]);
            textTab.setGravity(Gravity.CENTER);
            textTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // nIndex is copied into a final local so each listener keeps its own tab
                    // index.
                    SwitchTab(nIndex);
                }
            });
            layoutTabs.addView(textTab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            m_listTabText.add(textTab);
        }
        // The first tab is shown before OpenNotify, so any page opened from a notification sits
        // above the main screen.
        SwitchTab(0);
        OpenNotify(getIntent());
    }

    // 点开通知（MyApplication 的 Notify*）：聊天打开会话，公告打开系统推送，订阅更新打开我的订阅
    private void OpenNotify(Intent intent) {
        // Without a "type" extra none of the branches match and nothing extra opens.
        String szType = intent.getStringExtra("type");
        long ulID = intent.getLongExtra("id", 0);
        MyApplication app = (MyApplication) getApplication();
        if ("user".equals(szType)) {
            ImsUserInfo userInfo = app.GetUserInfo(ulID);
            // The chat title falls back to "" when the user is not cached.
            RongIM.getInstance().startPrivateChat(this, "" + ulID, userInfo == null ? "" : userInfo.m_szNickName);
        } else if ("group".equals(szType)) {
            ImsGroupInfo groupInfo = app.GetGroupInfo(ulID);
            RongIM.getInstance().startConversation(this, Conversation.ConversationType.GROUP, "" + ulID,
                    groupInfo == null ? "" : groupInfo.m_szGroupName);
        } else if ("sysmsg".equals(szType)) {
            startActivity(new Intent(this, SysMsgListActivity.class));
        } else if ("subscribe".equals(szType)) {
            startActivity(new Intent(this, MySubscibeActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 占位页的入口随登录状态变化
        if (m_nCurrentTab >= 0 && TabClass(m_nCurrentTab) == null) {
            SwitchTab(m_nCurrentTab);
        }
    }

    /**
     * Returns the tab's class, or null when it cannot be loaded, which marks the tab as a
     * placeholder.
     */
    private Class<?> TabClass(int nIndex) {
        try {
            return Class.forName(TABS[nIndex][1]);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    // 切换到第 nIndex 个标签：启动（或回到）它的子 Activity，并把它的界面放进内容区
    private void SwitchTab(int nIndex) {
        // Set before building the view, so onResume later rebuilds this tab if it turns out to be
        // a placeholder.
        m_nCurrentTab = nIndex;
        Class<?> cls = TabClass(nIndex);
        View viewTab;
        if (cls != null) {
            Intent intent = new Intent(this, cls);
            // The push id is passed only when one was present, so tabs can tell a push launch by
            // the extra being there.
            if (m_nNewID != 0) {
                intent.putExtra("pushnewid", m_nNewID);
            }
            // The child is started under its class name as the id and only its decor view is shown
            // in the content frame.
            viewTab = getLocalActivityManager().startActivity(TABS[nIndex][1], intent).getDecorView();
        } else {
            viewTab = PlaceholderView(nIndex);
        }
        m_layoutContent.removeAllViews();
        // A view can have only one parent, and a reused decor view may still be attached
        // elsewhere, so it is detached before addView, which would otherwise throw.
        if (viewTab.getParent() instanceof ViewGroup) {
            ((ViewGroup) viewTab.getParent()).removeView(viewTab);
        }
        m_layoutContent.addView(viewTab, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < m_listTabText.size(); i++) {
            // The chosen tab's label gets the first color and all the others the second.
            m_listTabText.get(i).setTextColor(i == nIndex ? 0xffd83a2e : 0xff666666);
        }
    }

    private View PlaceholderView(int nIndex) {
        // Inflated with the frame as parent but not attached, so the layout params fit the frame
        // while SwitchTab adds the view itself.
        View view = LayoutInflater.from(this).inflate(R.layout.main_tab_placeholder, m_layoutContent, false);
        ((TextView) view.findViewById(R.id.text_main_tab_name)).setText(TABS[nIndex][0] + "：暂未开放");
        TextView textAction = (TextView) view.findViewById(R.id.button_main_tab_action);
        // Login state is read once here; the button keeps this choice until the placeholder is
        // rebuilt.
        final boolean bLogin = ((MyApplication) getApplication()).IsLogin();
        textAction.setText(bLogin ? "设置" : "登录");
        textAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (bLogin) {
                    intent.setClassName(MainActivity.this, "cn.calmelio.activity.mine.MySettingActivity");
                } else {
                    intent.setClassName(MainActivity.this, "cn.calmelio.activity.login.LoginActvity");
                    // Extra read by the login screen.
                    intent.putExtra("mark", "login");
                }
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        return view;
    }
}
