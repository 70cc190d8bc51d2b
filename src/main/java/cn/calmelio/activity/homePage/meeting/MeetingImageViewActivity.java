/*
 * Shows one meeting image full screen and lets the user save it to the device gallery. initViews
 * prefers a copy already in CMTool.PIC_DIR under the passed file name and otherwise loads the
 * passed URL, keeping a loading dialog up until the load ends in any way. Only a successful load
 * stores the bitmap and enables the long-press and menu-button handlers, which open a bottom popup
 * whose save item starts CountingTask. The task writes the captured bitmap as a JPEG on a
 * background thread, registers it with MediaStore and reports the outcome as a toast. A single tap
 * on the image closes the activity.
 */
package cn.calmelio.activity.homePage.meeting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.ImageLoadingDialog;
import cn.calmelio.view.localalbum.common.LocalImageHelper;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MeetingImageViewActivity extends BaseActivity {


    private String m_szUrl;
    private String m_fileName;
    private ImageView m_imageView;
    private ImageLoadingDialog m_dialog;
    private Bitmap m_bitmap;
    private PopupWindow m_popupMore;
    private MyApplication m_application;
    private ImageView m_imageMenu;
    /**
     * Set by saveImageToGallery on the task's worker thread and read back on that same thread in
     * doInBackground; it becomes true only after the JPEG stream was written and closed.
     */
    private boolean m_saveOk;

    @Override
    public int getMainLayout() {
        return R.layout.big_image;
    }

    @Override
    protected void initVariables() {
        m_application=(MyApplication)getApplication();
        m_dialog = new ImageLoadingDialog(this);
        // Both extras come from MeetingInfoActivity: the display file name and the full remote
        // URL.
        m_fileName = getIntent().getStringExtra("filename");
        m_szUrl = getIntent().getStringExtra("fileurl");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setHiddenTitleView();
        setBackgroundColor(R.color.black);
        m_imageView = findViewById(R.id.div_main);
        m_imageMenu = findViewById(R.id.image_menu);
        String picPath = m_szUrl;
        if (m_fileName != null && m_fileName.length() > 0) {
            File picFile = new File(CMTool.PIC_DIR + "/" + m_fileName);
            if (picFile.exists())
            {
                picPath = "file://" + CMTool.PIC_DIR + "/" + m_fileName;
            }
        }

        if (picPath.length() == 0) {
            picPath = String.format(m_szUrl);
        }
        m_dialog.show();
        // Tap-to-close is registered before loading starts, so the viewer can be left while the
        // image is still loading or after the load fails.
        imageClick();
        ImageLoaderUtil.defaultImage(m_imageView, picPath, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Failure and cancellation only close the dialog; the menu handlers are never
                // registered, so no save is offered without a loaded bitmap.
                m_dialog.dismiss();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                m_dialog.dismiss();
                // Kept for saving; CountingTask copies this reference when it is constructed.
                m_bitmap=loadedImage;
                imageLongClick();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                m_dialog.dismiss();
            }
        });
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    private void imageClick() {
        m_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }


    private void imageLongClick(){
        m_imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                InitMenuPopWindow();
                return true;
            }
        });
        m_imageMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitMenuPopWindow();
            }
        });
    }

    /**
     * Inflates and shows a new full-screen popup on each call, replacing the previous reference
     * held in m_popupMore.
     */
    private void InitMenuPopWindow() {
        View popView = LayoutInflater.from(this.getApplication()).inflate(R.layout.view_big_image_menu, null);
        LinearLayout layoutSave = popView.findViewById(R.id.layout_save_image);
        LinearLayout layoutForwarding = popView.findViewById(R.id.layout_forwarding);
        LinearLayout layoutCancel = popView.findViewById(R.id.layout_cancel);
        LinearLayout devider = popView.findViewById(R.id.divider);

        // The popup fills the screen, so a tap on its area outside the menu items reaches this
        // root view and closes the popup.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupMore.dismiss();
            }
        });

        layoutSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupMore.dismiss();
                // When no bitmap exists nothing is saved and no toast appears.
                if(m_bitmap!=null){
                    CountingTask task=new CountingTask();
                    task.execute();
                }

            }
        });

        // Only saving and cancelling are offered; the forwarding item and its divider are hidden.
        layoutForwarding.setVisibility(View.GONE);
        devider.setVisibility(View.GONE);

        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupMore.dismiss();
            }
        });

        m_popupMore = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        m_popupMore.setBackgroundDrawable(new ColorDrawable(0));
        m_popupMore.setAnimationStyle(R.style.AnimBottom);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置弹出窗体的背景
        m_popupMore.setBackgroundDrawable(dw);

        // 使其聚集
        // 设置允许在外点击消失
        // 刷新状态
        m_popupMore.showAtLocation((View) findViewById(R.id.div_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // These settings are changed after showAtLocation, so update() is what applies them to the
        // window already on screen.
        m_popupMore.setFocusable(true);
        m_popupMore.setBackgroundDrawable(new BitmapDrawable());
        m_popupMore.setOutsideTouchable(true);
        m_popupMore.update();
    }

    private class CountingTask extends AsyncTask<Void, Integer, Integer>
    {
        /**
         * Captured on the UI thread when the task is created, so clearing m_bitmap in onDestroy
         * does not take the bitmap away from a save in progress.
         */
        private final Bitmap m_saveBitmap = m_bitmap;

        @Override
        protected Integer doInBackground(Void... params) {
            saveImageToGallery(MeetingImageViewActivity.this,m_saveBitmap);
            // Maps the flag to 1 or 0 for onPostExecute, which runs on the UI thread where the
            // toast is shown.
            return m_saveOk ? 1 : 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // "Saved" is shown only when writing the file succeeded.
            if (integer != null && integer == 1) {
                toast("保存成功");
            } else {
                toast("保存失败");
            }
        }
    }

    /**
     * Writes bmp to a new JPEG in a folder at the external storage root, then registers it with
     * the gallery. The file name is the current time in milliseconds plus .jpg. Any write failure
     * returns early with m_saveOk still false, skipping the gallery steps.
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        m_saveOk = false;
        File appDir = new File(Environment.getExternalStorageDirectory(), "阜创汇");
        if (!appDir.exists()) {
            // mkdir creates a single directory level; if it fails, opening the stream below throws
            // FileNotFoundException and the save reports failure.
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            m_saveOk = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // 其次把文件插入到系统图库
        try {
            // A failure here is only logged: m_saveOk stays true and the scan broadcast still
            // runs, because the file itself was written.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
        //保存图片后刷新图片资源
        LocalImageHelper.getInstance().initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(m_bitmap!=null){
            // The bitmap belongs to the loader cache, so only the reference is dropped here.
            m_bitmap = null;
        }

        // Dismissed here in case the activity ends while the image is still loading.
        m_dialog.dismiss();
    }

    /**
     * Reports every touch that reaches the activity without being handled by one of its views as
     * consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return true;
    }
}
