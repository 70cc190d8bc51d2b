/*
 * Shows the signed-in user's cloud files as a paged, pull-to-refresh list, together with a bar and
 * a text line for total, used and free space. A refresh resets the paging offset, reloads space
 * usage over HTTP and fetches the first page of ten; a pull-up load fetches the next page at the
 * current offset and appends it. Both paths fill the shared lists collection, which the adapter
 * reads directly. EventBus events trigger the same refresh after an upload, or drop a file and
 * refresh usage after a deletion, by posting to the handler. The activity also registers with the
 * application for command packets and dispatches the file-space commands by name.
 */
package cn.calmelio.activity.homePage.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IDownFile;
import cn.calmelio.interfaces.IPacketNotify;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsFileItem;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.EventBusKey;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.view.FileTool;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 文件云盘
 */
public class FileCloudActivity extends BaseActivity implements IPacketNotify{
    private PullRefreshListView m_listview;
    private TextView m_textSpace;
    private ProgressBar m_probarSpace;
    /**
     * Total space and used space in bytes, as last reported by FetchUsed.
     */
    private long m_ulFileSpace;
    private long m_ulFileUsed;

    private MyFileAdapter m_adapter;
    private MyApplication m_application;
    /**
     * The same instance is handed to the adapter, so any edit here shows up on the next
     * notifyDataSetChanged.
     */
    private List<ImsFileItem> lists;
    private LinearLayout m_layoutDown;
    private LinearLayout m_layoutUp;
    private View m_viewHeaderAdd;

    /**
     * Offset of the next page to request; it grows by the number of items received.
     */
    private int m_nIndex = 0;
    /**
     * True means the next successful response replaces the list rather than appending to it.
     */
    private boolean m_bIsRefresh = true;

    private SimpleDateFormat m_sdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm", Locale.ENGLISH);
    @Override
    public int getMainLayout() {
        return R.layout.activity_file_cloud;
    }

    @Override
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        // Only packets whose namespace is XNS_IM_UF are handled; any other command name in that
        // namespace is ignored.
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();

