/*
 * Shows the friend groups and their members in an expandable list and starts a private chat with a
 * tapped member. One MyFriendAdapter is built in initViews from MyApplication.GetUserGroupItem. On
 * every onResume and on each UpdateFriend event, the adapter is given the current list again and
 * redrawn. The fragment registers with EventBus in initVariables and unregisters in onDestroyView.
 */
package cn.calmelio.activity.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.MyFriendAdapter;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.ImsUserInfo;

import io.rong.imkit.RongIM;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 联系人-好友：好友分组（我的好友、陌生人、黑名单及自建分组）和组内好友，数据取自 IMCImpl；
 * 点好友进入私聊。好友或分组变化（"UpdateFriend"）及页面恢复时重读列表。
 */
public class FriendFragment extends BaseFragment {
    private MyApplication m_application;
    private ExpandableListView m_listFriend;
    private MyFriendAdapter m_adapter;

    @Override
    public int getMainLayout() {
        return R.layout.fragment_contact_friend;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getActivity().getApplication();
        // The check avoids a second registration, which EventBus refuses with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listFriend = getViewById(R.id.list_friend);
        m_adapter = new MyFriendAdapter(m_application, (ContactsActivity) getActivity(), m_application.GetUserGroupItem());
        m_listFriend.setAdapter(m_adapter);
        m_listFriend.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ImsUserInfo imsUserInfo = (ImsUserInfo) m_adapter.getChild(groupPosition, childPosition);
                // Rong takes the target id as a string, so the user id is converted, and the
                // nickname becomes the chat title. Returning true marks the click as handled.
                RongIM.getInstance().startPrivateChat(getActivity(), imsUserInfo.m_ulUserID + "", imsUserInfo.m_szNickName);
                return true;
            }
        });
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    @Override
    public void onResume() {
        super.onResume();
        UpdateFriend();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEventMainThread(EventBaseModel messageEvent) {
        if ("UpdateFriend".equals(messageEvent.getMsg())) {
            UpdateFriend();
        }
    }

    // 重新登录后 IMCImpl 换了新列表，所以每次都重取
    private void UpdateFriend() {
        // An onResume or event that comes before initViews finds no adapter yet, so nothing is
        // done.
        if (m_adapter == null)
            return;
        m_adapter.setListUserGroup(m_application.GetUserGroupItem());
        m_adapter.notifyDataSetChanged();
    }
}
