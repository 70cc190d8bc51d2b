/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * One conversation, as the app's conversation screen holds it (the screen the app declares for
 * rong://PACKAGE/conversation/TYPE?targetId=..&title=..; the fragment reads that uri from its
 * activity): the messages, a text field with a send button, and the plugins of the extension modules.
 */
public class ConversationFragment extends Fragment {

    private Conversation.ConversationType m_type;
    private String m_szTargetId;
    private MessageListAdapter m_adapter;
    private ListView m_listView;
    private final Runnable m_changed = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        m_type = Conversation.ConversationType.setValue(uri.getLastPathSegment());
        m_szTargetId = uri.getQueryParameter("targetId");

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        m_listView = new ListView(getActivity());
        m_adapter = new MessageListAdapter(getActivity());
        m_listView.setAdapter(m_adapter);
        layout.addView(m_listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        // Only a plain text field and a send button are built; the kit's own input bar also offers
        // voice and emoji input.
        LinearLayout input = new LinearLayout(getActivity());
        final EditText edit = new EditText(getActivity());
        edit.setHint("输入消息");
        input.addView(edit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String szText = edit.getText().toString();
                if (szText.trim().length() > 0) {
                    RongIM.getInstance().sendMessage(Message.obtain(m_szTargetId, m_type, TextMessage.obtain(szText)));
                    edit.setText("");
                }
            }
        });
        input.addView(send);
        layout.addView(input);

        LinearLayout plugins = new LinearLayout(getActivity());
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(m_type)) {
                Button button = new Button(getActivity());
                button.setText(plugin.obtainTitle(getActivity()));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        plugin.onClick(getActivity(), m_type, m_szTargetId);
                    }
                });
                plugins.addView(button);
            }
        }
        layout.addView(plugins);
        RongIMClient.getInstance().addChangedListener(m_changed);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().setOpenConversation(m_type, m_szTargetId);
        refresh();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().setOpenConversation(null, null);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeChangedListener(m_changed);
        super.onDestroyView();
    }

    private void refresh() {
        if (m_adapter == null)
            return;
        m_adapter.clear();
        for (Message message : RongIMClient.getInstance().getMessages(m_type, m_szTargetId))
            m_adapter.add(UIMessage.obtain(message));
        m_adapter.notifyDataSetChanged();
        // Every change jumps to the last message even if the reader has scrolled up;
        // showNewMessageIcon in RongContext has no effect here, unlike the kit, which shows a
        // new-message marker instead.
        m_listView.setSelection(m_adapter.getCount() - 1);
    }
}
