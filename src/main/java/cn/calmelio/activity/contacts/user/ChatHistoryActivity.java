/*
 * Shows the stored messages of one conversation through the RongIM kit, either paging back through
 * the whole history or filtered by a keyword typed into the search box. Each getHistoryMessage
 * overload asks for reqCount older messages, prepends those not yet in the adapter and then sets
 * the scroll position from scrollMode. The plain overload pages from the id of the top message
 * shown, the keyword overload from m_lastMessage's sent time. m_strKey chooses which overload a
 * pull at the top uses, and every edit of the search text clears the adapter and the cursor and
 * reloads from the newest. EventBus handlers for deleted, cleared and recalled messages update the
 * shown rows; registration happens in initVariables and is undone in onDestroy.
 */
package cn.calmelio.activity.contacts.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.CMTool;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/*
  聊天记录查询
 */
public class ChatHistoryActivity extends BaseActivity {
    private EditText m_editSearch;
    private MessageListAdapter mListAdapter;
    private AutoRefreshListView mList;
    /**
     * Page size for both overloads; a result of exactly this many messages marks that more may
     * exist.
     */
    private int reqCount = 30;
    /**
     * Whether plain history paging may have older messages; set after each plain load.
     */
    private boolean mHasMoreLocalMessages;
    /**
     * Whether keyword search may have older matches; kept apart from the plain flag because the
     * two modes page independently.
     */
    private boolean mHasSearchMoreLocalMessages;
    private int mLastMentionMsgId;
    private String m_szTargetId;
    /**
     * Current search keyword; empty selects plain history mode.
     */
    private String m_strKey = "";
    private Conversation.ConversationType conversationType;
    /**
     * Cursor for keyword search: null means start from the newest message, otherwise its sent time
     * bounds the next page.
     */
    private Message m_lastMessage;

    @Override
    public int getMainLayout() {
        return R.layout.activity_chat_history;
    }

