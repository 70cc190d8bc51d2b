/*
 * Shows a PDF given by the "url" extra under the "title" extra. The file is cached in the app
 * cache directory under the last path segment of the URL: loadData shows a cached copy directly,
 * otherwise downloadPDF fetches it through Retrofit and writeResponseBodyToDisk streams it to that
 * same path before showPDF renders it with horizontal paging.
 */
package cn.calmelio.activity.homePage.training;

import android.os.Bundle;
import android.util.Log;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class PDFViewActivity extends BaseActivity implements OnPageChangeListener {

    private PDFView pdfView;
    String fileUrl;
    private String m_Title;
    private static final String TAG = "OkHttp";

    @Override
    public int getMainLayout() {
        return R.layout.activity_pdfview2;
    }

    @Override
    protected void initVariables() {
        fileUrl = getIntent().getStringExtra("url");
        m_Title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle(m_Title);
        pdfView = (PDFView) findViewById(R.id.pdfView);
    }

    @Override
    protected void loadData() {

        // The cache name is the text after the last '/', e.g. ".../docs/a.pdf" gives "a.pdf"; a
        // URL without '/' uses the whole string, since lastIndexOf returns -1.
        File mfile = new File(this.getCacheDir() + File.separator + fileUrl.substring(fileUrl.lastIndexOf('/') + 1));

        if (mfile.exists()) {
            showPDF(mfile.getAbsolutePath());
            updateSuccessView();
        } else {
            downloadPDF();
        }

    }


    private void downloadPDF() {
        Call<ResponseBody> call = UtilHttpRequest.getITrainingResource().downloadFileWithDynamicUrl(fileUrl);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "server contacted and has file");

                    // The body is written in the callback, and the returned path, or "" on
                    // failure, goes straight to showPDF.
                    String str = writeResponseBodyToDisk(response.body());
                    updateSuccessView();
                    showPDF(str);
                    Log.d(TAG, "file download was a success? -->" + str);

                } else {
                    Log.d(TAG, "server contact failed");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                updateSuccessView();
            }
        });
    }


    private void showPDF(String filepath) {
        // Opens at page 0 with pages swiped horizontally and 10 dp apart; each page change calls
        // onPageChanged.
        pdfView.fromFile(new File(filepath))
                .defaultPage(0)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .enableAntialiasing(true)
                .swipeHorizontal(true)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10) // in dp
                .load();
    }

    // Saves the downloaded PDF into the cache directory; returns its path, or "" on I/O failure
    private String writeResponseBodyToDisk(ResponseBody body) {
        try {
        File futureStudioIconFile = new File(this.getCacheDir() + File.separator + fileUrl.substring(fileUrl.lastIndexOf('/') + 1));

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // Copies in 4096-byte chunks until read returns -1; e.g. a 10000-byte body takes
                // writes of 4096, 4096 and 1808 bytes.
                byte[] fileReader = new byte[4096];

                // The content length is only logged, and OkHttp reports -1 when it is unknown.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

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
                return futureStudioIconFile.getAbsolutePath();
            } catch (IOException e) {
                // Deleting the partial file keeps loadData from treating a truncated download as a
                // cached copy.
                futureStudioIconFile.delete();
                return "";
            } finally {
                // The streams are closed after the return value is chosen; an IOException from
                // close reaches the outer catch, and the method then returns "".
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Each page change sets the title back to the document title.
        setTitle(m_Title);
    }
}
