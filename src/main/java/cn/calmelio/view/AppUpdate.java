/*
 * Compares a remote JSON version file with the installed app's version code and, when the remote
 * one is higher, shows a dialog that opens the download address. CheckUpdateImmediately fills the
 * instance fields from the JSON and must finish before ShowUpdate reads them; both act on the one
 * shared instance from GetInstance. GetVerName and GetVerCode read the installed package and fall
 * back to "" and 0 when it cannot be found.
 */
package cn.calmelio.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import cn.calmelio.utils.Cmd;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本升级：asks the server's version file (Cmd.HttpBaseUrl + "update/version.json", an object
 * with verCode, verName, url and content) whether a newer build exists, and offers it.
 */
public class AppUpdate {

    /**
     * Created on first GetInstance and kept for the process, so the fields below keep the last
     * check's values.
     */
    private static AppUpdate m_instance;

    private final Context m_context;
    private int m_nNewVerCode;
    private String m_szNewVerName = "";
    private String m_szApkUrl = "";
    private String m_szContent = "";

    private AppUpdate(Context context) {
        // The application context is kept so the shared instance holds no Activity.
        m_context = context.getApplicationContext();
    }

    /**
     * synchronized so two first calls on different threads create one instance; the context passed
     * on later calls is ignored.
     */
    public static synchronized AppUpdate GetInstance(Context context) {
        if (m_instance == null) {
            m_instance = new AppUpdate(context);
        }
        return m_instance;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Cannot normally happen for the app's own package; callers then see "" or 0.
            return null;
        }
    }

    public static String GetVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return (info == null || info.versionName == null) ? "" : info.versionName;
    }

    public static int GetVerCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Blocking; run it off the main thread. false when there is nothing newer or no answer.
     */
    public boolean CheckUpdateImmediately() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(Cmd.HttpBaseUrl + "update/version.json").openConnection();
            // Both limits are 5000 ms, so a silent server ends the check instead of blocking
            // without limit on connect or on a read.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Any status other than 200 returns false and leaves the fields from any earlier check
            // in place.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int nRead;
            while ((nRead = in.read(buf)) != -1) {
                bos.write(buf, 0, nRead);
            }
            in.close();
            // The body is decoded as UTF-8; an empty body gives null, checked next, and text that
            // is not a JSON object throws into the catch.
            JsonObject json = new Gson().fromJson(bos.toString("UTF-8"), JsonObject.class);
            if (json == null || !json.has("verCode")) {
                return false;
            }
            // verCode is required; a value that is not a number throws and the check returns
            // false. The other keys default to empty strings.
            m_nNewVerCode = json.get("verCode").getAsInt();
            m_szNewVerName = json.has("verName") ? json.get("verName").getAsString() : "";
            m_szApkUrl = json.has("url") ? json.get("url").getAsString() : "";
            m_szContent = json.has("content") ? json.get("content").getAsString() : "";
            // A remote verCode of 12 against an installed 11 returns true; 11 against 11 returns
            // false, though the fields still hold the remote values.
            return m_nNewVerCode > GetVerCode(m_context);
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void ShowUpdate(View parent, final Activity activity) {
        StringBuilder sb = new StringBuilder();
        sb.append("当前版本：").append(GetVerName(activity)).append("\n");
        sb.append("最新版本：").append(m_szNewVerName);
        // The content line is added only when the server sent a non-empty content string.
        if (m_szContent.length() > 0) {
            sb.append("\n").append(m_szContent);
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(sb.toString())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no url the button only closes the dialog; otherwise the address is
                        // handed to whichever app handles ACTION_VIEW for it.
                        if (m_szApkUrl.length() > 0) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m_szApkUrl)));
                        }
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
