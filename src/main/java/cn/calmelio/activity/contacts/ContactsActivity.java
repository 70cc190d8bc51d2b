/*
 * Contacts screen that runs embedded in a parent activity and, when the user is logged in, shows
 * three pages (recent conversations, friends, groups) in a ViewPager with three tab labels and an
 * arrow indicator; when logged out it shows only a login prompt. onResume builds the pages once
 * through SetContact, which must call MenusList, FragmentList and InitViewPager in that order
 * because each step reads what the previous one filled. A RongIM conversation-list listener
 * intercepts clicks on group conversations to open them with cached or server-fetched group data.
 * Server packets and EventBus events both remove conversations for deleted friends, deleted groups
 * and groups the local user left.
 */
package cn.calmelio.activity.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.contacts.add.AddContactActivity;
import cn.calmelio.activity.contacts.add.QRGroupActivity;
import cn.calmelio.activity.homePage.SearchActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IPacketNotify;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.BasePopUpWindowModel;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.ImsGroupInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.viewModel.ContactsViewModel;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class ContactsActivity extends BaseActivity implements IPacketNotify {
    /**
     * Static, so the labels are shared by every instance; MenusList fills both fields, and
     * FragmentList reads m_menusList to decide the page order.
     */
    static String m_menus = null;
    static String[] m_menusList = null;
    /**
     * Null or empty means the pages have not been built yet; onResume uses this to call SetContact
     * only once.
     */
    private List<Fragment> m_fragmentsList;
    private ViewPager m_viewPager;
    private MainFragmentPagerAdapter m_adapter;
    /**
     * Width of one tab in pixels, one third of the window width; it is set only inside the
     * runnable posted by SetContact and is read by MoveArrow.
     */
    private int m_nTextWidth;
    /**
     * Left inset of the arrow indicator, 15dp converted to pixels in initVariables.
     */
    private int m_nLeftMargin;
    /**
     * Id of the user the pages were built for; onResume compares it with the current login to
     * detect an account switch.
     */
    private long m_ulUserId = 0;
    private BroadcastReceiver m_broadcastReceiver;
    private TextView m_textMessagesRemind;
    private MyApplication m_application;
    /**
     * Kept as a field so onResume can give the recent list a new URI after the logged-in user
     * changes.
     */
    private ConversationListFragment m_recentFragment;
    private LinearLayout m_layoutUnLogin
            ,m_layoutConatct
            ,m_linearSearch
            ,m_layoutArrow;

    private TextView m_textMenu1, m_textMenu2, m_textMenu3;
    private Button m_buttonLogin;

    @Override
    public int getMainLayout() {
        return R.layout.activity_contacts;
    }


    /**
     * init variable
     */
    @Override
    protected void initVariables() {
        // The application object holds the login state, the local user id, the group cache and the
        // packet listeners that this screen uses.
        m_application = (MyApplication) getApplication();
        // Example: at density 3, 15dp becomes 45px.
        m_nLeftMargin = CMTool.dip2px(this, 15);
    }

    /**
     * 右上角加号响应
     */
    @Override
    public void action_Right1Image(View view) {
        // The popup rows follow the order of this list, so the switch below relies on index 0
        // being the add entry and index 1 the scan entry.
        List<BasePopUpWindowModel> list = new ArrayList<>();
        BasePopUpWindowModel addModel = new BasePopUpWindowModel();
        addModel.m_nId = R.mipmap.icon_main_add;
        addModel.m_szName = "添加联系人";
        list.add(addModel);

        BasePopUpWindowModel scanModel = new BasePopUpWindowModel();
        scanModel.m_nId = R.mipmap.icon_main_scan;
        scanModel.m_szName = "扫一扫";
        list.add(scanModel);


        // position is the row index in the list built above; any other position does nothing.
        ShowPopupWindow(view, list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0: //添加联系人
                        jumpActivity(new Intent(ContactsActivity.this, AddContactActivity.class));
                        break;

                    case 1: //群二维码
                        jumpActivity(new Intent(ContactsActivity.this, QRGroupActivity.class));
                        break;
                }
            }
        });
    }


    /**
     * 页面跳转
     */
    @Override
    public void jumpActivity(Intent intent) {
        // Requires this activity to be embedded in a parent activity: getParent() supplies the
        // activity that plays the slide-in animation, and a null parent would throw here.
        startActivity(intent);
        getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * init views
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("联系人");
        // The back text is hidden, and the plus icon wired to action_Right1Image is set here but
        // shown only for logged-in users by onResume.
        m_textBack.setVisibility(View.GONE);
        setResourceRight1Image(R.mipmap.icon_add);
        m_buttonLogin = (Button) findViewById(R.id.btn_login);
        m_layoutUnLogin = (LinearLayout) findViewById(R.id.layout_unlogin);
        m_layoutConatct = (LinearLayout) findViewById(R.id.layout_contact);
        m_linearSearch = (LinearLayout) findViewById(R.id.linear_search);
        m_layoutArrow = (LinearLayout) findViewById(R.id.layout_arrow);
        m_buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactsActivity.this, LoginActvity.class);
                // The "login" value of the "mark" extra is passed to the login screen; it opens
                // with the same right-to-left slide that jumpActivity uses.
                intent.putExtra("mark", "login");
                startActivity(intent);
                getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_linearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactsActivity.this, SearchActivity.class);
                // The search screen receives type 3 and opens with a bottom-to-top slide instead
                // of the side slide.
                intent.putExtra("type", 3);
                startActivity(intent);
                getParent().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            }
        });
        m_viewPager = (ViewPager) findViewById(R.id.vPager);

        m_textMenu1 = (TextView) findViewById(R.id.text_menu_1);
        m_textMenu2 = (TextView) findViewById(R.id.text_menu_2);
        m_textMenu3 = (TextView) findViewById(R.id.text_menu_3);
        m_textMessagesRemind = (TextView) findViewById(R.id.text_recent_remind);
        // Registers the click handling for the RongIM conversation list before the list fragment
        // is created in SetContact.
        Receiver();
        // Only private and group conversations are counted. Example: a count of 3 shows the
        // recent-tab badge, and a count of 0 hides it.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(new IUnReadMessageObserver() {
            @Override
            public void onCountChanged(int i) {
                if (i > 0) {
                    m_textMessagesRemind.setVisibility(View.VISIBLE);
                } else {
                    m_textMessagesRemind.setVisibility(View.GONE);
                }
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
    }

    /**
     * Installs a RongIM behavior listener; returning true tells RongIM the click is handled here
     * and skips its default action, while false leaves RongIM's default handling in place.
     */
    private void Receiver() {
        RongIM.setConversationListBehaviorListener(new RongIM.ConversationListBehaviorListener() {
            @Override
            public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
                // A group click reports true even while the server fetch is still pending, so
                // RongIM never opens its default screen for groups.
                boolean bRet = true;
                if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                    //根据id查群,头像
                    ImsGroupInfo groupInfo = m_application.GetGroupInfo(Long.parseLong(s));
                    if (groupInfo != null) {//如果数据不为空，则去本地检索群
                        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                                .appendPath("conversation")
                                .appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                                .appendQueryParameter("targetId", "" + groupInfo.m_ulGroupID)
                                .appendQueryParameter("title", groupInfo.m_szGroupName)
                                .build();
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.putExtra("isGroup", true);
                        jumpActivity(intent);
                    }else{  //如果数据为空，则去服务器检索群
                        // On a cache miss the group is fetched from the server, and the screen
                        // opens only after the callback delivers a packet.
                        Call<Object> list = UtilHttpRequest.getIContactsResource().FetchGroupInfo(Long.parseLong(s));
                        ContactsViewModel.FetchGroup(null, list, new ResultArrayCallBack<CmdPacket>() {
                            @Override
                            public void onSuccess(List<CmdPacket> cmdPacketList) {
                                // Because of the break, only the first packet is used; an empty
                                // list opens nothing, and the tap is silently dropped.
                                for (int i = 0; i < cmdPacketList.size(); i++) {
                                    CmdPacket cmdPacket = cmdPacketList.get(i);
                                    // Passes the packet through the same handler as pushed
                                    // packets, so any group command it carries is applied before
                                    // the conversation opens.
                                    OnC2SReceivedPacket(cmdPacket);

                                    // The id and title come from the packet's groupid and
                                    // groupname attributes instead of the cache.
                                    Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                                            .appendPath("conversation")
                                            .appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                                            .appendQueryParameter("targetId", cmdPacket.GetAttrib("groupid"))
                                            .appendQueryParameter("title", cmdPacket.GetAttrib("groupname"))
                                            .build();
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.putExtra("isGroup", true);
                                    jumpActivity(intent);
                                    break;
                                }
                            }

                            // A failed fetch is ignored, so the tap has no visible effect.
                            @Override
                            public void onFailure(String message) {
                            }
                        });
                    }
                }else{
                    // Non-group portraits fall back to RongIM's default handling.
                    bRet = false;
                }
                return bRet;
            }

            @Override
            public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
                return false;
            }

            @Override
            public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
                return false;
            }

            @Override
            public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
                // Same flow as the portrait click, but the group id comes from the clicked
                // conversation's target id.
                boolean bRet = true;
                if (uiConversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                    //根据id查群,进入群
                    ImsGroupInfo groupInfo = m_application.GetGroupInfo(Long.parseLong(uiConversation.getConversationTargetId()));
                    if(groupInfo != null){  //如果数据不为空，则去本地检索群
                        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                                .appendPath("conversation")
                                .appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                                .appendQueryParameter("targetId", "" + groupInfo.m_ulGroupID)
                                .appendQueryParameter("title", groupInfo.m_szGroupName)
                                .build();
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.putExtra("isGroup", true);
                        jumpActivity(intent);
                    }else{  //如果数据为空，则去服务器检索群
                        Call<Object> list = UtilHttpRequest.getIContactsResource().FetchGroupInfo(Long.parseLong(uiConversation.getConversationTargetId()));
                        ContactsViewModel.FetchGroup(null, list, new ResultArrayCallBack<CmdPacket>() {
                            @Override
                            public void onSuccess(List<CmdPacket> cmdPacketList) {
                                // Only the first returned packet is used, and an empty list opens
                                // nothing.
                                for (int i = 0; i < cmdPacketList.size(); i++) {
                                    CmdPacket cmdPacket = cmdPacketList.get(i);
                                    OnC2SReceivedPacket(cmdPacket);

                                    Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                                            .appendPath("conversation")
                                            .appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                                            .appendQueryParameter("targetId", cmdPacket.GetAttrib("groupid"))
                                            .appendQueryParameter("title", cmdPacket.GetAttrib("groupname"))
                                            .build();
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.putExtra("isGroup", true);
                                    jumpActivity(intent);
                                    break;
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                            }
                        });
                    }
                }else{
                    // Private and other conversation types open through RongIM's default handling.
                    bRet = false;
                }
                return bRet;
            }
        });
    }

    /**
     * With no threadMode given, EventBus delivers this on the thread that posted the event.
     */
    @Subscribe
    public void onEventMainThread(EventBaseModel messageEvent) {
        if (messageEvent.getMsg().equals("UpdateContactCount")) {
            OnMessageRemind();
        }
        else if (messageEvent.getMsg().equals("DELETE_GROUP")) {
            String groupid = messageEvent.getData();
            // A deleted group's conversation is removed for every member, whoever the event
            // concerns.
            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupid, null);
        }
        else if (messageEvent.getMsg().equals("EXIT_GROUP")) {
            // For an exit, the conversation is removed only when the member who left is the local
            // user; other members leaving change nothing here.
            long memberid = messageEvent.getUlUserId();
            if (m_application.GetLocalUserID() == memberid) {
                String groupid = messageEvent.getData();
                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupid, null);
            }
        }
    }

    /**
     * 获取数据
     */
    @Override
    protected void loadData() {
        updateSuccessView();
    }

    private void OnMessageRemind() {

    }

    /**
     * The order matters: MenusList fills m_menusList, FragmentList needs it to build the pages,
     * and InitViewPager needs the fragment list.
     */
    private void SetContact() {
        MenusList();
        FragmentList();
        //init viewpager
        InitViewPager();
        // Posted so it runs later on the UI thread, after the tab views are laid out. Example: a
        // window width of 1080px gives a tab width of 360px, and SelectTab(0) then places the
        // arrow.
        m_textMenu2.post(new Runnable() {
            @Override
            public void run() {
                m_viewPager.setCurrentItem(0);
                m_nTextWidth = CMTool.getWindowWidth() / 3;
                SelectTab(0);
            }
        });


        m_textMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SelectTab is called directly because setCurrentItem on the page already shown
                // does not fire onPageSelected.
                m_viewPager.setCurrentItem(0);
                SelectTab(0);
            }
        });
        m_textMenu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_viewPager.setCurrentItem(1);
                SelectTab(1);
            }
        });
        m_textMenu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_viewPager.setCurrentItem(2);
                SelectTab(2);
            }
        });
    }
    /**
     * Activity恢复时调用
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The packet listener and the contact layout are set up only for a logged-in user;
        // otherwise only the login prompt is visible.
        if (m_application.IsLogin()) {
            m_application.AddPacketNotifyListener(this);
            OnMessageRemind();
            m_layoutConatct.setVisibility(View.VISIBLE);
            m_layoutUnLogin.setVisibility(View.GONE);
            // On the first logged-in resume the pages are built, and the id of the user they
            // belong to is recorded.
            if (m_fragmentsList == null || m_fragmentsList.size() == 0) {
                m_ulUserId = m_application.GetLocalUserID();
                SetContact();
            } else {
                // When a different account has logged in since the pages were built, the recent
                // list is given its URI again and the new id is recorded.
                if (m_ulUserId != m_application.GetLocalUserID()) {
                    // In RongIM's conversationlist URI, the value false for each type means
                    // conversations of that type are listed one by one rather than merged.
                    Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                            .appendPath("conversationlist")
                            .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                            .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                            .build();


                    m_recentFragment.setUri(uri);

                    m_ulUserId = m_application.GetLocalUserID();
                }
            }
            // The plus icon is shown only when logged in, because both of its actions need an
            // account.
            setShowRight1Image(true);
        } else {
            setShowRight1Image(false);
            m_layoutUnLogin.setVisibility(View.VISIBLE);
            m_layoutConatct.setVisibility(View.GONE);
        }
    }

    /**
     * The three labels map by index to the three tab views, and the same strings are matched in
     * FragmentList, so changing a label means changing both places.
     */
    private void MenusList() {
        m_menus = "最近,好友,群组";
        m_menusList = m_menus.split(",");
        m_textMenu1.setText(m_menusList[0].toString().trim());
        m_textMenu2.setText(m_menusList[1].toString().trim());
        m_textMenu3.setText(m_menusList[2].toString().trim());
    }

    /**
     * Pages are added in label order. A label that matches none of the three strings adds no page,
     * which would leave fewer pages than tabs.
     */
    private void FragmentList() {
        m_fragmentsList = new ArrayList<>();

        m_recentFragment = new ConversationListFragment();
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .build();
        // Without a URI the RongIM list fragment does not know which conversation types to show.
        m_recentFragment.setUri(uri);

        Fragment friendFragment = new FriendFragment();
        Fragment groupFragment = new ContactGroupFragment();

        for (String menu : m_menusList) {
            String szMenu = menu.trim();
            if (szMenu.equals("最近")) {
                m_fragmentsList.add(m_recentFragment);
            } else if (szMenu.equals("好友")) {
                m_fragmentsList.add(friendFragment);
            } else if (szMenu.equals("群组")) {
                m_fragmentsList.add(groupFragment);
            }
        }
    }


    private void InitViewPager() {
        // The adapter keeps a reference to the same list, so the pages are the fragment instances
        // created in FragmentList.
        m_adapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), m_fragmentsList);
        m_viewPager.setAdapter(m_adapter);
        m_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }


    /**
     * FragmentStatePagerAdapter saves and destroys off-screen fragments; getItem hands back the
     * instances kept in the list rather than creating new ones.
     */
    private class MainFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragmentsList;

        public MainFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragmentsList = fragments;
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-add every page whenever the data set
            // changes.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Keeps the tab highlight and the arrow in step when the user swipes between pages.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            SelectTab(arg0);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }





    /**
     * Handles packets by namespace and command; it is called for packets delivered through the
     * application listener and for the results of the group fetches above.
     */
    @Override
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();
        // Message, leave-word and bulletin commands only trigger the unread reminder.
        if (szXNS.equals("XNS_IM")) {//系统命令
            if (szCmd.equals("MESSAGE") ||
                    szCmd.equals("FETCH_LEAVEWORD") ||
                    szCmd.equals("FETCH_BULLETIN")) {
                OnMessageRemind();
            } else if (szCmd.equals("DELETE_FRIEND")) {
                String userid = InCmdPacket.GetAttrib("userid");
                // A deleted friend's private conversation is removed, keyed by the userid
                // attribute.
                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, userid, null);
            }
        } else if (szXNS.equals("XNS_GROUP")) {
            if (szCmd.equals("GROUP_MSG") ||
                    szCmd.equals("GET_LEAVE_WORD") ||
                    szCmd.equals("BULLETIN_ITEM") ||
                    szCmd.equals("UPDATE_MEMBER_STATUS")) {
                OnMessageRemind();
            } else if (szCmd.equals("DELETE_GROUP_MEMBER")) {
                String groupid = InCmdPacket.GetAttrib("groupid");
                long memberid = InCmdPacket.GetAttribUL("memberid");
                if (m_application.GetLocalUserID() == memberid) {
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupid, null);
                }
            } else if (szCmd.equals("EXIT_GROUP")) {
                // For EXIT_GROUP the member who left is the packet's sender, not an attribute.
                long memberid = InCmdPacket.GetFromUID();  //fromuid为退出群的user
                String groupid = InCmdPacket.GetAttrib("groupid");
                if (m_application.GetLocalUserID() == memberid) {
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupid, null);
                }
            } else if (szCmd.equals("DELETE_GROUP")) {
                // A deleted group's conversation is removed unconditionally.
                String groupid = InCmdPacket.GetAttrib("groupid");
                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupid, null);
            }
        }
    }
    /**
     * All three tabs are reset to unselected at 16sp, and then the chosen one is marked at 20sp
     * (setTextSize with an int uses sp). A position outside 0 to 2 leaves every tab unselected,
     * while the arrow keeps the new width but does not move.
     */
    private void SelectTab(int tab_postion) {
        m_textMenu1.setSelected(false);
        m_textMenu2.setSelected(false);
        m_textMenu3.setSelected(false);
        m_textMenu1.setTextSize(16);
        m_textMenu2.setTextSize(16);
        m_textMenu3.setTextSize(16);
        MoveArrow(tab_postion);
        if (tab_postion == 0) {
            m_textMenu1.setSelected(true);
            m_textMenu1.setTextSize(20);
        } else if (tab_postion == 1) {
            m_textMenu2.setSelected(true);
            m_textMenu2.setTextSize(20);
        } else if (tab_postion == 2) {
            m_textMenu3.setSelected(true);
            m_textMenu3.setTextSize(20);
        }
    }

    /**
     * The arrow is 30dp narrower than a tab, and its margin is 15dp plus nPosition tab widths,
     * which centres it under the tab. Example: with a 360px tab at density 3, the width is 270px
     * and position 1 gets a margin of 45 + 360 = 405px.
     */
    private void MoveArrow(int nPosition){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) m_layoutArrow.getLayoutParams();
        // Computed before the branch on nPosition, so it depends on m_nTextWidth having been set
        // by the runnable posted in SetContact.
        layoutParams.width = m_nTextWidth-CMTool.dip2px(this, 30);

        if(nPosition == 0){

            layoutParams.leftMargin = m_nLeftMargin;
            m_layoutArrow.setLayoutParams(layoutParams);
        }else if(nPosition == 1){

            layoutParams.leftMargin = m_nLeftMargin+m_nTextWidth;
            m_layoutArrow.setLayoutParams(layoutParams);

        }else if(nPosition == 2){

            layoutParams.leftMargin = m_nLeftMargin+2*m_nTextWidth;
            m_layoutArrow.setLayoutParams(layoutParams);
        }
    }
}
