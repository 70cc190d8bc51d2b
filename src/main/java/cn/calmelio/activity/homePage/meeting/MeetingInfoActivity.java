/*
 * Lists the files of one meeting in a pull-to-refresh list, fetched page by page from the meeting
 * resource. m_nStartRow is the offset of the next page, and m_bIsRefresh says whether a reply
 * replaces or extends m_listData: setRefresh zeroes the offset for a full reload, while a pull-up
 * load keeps it and appends. Each successful reply advances the offset by the rows received and
 * tells the list whether another page may exist. Tapping a file opens image files in
 * MeetingImageViewActivity and every other file in MeetinginfoWebActivity.
 */
package cn.calmelio.activity.homePage.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ImsMeetingFileItem;
import cn.calmelio.utils.Cmd;
import cn.calmelio.view.FileTool;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MeetingInfoActivity extends BaseActivity {

    private PullRefreshListView m_listMeeting;
    private MyAdapter m_adapter;
    private List<ImsMeetingFileItem> m_listData;
    /**
     * Read from the meetingid extra; 0 when the extra is absent.
     */
    private long m_ulMeetingID;

    private int m_nStartRow = 0;
    /**
     * Page size sent with every request, and also the threshold for deciding whether more pages
     * exist.
     */
    private int m_nRowCount = 10;
    private boolean m_bIsRefresh = true;


    @Override
    public int getMainLayout() {
        return R.layout.activity_meeting_info;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("会议资料");
        m_listMeeting = (PullRefreshListView) getViewById(R.id.list_meeting);

        // m_listData was created in initVariables; the adapter keeps this same list, so the fetch
        // callbacks change it in place and then call notifyDataSetChanged.
        m_adapter = new MyAdapter(this, m_listData);
        m_listMeeting.setAdapter(m_adapter);

        m_listMeeting.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Load-more keeps the current m_nStartRow, so the next page starts where the last
                // one ended.
                m_bIsRefresh = false;
                FetchMeeting();
            }
        });

        m_listMeeting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ImsMeetingFileItem imsMeetingFileItem= m_listData.get(i);
                // images open in the viewer, other files in the web view
                if (FileTool.getFileSmallIcon(MeetingInfoActivity.this,imsMeetingFileItem.m_szFileName)==R.mipmap.icon_small_image){
                    Intent intent = new Intent(MeetingInfoActivity.this, MeetingImageViewActivity.class);
                    intent.putExtra("filename", imsMeetingFileItem.m_szFileName);
                    // The viewer gets Cmd.HttpMeetingUrl prepended to the path and stored name,
                    // while the web view below receives path and name without that prefix.
                    intent.putExtra("fileurl", Cmd.HttpMeetingUrl + imsMeetingFileItem.m_szFilePath + imsMeetingFileItem.m_szFileURLName);
                    jumpActivity(intent);

                }else {
                    Intent intent = new Intent(MeetingInfoActivity.this, MeetinginfoWebActivity.class);
                    intent.putExtra("weburl", imsMeetingFileItem.m_szFilePath +  imsMeetingFileItem.m_szFileURLName);
                    intent.putExtra("title", imsMeetingFileItem.m_szFileName);
                    jumpActivity(intent);
                }
            }
        });

    }

    @Override
    protected void initVariables() {
        m_ulMeetingID = getIntent().getLongExtra("meetingid", 0);
        m_listData = new ArrayList<>();
    }

    @Override
    protected void loadData() {
        setRefresh();
    }

    /**
     * Resets paging so the next reply clears the list before adding rows.
     */
    private void setRefresh() {
        m_nStartRow = 0;
        m_bIsRefresh = true;
        FetchMeeting();
    }

    public class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<ImsMeetingFileItem> mlist;
        private LayoutInflater inflater;

        public MyAdapter(Context context, List<ImsMeetingFileItem> list) {
            this.mContext = context;
            this.mlist = list;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return this.mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return this.mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_item_meetinginfo_file, null);
                holder.m_imageIcon = (ImageView) convertView.findViewById(R.id.image_icon);
                holder.m_textFilename = (TextView) convertView.findViewById(R.id.text_filename);
                convertView.setTag(holder);

            } else {
                //复用视图
                holder = (ViewHolder) convertView.getTag();
            }
            ImsMeetingFileItem fileItem = mlist.get(position);
            holder.m_textFilename.setText(fileItem.m_szFileName);
            holder.m_imageIcon.setImageResource(FileTool.getFileSmallIcon(MeetingInfoActivity.this,fileItem.m_szFileName));

            return convertView;
        }

        private class ViewHolder {
            ImageView m_imageIcon;
            TextView m_textFilename;
        }
    }

    /**
     * The meeting id is sent as a decimal string, together with the current offset and the page
     * size.
     */
    private void FetchMeeting() {
        Call<Object> call = UtilHttpRequest.getIMeetingResource().FetchMeetingInfo(
                m_ulMeetingID + "",
                m_nStartRow,
                m_nRowCount);

        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {

                List<ImsMeetingFileItem> list = ImsMeetingFileItem.parse(jsonArray);
                // On refresh the old rows are dropped before the new page is added.
                if (m_bIsRefresh) {
                    m_listData.clear();
                }
                m_listData.addAll(list);
                // Example: a first page of 10 rows sets the offset to 10 and, since 10 >= 10,
                // keeps load-more enabled; a second page of 4 rows moves it to 14 and disables it.
                m_nStartRow += list.size();
                updateSuccessView();
                onRefreshComplete();
                if (list.size() >= m_nRowCount) {
                    m_listMeeting.setHasMoreData(true);
                } else {
                    m_listMeeting.setHasMoreData(false);
                }
                m_adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String string) {
                updateSuccessView();
                // A failure string equal to Cmd.HttpResultEmpty means the server has no more rows:
                // the list is emptied only when nothing has been loaded yet, and load-more is
                // turned off. Any other failure only stops the indicators and keeps the rows
                // already shown.
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    if (m_nStartRow == 0) {
                        m_listData.clear();
                    }
                    m_adapter.notifyDataSetChanged();
                    m_listMeeting.setHasMoreData(false);
                }
                onRefreshComplete();
            }
        });
    }

    /**
     * Stops both the refresh and the load-more indicators, whichever one started the fetch.
     */
    private void onRefreshComplete() {
        m_listMeeting.setRefreshing(false);
        m_listMeeting.onRefreshComplete();
        m_listMeeting.onLoadComplete();
    }

}
