/*
 * Lists the local user's stored "notice" system messages and lets the user delete, clear or copy
 * them. initVariables creates the backing list and adapter, and initViews binds them to the
 * ListView and wires the handlers. loadData reads the records from DBMgr on a background task and
 * appends them to m_data on the main thread. Each edit changes DBMgr first, then m_data, then
 * calls notifyDataSetChanged so the list redraws. New messages arriving as IM packets are inserted
 * at the top, and the delete popup is rebuilt on each tap of the title's right image and handed to
 * the adapter.
 */
package cn.calmelio.activity.toDo.mysubscribe;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.MySubscribeAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.db.DBMgr;
import cn.calmelio.interfaces.IPacketNotify;
import cn.calmelio.model.ImsSysMsgItem;
import cn.calmelio.model.ImsSysMsgMark;
import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MySubscibeActivity extends BaseActivity implements IPacketNotify {

    private ListView m_mySubscibeList;
    /**
     * Built once in initVariables around m_data, so initViews must run after it or setAdapter
     * receives null.
     */
    private MySubscribeAdapter m_adapter;

    //订阅数据
    private List<ImsSysMsgMark> m_data;

    private MyApplication m_application;
    /**
     * Created only by InitPopWindow; it is still null when initVariables constructs the adapter,
     * so the adapter gets a real window only through setPopupWindow.
     */
    private PopupWindow m_popupWindow;
    private ImsSysMsgItem m_sysMsgItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_subscribe;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        m_mySubscibeList = (ListView)findViewById(R.id.list_my_subscribe);

        m_textTitle.setText("我的订阅");

        setShowRight1Image(true);
        setResourceRight1Image(R.mipmap.title_delete);

        // Opens a fresh delete popup, then redraws the list once the popup has been given to the
        // adapter.
        m_right1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitPopWindow();
                m_adapter.notifyDataSetChanged();
            }
        });

        m_mySubscibeList.setAdapter(m_adapter);

        m_mySubscibeList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MySubscibeActivity.this);
                builder.setTitle("选择操作");
                builder.setCancelable(true);
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position is fixed when the dialog opens; the database row is deleted by
                        // message id before the same index is removed from the list.
                        DBMgr.DelSysMsg(((MyApplication) getApplication()).GetLocalUserID(), m_data.get(position).m_imsSysMsg.m_ulMsgID);
                        m_data.remove(position);
                        m_adapter.notifyDataSetChanged();
                    }
                });

                builder.setNegativeButton("复制内容", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Joins title and intro with a full-width colon, trims the result and
                        // copies it through the older android.text ClipboardManager.
                        String szContent = m_data.get(position).m_imsSysMsg.m_szMsgTitle+"："+m_data.get(position).m_imsSysMsg.m_szMsgIntro;
                        ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText((szContent.trim()));
                        toast("已复制至剪贴板");
                    }
                });

                builder.create();
                builder.show();


                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });

    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_data = new ArrayList<ImsSysMsgMark>();
        m_adapter = new MySubscribeAdapter(this, m_data, R.layout.sys_msg_list, m_application, m_popupWindow);
    }

    @Override
    protected void loadData() {
        new mTask().execute();
    }

    @Override
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        // Only the XNS_IM namespace is handled here, and only FETCH_NEW_SYSMSG leads to
        // OnFetchNewSysMsg.
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();

        if(szXNS.equals("XNS_IM"))
        {
            if(szCmd.equals("FETCH_NEW_SYSMSG"))
                this.OnFetchNewSysMsg(InCmdPacket);
            else if(szCmd.equals("ADD_TEMP_FRIEND"))
            {
            }
        }
    }

    private void OnFetchNewSysMsg(CmdPacket inCmdPacket)
    {
        // Zeroes the unread count on the shared item returned by GetSysMsgItem while this screen
        // receives the message.
        m_sysMsgItem = m_application.m_IMCImpl.GetSysMsgItem();
        m_sysMsgItem.m_nMsgCount = 0;

        ImsSysMsgMark msg = new ImsSysMsgMark();
        // The packet's fields are copied into the new mark's message, which is then put at index 0
        // so the newest entry shows first; nothing is written to DBMgr here.
        m_application.m_IMCImpl.PopCmdPacketToImsSysMsg(inCmdPacket, msg.m_imsSysMsg);
        m_data.add(0, msg);
        m_adapter.notifyDataSetChanged();
    }

    private void InitPopWindow()
    {

        // Dismisses the previous popup so repeated taps don't leave several windows open.
        if(m_popupWindow!=null)
        {
            m_popupWindow.dismiss();
        }

        View popView = LayoutInflater.from(this).inflate(R.layout.activity_news_list_del, null);

        TextView m_btnCancle = (TextView)popView.findViewById(R.id.button_cancle);
        TextView m_btnDelete = (TextView)popView.findViewById(R.id.button_delete);
        TextView m_btnAllDelete = (TextView)popView.findViewById(R.id.button_all_delete);

        m_btnAllDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing is refused on an empty list. On confirm it removes every "notice"
                // record for the user in DBMgr, empties m_data, and resets the shared item's
                // message to null and its count to 0.
                if(m_data.size()==0) {
                    toast("没有要清空的订阅");
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MySubscibeActivity.this);
                    builder.setTitle("清空订阅");
                    builder.setMessage("清空全部订阅？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DBMgr.ClearSysMsg(((MyApplication) getApplication()).GetLocalUserID(), "notice");
                            m_data.clear();
                            m_adapter.notifyDataSetChanged();
                            m_popupWindow.dismiss();
                            m_application.m_IMCImpl.GetSysMsgItem().m_imsSysMsg = null;
                            m_application.m_IMCImpl.GetSysMsgItem().m_nMsgCount = 0;
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.create();
                    builder.show();
                }

            }
        });
        m_btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the selected rows first, so an empty selection gets a toast and no
                // dialog.
                int nNumber = 0;
                for (int i=0; i<m_data.size(); i++) {
                    if (m_data.get(i).m_bSelected == true)
                        nNumber++;
                }

                if(nNumber==0) {
                    toast("至少选择一条订阅进行删除");
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MySubscibeActivity.this);
                    builder.setTitle("删除订阅");
                    builder.setMessage("删除所选订阅？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Two passes: database deletions by id first, then list removal.
                            // Removing at i shifts later rows left, so i-- makes the loop check
                            // the same index again. With rows 1 and 2 selected, row 1 is removed,
                            // i drops to 0, and the next step to 1 lands on the former row 2.
                            for (int i = 0; i < m_data.size(); i++){
                                if (m_data.get(i).m_bSelected == true){
                                    DBMgr.DelSysMsg(((MyApplication) getApplication()).GetLocalUserID(), m_data.get(i).m_imsSysMsg.m_ulMsgID);
                                }
                            }

                            for (int i = 0; i < m_data.size(); i++) {
                                if (m_data.get(i).m_bSelected == true) {
                                    m_data.remove(i);
                                    i--;
                                }
                            }
                            m_adapter.notifyDataSetChanged();
                            m_popupWindow.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.create();
                    builder.show();
                }
            }
        });

        m_btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only redraws and closes the popup; the selection flags on m_data are left
                // as they are.
                m_adapter.notifyDataSetChanged();
                m_popupWindow.dismiss();
            }
        });

        // Full width and as tall as its content, with a transparent background, anchored at the
        // bottom centre of the list's window.
        m_popupWindow = new PopupWindow(popView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        m_popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_popupWindow.setAnimationStyle(R.style.AnimBottom);
        m_popupWindow.showAtLocation((View) findViewById(R.id.list_my_subscribe), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        m_popupWindow.update();
        // Each rebuild passes the newly shown window to the adapter.
        m_adapter.setPopupWindow(m_popupWindow);
    }

    private class mTask extends AsyncTask<String, Integer, String > {

        /**
         * Filled on the background thread and read only in onPostExecute; each mTask instance has
         * its own list.
         */
        private final List<ImsSysMsgMark> m_records = new ArrayList<ImsSysMsgMark>();

        @Override
        protected String doInBackground(String... params) {
            // This runs off the main thread and reads into a separate list. The list the adapter
            // is bound to is filled and notified only afterwards, in onPostExecute.
            m_records.addAll(DBMgr.GetSysMsgRecord(m_application.GetLocalUserID(), "notice"));
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Appends rather than replaces, then posts the string "notice" on the default EventBus
            // and calls updateSuccessView.
            m_data.addAll(m_records);
            m_adapter.notifyDataSetChanged();

            EventBus.getDefault().post("notice");
            updateSuccessView();
        }
    }
}
