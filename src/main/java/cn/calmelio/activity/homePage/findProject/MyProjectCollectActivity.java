/*
 * Shows a paged, pull-to-refresh list of the user's favourited project entries and lets the user
 * open one or delete favourites one at a time, by selection, or all at once. GetFavoriteList
 * requests a page using the session id held by MyApplication, the shared offset m_nStartRow and
 * the page size m_nRowCount. onReflash resets the offset so the response replaces m_data, while
 * load keeps the offset so the response is appended. Every deletion path ends in
 * DeleteMeetingFavourite, which sends either a single-item or a delete-all request and, on
 * success, trims or clears m_data and may refetch. m_showDel is the flag object shared with the
 * adapter to switch delete mode on and off.
 */
package cn.calmelio.activity.homePage.findProject;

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
import cn.calmelio.adapter.FindProjectAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.model.EntrepreneurFinanceListEntity;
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

/**
 * 功能：我关注的项目
 */


public class MyProjectCollectActivity extends BaseActivity
{
    private MyApplication m_application;
    /**
     * Backing rows for the list; it is passed to FindProjectAdapter in initViews, and the code
     * calls notifyDataSetChanged after each change to it.
     */
    private List<EntrepreneurFinanceListEntity> m_data;
    private FindProjectAdapter m_adapter;
    private PullRefreshListView m_listProject;
    private boolean m_bNext;

    /**
     * 起始行数
     */
    private int m_nStartRow = 0;

    /**
     * 每次加载记录的条数
     */
    private int m_nRowCount = 8;

    /**
     * Buttons inside m_layoutDel, the delete bar that action_Right1Image shows and the cancel
     * button or a successful deletion hides again.
     */
    private TextView m_btnAllDelete;
    private TextView m_btnDelete;
    private TextView m_btnCancle;
    private RelativeLayout m_layoutDel;
    /**
     * Its m_bIs6Visible field is set together with the visibility of m_layoutDel, and the adapter
     * is notified afterwards so it can read the new value.
     */
    private ImsShowDel m_showDel;

    @Override
    public int getMainLayout()
    {
        return R.layout.activity_place_collect;
    }

    /**
     * The list is created only if it is still null, so rows that already exist are kept.
     */
    @Override
    protected void initVariables()
    {
        if(m_data == null)
        {
            m_data = new ArrayList<>();
        }

        m_showDel = new ImsShowDel();
    }

