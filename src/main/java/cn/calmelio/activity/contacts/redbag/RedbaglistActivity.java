/*
 * Shows a paged, pull-to-refresh list of red packets and lets the user claim one by tapping it.
 * FetchRedBag asks the server for m_nRowCount rows starting at offset m_StartRow, appends the
 * parsed rows to m_list and advances the offset; refreshList sets the offset back to zero so that
 * the next result replaces the list. The adapter holds the same m_list, so every change to it is
 * followed by notifyDataSetChanged. Tapping a row shows a progress dialog and calls CatchRedbag,
 * whose callback either opens showRed's card with the amount or a sold-out message, or shows a
 * refusal toast; the card can open the detail list for that packet.
 */
package cn.calmelio.activity.contacts.redbag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsRedbag;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/*
红包列表
 */
public class RedbaglistActivity extends BaseActivity {
    private MyAdapter m_adapter;
    private MyApplication m_app;
    private List<ImsRedbag> m_list;
    private PullRefreshListView m_listView;
    /**
     * Offset of the next page to request: refreshList sets it to 0, and each successful fetch adds
     * the number of rows the server returned.
     */
    private int m_StartRow = 0;
    /**
     * Page size, also used to decide whether more pages may exist: a page shorter than this ends
     * loading more.
     */
    private int m_nRowCount = 8;

    @Override
    public int getMainLayout() {
        return R.layout.redbag_show_list;
    }

