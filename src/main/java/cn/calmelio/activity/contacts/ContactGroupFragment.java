/*
 * Lists the groups the user has joined and opens a group chat when one is tapped. The list comes
 * from MyApplication.GetGroupItem. It is rebuilt into a fresh MyGroupAdapter in initViews, on
 * every onResume, and whenever an EventBus event with the message UpdateGroupList or UpdateGroup
 * arrives. EventBus registration happens in initVariables and ends in onDestroyView.
 */
package cn.calmelio.activity.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.MyGroupAdapter;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.ImsGroupInfo;

import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 联系人-群组：我加入的群，数据取自 GroupMgrCImpl；点群进入群聊。
 * 群列表变化（"UpdateGroupList"、"UpdateGroup"）及页面恢复时重读列表。
 */
public class ContactGroupFragment extends BaseFragment {
    private MyApplication m_application;
    private ListView m_listGroup;

    @Override
    public int getMainLayout() {
        return R.layout.fragment_contact_group;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getActivity().getApplication();
        // The check avoids registering the same subscriber twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listGroup = getViewById(R.id.list_group);
        m_listGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImsGroupInfo groupInfo = (ImsGroupInfo) parent.getAdapter().getItem(position);
                Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                        .appendQueryParameter("targetId", "" + groupInfo.m_ulGroupID)
                        .appendQueryParameter("title", groupInfo.m_szGroupName)
                        .build();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra("isGroup", true);
                jumpActivity(intent);
            }
        });
        UpdateGroup();
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    @Override
    public void onResume() {
        super.onResume();
        UpdateGroup();
    }

    @Override
    public void onDestroyView() {
        // After this no event reaches UpdateGroup, so nothing touches the list once its view is
        // gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEventMainThread(EventBaseModel messageEvent) {
        if ("UpdateGroupList".equals(messageEvent.getMsg()) || "UpdateGroup".equals(messageEvent.getMsg())) {
            UpdateGroup();
        }
    }

    // 重新登录后 GroupMgrCImpl 换了新列表，所以每次都重取
    private void UpdateGroup() {
        // An event or onResume can arrive before initViews has found the list view, so the rebuild
        // is skipped until then.
        if (m_listGroup == null)
            return;
        m_listGroup.setAdapter(new MyGroupAdapter(m_application, m_application.GetGroupItem(), (ContactsActivity) getActivity()));
    }
}
