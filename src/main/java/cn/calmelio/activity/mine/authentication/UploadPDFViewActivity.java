/*
 * Shows a PDF for the record in the "id" extra, and lets the user open it in an external app. The
 * flow matches the type "3" viewer, but fetch requests type "2" for the same id and local user
 * name. A non-empty FilePath yields a readable url for the "下载" button and a fileUrl whose file
 * name is GBK-encoded. fileUrl is downloaded through Retrofit, cached under the app's cache
 * directory, and loaded into the PDFView. Until fetch succeeds, url is empty and the button does
 * nothing.
 */
package cn.calmelio.activity.mine.authentication;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.viewModel.UtilModel;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class UploadPDFViewActivity extends BaseActivity{

    private PDFView pdfView;

    private static final String TAG = "OkHttp";

    @Override
    public int getMainLayout() {
        return R.layout.activity_upload_pdfview2;
    }

    private MyApplication m_application;
    private String m_szId;

    @Override
    protected void initVariables() {
        // Both fields feed the fetch request, so they must be set before loadData runs.
        m_application = (MyApplication) getApplication();
        m_szId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("企业实名认证信息表");
        setTvRight1("下载");
        setShowRight1(true);

        pdfView=findViewById(R.id.pdfView);
    }

    @Override
    protected void loadData() {
        fetch();
    }

    @Override
    public void action_Right1(View v) {
        //打开外部浏览器
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // url keeps the file name unencoded and is passed to whatever app handles ACTION_VIEW for
        // it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    // 获取PDF地址
    String url="";
    /**
     * After fetch, this holds the download address with only its last segment GBK URL-encoded.
     * That segment also becomes the cache file's name.
     */
    String fileUrl="";
    private void fetch() {
        Call<Object> call = UtilHttpRequest.getIMyAuthenticationWeb().fetchPDF(m_szId, m_application.GetLocalUserInfo().m_szUserName, "2");
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> m) {
                if (!StringUtils.isEmpty(m.get("FilePath"))){
                    // 去掉传过来的字符串的最后一位，然后拼成网址路径，作为文件源
                    String HttpWebUrl = Cmd.HttpWebUrl.substring(0, Cmd.HttpWebUrl.length() - 1);
                    // The base address loses its final character before FilePath is appended, so a
                    // trailing / on the base and a leading / on FilePath leave one slash.
                    fileUrl = HttpWebUrl + m.get("FilePath");
                    url = HttpWebUrl + m.get("FilePath");

                    // Everything up to and including the last slash is kept as is. The name after
                    // it is encoded, so a b.pdf turns into a+b.pdf and non-ASCII characters into
                    // percent-escaped GBK bytes.
                    String strDir = fileUrl.substring(0, fileUrl.lastIndexOf('/') + 1);
                    String strGBK = null;
                    try {
                        strGBK = URLEncoder.encode(fileUrl.substring(fileUrl.lastIndexOf("/") + 1), "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    fileUrl = strDir + strGBK;

                    // 定义缓存的PDF文件路径
                    File file1 = new File(getCacheDir() + File.separator + fileUrl.substring(fileUrl.lastIndexOf('/') + 1));
                    // downloadPDF reads fileUrl, so it must run after fileUrl is rebuilt above.
                    downloadPDF();
                    Log.d("", "onSuccess: m_url--->"+fileUrl);
                }
            }

            @Override
            public void onFailure(String str) {
            }

        });
    }

    // 从Url地址中下载PDF
    private void downloadPDF() {
        // The call runs asynchronously. Retrofit on Android posts onResponse to the main thread,
        // which writes the file and then updates the views.
        Call<ResponseBody> call = UtilHttpRequest.getITrainingResource().downloadFileWithDynamicUrl(fileUrl);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "server contacted and has file");
                    String pdf_path = writeResponseBodyToDisk(response.body());
                    updateSuccessView();
                    showPDF(pdf_path);
                    Log.d(TAG, "file download was a success? -->" + pdf_path);
                } else {
                    // A response outside 2xx only produces a log line.
                    Log.d(TAG, "server contact failed");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    //从缓存中读取PDF并显示
    private void showPDF(String pdf_path){
        // Loads the cached file starting at page 0, draws annotations, and puts a spacing of 10
        // between pages.
        File file = new File(pdf_path);
        pdfView.fromFile(file)
                //设置pdf文件地址
                .defaultPage(0)
                //显示第一页
                .enableAnnotationRendering(true)
                // 显示注释
                .spacing(10)
                .load();
    }
    // 缓存PDF文件
    private String writeResponseBodyToDisk(ResponseBody body) {
        // Copies the body into the cache directory in 4096-byte chunks, overwriting a file with
        // the same name, and returns its absolute path. path is assigned only after flush, so an
        // IOException during the copy returns "" through the inner catch. A failure while closing
        // the streams is caught by the outer catch, which also returns "".
        String path = "";
        try {
            File file = new File(getCacheDir() + File.separator + fileUrl.substring(fileUrl.lastIndexOf('/') + 1));
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[4096];
                // Returns -1 if the length is unknown; the value appears only in the progress log.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }
                outputStream.flush();
                path = file.getAbsolutePath();
            } catch (IOException e) {
                return path;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            return path;
        } catch (IOException e) {
            return "";
        }
    }
}
