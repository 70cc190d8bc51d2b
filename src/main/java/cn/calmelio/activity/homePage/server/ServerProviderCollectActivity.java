/*
 * Shows the user's saved service providers as a paged, pull-to-refresh list and lets them be
 * removed singly, by selection, or all at once. GetFavoriteList fetches pages of m_nRowCount rows
 * starting at m_nStartRow. onReflash resets that offset, so onResume and pull-down rebuild the
 * list while pull-up appends to it. Every delete path goes through DeleteMeetingFavourite, where
 * the id "0l" selects delete-all. Delete mode is an ImsShowDel flag handed to the adapter, and it
 * is switched together with the bottom bar m_layoutDel.
 */
package cn.calmelio.activity.homePage.server;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.ServerProviderCollectAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsShowDel;
import cn.calmelio.model.ServerOrgEntity;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.PolicyViewModel;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ServerProviderCollectActivity extends BaseActivity {
    private MyApplication m_application;

    /**
     * Backing list for the adapter; it is cleared, filled and trimmed in place and never replaced,
     * because the adapter was built around this same instance.
     */
    private List<ServerOrgEntity> m_data;
    private PullRefreshListView m_listProvider;
    private ServerProviderCollectAdapter m_adapter;

    /**
     * The same instance is passed to the adapter, and m_bIs7Visible is set in step with
     * m_layoutDel's visibility to enter or leave delete mode.
     */
    private   ImsShowDel m_showDel;
    private RelativeLayout m_layoutDel;
    private TextView m_btnCancle;
    private TextView m_btnDelete;
    private TextView m_btnAllDelete;

    /**
     * Offset of the next page to request; it grows by each page's row count and goes back to 0 on
     * refresh.
     */
    private int m_nStartRow = 0;
    /**
     * Page size; a reply shorter than this ends paging.
     */
    private int m_nRowCount = 8;
    private boolean m_bNext;
    @Override
    public int getMainLayout() {
        return R.layout.activity_place_collect;
    }

    @Override
    protected void initVariables() {
        if(m_data==null){
            m_data=new ArrayList<ServerOrgEntity>();
        }
        m_showDel=new ImsShowDel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rebuilds the list from row 0 every time the screen comes to the
        // foreground, which is why loadData stays empty.
        onReflash();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listProvider = (PullRefreshListView) findViewById(R.id.list_meeting_ticket);
        setShowRight1Image(true);
        setResourceRight1Image(R.mipmap.title_delete);
        setTitle("我的收藏");
        m_application = (MyApplication) getApplication();

        m_layoutDel=(RelativeLayout)getViewById(R.id.layout_del);
        m_btnCancle=(TextView)getViewById(R.id.button_cancle);
        m_btnDelete=(TextView)getViewById(R.id.button_delete);
        m_btnAllDelete=(TextView)getViewById(R.id.button_all_delete);

        // m_showDel is handed over here, so later changes to its flag are made on the object the
        // adapter holds.
        m_adapter = new ServerProviderCollectAdapter(this, m_data, R.layout.list_item_enter_like, true,m_showDel);
        m_listProvider.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                // Pull-down restarts from row 0, while pull-up continues from the current offset.
                onReflash();
            }

            @Override
            public void onLoad() {
                load();
            }
        });
        m_listProvider.setAdapter(m_adapter);

        m_listProvider.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Posts a HidePopEntity with "-1" on the default EventBus before opening the
                // provider's space page, keyed by its m_szRelId under "uid".
                EventBus.getDefault().post(new HidePopEntity("-1"));
                ServerOrgEntity model = m_data.get(position);
                Intent intent = new Intent(ServerProviderCollectActivity.this, ServerSpaceActivity.class);
                intent.putExtra("uid", model.m_szRelId);
                jumpActivity(intent);


            }
        });
        m_listProvider.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // A long press asks before deleting that one entry, and the positive button uses
                // the pressed position captured as final.
                AlertDialog.Builder builder=new AlertDialog.Builder(ServerProviderCollectActivity.this);
                builder.setTitle("删除收藏");
                builder.setMessage("删除该收藏？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ServerOrgEntity meeting =m_data.get(position);
                        String szSessionId = m_application.m_szSessionId = MyApplication.m_szSessionId;
                        String meetingId= meeting.m_szRelId;
                        // The row is dropped from m_data right away, before the server replies,
                        // rather than waiting for the success callback.
                        DeleteMeetingFavourite(meetingId);
                        m_data.remove(meeting);
                        m_adapter.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("取消",null);
                final AlertDialog dialog= builder.create();
                builder.show();

                return true;
            }
        });
        m_btnAllDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With an empty list the select-all button only shows a toast.
                if(m_data.size()==0) {
                    toast("没有要删除的收藏信息");
                }
                else {

                    final AlertDialog.Builder builder = new AlertDialog.Builder(ServerProviderCollectActivity.this);
                    builder.setTitle("删除收藏");
                    builder.setMessage("删除全部收藏？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming sends one delete-all request instead of one request per
                            // row.
                            DeleteMeetingFavourite("0l");
                        }
                    });
                    // Every row is marked selected while the confirmation is up. Both the negative
                    // button and a cancel clear the marks again.
                    for (int i = 0; i < m_data.size(); i++) {

                        m_data.get(i).m_bSelected = true;
                        m_adapter.notifyDataSetChanged();

                    }
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            for (int i = 0; i < m_data.size(); i++) {

                                m_data.get(i).m_bSelected = false;
                                m_adapter.notifyDataSetChanged();

                            }
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            for (int i = 0; i < m_data.size(); i++) {

                                m_data.get(i).m_bSelected = false;
                                m_adapter.notifyDataSetChanged();

                            }
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    builder.show();
                }
            }
        });
        m_btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Selected rows are counted first, so an empty selection gets a toast instead of a
                // dialog.
                int nNumber=0;
                for(int i=0;i<m_data.size();i++){

                    if(m_data.get(i).m_bSelected){
                        nNumber++;
                    }

                }
                if(nNumber==0){
                  toast("至少选择一条收藏记录进行删除");
                }
                else{

                    AlertDialog.Builder builder=new AlertDialog.Builder(ServerProviderCollectActivity.this);
                    builder.setTitle("删除收藏");
                    builder.setMessage("删除所选收藏？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // One request is sent per selected row, and each success callback
                            // handles only its own id.
                            for(int i=0;i<m_data.size();i++){

                                if(m_data.get(i).m_bSelected){
                                    DeleteMeetingFavourite(m_data.get(i).m_szRelId);
                                }

                            }

                        }
                    });
                    builder.setNegativeButton("取消",null);
                    final AlertDialog dialog= builder.create();
                    builder.show();

                }
            }
        });
        m_btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaving delete mode hides the bar and clears the shared flag, while the rows'
                // m_bSelected marks are kept.
                m_layoutDel.setVisibility(View.GONE);
                m_showDel.m_bIs7Visible=false;
                m_adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void loadData() {

    }
    /**
     * Deletes one favourite by its m_szRelId, or all of them when given "0l". Both branches call
     * the same DeleteMyFavourite endpoint and differ only in the id and the last argument.
     */
    private void DeleteMeetingFavourite(final String meetingId){
        MyApplication m_application= this.m_application;
        String szSSID= m_application.m_szSessionId=MyApplication.m_szSessionId;

        // In the delete-all branch the id goes out empty and the last argument is "yes". On
        // success the list is emptied, reloaded from row 0, and delete mode is closed.
        if(meetingId.equals("0l")){

            Call<Object> call= UtilHttpRequest.getINewsResource().DeleteMyFavourite("","ZhengHe.AnHuiChungYe.Domains.Sys.Authentication",szSSID,"yes");

            PolicyViewModel.DeleteMyFavourite(ServerProviderCollectActivity.this,call, new ResultMapCallBack() {
                @Override
                public void onSuccess(Map<String, Object> result) {
                    m_data.clear();
                    RefreshFavoriteList();
                    m_layoutDel.setVisibility(View.GONE);
                    m_showDel.m_bIs7Visible=false;
                    toast("删除成功");
                    m_adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String msg) {

                }
            });
        }
        else{
            // A single delete sends the id itself with an empty last argument.
            Call<Object> call= UtilHttpRequest.getINewsResource().DeleteMyFavourite(meetingId,"ZhengHe.AnHuiChungYe.Domains.Sys.Authentication",MyApplication.m_szSessionId,"");

            PolicyViewModel.DeleteMyFavourite(ServerProviderCollectActivity.this,call, new ResultMapCallBack() {
                @Override
                public void onSuccess(Map<String, Object> result) {

                    // With more than one row, the matching row is removed locally and delete mode
                    // is closed. When at most one row is left, the list is cleared and reloaded
                    // from the server instead.
                    if(m_data.size()>1){
                        for(int i=0;i<m_data.size();i++){

                            if(meetingId.equals(m_data.get(i).m_szRelId)){
                                m_data.remove(i);
                                m_layoutDel.setVisibility(View.GONE);
                                m_showDel.m_bIs7Visible=false;
                                m_adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    else{
                        m_data.clear();
                        RefreshFavoriteList();
                        m_adapter.notifyDataSetChanged();
                    }

                    toast("删除成功");
                }

                @Override
                public void onFailure(String msg) {
                }
            });
        }

    }
    /**
     * The right title action works only when rows exist. It confirms, then requests delete-all and
     * clears m_data before the server replies.
     */
    @Override
    public void action_Right1(View view) {
        if (m_data.size()>0){
            AlertDialog.Builder builder=new AlertDialog.Builder(ServerProviderCollectActivity.this);
            builder.setTitle("删除收藏");
            builder.setMessage("删除该收藏？");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String szSessionId=m_application.m_szSessionId=MyApplication.m_szSessionId;
                    DeleteMeetingFavourite("0l");
                    m_data.clear();
                    m_adapter.notifyDataSetChanged();
                }
            });
            builder.setNegativeButton("取消",null);
            final AlertDialog dialog= builder.create();
            builder.show();

        }
    }

    /**
     * The right title image enters delete mode by showing the bottom bar and setting the shared
     * flag.
     */
    @Override
    public void action_Right1Image(View view) {

        m_layoutDel.setVisibility(View.VISIBLE);
        m_showDel.m_bIs7Visible=true;
        m_adapter.notifyDataSetChanged();
    }


    // 刷新收藏列表
    private void RefreshFavoriteList() {
        this.onReflash();
    }


    /**
     * Resetting m_nStartRow to 0 makes the next successful reply clear m_data before adding, so
     * the list is replaced rather than appended.
     */
    public void onReflash() {
        m_nStartRow = 0;
        GetFavoriteList();

    }

    /**
     * Uses the current offset, so new rows arrive after those already shown.
     */
    public void load() {
        GetFavoriteList();
    }

    // 请求服务
    private void GetFavoriteList()

    {
        String szSSID = m_application.m_szSessionId
                = MyApplication.m_szSessionId;
        Call<Object> call=null;
        // Offset and page size are sent as strings; for example, after two full pages the request
        // asks for start 16, count 8.
        call= UtilHttpRequest.getINewsResource().GetFavoriteNewsList(szSSID, "ZhengHe.AnHuiChungYe.Domains.Sys.Authentication", m_nStartRow + "", m_nRowCount + "");

        UtilModel.FetchList(ServerProviderCollectActivity.this ,call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ServerOrgEntity> list= ServerOrgEntity.parse(jsonArray);

                // Only a first page clears the old rows, and later pages are appended.
                if (m_nStartRow == 0) {
                    m_data.clear();
                }
                m_data.addAll(list);
                // Advances by the rows actually received, so after pages of 8 and 5 the offset is
                // 13.
                m_nStartRow += list.size();
                // A short page marks the end of the data. For example, 5 rows against a page size
                // of 8 turns off pull-to-load. A full page turns it back on.
                if (list.size() < m_nRowCount) {
                    m_listProvider.setHasMoreData(false);
                    m_listProvider.setPullLoadEnabled(false);
                } else {
                    m_listProvider.setHasMoreData(true);
                    m_listProvider.setPullLoadEnabled(true);
                }

                // onComplete ends the pull state on success, just as the failure path does.
                m_listProvider.onComplete();
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String msg) {
                // On failure m_data and m_nStartRow are left untouched, so a later pull retries
                // the same offset.
                updateSuccessView();
                m_listProvider.onComplete();
            }
        });

    }
}
