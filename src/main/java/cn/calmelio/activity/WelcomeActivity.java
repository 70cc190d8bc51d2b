/*
 * Splash screen. On the very first launch it sends a launcher-shortcut broadcast, and it stops
 * with a dialog if external storage is not mounted. Otherwise it shows the splash image. A user
 * who is already logged in goes straight to MainActivity. If not, it starts loginApp and waits for
 * either a tap on the finish text or a two-second delay. Then next() routes to
 * FirstWelcomeActivity while "firstboot" is still true, and to MainActivity otherwise. Both routes
 * to MainActivity forward a nonzero "pushnewid" long extra. onDestroy recycles the splash bitmap.
 */
package cn.calmelio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.main.MainActivity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.impl.SetMgr;

public class WelcomeActivity extends Activity {
    private MyApplication m_app;
    private TextView m_textLogin;
    private ImageView m_imageLoading;
    private TextView m_textFinish;
    private Bitmap m_bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A 32-bit window format with dithering lets the splash image draw with less color
        // banding.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

        // "isfrist" is a separate flag from "firstboot". It is written false right after, so the
        // shortcut broadcast goes out only on the first launch.
        boolean isFirst = SetMgr.GetBoolean("isfrist", true);
        if(isFirst == true){
        	CreateDeskShortCut();
        }
        SetMgr.PutBoolean("isfrist", false);

        setContentView(R.layout.activity_welcome);

        // Any state other than MEDIA_MOUNTED, read-only storage included, leads to the dialog. The
        // layout is shown, but no views, login or navigation are set up.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("警告");
            builder.setMessage("存储卡当前不可用\n请重新加载存储卡后再启动阜创汇");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // System.exit ends the whole process. Because setCancelable(false) stops the
                    // back key from closing the dialog, this button is the only way out.
                    System.exit(0);
                }
            });
            builder.setCancelable(false);
            builder.create();
            builder.show();
        } else {
            StrictMode
                    .setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                            .detectDiskReads().detectDiskWrites()
                            .detectNetwork()
                                    // 这里可以替换为detectAll() 就包括了磁盘读写和网络I/O
                            .penaltyLog() // 打印logcat，当然也可以定位到dropbox，通过文件保存相应的log
                            .build());
            // With penaltyDeath, a leaked SQLite cursor or database ends the process instead of
            // only writing to the log.
            StrictMode
                    .setVmPolicy(new StrictMode.VmPolicy.Builder()
                            .detectLeakedSqlLiteObjects() // 探测SQLite数据库操作
                            .penaltyLog() // 打印logcat
                            .penaltyDeath().build());

            m_textLogin = (TextView) findViewById(R.id.text_login);
            m_textLogin.setVisibility(View.GONE);
            m_imageLoading = (ImageView) findViewById(R.id.image_loading);
            m_textFinish = (TextView) findViewById(R.id.text_finish);
            m_bitmap = CMTool.readBitMap(this, R.mipmap.welcome_pic);
            m_imageLoading.setImageBitmap(m_bitmap);
            m_app = (MyApplication) getApplication();
            // Logged-in users skip both the splash wait and the tour, even if "firstboot" is still
            // true.
            if (m_app.IsLogin()) {
                Intent intent = new Intent(WelcomeActivity.this,
                        MainActivity.class);
                // 0 is the default for a missing extra, so a push id of 0 is treated as absent and
                // is not forwarded.
                long nNewID =
                        getIntent().getLongExtra("pushnewid", 0);
                if (nNewID != 0) {
                    intent.putExtra("pushnewid", nNewID);
                }
                startActivity(intent);
                finish();
            } else {
                m_app.loginApp();

                m_textFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        next();
                    }
                });
                // The delay is in milliseconds. After 2000 ms next() runs, unless a tap has
                // already finished the activity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        next();
                    }
                }, 2000);
            }
        }
    }


    private void next() {
        // Both the tap and the delayed runnable land here; only go on once
        if (isFinishing()) {
            return;
        }
        // The default of true means a fresh install with no key written gets the tour;
        // FirstWelcomeActivity writes false.
        if (SetMgr.GetBoolean("firstboot", true)) {
            Intent intent = new Intent(WelcomeActivity.this,
                    FirstWelcomeActivity.class);
            WelcomeActivity.this.startActivity(intent);
            finish();
            // It follows finish, so the slide animation replaces the default transition for this
            // switch.
            overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_to_left);
        } else {
            Intent intent = new Intent(WelcomeActivity.this,
                    MainActivity.class);
            long nNewID =
                    getIntent().getLongExtra("pushnewid", 0);
            if (nNewID != 0) {
                intent.putExtra("pushnewid", nNewID);
            }
            WelcomeActivity.this.startActivity(intent);
            finish();
            overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_to_left);
        }
    }

    /**
     * Sends the launcher's INSTALL_SHORTCUT broadcast, which launchers that listen for it turn
     * into a home-screen icon; "duplicate" false asks them not to add a second copy.
     */
    public void CreateDeskShortCut() {
    	Intent shortcutIntent = new Intent(
    			"com.android.launcher.action.INSTALL_SHORTCUT");
    	// 是否允许重复创建
    	shortcutIntent.putExtra("duplicate", false);
    	// 桌面要展示的名字
    	shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
    			this.getString(R.string.app_name));
    	Parcelable icon = Intent.ShortcutIconResource.fromContext(
    			getApplicationContext(), R.mipmap.logo);
    	shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
    	// 设置点击快捷图标用哪个intent
    	Intent launchIntent = new Intent(this.getApplicationContext(),
    			WelcomeActivity.class);
    	// The MAIN action with the LAUNCHER category makes the shortcut start this splash screen
    	// the same way the app icon does.
    	launchIntent.setAction(Intent.ACTION_MAIN);
    	launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    	shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
    	sendBroadcast(shortcutIntent);
    }

    
    @Override
    protected void onDestroy() {
        // The bitmap is recycled before super.onDestroy; System.gc only asks the VM to collect and
        // may do nothing.
        recycle();
        System.gc();
        super.onDestroy();
    }

    private void recycle() {
        // The guard makes repeat calls do nothing, as it also does in the storage-dialog branch,
        // where no bitmap was ever loaded.
        if (m_bitmap != null && !m_bitmap.isRecycled()) {
            m_imageLoading = null;
            m_bitmap.recycle();
            m_bitmap = null;

        }
    }
}
