/*
 * Lists the plain files in a directory, by default CMTool.SYSTEM_MEDIA_ROOT, as "name  size KB"
 * lines, with an empty-view text when there are none. The title and directory come from two
 * protected methods that a subclass can override. onNewIntent re-runs loadData so that a reused
 * instance shows new downloads.
 */
package cn.calmelio.activity.homePage.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.FileSizeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件下载：列出已下载到本地的文件（名称和大小）。"type" 为 true 时由下载完成的通知打开。
 */
public class FileDownloadActivity extends BaseActivity {
    private ListView m_listView;

    @Override
    public int getMainLayout() {
        return R.layout.activity_file_download;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle(getTitleText());
        // The back text in the title bar is made visible.
        m_textBack.setVisibility(View.VISIBLE);
        m_listView = getViewById(R.id.list_file_download);
        m_listView.setEmptyView(getViewById(R.id.text_file_empty));
    }

    @Override
    protected void loadData() {
        List<String> listFile = new ArrayList<String>();
        // listFiles returns null for a missing or unreadable directory, and that case leaves the
        // list empty.
        File[] files = new File(getFileDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                // Subdirectories are skipped, and each line has the size in KB to one decimal, for
                // example "a.pdf  12.3KB".
                if (file.isFile()) {
                    listFile.add(String.format("%s  %.1fKB", file.getName(), FileSizeUtil.getFileOrFilesSize(file.getPath(), FileSizeUtil.SIZETYPE_KB)));
                }
            }
        }
        m_listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listFile));
        updateSuccessView();
    }

    /**
     * 下载完成的通知在本界面在栈顶时直接打开它 (MyApplication.NotifyFile): 重新列出文件
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the latest one before the list is
        // rebuilt.
        setIntent(intent);
        loadData();
    }

    protected String getTitleText() {
        return "文件下载";
    }

    protected String getFileDir() {
        return CMTool.SYSTEM_MEDIA_ROOT;
    }
}