    /**
     * Reloads the first page each time the activity comes to the front, including its first start;
     * loadData is empty, so this is the initial fetch.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        onReflash();
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        m_listProject = (PullRefreshListView)findViewById(R.id.list_meeting_ticket);

        setShowRight1Image(true);
        setResourceRight1Image(R.mipmap.title_delete);
        setTitle("我的收藏");

        m_application = (MyApplication)getApplication();

        m_layoutDel = (RelativeLayout)getViewById(R.id.layout_del);
        m_btnCancle = (TextView)getViewById(R.id.button_cancle);
        m_btnDelete = (TextView)getViewById(R.id.button_delete);
        m_btnAllDelete = (TextView)getViewById(R.id.button_all_delete);

        // The same m_showDel instance is given to the adapter, so later changes to its flag affect
        // the rows once notifyDataSetChanged is called.
        m_adapter = new FindProjectAdapter(this, m_data,  R.layout.list_item_enter_like, true,m_showDel);

        // Pull-down restarts from row 0 through onReflash; pull-up continues from the current
        // m_nStartRow through load.
        m_listProject.setOnPullListener(new PullRefreshListView.OnPullListener()
        {
            @Override
            public void onRefresh()
            {
                onReflash();
            }

            @Override
            public void onLoad()
            {
                load();
            }
        });

        m_listProject.setAdapter(m_adapter);
        m_listProject.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // An EventBus event carrying "-1" is posted before the detail screen opens.
                EventBus.getDefault().post(new HidePopEntity("-1"));


                EntrepreneurFinanceListEntity model = m_data.get(position);
                Intent intent = new Intent(MyProjectCollectActivity.this, FindProjectDetailActivity.class);
                // The detail screen gets the row's m_szRelId under the key "id".
                intent.putExtra("id", model.m_szRelId);
                jumpActivity(intent);


            }
        });

        m_listProject.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyProjectCollectActivity.this);
                builder.setTitle("删除收藏");
                builder.setMessage("删除该收藏？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The row is removed from m_data straight away, before the server replies.
                        // If more than one row then remains, the success callback finds no row
                        // with that id and only shows the toast; otherwise it clears the list and
                        // reloads from the server.
                        final EntrepreneurFinanceListEntity meeting = m_data.get(position);
                        MyApplication application = (MyApplication)getApplication();
                        String szSSID = application.m_szSessionId;
                        final String meetingId = meeting.m_szRelId;
                        DeleteMeetingFavourite(meetingId);
                        m_data.remove(meeting);
                        m_adapter.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create();
                builder.show();

                // Returning true consumes the long press, so the normal item click does not fire
                // as well.
                return true;
            }
        });

        m_btnAllDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no rows there is nothing to send, so only a toast is shown and no dialog
                // opens.
                if(m_data.size() == 0)
                {
                    toast("没有要删除的收藏信息");
                } else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyProjectCollectActivity.this);
                    builder.setTitle("删除收藏");
                    builder.setMessage("删除全部收藏？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The sentinel makes DeleteMeetingFavourite send the delete-all
                            // request instead of a single id.
                            final String meetingId = "0l";
                            DeleteMeetingFavourite(meetingId);
                        }
                    });
                    // All rows are marked selected as soon as the button is pressed, before the
                    // dialog appears, so the adapter can show what will be removed; both the
                    // negative button and the cancel listener clear the marks again.
                    for(int i = 0; i < m_data.size(); i++)
                    {
                        m_data.get(i).m_bSelected = true;
                        m_adapter.notifyDataSetChanged();
                    }
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            for(int i = 0; i < m_data.size(); i++)
                            {
                                m_data.get(i).m_bSelected = false;
                                m_adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    // Dismissing the dialog with back or a touch outside triggers only this cancel
                    // listener, not the negative button, so the marks must be cleared here as
                    // well.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            for(int i = 0; i < m_data.size(); i++)
                            {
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

        m_btnDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Counts the rows marked m_bSelected; at least one is needed before the
                // confirmation dialog opens.
                int nNumber = 0;
                for(int i = 0; i < m_data.size(); i++)
                {
                    if(m_data.get(i).m_bSelected)
                    {
                        ++nNumber;
                    }
                }
                if(nNumber == 0)
                {
                    toast("至少选择一条收藏记录进行删除");
                } else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyProjectCollectActivity.this);
                    builder.setTitle("删除收藏");
                    builder.setMessage("删除所选收藏？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // One request is sent per selected row. Nothing is removed here; each
                            // request's success callback removes its own id from m_data.
                            for(int i = 0; i < m_data.size(); i++)
                            {
                                if(m_data.get(i).m_bSelected)
                                {
                                    DeleteMeetingFavourite(m_data.get(i).m_szRelId);
                                }
                            }
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.create();
                    builder.show();
                }
            }
        });

        // Leaves delete mode by hiding the bar and clearing the shared flag; row selection marks
        // are left as they are.
        m_btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_layoutDel.setVisibility(View.GONE);
                m_showDel.m_bIs6Visible = false;
                m_adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends the delete request for one favourite id, or for all favourites when given "0l", then
     * updates the list when the server reports success. Failures are ignored, so m_data stays as
     * it was.
     */
    private void DeleteMeetingFavourite(final String meetingId)
    {
        MyApplication application = (MyApplication)getApplication();
        String szSSID = application.m_szSessionId;
        // "0l" deletes every favourite of this domain
        if(meetingId.equals("0l"))
        {
            // The delete-all request sends an empty id and "yes" as the last argument, while the
            // single-item request below sends the id and an empty string.
            Call<Object> call = UtilHttpRequest.getINewsResource().DeleteMyFavourite("", "ZhengHe.AnHuiChungYe.Domains.XmStartup", szSSID, "yes");

            PolicyViewModel.DeleteMyFavourite(this, call, new ResultMapCallBack()
            {
                @Override
                public void onSuccess(Map<String, Object> map1)
                {
                    // After a delete-all, the local rows are cleared and then the first page is
                    // refetched, so any rows still on the server appear again. Delete mode is then
                    // switched off.
                    m_data.clear();
                    RefreshFavoriteList();
                    m_layoutDel.setVisibility(View.GONE);
                    m_showDel.m_bIs6Visible = false;
                    toast("删除成功");
                    m_adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String strPrompt)
                {

                }
            });
        } else
        {
            Call<Object> call = UtilHttpRequest.getINewsResource().DeleteMyFavourite(meetingId, "ZhengHe.AnHuiChungYe.Domains.XmStartup", application.m_szSessionId, "");

            PolicyViewModel.DeleteMyFavourite(this, call, new ResultMapCallBack()
            {
                @Override
                public void onSuccess(Map<String, Object> map1)
                {
                    // With more than one row left, the row whose m_szRelId matches is removed
                    // locally and delete mode is switched off, with no refetch. With one or no
                    // rows left, the list is cleared and reloaded from row 0.
                    if(m_data.size() > 1)//判断集合删除后是否为空
                    {
                        for(int i = 0; i < m_data.size(); i++)
                        {
                            if(meetingId.equals(m_data.get(i).m_szRelId))
                            {
                                m_data.remove(i);
                                m_layoutDel.setVisibility(View.GONE);
                                m_showDel.m_bIs6Visible = false;
                                m_adapter.notifyDataSetChanged();
                            }
                        }
                    } else
                    {
                        m_data.clear();
                        RefreshFavoriteList();
                        m_adapter.notifyDataSetChanged();
                    }

                    toast("删除成功");
                }

                @Override
                public void onFailure(String strPrompt)
                {

                }
            });
        }
    }

