/*
 * Shows the details of a gold-coin application passed in as the ServerGoldType intent extra, and
 * lets the user download its attachment. initVariables reads the extra. initViews then fills the
 * text fields and turns the two audit states, operator first and then government, into icons, a
 * headline and state labels. Tapping the attachment name asks for confirmation. downLoad then
 * requests the file through Retrofit, writeResponseBodyToDisk streams the body into the app cache
 * directory, and DialogCancel reports the resulting path.
 */
package cn.calmelio.activity.mine.serverprovider;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.model.ServerGoldType;
import cn.calmelio.utils.CMTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 金币申请页面
 */

public class GoldApplyDetailActivity extends BaseActivity {
    private static final String TAG = "OkHttp";
    /**
     * Application record read once from the intent; later methods read it as well, including the
     * file writer, which names the saved file after its attachment name.
     */
    private ServerGoldType mGoldType;

    @Override
    public int getMainLayout() {
        return R.layout.activity_gold_apply_detail;
    }

    @Override
    protected void initVariables() {
        // If the extra is absent, this is null and initViews fails on its first getter.
        mGoldType = getIntent().getParcelableExtra("ServerGoldType");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("申请详情");
        TextView tvgovernmentoption = (TextView) findViewById(R.id.tv_government_option);
        TextView tvgovernmentstate = (TextView) findViewById(R.id.tv_government_state);
        TextView tvoperatoroption = (TextView) findViewById(R.id.tv_operator_option);
        TextView tvoperatorstate = (TextView) findViewById(R.id.tv_operator_state);
        TextView tvfujian = (TextView) findViewById(R.id.tv_fu_jian);
        TextView tvgoldtype = (TextView) findViewById(R.id.tv_gold_type);
        TextView tvmoney = (TextView) findViewById(R.id.tv_money);
        TextView tvtime = (TextView) findViewById(R.id.tv_time);
        TextView tvclassify = (TextView) findViewById(R.id.tv_classify);
        TextView tvtype = (TextView) findViewById(R.id.tv_type);
        TextView tvname = (TextView) findViewById(R.id.tv_name);
        TextView tvtitle = (TextView) findViewById(R.id.tv_title);
        ImageView ivstate = (ImageView) findViewById(R.id.iv_state);
        // The iv2 icons mark the operator stage and the iv3 icons the government stage. Each stage
        // has wait, refuse and pass variants, and the audit switch below picks which ones show.
        ImageView iv3wait = (ImageView) findViewById(R.id.iv_3_wait);
        ImageView iv3refuse = (ImageView) findViewById(R.id.iv_3_refuse);
        ImageView iv3pass = (ImageView) findViewById(R.id.iv_3_pass);
        ImageView iv2wait = (ImageView) findViewById(R.id.iv_2_wait);
        ImageView iv2refuse = (ImageView) findViewById(R.id.iv_2_refuse);
        ImageView iv2pass = (ImageView) findViewById(R.id.iv_2_pass);

        tvname.setText(mGoldType.getTitle());

        // The module type must be non-null, because a switch on a null String throws
        // NullPointerException. An unlisted value leaves the type text as the layout sets it.
        String moduleType = mGoldType.getModuleType();
        switch (moduleType) {
            case "CpService":
                tvtype.setText("测评服务");
                break;
            case "FwService":
                tvtype.setText("代理服务");
                break;
            case "PxCourse":
                tvtype.setText("在线课堂");
                break;
        }
        tvclassify.setText(mGoldType.getServiceKind());
        // The creation time is converted to a long by CMTool and then formatted back into display
        // text with getAllTimes.
        long time = CMTool.getFormatedTimes(mGoldType.getBaseCreateTime());
        Log.d(TAG, "initViews: " + time);
        Log.d(TAG, "initViews: " + CMTool.getAllTimes(time));
        tvtime.setText(CMTool.getAllTimes(time));
        tvmoney.setText(mGoldType.getMoney() + "金币");
        tvgoldtype.setText(mGoldType.getMainName());
        tvfujian.setText(mGoldType.getAttchmentName());
        // Downloads only after the user confirms; the cancel button just closes the dialog.
        tvfujian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(GoldApplyDetailActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("提示：");
                builder.setMessage("要下载" + mGoldType.getAttchmentName() + "吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request uses the attachment value, while the saved file is named
                        // after getAttchmentName.
                        downLoad(mGoldType.getAttchment());
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create();
                builder.show();
            }
        });
        // Both opinions are shown whatever the audit state; a null opinion becomes empty text.
        tvoperatoroption.setText(mGoldType.getAuditOpinion() == null ? "" : mGoldType.getAuditOpinion());
        tvgovernmentoption.setText(mGoldType.getAnHuiAuditOpinion() == null ? "" : mGoldType.getAnHuiAuditOpinion());
        // The outer value is the operator review, and only case 1 goes on to read the nested
        // government state. Case 0 shows the wait icons on both stages. Any value other than 0, 1
        // or 2 matches no case and leaves the icons and texts as laid out.
        switch (mGoldType.getAuditState()) {
            case 0:
                iv2pass.setVisibility(View.GONE);
                iv2wait.setVisibility(View.VISIBLE);
                iv2refuse.setVisibility(View.GONE);
                iv3pass.setVisibility(View.GONE);
                iv3wait.setVisibility(View.VISIBLE);
                iv3refuse.setVisibility(View.GONE);
                ivstate.setImageResource(R.drawable.icon_waitting_audit);
                tvtitle.setText("已提交申请，待运营商审核!");
                tvoperatorstate.setText("未处理");
                tvgovernmentstate.setText("未处理");
                break;
            case 1:
                iv2pass.setVisibility(View.VISIBLE);
                iv2wait.setVisibility(View.GONE);
                iv2refuse.setVisibility(View.GONE);
                tvoperatorstate.setText("通过");
                // Government state 0 shows its wait icon, 1 its pass icon and 2 its refuse icon,
                // and the main state image switches to match. For example, operator 1 with
                // government 2 shows the operator pass icon beside the government refuse icon. An
                // unlisted government value leaves the iv3 icons and the headline untouched.
                switch (mGoldType.getAnHuiAuditState()) {
                    case 0:
                        iv3pass.setVisibility(View.GONE);
                        iv3wait.setVisibility(View.VISIBLE);
                        iv3refuse.setVisibility(View.GONE);
                        ivstate.setImageResource(R.drawable.icon_waitting_audit);
                        tvtitle.setText("运营商审核通过,等待政府审核!");
                        tvgovernmentstate.setText("未处理");
                        break;
                    case 1:
                        iv3pass.setVisibility(View.VISIBLE);
                        iv3wait.setVisibility(View.GONE);
                        iv3refuse.setVisibility(View.GONE);
                        ivstate.setImageResource(R.drawable.icon_pass);
                        tvtitle.setText("政府审核成功");
                        tvgovernmentstate.setText("通过");
                        break;
                    case 2:
                        iv3pass.setVisibility(View.GONE);
                        iv3wait.setVisibility(View.GONE);
                        iv3refuse.setVisibility(View.VISIBLE);
                        ivstate.setImageResource(R.drawable.icon_refuse);
                        tvtitle.setText("政府审核失败");
                        tvgovernmentstate.setText("驳回");
                        break;
                }
                break;
            // After an operator refusal, the government stage still shows its wait icon and gets
            // the same label text as in case 0.
            case 2:
                iv2pass.setVisibility(View.GONE);
                iv2wait.setVisibility(View.GONE);
                iv2refuse.setVisibility(View.VISIBLE);
                iv3pass.setVisibility(View.GONE);
                iv3wait.setVisibility(View.VISIBLE);
                iv3refuse.setVisibility(View.GONE);
                ivstate.setImageResource(R.drawable.icon_refuse);
                tvtitle.setText("运营商审核失败");
                tvoperatorstate.setText("驳回");
                tvgovernmentstate.setText("未处理");
                break;
        }
    }

    private void downLoad(String attchment) {
        // The attachment string is passed to downloadFileWithDynamicUrl as the request URL. The
        // call is queued asynchronously, and its result arrives in one of the callbacks below.
        Call<ResponseBody> call = UtilHttpRequest.getITrainingResource().downloadFileWithDynamicUrl(attchment);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "server contacted and has file");
                    // The body is written out before the dialog is built, so the dialog shows the
                    // final path. If the name was rejected or writing failed, it shows an empty
                    // string instead.
                    String writtenToDisk = writeResponseBodyToDisk(response.body());
                    updateSuccessView();
                    DialogCancel(writtenToDisk);
                    Log.d(TAG, "file download was a success? -->" + writtenToDisk);
                } else {
                    Log.d(TAG, "server contact failed");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure calls updateSuccessView and shows the user nothing else.
                updateSuccessView();
            }
        });
    }

    @Override
    protected void loadData() {
        // Everything shown comes from the intent extra, so no request is made here.
        updateSuccessView();
    }

    /**
     * Returns the absolute path of the saved file. It returns an empty string when the name is
     * rejected or when any read, write or close throws.
     */
    private String writeResponseBodyToDisk(ResponseBody body) {

        String result = "";
        try {
            // the download is saved in the cache dir under the attachment name
            File futureStudioIconFile = new File(getCacheDir() + File.separator + mGoldType.getAttchmentName());
            // Comparing canonical paths rejects an attachment name that resolves outside the cache
            // directory; for example, ../x canonicalises into the cache directory's parent. The
            // trailing separator also stops a sibling directory whose name merely starts with the
            // cache directory's name from passing.
            String cacheDirPath = getCacheDir().getCanonicalPath() + File.separator;
            if (!futureStudioIconFile.getCanonicalPath().startsWith(cacheDirPath)) {
                return "";
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // Copies in 4096-byte chunks. read returns -1 only at end of stream, and each
                // write uses the count actually read, so a short final chunk of 1000 bytes writes
                // exactly 1000.
                byte[] fileReader = new byte[4096];

                // OkHttp reports -1 here when the length is unknown; this value feeds only the
                // progress log.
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

                // The path is recorded only after the whole stream has been written and flushed.
                result = futureStudioIconFile.getAbsolutePath();
            } catch (IOException e) {
                result = "";
            } finally {
                // A close failure here escapes to the outer catch, which resets the result to
                // empty even after a complete write.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }

        } catch (IOException e) {
            result = "";
        }
        return result;
    }

    /**
     * Informational only: the message gives the saved path, and the single button just closes the
     * dialog.
     */
    private void DialogCancel(String writtenToDisk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示：");
        builder.setMessage("文件已下载,请自行查看\n路径:" + writtenToDisk);
        builder.setPositiveButton("确定", null);
        builder.create();
        builder.show();
    }
}
