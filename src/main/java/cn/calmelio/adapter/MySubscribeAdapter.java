/*
 * Renders a list of subscription messages (ImsSysMsgMark), each row showing title, formatted time
 * and sender, plus a "查看详情" link when the message URL matches a fixed news-detail pattern. Whether
 * per-row delete checkboxes appear depends on whether the supplied PopupWindow is currently
 * showing, and ticking them writes m_bSelected back into the shared list items. Tapping the link
 * opens the news detail screen for a matching URL; otherwise it opens a chat with the sender, or
 * registers the sender as a temporary friend when no user info is known.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.policy.NewsDoubleDetailActivity;
import cn.calmelio.activity.toDo.SelectMemberActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ImsSysMsgMark;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MySubscribeAdapter extends BaseAdapter {
    private MyApplication m_application;
    private Context m_context;
    private LayoutInflater m_listContainer;
    private List<ImsSysMsgMark> m_listItems;
    private int m_itemViewResource;
    /**
     * Only its isShowing state is read, during each getView, so after setPopupWindow or a
     * show/dismiss the checkboxes change only once the list rebinds.
     */
    private PopupWindow m_popupWindow;
    private static String m_szReg = "^(?:http://)?(www\\.newsportal\\.example/xwzx/zxDetail\\.aspx\\?id=)(\\d+)$";

    public MySubscribeAdapter(Context mContext, List<ImsSysMsgMark> data,
                              int resource, MyApplication application, PopupWindow popupWindow) {
        m_context = mContext;
        this.m_listContainer = LayoutInflater.from(mContext);
        this.m_itemViewResource = resource;
        this.m_listItems = data;
        m_application = application;
        m_popupWindow = popupWindow;
    }

    public void setPopupWindow(PopupWindow m_popupWindow) {
        this.m_popupWindow = m_popupWindow;
    }

    public int getCount() {
        // The adapter holds the caller's list rather than a copy, so changes to it show after
        // notifyDataSetChanged.
        return m_listItems.size();
    }

    /**
     * 获得某一位置的数据
     */
    public Object getItem(int position) {
        return m_listItems.get(position);
    }

    /**
     * 获得唯一标识
     */
    public long getItemId(int position) {
        // Row position doubles as the id, so ids are not stable across inserts or removals.
        return position;
    }

    /**
     * 根据数据构建列表项
     */
    public View getView(final int index, View convertView, ViewGroup parent) {
        // 自定义视图
        if (convertView == null) {
            // Rows are reused when convertView is given, so every view below is fully reset on
            // each bind to avoid showing a recycled row's state.
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        TextView m_textTitle = (TextView) ViewHolder.get(convertView, R.id.text_title);
        TextView m_textIntro = (TextView) ViewHolder.get(convertView, R.id.text_intro);
        TextView m_textTime = (TextView) ViewHolder.get(convertView, R.id.text_time);
        TextView m_textSender = (TextView) ViewHolder.get(convertView, R.id.text_sender);
        TextView m_textForward = (TextView) ViewHolder.get(convertView, R.id.text_forward);
        TextView m_textMore = (TextView) ViewHolder.get(convertView, R.id.text_more);
        CheckBox m_cbDelete = (CheckBox) ViewHolder.get(convertView, R.id.cb_delete);
        // A new listener bound to this index replaces the recycled one before setChecked runs, so
        // any check change that setChecked causes below is written into the current row's item.
        m_cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    m_listItems.get(index).m_bSelected = true;
                } else {
                    m_listItems.get(index).m_bSelected = false;
                }
            }

        });
        // Checkboxes show only while the popup is visible; the checked state is then restored from
        // the item's m_bSelected.
        if (m_popupWindow != null && m_popupWindow.isShowing() == true ) {
            m_cbDelete.setVisibility(View.VISIBLE);
            m_cbDelete.setChecked(m_listItems.get(index).m_bSelected);
        } else {
            // Unchecking before hiding means a recycled, checked box fires the listener and clears
            // m_bSelected on this row's item.
            m_cbDelete.setChecked(false);
            m_cbDelete.setVisibility(View.GONE);
        }

        ImsSysMsgMark msg = m_listItems.get(index);
        m_textTitle.setText(msg.m_imsSysMsg.m_szMsgTitle);
        // Intro and forward are always hidden here; the forward listener below can only fire if
        // the view is shown elsewhere.
        m_textIntro.setVisibility(View.GONE);
        m_textTime.setText(CMTool.getFormatedTime(msg.m_imsSysMsg.m_ulMsgTime));
        m_textSender.setText("来源：" + msg.m_imsSysMsg.m_szSendUser);

        m_textMore.setVisibility(View.VISIBLE);
        m_textForward.setVisibility(View.GONE);

        // The pattern is compiled on every bind and again in each click handler.
        Pattern p = Pattern.compile(m_szReg);
        Matcher m = p.matcher(msg.m_imsSysMsg.m_szMsgURL);
        // Only a URL that matches the pattern keeps the link visible, labelled "查看详情".
        if (m.matches() == true) {
            m_textMore.setText("  查看详情  ");
        } else {
            m_textMore.setVisibility(View.GONE);
        }

        // Launches member selection with the title and intro; "url" is added only when the URL
        // matches the pattern.
        m_textForward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(m_context, SelectMemberActivity.class);
                ImsSysMsgMark msg = m_listItems.get(index);
                String szUrl = msg.m_imsSysMsg.m_szMsgURL;
                Pattern p = Pattern.compile(m_szReg);
                Matcher m = p.matcher(szUrl);
                if (m.matches() == true) {
                    intent.putExtra("url", szUrl);
                }
                intent.putExtra("msgtitle", m_listItems.get(index).m_imsSysMsg.m_szMsgTitle);
                intent.putExtra("msgintro", m_listItems.get(index).m_imsSysMsg.m_szMsgIntro);
                m_context.startActivity(intent);
                ((BaseActivity)m_context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            }
        });

        // The item is re-read from the list at click time, so it reflects the list's contents when
        // tapped, not when bound.
        m_textMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImsSysMsgMark msg = m_listItems.get(index);
                Pattern p = Pattern.compile(m_szReg);
                Matcher m = p.matcher(msg.m_imsSysMsg.m_szMsgURL);
                if (m.matches() == true) {
                    // Group 2 is digits only, so parsing succeeds unless the run exceeds a long's
                    // range, which throws NumberFormatException.
                    long ulWebNewsID = Long.parseLong(m.group(2));
                    Intent intent = new Intent(m_context, NewsDoubleDetailActivity.class);
                    intent.putExtra("web_newsid", ulWebNewsID);
                    // An empty "newsid" is sent alongside the numeric "web_newsid".
                    intent.putExtra("newsid", "");
                    ((BaseActivity) m_context).jumpActivity(intent);
                } else {
                        // Sender equal to the local user ID only shows a toast instead of opening
                        // a chat.
                        if (msg.m_imsSysMsg.m_ulSendUserID == m_application.GetLocalUserID()) {
                            CMTool.toast("不能与自己聊天");
                        } else {
                            ImsUserInfo imsUserInfo = m_application.GetUserInfo(msg.m_imsSysMsg.m_ulSendUserID);
                            // A known contact opens the contact screen; an unknown sender is
                            // passed to AddTempFriend instead and no screen opens here.
                            if (imsUserInfo != null) {
                                CMTool.jumpContact((BaseActivity)m_context, imsUserInfo.m_ulUserID);
                            } else {
                                m_application.m_IMCImpl.AddTempFriend(msg.m_imsSysMsg.m_ulSendUserID);
                            }
                        }
                }
            }
        });

        return convertView;
    }
}