        if (szXNS.equals("XNS_IM_UF")) {
            if (szCmd.equals("GET_USER_FILE")) {
                OnGetUserFile(InCmdPacket);
            } else if (szCmd.equals("GET_USER_SPACE")) {
                OnGetUserSpace(InCmdPacket);
            }else if(szCmd.equals("DEL_USER_FILE")){
                OnDeleteUserFile(InCmdPacket);
            }
        }
    }

    private void OnGetUserFile(CmdPacket inCmdPacket) {

    }

    private void OnGetUserSpace(CmdPacket inCmdPacket) {

    }
    private void OnDeleteUserFile(CmdPacket inCmdPacket) {

    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the AddPacketNotifyListener call made in initViews, so the application no longer
        // calls back into a destroyed activity.
        m_application.RemovePacketNotifyListener(this);
    }

    @Override
    protected void initVariables() {
        lists = new ArrayList<>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("个人空间");
        m_application = (MyApplication)getApplication();
        m_application.AddPacketNotifyListener(this);
        //初始化FileMgrImpl中的内容
        m_application.m_FileMgrImpl.InitAppData();
        m_listview = (PullRefreshListView)getViewById(R.id.list_view);
        m_textSpace = (TextView)findViewById(R.id.text_space);
        m_probarSpace = (ProgressBar)findViewById(R.id.progress_space);
        m_layoutDown = (LinearLayout)getViewById(R.id.layout_download);
        m_layoutUp = (LinearLayout)getViewById(R.id.layout_upload);
        // Inflated with a null parent, so its layout params come from the layout itself.
        m_viewHeaderAdd = getLayoutInflater().inflate(R.layout.activity_header_add, null);
        m_adapter = new MyFileAdapter(lists);
        m_listview.setAdapter(m_adapter);
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // A pull-up load appends, so the list must not be cleared when the response
                // arrives.
                m_bIsRefresh = false;
                FetchFileList();
            }
        });
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ImsFileItem fileItem = (ImsFileItem)m_adapter.getItem(arg2);
                // The detail screen receives the file's name, id, length and modify time, with
                // type set to cloud.
                Intent intent = new Intent(FileCloudActivity.this,FileDetailActivity.class);
                intent.putExtra("type","cloud");
                intent.putExtra("filename",fileItem.m_szFileName);
                intent.putExtra("fileid",fileItem.m_ulFileID);
                intent.putExtra("filelength",fileItem.m_ulFileLength);
                intent.putExtra("motifytime",fileItem.m_ulMotifyTime);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
            }
        });
        m_layoutDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(new Intent(FileCloudActivity.this, FileDownloadActivity.class));
            }
        });
        m_layoutUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(new Intent(FileCloudActivity.this, FileLocalActivity.class));
            }
        });
    }
    private void UpdateUserFile(long fileSpace,long fileUsed){
        m_ulFileSpace = fileSpace;
        m_ulFileUsed = fileUsed;
        // Free space is derived as space minus used, and each of the three values is formatted by
        // CMTool.getFileSize.
        String szSpace = String.format("总空间:%s  已使用:%s  可用:%s",CMTool.getFileSize(m_ulFileSpace),
                CMTool.getFileSize(m_ulFileUsed),CMTool.getFileSize(m_ulFileSpace-m_ulFileUsed));
        m_textSpace.setText(szSpace);
        // Computes usage in thousandths, for example 250 used of 1000 gives 250.
        int used = (int)((double)m_ulFileUsed/(double)m_ulFileSpace*1000);
        m_probarSpace.setProgress(used);
    }
    /**
     * 获取文件列表，仅仅是我自己的文件列表
     */
    public void FetchFileList(){

        IDownFile iDownFile = UtilHttpRequest.getIDownFile();
        // Requests at most 10 items, starting at m_nIndex.
        Call<Object> call = iDownFile.FetchFileList(MyApplication.m_szSessionId, m_nIndex, 10);
        UtilModel.FetchList(FileCloudActivity.this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ImsFileItem> list = ImsFileItem.parse(jsonArray);
                // The clear waits for a successful response, so the old rows stay on screen while
                // a refresh is in flight.
                if (m_bIsRefresh) {
                    m_bIsRefresh = false;
                    lists.clear();
                }

                // setMore is given the raw page, so a short page disables further loading even
                // when it is empty.
                onRefreshComplete();
                setMore(list);
                if (!StringUtils.isEmpty(list)) {
                    lists.addAll(list);
                    // For example, a first page of 10 followed by one of 4 leaves the offset at
                    // 14, and the short page stops loading more.
                    m_nIndex = m_nIndex + list.size();
                }
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String string) {
                onRefreshComplete();
                updateSuccessView();
                // A failure string equal to Cmd.HttpResultEmpty is treated as no more data. The
                // list is cleared only at offset 0, meaning a refresh found nothing, and further
                // loading is switched off.
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    if (m_nIndex == 0) {
                        lists.clear();
                    }
                    m_adapter.notifyDataSetChanged();
                    m_listview.setHasMoreData(false);
                    m_listview.setPullLoadEnabled(false);
                }
            }
        });
    }
    private void setRefresh() {
        // Usage and the first page are fetched as two separate requests, and their responses may
        // arrive in either order.
        FetchUsed();
        m_nIndex = 0;
        m_bIsRefresh = true;
        FetchFileList();
    }


    private void onRefreshComplete() {
        m_listview.setRefreshing(false);
        // Closes both the pull-down and the pull-up indicators, whichever one started the request.
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    private void setMore(List mResult) {
        //不足一页时关闭加载更多
        if (mResult == null) {
            // A null page keeps loading marked as possible but leaves the pull-load switch
            // unchanged.
            m_listview.setHasMoreData(true);
        } else if (mResult.size() >= 10) {
            m_listview.setHasMoreData(true);
            m_listview.setPullLoadEnabled(true);
        } else {
            m_listview.setHasMoreData(false);
            m_listview.setPullLoadEnabled(false);
        }
    }
    @Override
    protected void loadData() {
        // The first load uses the same path as a pull-down refresh.
        setRefresh();
    }

    private class MyFileAdapter extends BaseAdapter{
        private List<ImsFileItem> m_listUserFile;
        private class ViewHolder{
            ImageView m_imageIcon;
            TextView m_textFilename;
            TextView m_textTime;
            TextView m_textSize;
        }
        public MyFileAdapter(List<ImsFileItem> listUserFile){
            m_listUserFile = listUserFile;
        }
        @Override
        public int getCount() {
            // Rows come straight from the shared list, so its size is read again on every call.
            return m_listUserFile.size();
        }

        @Override
        public Object getItem(int position) {
            return m_listUserFile.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates the row only when nothing can be recycled; a recycled row reuses the child
            // views stored in its tag.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.list_item_file,null);
                holder.m_imageIcon = (ImageView)convertView.findViewById(R.id.image_icon);
                holder.m_textFilename = (TextView)convertView.findViewById(R.id.text_filename);
                holder.m_textTime = (TextView)convertView.findViewById(R.id.text_time);
                holder.m_textSize = (TextView)convertView.findViewById(R.id.text_size);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            ImsFileItem fileItem = m_listUserFile.get(position);
            holder.m_textFilename.setText(fileItem.m_szFileName);
            holder.m_imageIcon.setImageResource(FileTool.getFileSmallIcon(FileCloudActivity.this,fileItem.m_szFileName));
            // The modify time is in seconds and is scaled to milliseconds for Date, so 60 becomes
            // 60000.
            holder.m_textTime.setText(m_sdf.format(new Date(fileItem.m_ulMotifyTime*1000L)));
            holder.m_textSize.setText(CMTool.getFileSize(fileItem.m_ulFileLength));
            return convertView;
        }
    }

    @Subscribe
    public void onEventMainThread(ImsFileItem model) {
        if (model != null) {
            // With an empty list nothing is removed and no message is posted, so usage is not
            // refetched either.
            if (!StringUtils.isEmpty(lists)) {
                for (int i = 0; i < lists.size(); i++) {
                    if (("" + lists.get(i).m_ulFileID).equals("" + model.m_ulFileID)) {
                        lists.remove(i);
                    }
                }
                myHandler.sendEmptyMessage(1);
            }
        }
    }
    @Subscribe
    public void onEventMainThread(String model) {
        // Only the upload-success key reacts, and it triggers a full refresh through message 0.
        if(EventBusKey.FILEUPLOADSUCCESS.equals(model)){
            myHandler.sendEmptyMessage(0);
        }
    }
    private Handler myHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            // Message 0 runs a full refresh. Message 1 redraws the list after a local removal and
            // reloads space usage without refetching the file list.
            switch (msg.what){
                case 0:
                    setRefresh();
                    break;
                case 1:
                    m_adapter.notifyDataSetChanged();
                    FetchUsed();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 获取空间使用情况
     */
    public void FetchUsed() {

        IDownFile iDownFile = UtilHttpRequest.getIDownFile();
        Call<Object> call = iDownFile.FetchUsed(MyApplication.m_szSessionId);
        UtilModel.FetchMap(FileCloudActivity.this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String>  mapResult) {
                if (mapResult != null) {
                    // The response must carry ret equal to ok before space and used, both text
                    // values in bytes, are parsed and shown.
                    if (mapResult.get("ret").equals("ok")) {
                        long space = Long.parseLong("" + mapResult.get("space"));
                        long used = Long.parseLong("" + mapResult.get("used"));
                        UpdateUserFile(space, used);
                    } else {
                        toast("获取空间大小失败");
                    }
                }
            }

            @Override
            public void onFailure(String string) {
            }
        });
    }
}
