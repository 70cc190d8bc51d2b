/*
 * Shows one cloud-drive file from the name, id, length and modify time passed in the intent, and
 * offers two actions. Download saves the server response under CMTool.SYSTEM_MEDIA_ROOT with the
 * file's name and then opens FileDownloadActivity. Delete asks the server to remove the file by
 * user id and name. On an "ok" reply it posts an ImsFileItem carrying the id and name on the
 * default EventBus and closes. Nothing is fetched on load; the views come only from the intent
 * extras.
 */
package cn.calmelio.activity.homePage.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsFileItem;
import cn.calmelio.utils.CMTool;
import cn.calmelio.view.FileTool;
import cn.calmelio.viewModel.UtilModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网盘文件详情: 文件名、大小、修改时间, 下载到本地或从网盘删除
 */
public class FileDetailActivity extends BaseActivity {
    private String m_szFileName;
    private long m_ulFileID;
    private long m_ulFileLength;
    private long m_ulMotifyTime;

    @Override
    public int getMainLayout() {
        return R.layout.activity_file_detail;
    }

    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        m_szFileName = intent.getStringExtra("filename");
        // Missing extras default to 0 for the id, length and time.
        m_ulFileID = intent.getLongExtra("fileid", 0);
        m_ulFileLength = intent.getLongExtra("filelength", 0);
        m_ulMotifyTime = intent.getLongExtra("motifytime", 0);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("文件详情");
        ImageView imageIcon = getViewById(R.id.image_icon);
        TextView textFilename = getViewById(R.id.text_filename);
        TextView textSize = getViewById(R.id.text_size);
        TextView textTime = getViewById(R.id.text_time);
        Button btnDownload = getViewById(R.id.button_download);
        Button btnDelete = getViewById(R.id.button_delete);
        imageIcon.setImageResource(FileTool.getFileSmallIcon(this, m_szFileName));
        textFilename.setText(m_szFileName);
        // The length is formatted by CMTool.getFileSize inside "( 文件大小：… )".
        textSize.setText(String.format("( 文件大小：%s )", CMTool.getFileSize(m_ulFileLength)));
        // 修改时间以秒计
        textTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date(m_ulMotifyTime * 1000L)));
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadFile();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteFile();
            }
        });
    }

    @Override
    protected void loadData() {
        // There is nothing to fetch, so the screen is marked loaded at once.
        updateSuccessView();
    }

    /**
     * 下载到本地文件夹, 完成后打开文件下载界面
     */
    private void DownloadFile() {
        final MyApplication application = (MyApplication) getApplication();
        // Requests the file by the local user id and file name, with 0 as the third argument.
        Call<ResponseBody> call = UtilHttpRequest.getIDownFile().downFile(application.GetLocalUserID(), m_szFileName, 0);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An HTTP error status or an empty body counts as a failed download.
                if (!response.isSuccessful() || response.body() == null) {
                    toast("下载失败");
                    return;
                }
                try {
                    File dir = new File(CMTool.SYSTEM_MEDIA_ROOT);
                    // If the folder cannot be created, the stream below throws IOException and the
                    // same failure toast is shown.
                    dir.mkdirs();
                    File file = new File(dir, m_szFileName);
                    // The target must resolve to a path inside the folder. A name such as "../x"
                    // resolves outside it and is rejected as a failed download.
                    if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator))
                        throw new IOException(m_szFileName);
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        // The whole body is read into memory and then written. The finally block
                        // closes the stream even if the write throws.
                        out.write(response.body().bytes());
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    toast("下载失败");
                    return;
                }
                toast(m_szFileName + "下载完成");
                jumpActivity(new Intent(FileDetailActivity.this, FileDownloadActivity.class));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                toast("下载失败");
            }
        });
        // Hands the call to BaseActivity's addRequrst after enqueueing it.
        addRequrst(call);
    }

    /**
     * 从网盘删除, 网盘列表收到这个文件后把它去掉
     */
    private void DeleteFile() {
        MyApplication application = (MyApplication) getApplication();
        // The user id is sent as a string together with the session id and file name.
        Call<Object> call = UtilHttpRequest.getIUploadFile().DeleteUserFile(MyApplication.m_szSessionId,
                String.valueOf(application.GetLocalUserID()), m_szFileName);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> mapResult) {
                // Only an "ok" reply counts as deleted; a null map or any other ret shows 删除失败 and
                // keeps the screen open.
                if (mapResult != null && "ok".equals(mapResult.get("ret"))) {
                    ImsFileItem fileItem = new ImsFileItem();
                    fileItem.m_ulFileID = m_ulFileID;
                    fileItem.m_szFileName = m_szFileName;
                    EventBus.getDefault().post(fileItem);
                    toast("删除成功");
                    finish();
                } else {
                    toast("删除失败");
                }
            }

            @Override
            public void onFailure(String sError) {
                toast("删除失败");
            }
        });
    }
}
