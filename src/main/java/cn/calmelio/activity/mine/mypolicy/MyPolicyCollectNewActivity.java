/*
 * Shows the signed-in user's favorited policy items as a paged pull-to-refresh list and lets the
 * user delete them one at a time, as a checked batch, or all at once. onResume, pull-down,
 * delete-all and a RESULT_OK return from the detail screen all go through setRefresh, which resets
 * the row offset and calls FetchFavoriteList; pull-up calls it again with the offset kept. The
 * fetch callbacks fill m_lists, which the inner adapter reads directly. Deletions go through
 * DeleteFavourite, where the string "0l" selects the delete-all request. Selection lives on each
 * ImsNewsMark's m_bSelected and shows only while the delete bar m_layoutDel is visible; row popups
 * open in the adapter and close on HidePopEntity events, so the adapter registered on EventBus is
 * unregistered in onDestroy.
 */
package cn.calmelio.activity.mine.mypolicy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.policy.PolicyDetailActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsNews;
import cn.calmelio.model.ImsNewsMark;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.PolicyViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MyPolicyCollectNewActivity extends BaseActivity {
    private PullRefreshListView m_listview;
    /**
     * Shared by the activity and the adapter; every fetch and delete callback changes it and then
     * calls notifyDataSetChanged.
     */
    private List<ImsNewsMark> m_lists = new ArrayList<ImsNewsMark>();
    /**
     * Row offset sent with the next list request; reset to 0 by setRefresh and advanced by the
     * size of each page appended.
     */
    private int m_startrow = 0;
    /**
     * Page size sent to the server; setMore compares each page against it to decide whether
     * pull-up loading stays on.
     */
    private int m_rowcount = 9;
    /**
     * True while the next successful page must replace the list rather than append to it.
     */
    private boolean m_isRefresh = true;
    private MyApplication m_application;
    private RelativeLayout m_layoutDel;
    private TextView m_btnDelete;
    private TextView m_btnCancle, m_btnAllDelete;
    private MyAdapter m_adapter;
    private int positionTemp = -1;
    private boolean isSingle = false;

    @Override
    public int getMainLayout() {
        return R.layout.activity_news_favorite;
    }

    /**
     * Starting from row 0 with the flag set makes the next successful page replace m_lists; the
     * old rows stay on screen until then.
     */
    private void setRefresh() {
        m_startrow = 0;
        m_isRefresh = true;
        FetchFavoriteList();
    }

    @Override
    public void onResume() {
        super.onResume();
        setRefresh();
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        //设置标题的显示布局
        setShowRight1Image(true);
        setResourceRight1Image(R.mipmap.title_delete);
        setTitle("我的收藏");
        m_application = (MyApplication) getApplication();


        m_listview = (PullRefreshListView) getViewById(R.id.list_news);

        m_layoutDel = (RelativeLayout) getViewById(R.id.layout_del);
        m_btnCancle = (TextView) getViewById(R.id.button_cancle);
        m_btnDelete = (TextView) getViewById(R.id.button_delete);
        m_btnAllDelete = (TextView) getViewById(R.id.button_all_delete);
        m_adapter = new MyAdapter(MyPolicyCollectNewActivity.this, m_lists);
        m_listview.setAdapter(m_adapter);


        // Pull-down restarts from row 0; pull-up clears the refresh flag and requests the next
        // page from the current m_startrow.
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                m_isRefresh = false;
                FetchFavoriteList();
            }
        });
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The "-1" id makes the adapter hide any open row popup without animation before
                // the detail screen opens.
                EventBus.getDefault().post(new HidePopEntity("-1"));
                ImsNewsMark result = m_lists.get(position);
                Intent intent = new Intent(MyPolicyCollectNewActivity.this, PolicyDetailActivity.class);
                intent.putExtra("newsid", result.m_imsNews.m_szRelId);
                intent.putExtra("typemark", "favorite");
                // Request code 33 is matched in onActivityResult, which refetches the list when
                // the detail screen returns RESULT_OK.
                startActivityForResult(intent, 33);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        m_btnAllDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_lists.size() == 0){
                    toast("没有要删除的收藏信息");
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyPolicyCollectNewActivity.this);

                    builder.setTitle("删除收藏");

                    builder.setMessage("删除全部收藏？");

                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // "0l" is the value DeleteFavourite checks to send the delete-all
                            // request instead of a per-item one.
                            DeleteFavourite("0l");
                        }
                    });
                    // All rows are marked selected before the dialog appears so that, while the
                    // delete bar is visible, every checkbox shows checked; the negative button and
                    // cancelling the dialog both clear the marks again.
                    for(int i = 0;i < m_lists.size(); i++){
                        m_lists.get(i).m_bSelected = true;
                        m_adapter.notifyDataSetChanged();
                    }

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            for(int i = 0;i < m_lists.size(); i++){
                                m_lists.get(i).m_bSelected = false;
                                m_adapter.notifyDataSetChanged();
                            }
                        }
                    });

                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            for(int i = 0;i < m_lists.size(); i++){
                                m_lists.get(i).m_bSelected = false;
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
                // Counts ticked rows from the items' flags, since selection is stored on the data
                // and not on the recycled views.
                int nNumber = 0;
                for(int i = 0; i < m_lists.size(); i++){
                    if(m_lists.get(i).m_bSelected){
                        nNumber++;
                    }
                }
                if(nNumber == 0){
                    toast("至少选择一条收藏记录进行删除");
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyPolicyCollectNewActivity.this);

                    builder.setTitle("删除收藏");

                    builder.setMessage("删除所选收藏？");

                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends one delete request per selected row; each success callback
                            // removes its own row, so rows disappear as responses arrive, in
                            // whatever order they come back.
                            for(int i = 0; i < m_lists.size(); i++){
                                if(m_lists.get(i).m_bSelected){
                                    isSingle = true;
                                    DeleteFavourite("" + m_lists.get(i).m_imsNews.m_szRelId);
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
        m_btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding with the bar hidden makes getView hide and uncheck the checkboxes; the
                // uncheck fires each row's listener, which clears m_bSelected for every row that
                // gets rebound.
                m_layoutDel.setVisibility(View.GONE);
                m_adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void action_Right1Image(View view) {
        // Tapping the title bar's right image enters delete mode: rebinding with the bar visible
        // shows each row's checkbox with its stored selection.
        m_layoutDel.setVisibility(View.VISIBLE);
        m_adapter.notifyDataSetChanged();
    }

    public void setVisible(){
        m_layoutDel.setVisibility(View.VISIBLE);
        m_adapter.notifyDataSetChanged();
    }


    @Override
    protected void loadData() {

    }

    @Override
    public void onDestroy() {
        // The adapter registered itself in its constructor; without this the event bus would keep
        // a reference to it and, through it, to this activity.
        EventBus.getDefault().unregister(m_adapter);
        super.onDestroy();
    }


    private void FetchFavoriteList() {
        String szSSID = m_application.m_szSessionId;
        // The offset is captured when the request is made, so the success callback can tell a
        // first-page response from a later one even if m_startrow has changed by then.
        final int requestRow = m_startrow;
        Call<Object> call = UtilHttpRequest.getINewsResource().GetFavoriteNewsList(szSSID,
                "ZhengHe.AnHuiChungYe.Domains.ZcPolicy", "" + m_startrow,
                "" + m_rowcount);

        PolicyViewModel.GetFavoriteNewsList(this, call, new ResultArrayCallBack(){

            @Override
            public void onSuccess(List listTemp) {
                // Each ImsNews is wrapped in an ImsNewsMark so it can carry the delete-selection
                // flag used by the checkboxes.
                List<ImsNewsMark> list = new ArrayList<ImsNewsMark>();
                for (int i = 0; i < listTemp.size(); i++) {
                    ImsNewsMark imsNewsMark = new ImsNewsMark();
                    imsNewsMark.m_imsNews = (ImsNews)listTemp.get(i);
                    list.add(imsNewsMark);
                }
                System.out.println("list:::"+list.size());

                // The first page after a refresh, or any page fetched from row 0, replaces the
                // list, and the flag is then cleared so later pages append. Rows are cleared only
                // on success, so a failed refresh keeps the old rows on screen.
                if (m_isRefresh || requestRow == 0) {
                    m_isRefresh = false;
                    m_lists.clear();
                    m_startrow = 0;
                }
                updateSuccessView();
                onRefreshComplete();
                // setMore runs before the rows are appended and only looks at this page's size.
                setMore(list);

                if (!StringUtils.isEmpty(list)) {
                    m_lists.addAll(list);
                    // With m_rowcount 9: a first page of 9 rows sets m_startrow to 9 and keeps
                    // pull-up on; a next page of 4 rows makes it 13 and setMore turns pull-up off.
                    m_startrow += list.size();
                }

                m_adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                // The pull indicators are stopped on failure as well, so neither spinner keeps
                // running.
                updateSuccessView();
                onRefreshComplete();
                if (message != null) {
                    // An empty-result message while the offset is 0 means there are no favorites,
                    // so the rows are cleared; for a later page the loaded rows stay. This check
                    // reads the current m_startrow, not requestRow.
                    if (message.equals(Cmd.HttpResultEmpty)) {
                        if (m_startrow == 0) {
                            m_lists.clear();
                        }
                    }
                }

                m_adapter.notifyDataSetChanged();
            }
        });
    }


    private void DeleteFavourite(final String newsID) {
        String szSSID = m_application.m_szSessionId;
        // The delete-all request sends an empty id and "yes" as its last argument; a single delete
        // sends the id and an empty string instead.
        if(newsID.equals("0l")){
            Call<Object> call = UtilHttpRequest.getINewsResource().DeleteMyFavourite("",
                    "ZhengHe.AnHuiChungYe.Domains.ZcPolicy", szSSID, "yes");

            PolicyViewModel.DeleteMyFavourite(this, call, new ResultMapCallBack() {

                @Override
                public void onSuccess(Map<String, Object> model) {
                    // The local rows are dropped at once, the list is refetched from row 0, and
                    // delete mode is left.
                    m_lists.clear();
                    setRefresh();
                    m_layoutDel.setVisibility(View.GONE);
                    m_adapter.notifyDataSetChanged();
                    toast("删除成功");
                }

                @Override
                public void onFailure(String message) {
                    toast("删除失败");
                }
            });
        }else{
            Call<Object> call = UtilHttpRequest.getINewsResource().DeleteMyFavourite(newsID,
                    "ZhengHe.AnHuiChungYe.Domains.ZcPolicy", szSSID, "");

            PolicyViewModel.DeleteMyFavourite(this, call, new ResultMapCallBack() {

                @Override
                public void onSuccess(Map<String, Object> model) {
                    // A non-empty id removes the matching rows locally without refetching; an
                    // empty id falls back to clearing and refetching the whole list.
                    if(newsID.length() > 0){
                        for(int i = 0;i < m_lists.size(); i++){
                            // Ids are compared as strings because newsID was built by
                            // concatenating m_szRelId with an empty string.
                            if(newsID.equals("" + m_lists.get(i).m_imsNews.m_szRelId)){
                                m_lists.remove(i);
                                m_layoutDel.setVisibility(View.GONE);
                                m_adapter.notifyDataSetChanged();
                            }
                        }
                    }else{
                        m_lists.clear();
                        setRefresh();
                        m_layoutDel.setVisibility(View.GONE);
                        m_adapter.notifyDataSetChanged();
                    }
                    toast("删除成功");
                }

                @Override
                public void onFailure(String message) {
                    toast("删除失败");
                }
            });
        }

    }

    /**
     * Binds the enclosing activity's m_lists directly rather than the list passed to its
     * constructor, and manages the popup of extra actions that can be opened on a row.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater listContainer; // 视图容器
        private Context mContext;
        /**
         * The most recently opened popup; only this one is hidden when a HidePopEntity arrives.
         */
        private View content;

        public MyAdapter(Context context, List<ImsNewsMark> data) {
            mContext = context;
            listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
            // This registration is undone in the activity's onDestroy.
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void onEventMainThread(HidePopEntity model) {
            // 判断是否移除other_need_view
            if (content != null && content.getParent() != null) {
                if ("-1".equals(model.getId())) {
                    CMTool.hideToolsFast(mContext, content);
                } else {
                    CMTool.hideTools(mContext, content);
                }
            }
        }

        @Override
        public int getCount() {
            // Reads the activity's list directly, so any change to m_lists must be followed by
            // notifyDataSetChanged before the list lays out again.
            return m_lists.size();// 返回数组的长度
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        // ListView Item设置
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 自定义视图
            if (convertView == null) {
                // 获取list_item布局文件的视图
                convertView = listContainer.inflate(R.layout.index_news_list, null);
            }

            // The row data and row view are captured as finals for the more button's listener.
            final ImsNewsMark result = m_lists.get(position);
            final View moreConvertView = convertView;
            // 获取控件对象
            LinearLayout layout = (LinearLayout) ViewHolder.get(convertView, R.id.layout_background);
            ImageView imageIng = (ImageView) ViewHolder.get(convertView, R.id.image_ing);
            TextView textTitle = (TextView) ViewHolder.get(convertView, R.id.text_title);
            TextView m_textName = (TextView) ViewHolder.get(convertView, R.id.text_name);
            TextView m_textType = (TextView) ViewHolder.get(convertView, R.id.text_type);
            TextView m_textTime = (TextView) ViewHolder.get(convertView, R.id.text_time);
            CheckBox m_cbDelete = (CheckBox) ViewHolder.get(convertView, R.id.cb_delete);
            ImageView imageDetail = (ImageView) ViewHolder.get(convertView, R.id.image_detail);
            ImageView m_imageMore = (ImageView) ViewHolder.get(convertView, R.id.img_more);

            //设置复选框选中状态改变事件
            m_cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        m_lists.get(position).m_bSelected = true;
                    } else {
                        m_lists.get(position).m_bSelected = false;
                    }
                }
            });

            // The checkbox listener is attached before setChecked, so on a recycled view the
            // change writes to this row's position, not the one the view showed before; outside
            // delete mode this also clears the flag of each row bound here.
            if (m_layoutDel.getVisibility() == View.VISIBLE) {
                m_cbDelete.setVisibility(View.VISIBLE);
                m_cbDelete.setChecked(m_lists.get(position).m_bSelected);
            } else {
                m_cbDelete.setChecked(false);
                m_cbDelete.setVisibility(View.GONE);
            }
            m_textName.setText(m_lists.get(position).m_imsNews.m_szTitle);
            // Central-level items show only the department; others join department, province and
            // city with spaces, so "A", "B", "C" gives "A B C".
            if(m_lists.get(position).m_imsNews.m_szType.equals("中央")){
                m_textType.setText(m_lists.get(position).m_imsNews.m_szDepartment);
            }else{
                String szType = String.format("%s %s %s",
                        m_lists.get(position).m_imsNews.m_szDepartment,
                        m_lists.get(position).m_imsNews.m_szProvince,
                        m_lists.get(position).m_imsNews.m_szCity);
                m_textType.setText(szType);
            }
            m_textTime.setText(CMTool.getFormatedTimeContact(m_lists.get(position).m_imsNews.m_ulBaseCreateTime));

            // Binding any row hides the open popup, so scrolling the list closes it.
            EventBus.getDefault().post(new HidePopEntity());

            m_imageMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMore(moreConvertView, result, position);
                }
            });
            return convertView;

        }

        private void showMore(View convertView, final ImsNewsMark result, final int position) {
            // Hides any popup already open before this row's popup replaces content, so at most
            // one popup is tracked at a time.
            EventBus.getDefault().post(new HidePopEntity());
            // The popup width is the screen width less 90dp, so 1080 px at density 3 gives 1080 -
            // 270 = 810 px; it is added to the row's root view, which must be a ViewGroup for the
            // cast below.
            content = listContainer.inflate(R.layout.list_item_server_need_more, null);

            //content的宽度为屏幕宽度减去90dp
            int measuredWidth = CMTool.getScreenWidth(mContext) - CMTool.Dp2Px(mContext, 90);

            //动态设置content的大小
            content.setLayoutParams(new ViewGroup.LayoutParams(measuredWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            ((ViewGroup) convertView).addView(content);

            //显示布局动画
            CMTool.showTools(mContext, content);
            // 取消事件
            LinearLayout layoutNone = (LinearLayout) ViewHolder.get(content, R.id.layout_none);
            TextView textContact = (TextView) ViewHolder.get(content, R.id.text_contact);
            TextView textAddfavorite = (TextView) ViewHolder.get(content, R.id.text_collect);

            // The contact action is hidden and the collect action is relabelled as cancel, which
            // here removes the item from favorites.
            textContact.setVisibility(View.GONE);
            textAddfavorite.setText("取消");
            // 布局的点击事件
            layoutNone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 取消事件
                    EventBus.getDefault().post(new HidePopEntity());
                }
            });
            textAddfavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HidePopEntity());
                    // Hides the popup first, then deletes only this item; the success callback
                    // removes its row from the list.
                    DeleteFavourite("" + result.m_imsNews.m_szRelId);
                }
            });
        }
    }

    // =========================================================================================================
    // 上拉、下拉
    // =========================================================================================================
    private void onRefreshComplete() {
        // Stops the pull-down state and both the refresh and load indicators; called from both
        // fetch callbacks.
        m_listview.setRefreshing(false);// Note: 主动调用系统自己的下拉刷新状态取消。
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }
    private void setMore(List mResult) {
        // A null page leaves the pull-up setting as it was and only marks that more data may
        // exist.
        if (mResult == null) {
            m_listview.setHasMoreData(true);// Note: 没有数据。
            return;
        }

        // Pull-up loading is enabled only when a page brings a full page of rows. A smaller page
        // marks the end of the list.
        if (mResult.size() >= m_rowcount) {
            m_listview.setHasMoreData(true);// Note: 有更多数据。
            m_listview.setPullLoadEnabled(true);// NOte: 开启上拉加载。
        } else {
            m_listview.setHasMoreData(false);// Note: 没有更多数据。
            m_listview.setPullLoadEnabled(false);// NOte: 不开启上拉加载。
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // 33 is the request code used when opening the detail screen from a row.
        if ((requestCode == 33) && (resultCode == RESULT_OK))
        {
            setRefresh();
        }
    }
}