    /**
     * The title-bar action asks for confirmation only when rows exist. It then sends the
     * delete-all request and clears m_data at once, without waiting for the server's reply.
     */
    @Override
    public void action_Right1(View v)
    {
        if(m_data.size() > 0)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("删除收藏");
            builder.setMessage("删除该收藏？");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    MyApplication application = (MyApplication)getApplication();
                    String szSSID = application.m_szSessionId;
                    final String meetingId = "0l";
                    DeleteMeetingFavourite(meetingId);
                    m_data.clear();
                    m_adapter.notifyDataSetChanged();
                }
            });
            builder.setNegativeButton("取消", null);
            builder.create();
            builder.show();
        }
    }

    /**
     * Enters delete mode: shows the bar with select, delete-all and cancel buttons, and sets the
     * flag the adapter reads.
     */
    @Override
    public void action_Right1Image(View v) {
        m_layoutDel.setVisibility(View.VISIBLE);
        m_showDel.m_bIs6Visible = true;
        m_adapter.notifyDataSetChanged();

    }

    @Override
    protected void loadData()
    {
    }


    /**
     * Same as onReflash; used after deletions to refetch from row 0.
     */
    private void RefreshFavoriteList()
    {
        onReflash();
    }

    /**
     * Resetting the offset first matters because the response handler checks m_nStartRow == 0 to
     * decide whether to replace the rows instead of appending to them.
     */
    public void onReflash()
    {
        m_nStartRow = 0;
        GetFavoriteList();
    }

    /**
     * Keeps the current offset, so the next page is appended after the rows already loaded.
     */
    public void load()
    {
        GetFavoriteList();
    }

    private void GetFavoriteList()
    {
        MyApplication application = (MyApplication)getApplication();
        String szSSID = application.m_szSessionId;

        // Offset and count are sent as strings. The first call sends "0" and "8"; after one full
        // page it sends "8" and "8".
        Call<Object> call = UtilHttpRequest.getINewsResource().GetFavoriteNewsList(szSSID, "ZhengHe.AnHuiChungYe.Domains.XmStartup", m_nStartRow + "", m_nRowCount + "");

        UtilModel.FetchList(this, call, new ResultArrayCallBackNew()
        {

            @Override
            public void onSuccess(ArrayList jsonArray)
            {
                List<EntrepreneurFinanceListEntity> list = EntrepreneurFinanceListEntity.parse(jsonArray);

                // The offset is read when the response arrives, not when the request was made, so
                // a refresh that starts while a load is still running is affected by whichever
                // response returns first.
                if(m_nStartRow == 0)
                {

                    m_data.clear();
                }
                m_data.addAll(list);

                // The offset advances by the number of rows received. For example, pages of 8, 8
                // and 3 rows give offsets of 8, 16 and 19; the 3-row page is smaller than
                // m_nRowCount, so pull-up loading is turned off.
                m_nStartRow += list.size();

                //如果读取的条数小于每页显示数，说明没有更多的数据
                if(list.size() < m_nRowCount)
                {
                    m_listProject.setHasMoreData(false);
                    m_listProject.setPullLoadEnabled(false);
                } else
                {
                    m_listProject.setHasMoreData(true);
                    m_listProject.setPullLoadEnabled(true);
                }
                //完成整个刷新或加载事件动作
                m_listProject.onComplete();
                // The adapter is notified after m_data has been replaced or extended, and after
                // the more-data flags are set.
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String strpromt)
            {
                // On failure m_data and m_nStartRow are left unchanged, but onComplete is still
                // called so the pull indicator stops.
                updateSuccessView();
                m_listProject.onComplete();
            }
        });
    }

}
