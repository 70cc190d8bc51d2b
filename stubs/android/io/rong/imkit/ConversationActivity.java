/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.imkit;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * The conversation screen, opened by rong://PACKAGE/conversation/TYPE?targetId=..&title=..: a
 * title, the messages, a text field with a send button, and the plugins of the extension modules.
 */
public class ConversationActivity extends Activity {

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        m_type = Conversation.ConversationType.setValue(uri.getLastPathSegment());
        m_szTargetId = uri.getQueryParameter("targetId");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(uri.getQueryParameter("title"));
        title.setTextSize(18);
        layout.addView(title);
        m_listView = new ListView(this);
        m_adapter = new MessageListAdapter(this);
        m_listView.setAdapter(m_adapter);
        layout.addView(m_listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout input = new LinearLayout(this);
        final EditText edit = new EditText(this);
        edit.setHint("输入消息");
        input.addView(edit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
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

        LinearLayout plugins = new LinearLayout(this);
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(m_type)) {
                Button button = new Button(this);
                button.setText(plugin.obtainTitle(this));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        plugin.onClick(ConversationActivity.this, m_type, m_szTargetId);
                    }
                });
                plugins.addView(button);
            }
        }
        layout.addView(plugins);
        setContentView(layout);
        RongIMClient.getInstance().addChangedListener(m_changed);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RongIMClient.getInstance().setOpenConversation(m_type, m_szTargetId);
        refresh();
    }

    @Override
    protected void onPause() {
        RongIMClient.getInstance().setOpenConversation(null, null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        RongIMClient.getInstance().removeChangedListener(m_changed);
        super.onDestroy();
    }

    private void refresh() {
        m_adapter.clear();
        for (Message message : RongIMClient.getInstance().getMessages(m_type, m_szTargetId))
            m_adapter.add(UIMessage.obtain(message));
        m_adapter.notifyDataSetChanged();
        m_listView.setSelection(m_adapter.getCount() - 1);
    }
}