    @Override
    protected void initVariables() {
        m_list = new ArrayList<>();
        // The adapter keeps this same list instance, so adding to or clearing m_list changes what
        // the adapter shows once it is notified.
        m_adapter = new MyAdapter(this,m_list);
        m_app = (MyApplication) getApplication();
        setTitle("红包列表");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
         m_listView = (PullRefreshListView) getViewById(R.id.list_redbag);
        m_listView.setAdapter(m_adapter);
        // Pull down restarts from row 0 through refreshList; pull up requests the next page from
        // the current m_StartRow.
        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
            @Override
            public void onLoad() {
                FetchRedBag();
            }
        });
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               final ImsRedbag imsRedbag = m_list.get(position);
                // This progress dialog is dismissed on every callback path of CatchRedbag: in
                // showRed, in the refusal branch, or in onFailure.
                CMTool.progressDialogShow(RedbaglistActivity.this,"请稍候...",false);
                CatchRedbag(imsRedbag);
            }
        });
    }

    /**
     * Builds and shows the result card for a claimed packet; a null money means the packet was
     * already emptied.
     */
    private void showRed(ImsRedbag imsRedbag,String money){
        CMTool.progressDialogDismiss();
        View viewScan = LayoutInflater.from(this).inflate(R.layout.redbag_desplay, null);
        final ImageView m_imgDelete = (ImageView) viewScan.findViewById(R.id.img_delete);
        ImageView userHeaderView = (ImageView) viewScan.findViewById(R.id.img_header);
        TextView m_textUser = (TextView)viewScan.findViewById(R.id.text_comefrom);
        TextView m_textShowInfo = (TextView)viewScan.findViewById(R.id.text_show);
        final TextView m_textContent = (TextView)viewScan.findViewById(R.id.text_content);
        TextView m_textCheck = (TextView)viewScan.findViewById(R.id.text_check);

        m_textUser.setText("来自"+imsRedbag.m_ulUserid);
        ImageLoaderUtil.setHeader(userHeaderView, m_app.GetLocalUserInfo());
        // Only amounts above 0.01 count as a win, e.g. "0.5" shows "0.5 元" in large text, while
        // "0.01" or null shows the sold-out message.
        if(money != null && Double.parseDouble(money) > 0.01){
            m_textShowInfo.setText(money+" 元");
            m_textShowInfo.setTextSize(30);
        }else{
            m_textShowInfo.setText("来晚一步，红包被领完了");
        }
        m_textContent.setText(imsRedbag.m_szTitle);
        final Dialog cardDLG = new AlertDialog.Builder(this, R.style.MyRedbagDialogStyle).create();
        // The content view is set on the window after show(), because AlertDialog installs its own
        // layout when first shown and would replace a view set earlier.
        cardDLG.show();
        cardDLG.setCancelable(true);
        cardDLG.setCanceledOnTouchOutside(true);
        cardDLG.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        cardDLG.getWindow().setContentView(viewScan);

        m_textCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardDLG.dismiss();
                boolean isGroup = false;
                // A positive group id marks a group packet; the flag goes to the detail screen as
                // "isgroup".
                if(imsRedbag.m_ulGroupId > 0){
                    isGroup = true;
                }
                Intent intent = new Intent(RedbaglistActivity.this, RedbagDetailListActivity.class);
                intent.putExtra("comfrom",""+imsRedbag.m_ulUserid);
                intent.putExtra("title",imsRedbag.m_szTitle);
                intent.putExtra("money",imsRedbag.m_szMoney);
                intent.putExtra("isgroup",isGroup);
                intent.putExtra("id",imsRedbag.m_ulID);
                jumpActivity(intent);
            }
        });
        m_imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardDLG.dismiss();
            }
        });
    }


    /*
  抢红包
    */
    private void CatchRedbag(final ImsRedbag imsRedbag){
        // The claim sends the session id, the local user's nickname, and the packet, friend and
        // group ids taken from the tapped item.
        Call<Object> call = UtilHttpRequest.getIRedbagResource().CatchRedbag(m_app.m_szSessionId,
                m_app.GetLocalUserInfo().m_szNickName, imsRedbag.m_ulID, imsRedbag.m_ulFriendId, imsRedbag.m_ulGroupId);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // "ok" carries the money caught (yuan), "Empty" says all the bags are caught
                if ("ok".equals(map.get("ret"))) {
                    showRed(imsRedbag, map.get("money"));
                } else if ("Empty".equals(map.get("ret"))) {
                    showRed(imsRedbag, null);
                } else {
                    // Any other ret value, including a missing one, is treated as a refusal, so
                    // the progress dialog has to be closed here.
                    CMTool.progressDialogDismiss();
                    toast("不能领取该红包！");
                }
            }

            @Override
            public void onFailure(String message) {
                CMTool.progressDialogDismiss();
            }
        });
    }

    @Override
    protected void loadData() {
        refreshList();
    }

    /**
     * Loads one page from m_StartRow; used both for refresh (offset 0) and for loading more.
     */
    private void FetchRedBag(){
        Call<Object> call = UtilHttpRequest.getIRedbagResource().FetchRedList(m_StartRow, m_nRowCount);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // On the first page the old rows are cleared only after a successful response, so
                // a failed refresh keeps what was shown.
                if(m_StartRow == 0){
                    m_list.clear();
                }
                List<ImsRedbag> listTemp = ImsRedbag.parse(jsonArray);
                m_list.addAll(listTemp);
                RefreshComplete();
                // With a page size of 8: 8 rows back means more may exist and the offset goes 0 to
                // 8; 5 rows on the next call means no more and the offset goes to 13.
                if(jsonArray.size() >= m_nRowCount) {
                    m_listView.setHasMoreData(true);
                }else{
                    m_listView.setHasMoreData(false);
                }
                m_StartRow += jsonArray.size();
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String errorMessage) {
                updateSuccessView();
                // An empty-result code clears the list only when refreshing from row 0; an empty
                // later page leaves the loaded rows as they are.
                if (errorMessage != null && errorMessage.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    if(m_StartRow == 0) {
                        m_list.clear();
                        m_adapter.notifyDataSetChanged();
                    }
                }
                RefreshComplete();
            }
        });
    }

    /**
     * Ends both the refresh and the load-more states, since either pull action may have started
     * the fetch that just finished.
     */
    private void RefreshComplete(){
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }
    private void refreshList() {
        m_StartRow = 0;
        FetchRedBag();
    }

    /**
     * 列表的适配器
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Same list object as the activity's m_list.
         */
        private List<ImsRedbag> m_list;
        private View content;
        private LayoutInflater listContainer; // 视图容器
        private Context mContext;

        private MyAdapter(Context context, List<ImsRedbag> list) {
            m_list = list;
            mContext = context;
            listContainer = LayoutInflater.from(mContext); // 创建视图容器并设置上下文
        }

        @Override
        public int getCount() {
            return m_list.size();
        }

        @Override
        public Object getItem(int position) {
            return m_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final  ViewHolder holder;
            // Reuses a recycled row view and its ViewHolder when one is given, inflating a new row
            // only when convertView is null.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = listContainer.inflate( R.layout.redbag_show, null);
                holder.m_textTitle = (TextView) convertView.findViewById(R.id.text_title);
                holder.m_imgHeader = (ImageView) convertView.findViewById(R.id.view_header);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.m_textTitle.setText(m_list.get(position).m_szTitle);
            // Every row shows the header picture from the app's local user info.
            ImageLoaderUtil.setHeader(holder.m_imgHeader,m_app.GetLocalUserInfo());
            return convertView;
        }

        class ViewHolder {
            ImageView m_imgHeader;
            TextView m_textTitle;
        }
    }
}
