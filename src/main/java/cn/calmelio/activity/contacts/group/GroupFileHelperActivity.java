/*
 * Lists the files shared in one group and starts a download when a file is tapped. initVariables
 * reads the group id, and loadData asks IDownFile.FetchGroupFileList for the list through
 * UtilModel.FetchList. The callback refills m_list, which FileAdapter and the click handler both
 * read by position. The empty-text view shows when nothing came back or the request failed.
 */
package cn.calmelio.activity.contacts.group;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ImsFileItem;
import cn.calmelio.utils.CMTool;
import cn.calmelio.viewModel.UtilModel;
import retrofit2.Call;

/**
 * A group's files (群文件, opened from the group info screens with the "groupid" extra): the files
 * the members shared, from IDownFile.FetchGroupFileList, each with its size and who shared it; a
 * tap downloads one (GroupFileMgrCImpl).
 */
public class GroupFileHelperActivity extends BaseActivity {

    private long m_ulGroupID;
    private ListView m_listFile;
    private TextView m_textEmpty;
    /**
     * Written only in the fetch callback, which clears it first, so a reload never duplicates
     * rows.
     */
    private final List<ImsFileItem> m_list = new ArrayList<ImsFileItem>();
    private FileAdapter m_adapter;

    @Override
    public int getMainLayout() {
        return R.layout.activity_group_file_helper;
    }

    @Override
    protected void initVariables() {
        // A missing extra leaves -1, which then goes into the request as the string "-1".
        m_ulGroupID = getIntent().getLongExtra("groupid", -1);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("群文件");
        m_listFile = (ListView) findViewById(R.id.list_file);
        m_textEmpty = (TextView) findViewById(R.id.text_empty);
        m_adapter = new FileAdapter();
        m_listFile.setAdapter(m_adapter);
        // a file's row downloads it to the phone's group folder; its end is notified
        m_listFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The item at the tapped position is handed to the group file manager kept in
            // MyApplication. The toast only reports that the download has begun.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MyApplication) getApplication()).m_FileGroupMgrImpl.RequestDownload(m_list.get(position));
                toast("开始下载" + m_list.get(position).m_szFileName);
            }
        });
    }

    @Override
    protected void loadData() {
        // The group id travels as a string, and the session id stored in MyApplication goes with
        // the request. The remaining arguments are passed as they stand.
        Call<Object> call = UtilHttpRequest.getIDownFile().FetchGroupFileList(MyApplication.m_szSessionId, 0, 100, "" + m_ulGroupID, "0");
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList arrayList) {
                m_list.clear();
                List<ImsFileItem> list = ImsFileItem.parse(arrayList);
                // A null parse result is treated like an empty list, so the empty text shows.
                if (list != null) {
                    m_list.addAll(list);
                }
                m_adapter.notifyDataSetChanged();
                m_textEmpty.setVisibility(m_list.isEmpty() ? View.VISIBLE : View.GONE);
                updateSuccessView();
            }

            @Override
            public void onFailure(String sError) {
                // A failed request shows the empty text and the success view rather than an error
                // view, so the screen reads as having no files.
                m_textEmpty.setVisibility(View.VISIBLE);
                updateSuccessView();
            }
        });
    }

    private class FileAdapter extends BaseAdapter {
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
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_group_file, parent, false);
            }
            // Each row shows the size as CMTool.getFileSize formats it, then two spaces and the
            // sharer's name. The name part is empty when the name is null.
            ImsFileItem item = m_list.get(position);
            ((TextView) convertView.findViewById(R.id.text_name)).setText(item.m_szFileName);
            ((TextView) convertView.findViewById(R.id.text_size)).setText(CMTool.getFileSize(item.m_ulFileLength)
                    + "  " + (item.m_szUserName == null ? "" : item.m_szUserName));
            return convertView;
        }
    }
}