    @Override
    protected void initVariables() {
        mListAdapter = new MessageListAdapter(this);
        m_szTargetId = getIntent().getStringExtra("TargetId");
        conversationType = (Conversation.ConversationType) getIntent().getSerializableExtra("type");
        // Both the target id and the conversation type are required. finish() only schedules
        // closing, so the method goes on and still registers with EventBus.
        if (m_szTargetId == null || m_szTargetId.length() == 0 || conversationType == null) {
            toast("系统异常，请重试！");
            finish();
        }
        // The check avoids registering this activity twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void action_Right1(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("清空聊天记录");
        builder.setMessage("清空与该联系人的所有聊天记录？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both callbacks do nothing; the shown list is emptied only by the
                // MessagesClearEvent handler when such an event arrives.
                RongIM.getInstance().clearMessages(conversationType, m_szTargetId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create();
        builder.show();
    }

    @Subscribe
    public void onEventMainThread(Event.MessageDeleteEvent deleteEvent) {
        if (deleteEvent.getMessageIds() != null) {
            for (Integer messageId : deleteEvent.getMessageIds()) {
                // Deleted messages that are not in the adapter give a negative position and are
                // skipped.
                int position = mListAdapter.findPosition((long) messageId);
                if (position >= 0) {
                    mListAdapter.remove(position);
                }
            }
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEventMainThread(Event.MessagesClearEvent clearEvent) {
        // The clear is applied only when both the target id and the conversation type match this
        // screen.
        if (clearEvent.getTargetId().equals(m_szTargetId) && clearEvent.getType().equals(conversationType)) {
            mListAdapter.clear();
            mListAdapter.notifyDataSetChanged();
        }
    }

    public final void onEventMainThread(Event.MessageRecallEvent event) {
        if (event.isRecallSuccess()) {
            RecallNotificationMessage recallNotificationMessage = event.getRecallNotificationMessage();
            // A recalled message keeps its place; its content is swapped for the recall notice.
            int position = mListAdapter.findPosition(event.getMessageId());
            if (position != -1) {
                mListAdapter.getItem(position).setContent(recallNotificationMessage);
                int first = mList.getFirstVisiblePosition();
                int last = mList.getLastVisiblePosition();

                // Only a row that is on screen is redrawn at once. Example: with 1 header and the
                // first visible position at 3, adapter index 5 is list position 6 and child 3.
                int listPos = getPositionInListView(position);

                if (listPos < first || listPos > last) {
                } else {
                    View view = getListViewChildAt(position);
                    mListAdapter.getView(position, view, mList);
                }
            }
        } else {
            CMTool.toast(getResources().getString(R.string.rc_recall_failed));
        }
    }

    /**
     * Converts an adapter index to an index among the visible child views by adding the header
     * count and subtracting the first visible position.
     */
    private View getListViewChildAt(int adapterIndex) {
        int header = mList.getHeaderViewsCount();
        int first = mList.getFirstVisiblePosition();
        return mList.getChildAt(adapterIndex + header - first);
    }

    /**
     * Adapter index plus header count gives the ListView position that getFirstVisiblePosition and
     * getLastVisiblePosition use.
     */
    private int getPositionInListView(int adapterIndex) {
        int header = mList.getHeaderViewsCount();
        return adapterIndex + header;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("聊天记录");
        setShowRight1(true);
        setTvRight1("清空");
        m_editSearch = (EditText) findViewById(R.id.edit_search_history);
        mList = (AutoRefreshListView) findViewById(R.id.chat_list);
        mList.requestDisallowInterceptTouchEvent(true);
        mList.requestDisallowInterceptTouchEvent(true);
        // Refresh is triggered at the top, where older messages are loaded.
        mList.setMode(AutoRefreshListView.Mode.START);
        mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mList.setAdapter(mListAdapter);
        mList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                // The current keyword decides which paging flag and overload apply. When that mode
                // has no more, the refresh ends at once without a request.
                if (m_strKey.length() == 0) {
                    if (mHasMoreLocalMessages) {
                        getHistoryMessage(1);
                    } else {
                        mList.onRefreshComplete(0, reqCount, false);
                    }
                } else {
                    if (mHasSearchMoreLocalMessages) {
                        getHistoryMessage(1, m_strKey);
                    } else {
                        mList.onRefreshComplete(0, reqCount, false);
                    }
                }
            }

            @Override
            public void onRefreshFromEnd() {

            }
        });

        m_editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Every edit restarts from an empty list, so results from the old keyword do not stay
            // mixed with the new ones.
            @Override
            public void afterTextChanged(Editable s) {
                m_strKey = m_editSearch.getText().toString();
                mListAdapter.clear();
                mListAdapter.notifyDataSetChanged();
                // Resetting the cursor makes the keyword search start again from the newest
                // message.
                m_lastMessage = null;
                // 显示记录
                if (m_strKey.equals("")) {
                    getHistoryMessage(3);
                } else {
                    getHistoryMessage(3, m_strKey);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
    }

    @Override
    protected void loadData() {
        updateSuccessView();
        // The first plain load uses scrollMode 3 so the list opens at the newest message.
        getHistoryMessage(3);
    }

    // scrollMode: 2 滚动到顶部, 3 滚动到底部, 其他保持在新加载的位置
    private void getHistoryMessage(final int scrollMode, final String szKey) {
        mList.onRefreshStart(AutoRefreshListView.Mode.START);
        long sentTime = 0;
        if (m_lastMessage == null) {
            sentTime = 0; // 从最新开始向前追溯
        } else {
            sentTime = m_lastMessage.getSentTime();
        }

        RongIMClient.getInstance().searchMessages(conversationType, m_szTargetId, szKey, reqCount, sentTime, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // A response for a keyword that is no longer current is dropped, since the list
                // has already been cleared for the new keyword.
                if (!szKey.equals(m_strKey)) {
                    return;
                }
                // For example 30 results with reqCount 30 set the flag, while 12 results clear it.
                mHasSearchMoreLocalMessages = (messages != null ? messages.size() : 0) == reqCount;
                mList.onRefreshComplete(reqCount, reqCount, false);
                if (messages != null && messages.size() > 0) {
                    // The sent time of this message becomes the cursor for the next keyword page.
                    m_lastMessage = messages.get(messages.size() - 1); // 记录最后追溯的一个
                    // Each returned message is checked against every row by message id, and only
                    // new ones are inserted at index 0, so the last message in the returned list
                    // ends up on top.
                    for (Message message : messages) {
                        boolean contains = false;
                        for (int i = 0; i < mListAdapter.getCount(); i++) {
                            UIMessage uiMessage = (UIMessage) mListAdapter.getItem(i);

                            if (uiMessage.getMessageId() == message.getMessageId()) {
                                contains = true;
                            } else {
                                contains = false;
                            }
                            if (contains) {
                                break;
                            }
                        }
                        if (!contains) {
                            UIMessage uiMessage = UIMessage.obtain(message);
                            mListAdapter.add(uiMessage, 0);
                        }
                    }
                    // Mode 3 keeps always-scroll so the list stays at the bottom; other modes turn
                    // it off so prepending does not jump to the end.
                    if (scrollMode == 3) {
                        mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    } else {
                        mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                    }
                    mListAdapter.notifyDataSetChanged();

                    if (mLastMentionMsgId > 0) {
                        int position = mListAdapter.findPosition(mLastMentionMsgId);
                        mList.smoothScrollToPosition(position);
                        mLastMentionMsgId = 0;
                    } else {
                        if (2 == scrollMode) {
                            mList.setSelection(0);
                        } else if (scrollMode == 3) {
                            // 会自动跳转至mList.setTranscriptMode作用
                            mList.setSelection(mList.getCount());
                        } else {
                            // Selects just past the prepended block, e.g. 30 messages returned
                            // gives selection 31, so the view stays near the rows shown before the
                            // load.
                            mList.setSelection(messages.size() + 1);
                        }
                    }

                } else {
                    mList.onRefreshComplete(reqCount, reqCount, false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                mList.onRefreshComplete(reqCount, reqCount, false);
            }
        });

    }

    /**
     * Plain overload: pages back from the message id at the top of the adapter, passing -1 when
     * nothing is shown yet.
     */
    private void getHistoryMessage(final int scrollMode) {
        mList.onRefreshStart(AutoRefreshListView.Mode.START);

        int firstMessageId;
        if (mListAdapter.getCount() == 0) {
            firstMessageId = -1;
        } else {
            firstMessageId = mListAdapter.getItem(0).getMessageId();
        }
        RongIM.getInstance().getHistoryMessages(conversationType, m_szTargetId, firstMessageId, reqCount, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // Same rule as the keyword flag: exactly reqCount messages means older ones may
                // remain.
                mHasMoreLocalMessages = (messages != null ? messages.size() : 0) == reqCount;
                mList.onRefreshComplete(reqCount, reqCount, false);
                if (messages != null && messages.size() > 0) {
                    for (Message message : messages) {
                        boolean contains = false;
                        // Skips messages already shown, so the same message is not added twice.
                        for (int i = 0; i < mListAdapter.getCount(); i++) {
                            UIMessage uiMessage = (UIMessage) mListAdapter.getItem(i);

                            if (uiMessage.getMessageId() == message.getMessageId()) {
                                contains = true;
                            } else {
                                contains = false;
                            }
                            if (contains) {
                                break;
                            }
                        }
                        if (!contains) {
                            UIMessage uiMessage = UIMessage.obtain(message);
                            mListAdapter.add(uiMessage, 0);
                        }
                    }

                    // Same scroll handling as the keyword overload: bottom for mode 3, otherwise
                    // transcript scrolling is turned off before the list is notified.
                    if (scrollMode == 3) {
                        mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    } else {
                        mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                    }

                    mListAdapter.notifyDataSetChanged();
                    if (mLastMentionMsgId > 0) {
                        int position = mListAdapter.findPosition(mLastMentionMsgId);
                        mList.smoothScrollToPosition(position);
                        mLastMentionMsgId = 0;
                    } else {
                        if (2 == scrollMode) {
                            mList.setSelection(0);
                        } else if (scrollMode == 3) {
                            // 会自动跳转至mList.setTranscriptMode作用
                            mList.setSelection(mList.getCount());
                        } else {
                            mList.setSelection(messages.size() + 1);
                        }
                    }

                } else {
                    mList.onRefreshComplete(reqCount, reqCount, false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                mList.onRefreshComplete(reqCount, reqCount, false);
            }
        });

    }
}
