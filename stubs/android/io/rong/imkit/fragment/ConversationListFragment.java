/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/** The list of conversations (recent chats): title, latest message and unread count; a tap opens one. */
public class ConversationListFragment extends Fragment {

    private Uri m_uri;
    private ListView m_listView;
    private final List<Conversation> m_list = new ArrayList<Conversation>();
    private final Runnable m_changed = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public void setUri(Uri uri) {
        m_uri = uri;
        refresh();
    }

    /** The conversation types the uri names (a query parameter per type), all when it names none. */
    private boolean isShown(Conversation conversation) {
        if (m_uri == null || m_uri.getQueryParameterNames().isEmpty())
            return true;
        // Only whether a type's parameter is present counts; its value is ignored, so a type the
        // kit would fold into one aggregated row ("true") is listed here conversation by
        // conversation.
        return m_uri.getQueryParameter(conversation.getConversationType().getName()) != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_listView = new ListView(getActivity());
        m_listView.setAdapter(m_adapter);
        // Only taps reach ConversationListBehaviorListener here; long clicks and portrait clicks
        // never call onConversationLongClick or the portrait handlers, which the kit does call.
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int nPosition, long id) {
                Conversation conversation = m_list.get(nPosition);
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (listener == null || !listener.onConversationClick(getActivity(), view, new UIConversation(conversation))) {
                    RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                            conversation.getTargetId(), title(conversation));
                }
            }
        });
        RongIMClient.getInstance().addChangedListener(m_changed);
        refresh();
        return m_listView;
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeChangedListener(m_changed);
        super.onDestroyView();
    }

    private void refresh() {
        m_list.clear();
        for (Conversation conversation : RongIMClient.getInstance().getConversationList())
            if (isShown(conversation))
                m_list.add(conversation);
        m_adapter.notifyDataSetChanged();
        // a list off the screen (another tab shows) lays its rows out again when it is back
        if (m_listView != null)
            m_listView.requestLayout();
    }

    private static String title(Conversation conversation) {
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongIM.getInstance().getGroupInfo(conversation.getTargetId());
            return group == null ? conversation.getTargetId() : group.getName();
        }
        UserInfo userInfo = RongIM.getInstance().getUserInfo(conversation.getTargetId());
        return userInfo == null ? conversation.getTargetId() : userInfo.getName();
    }

    private final BaseAdapter m_adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return m_list.size();
        }

        @Override
        public Object getItem(int nPosition) {
            return m_list.get(nPosition);
        }

        @Override
        public long getItemId(int nPosition) {
            return nPosition;
        }

        @Override
        public View getView(int nPosition, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            view.setPadding(16, 16, 16, 16);
            Conversation conversation = m_list.get(nPosition);
            String szText = title(conversation);
            if (conversation.getUnreadMessageCount() > 0)
                szText += " (" + conversation.getUnreadMessageCount() + ")";
            if (conversation.getLatestMessage() != null)
                szText += "\n" + conversation.getLatestMessage().getContent().getSummary();
            view.setText(szText);
            return view;
        }
    };
}
