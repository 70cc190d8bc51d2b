/*
 * Shows the user's saved spaces in a paged pull-to-refresh list and lets them delete favourites
 * one at a time, by selection, or all at once. GetFavoriteList fetches a page starting at
 * m_nStartRow and appends it to m_data, the same list instance the adapter displays, then advances
 * the offset by the rows received. onResume calls onReflash, so the list restarts from row 0 every
 * time the screen resumes. DeleteMeetingFavourite sends either a single-id delete or the "0l"
 * delete-all request, and on success either trims m_data or reloads it. Selection mode is shown by
 * making m_layoutDel visible and setting m_showDel.m_bIs5Visible, which is passed to the adapter.
 */
package cn.calmelio.activity.homePage.findspace;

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
import cn.calmelio.activity.homePage.entrepreneurship.SpaceActivity;
import cn.calmelio.adapter.SpaceFragmentAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.model.EntrepreneurAreaListEntity;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsShowDel;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.PolicyViewModel;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class MyPlaceCollectActivity extends BaseActivity {
    private PullRefreshListView m_listPlace;
    private List<EntrepreneurAreaListEntity> m_data;
    private MyApplication m_application;
    /**
     * Offset of the next page to request, equal to the number of rows loaded so far; onReflash
     * resets it to 0.
     */
    private int m_nStartRow = 0;//开始行
    /**
     * Page size; a page shorter than this marks the end of the data.
     */
    private int m_nRowCount = 8;//每页行数
    private boolean m_bNext;
    private SpaceFragmentAdapter m_adapter;
    /**
     * Shared with the adapter; its m_bIs5Visible flag is always switched together with the
     * visibility of m_layoutDel.
     */
    private ImsShowDel m_showDel;
    private RelativeLayout m_layoutDel;
    private TextView m_btnCancle;
    private TextView m_btnDelete;
    private TextView m_btnAllDelete;


    @Override
    public int getMainLayout() {
        return R.layout.activity_place_collect;
    }

    @Override
    protected void initVariables() {
        // An existing list is kept so the adapter, built in initViews around this same instance,
        // stays bound to it.
        if (m_data == null) {
            m_data = new ArrayList<EntrepreneurAreaListEntity>();

        }
        m_showDel = new ImsShowDel();
    }

    @Override
    protected void onResume() {
        // Every resume reloads from the first page, which is why loadData is empty.
        super.onResume();
        onReflash();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        m_listPlace = (PullRefreshListView) findViewById(R.id.list_meeting_ticket);
        setShowRight1Image(true);
        setResourceRight1Image(R.mipmap.title_delete);
        setTitle("我的收藏");
        m_application = (MyApplication) getApplication();
        m_layoutDel = (RelativeLayout) getViewById(R.id.layout_del);
        m_btnCancle = (TextView) getViewById(R.id.button_cancle);
        m_btnDelete = (TextView) getViewById(R.id.button_delete);
        m_btnAllDelete = (TextView) getViewById(R.id.button_all_delete);
        // The adapter holds m_data itself, so each change to m_data below is followed by
        // notifyDataSetChanged.
        m_adapter = new SpaceFragmentAdapter(MyPlaceCollectActivity.this, m_data, R.layout.list_item_find_place,true,m_showDel);
        m_listPlace.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                MyPlaceCollectActivity.this.onReflash();
            }

            @Override
            public void onLoad() {
                MyPlaceCollectActivity.this.load();
            }
        });
        m_listPlace.setAdapter(m_adapter);
        m_listPlace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                EventBus.getDefault().post(new HidePopEntity("-1"));
                // arg2 is used directly as the index into m_data; the spaceid extra is the
                // favourite's m_szRelId, the same id the delete request uses.
                EntrepreneurAreaListEntity model=m_data.get(arg2);
                Intent intent=new Intent(MyPlaceCollectActivity.this, SpaceActivity.class);
                    intent.putExtra("spaceid",model.m_szRelId);
                    jumpActivity(intent);
            }
        });
        m_listPlace.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View arg1, final int arg2, long arg3) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyPlaceCollectActivity.this);
                builder.setTitle("删除收藏");
                builder.setMessage("删除该收藏？");
                builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The row is looked up when the user confirms, using the position captured
                        // when the long press happened.
                        EntrepreneurAreaListEntity meeting=m_data.get(arg2);
                        String szSSID = m_application.m_szSessionId;
                        String meetingId=meeting.m_szRelId;
                        // The delete request is sent and the row is removed locally straight away,
                        // without waiting for the reply.
                        DeleteMeetingFavourite(meetingId);
                        m_data.remove(meeting);
                        m_adapter.notifyDataSetChanged();

                    }
                });
                builder.setNegativeButton("取消",null);
                builder.create();
                builder.show();
                return true;
            }
        });
        m_btnAllDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // An empty list only shows a toast, and no dialog opens.
                 if(m_data.size()==0){
                     toast("没有要删除的收藏信息");
                 }else {
                     AlertDialog.Builder builder = new AlertDialog.Builder(MyPlaceCollectActivity.this);
                     builder.setTitle("删除收藏");//标题
                     builder.setMessage("删除全部收藏？");
                     builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                         @Override
                         public void onClick(DialogInterface arg0, int arg1) {
                             // "0l" is the sentinel that DeleteMeetingFavourite turns into the
                             // delete-all request.
                             DeleteMeetingFavourite("0l");

                         }
                     });
                     // Every row is marked selected while the dialog is open; the negative and
                     // cancel listeners below clear the flags again.
                     for(int i=0;i<m_data.size();i++) {
                         m_data.get(i).m_bSelected = true;
                         m_adapter.notifyDataSetChanged();
                     }
                     builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             for(int i=0;i<m_data.size();i++) {
                                 m_data.get(i).m_bSelected = false;
                                 m_adapter.notifyDataSetChanged();
                             }
                         }
                     });
                     builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                         @Override
                         public void onCancel(DialogInterface dialog) {
                             for(int i=0;i<m_data.size();i++) {
                                 m_data.get(i).m_bSelected = false;
                                 m_adapter.notifyDataSetChanged();
                             }
                         }
                     });
                     builder.create();
                     builder.show();
                 }

            }
        });
        m_btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the selected rows; with none, a toast appears instead of the dialog.
                int nNumber = 0;
                for ( int i = 0; i < m_data.size(); i++ ){
                    if ( m_data.get ( i ).m_bSelected ){
                        nNumber++;
                    }
                }
                if ( nNumber == 0)
                    toast ( "至少选择一条收藏记录进行删除" );
                else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyPlaceCollectActivity.this);
                    builder.setTitle("删除收藏");//标题
                    builder.setMessage("删除所选收藏？");
                    builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Sends one request per selected row; each row leaves m_data only when
                            // its own request succeeds.
                            for(int i=0;i<m_data.size();i++)
                            {
                                if(m_data.get(i).m_bSelected)
                                    DeleteMeetingFavourite( m_data.get(i).m_szRelId);
                            }

                        }
                    });
                    builder.setNegativeButton("取消",null);
                    builder.create();
                    builder.show();
                }
            }
        });
        m_btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Leaves selection mode: hides the delete bar and clears the shared flag.
              m_layoutDel.setVisibility(View.GONE);
                m_showDel.m_bIs5Visible = false;
                m_adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Sends the delete request for one favourite id, or for all favourites when given "0l". The
     * bulk call passes an empty id with "yes" as the last argument, and the single call passes the
     * id with "". Failures are ignored in both branches.
     */
    private void DeleteMeetingFavourite(final String meetingId) {
        String szSSID = m_application.m_szSessionId;
        // "0l" 表示删除全部收藏
        if(meetingId.equals("0l")){
            Call<Object> call = UtilHttpRequest.getINewsResource ().DeleteMyFavourite ( "", "ZhengHe.AnHuiChungYe.Domains.Space", szSSID,"yes");
            PolicyViewModel.DeleteMyFavourite ( MyPlaceCollectActivity.this, call, new ResultMapCallBack() {

                @Override
                public void onSuccess(Map<String, Object> map) {
                    // After a bulk delete the list is emptied and reloaded from row 0, and
                    // selection mode is closed.
                    m_data.clear();
                    RefreshFavoriteList();
                    m_layoutDel.setVisibility(View.GONE);
                    m_showDel.m_bIs5Visible = false;
                    toast("删除成功");
                    m_adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String msg) {

                }
            } );
        }else {
            Call<Object> call = UtilHttpRequest.getINewsResource ().DeleteMyFavourite ( meetingId, "ZhengHe.AnHuiChungYe.Domains.Space", m_application.m_szSessionId, "" );

            PolicyViewModel.DeleteMyFavourite(MyPlaceCollectActivity.this,call, new ResultMapCallBack() {

                @Override
                public void onSuccess(Map<String, Object> map) {
                    // With more than one row loaded, the offset is lowered by one to account for
                    // the removed row. For example, if 8 rows are loaded and 1 is deleted, the
                    // next page must start at 7, not 8. The loop then removes the row whose id
                    // matches.
                    if(m_data.size()>1){
                        m_nStartRow--;
                        for(int i=0;i<m_data.size();i++){
                            if(meetingId.equals(m_data.get(i).m_szRelId)){
                                m_data.remove(i);
                                m_layoutDel.setVisibility(View.GONE);
                                m_showDel.m_bIs5Visible = false;

                                m_adapter.notifyDataSetChanged();
                            }
                        }

                    }else {
                        // When the last row is deleted, the list is reloaded from scratch, and
                        // onReflash resets the offset.
                        m_data.clear();
                        RefreshFavoriteList();
                        m_showDel.m_bIs5Visible = false;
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


    @Override
    public void action_Right1(View v) {
        // Only runs when something is listed; m_data is cleared locally right after the delete-all
        // request is sent.
        if(m_data.size()>0){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("删除收藏");//标题
            builder.setMessage("删除该收藏？");
            builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                    String szSSID = m_application.m_szSessionId;
                    DeleteMeetingFavourite ("0l");
                    m_data.clear();
                    m_adapter.notifyDataSetChanged();
                }
            });
            builder.setNegativeButton("取消",null);//相当于对话框的关闭选项
            builder.create();
            builder.show();
        }
    }

    @Override
    public void action_Right1Image(View v)
    {
        // Enters selection mode so rows can be ticked for the delete button.
        m_layoutDel.setVisibility(View.VISIBLE);
        m_showDel.m_bIs5Visible = true;
        m_adapter.notifyDataSetChanged();
    }

    /**
     * Left empty because onResume already starts the fetch.
     */
    @Override
    protected void loadData() {

    }

    private void RefreshFavoriteList() {
        onReflash();
    }
    /**
     * Paging is re-enabled before the fetch because an earlier short page may have turned it off.
     */
    public void onReflash() {
        m_nStartRow = 0;
        m_listPlace.setHasMoreData(true);
        m_listPlace.setPullLoadEnabled(true);
        GetFavoriteList();
    }
    public void load() {
        GetFavoriteList();
    }

    private void GetFavoriteList() {
        String szSSID = m_application.m_szSessionId;
        // Start row and row count are sent as strings.
        Call<Object> call = UtilHttpRequest.getINewsResource().GetFavoriteNewsList(szSSID, "ZhengHe.AnHuiChungYe.Domains.Space", m_nStartRow + "", m_nRowCount + "");
        UtilModel.FetchList(MyPlaceCollectActivity.this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {

                List<EntrepreneurAreaListEntity> tempList = EntrepreneurAreaListEntity.parse(jsonArray);
                // Page 0 replaces the list, and later pages append to it.
                if (m_nStartRow == 0)
                    m_data.clear();
                m_data.addAll(tempList);
                m_nStartRow += tempList.size();
                // For example, with 8 rows loaded, a next page of 3 brings m_nStartRow to 11 and
                // turns off load-more.
                if (tempList.size() < m_nRowCount) {
                    m_listPlace.setHasMoreData(false);
                    m_listPlace.setPullLoadEnabled(false);
                }
                // Ends the refresh or load indicator; the failure path also calls it.
                m_listPlace.onComplete();
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String msg) {
                // On failure, m_data and m_nStartRow are left unchanged, so another pull asks for
                // the same page again.
                updateSuccessView();
                m_listPlace.onComplete();
            }
        });
    }
}
