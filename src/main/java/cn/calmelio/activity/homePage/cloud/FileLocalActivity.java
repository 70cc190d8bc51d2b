/*
 * Browses the app's local media folder as a one-level-at-a-time file list. m_fileCurrent starts at
 * m_fileRoot; tapping a folder moves into it, and the back key climbs to the parent until the root
 * is reached. showFiles rebuilds m_listFile and the adapter together, so a tapped position always
 * indexes the same File. Tapping a file asks the server whether the drive already has that name,
 * and if not, registers and starts an upload session and closes the screen.
 */
package cn.calmelio.activity.homePage.cloud;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.utils.CMTool;
import cn.calmelio.viewModel.UtilModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 本地文件: 浏览本应用在手机上的文件夹 (下载的附件和网盘文件、图片), 点文件夹进入, 点文件上传到网盘
 */
public class FileLocalActivity extends BaseActivity {
    private ListView m_listView;
    private TextView m_textPath;
    private File m_fileRoot;
    private File m_fileCurrent;
    /**
     * Holds the Files in the same order as the adapter rows, so a row position indexes this list
     * directly.
     */
    private List<File> m_listFile = new ArrayList<File>();

    @Override
    public int getMainLayout() {
        return R.layout.activity_file_local;
    }

    @Override
    protected void initVariables() {
        m_fileRoot = new File(CMTool.SYSTEM_MEDIA_ROOT);
        m_fileCurrent = m_fileRoot;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("本地文件");
        m_textPath = getViewById(R.id.text_path);
        m_listView = getViewById(R.id.list_file_local);
        m_listView.setEmptyView(getViewById(R.id.text_file_empty));
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = m_listFile.get(position);
                // Folders are entered in place, and any other entry is sent to UploadFile.
                if (file.isDirectory()) {
                    m_fileCurrent = file;
                    showFiles();
                } else {
                    UploadFile(file);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        showFiles();
        updateSuccessView();
    }

    private void showFiles() {
        m_textPath.setText(m_fileCurrent.getPath());
        m_listFile.clear();
        // A null from listFiles, for an unreadable folder, leaves the list empty.
        File[] files = m_fileCurrent.listFiles();
        if (files != null) {
            // Files and folders are sorted together by path name, not grouped by kind.
            Arrays.sort(files);
            m_listFile.addAll(Arrays.asList(files));
        }
        List<String> listName = new ArrayList<String>();
        for (File file : m_listFile) {
            // Folders end with "/", and files are followed by two spaces and the size from
            // CMTool.getFileSize.
            listName.add(file.isDirectory() ? file.getName() + "/"
                    : file.getName() + "  " + CMTool.getFileSize(file.length()));
        }
        m_listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listName));
    }

    /**
     * 网盘中没有同名文件时开始上传, 上传完成后网盘列表刷新
     */
    private void UploadFile(final File file) {
        final MyApplication application = (MyApplication) getApplication();
        // A ret of "1" means the drive already holds a file of this name, and the upload is not
        // started.
        Call<Object> call = UtilHttpRequest.getIDownFile().FetchFileIsrepeat(application.GetLocalUserID(), file.getName());
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> mapResult) {
                if (mapResult != null && "1".equals(mapResult.get("ret"))) {
                    toast("网盘中已有同名文件");
                    return;
                }
                // The session joins the file manager's upload list before Start, and the screen
                // closes right after the upload begins.
                FileUploadSessionNew session = new FileUploadSessionNew(application.m_FileMgrImpl, file);
                application.m_FileMgrImpl.GetFileUploadSessionListNew().add(session);
                session.Start();
                toast("开始上传" + file.getName());
                finish();
            }

            @Override
            public void onFailure(String sError) {
                toast("上传失败");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先回到上一级文件夹
        if (keyCode == KeyEvent.KEYCODE_BACK && !m_fileCurrent.equals(m_fileRoot)) {
            m_fileCurrent = m_fileCurrent.getParentFile();
            showFiles();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
