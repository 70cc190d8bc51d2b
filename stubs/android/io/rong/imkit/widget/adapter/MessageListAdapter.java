/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Rows of messages: the sender's name, the time and the text. */
public class MessageListAdapter extends BaseAdapter {
    private final Context m_context;
    private final List<UIMessage> m_list = new ArrayList<UIMessage>();

    public MessageListAdapter(Context context) {
        m_context = context;
    }

    public void add(UIMessage message) {
        m_list.add(message);
    }

    public void add(UIMessage message, int nPosition) {
        m_list.add(nPosition, message);
    }

    public void remove(int nPosition) {
        m_list.remove(nPosition);
    }

    public void clear() {
        m_list.clear();
    }

    public int findPosition(long ulMessageId) {
        for (int i = 0; i < m_list.size(); i++)
            if (m_list.get(i).getMessageId() == ulMessageId)
                return i;
        return -1;
    }

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public UIMessage getItem(int nPosition) {
        // a ListView may ask past the end (a selection after the last row): no item there
        return nPosition >= 0 && nPosition < m_list.size() ? m_list.get(nPosition) : null;
    }

    @Override
    public long getItemId(int nPosition) {
        UIMessage message = getItem(nPosition);
        return message == null ? 0 : message.getMessageId();
    }

    @Override
    public View getView(int nPosition, View convertView, ViewGroup parent) {
        // Every row here is one plain TextView of text; the SDK's adapter draws each kind of
        // message with its own view and portrait.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(m_context);
        view.setPadding(16, 8, 16, 8);
        Message message = m_list.get(nPosition).getMessage();
        UserInfo userInfo = RongIM.getInstance().getUserInfo(message.getSenderUserId());
        String szName = userInfo == null ? message.getSenderUserId() : userInfo.getName();
        String szTime = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(message.getSentTime()));
        String szStatus = message.getSentStatus() == Message.SentStatus.FAILED ? " (发送失败)" : "";
        view.setText(szName + "  " + szTime + "\n" + message.getContent().getSummary() + szStatus);
        return view;
    }
}
