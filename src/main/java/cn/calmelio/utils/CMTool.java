/*
 * Static helpers shared across the app, holding three pieces of shared state: the application
 * context stored by Init, one progress dialog and one toast. Init should run before the rest,
 * since toast, dip2px, the window-size getters and showShare fall back on that context; it also
 * moves the media directories under the app's own files directory. Only one dialog and one toast
 * exist at a time, and showing a new one removes the previous one. The time formatters multiply
 * seconds by 1000 and use the China locale, while getLongTime and its aliases return milliseconds.
 */
package cn.calmelio.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.calmelio.model.ImsUserInfo;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共工具：提示、进度框、尺寸换算、时间格式、校验、头像地址、二维码、本地目录
 * 时间参数除注明外均为秒（unix 时间）。
 */
public class CMTool
{
    /**
     * Holds the application context rather than an Activity, so a static reference does not keep a
     * screen alive. It is null until Init runs.
     */
    private static Context        m_context;
    /**
     * Only one dialog exists at a time; progressDialogShow dismisses the previous one before
     * replacing it.
     */
    private static ProgressDialog m_progressDialog;
    /**
     * The last toast shown, cancelled before the next one so rapid messages replace each other
     * instead of queueing.
     */
    private static Toast          m_toast;

    /**
     * These start under the external storage root, and Init overwrites all four, so code that
     * reads them before Init sees the earlier paths.
     */
    public static String SYSTEM_MEDIA_ROOT = Environment.getExternalStorageDirectory().getPath() + "/calmelio/";
    public static String PIC_DIR           = SYSTEM_MEDIA_ROOT + "pic/";
    public static String WEB_DIR           = SYSTEM_MEDIA_ROOT + "web/";
    public static String UPLOAD_TEMP_DIR   = SYSTEM_MEDIA_ROOT + "upload/";

    /**
     * 由 MyApplication 调用：记下应用上下文，建好本地目录
     */
    public static void Init(Context context)
    {
        // getApplicationContext is stored so the static field outlives any Activity passed in.
        m_context = context.getApplicationContext();
        File root = context.getExternalFilesDir(null);
        // The external files directory is null when shared storage is unavailable, so the internal
        // files directory is used instead.
        if (root == null)
            root = context.getFilesDir();
        SYSTEM_MEDIA_ROOT = root.getPath() + "/";
        PIC_DIR = SYSTEM_MEDIA_ROOT + "pic/";
        WEB_DIR = SYSTEM_MEDIA_ROOT + "web/";
        UPLOAD_TEMP_DIR = SYSTEM_MEDIA_ROOT + "upload/";
        // The mkdirs results are not checked; mkdirs also returns false when the directory already
        // exists.
        new File(PIC_DIR).mkdirs();
        new File(WEB_DIR).mkdirs();
        new File(UPLOAD_TEMP_DIR).mkdirs();
    }

    public static Context GetContext()
    {
        // Null before Init.
        return m_context;
    }

    //-------------------------------------------------------------------------
    // 提示与进度框

    public static void toast(String szText)
    {
        // Messages are silently dropped before Init.
        if (m_context == null)
            return;
        if (m_toast != null)
            m_toast.cancel();
        m_toast = Toast.makeText(m_context, szText, Toast.LENGTH_SHORT);
        m_toast.show();
    }

    public static void progressDialogShow(Context context, String szMsg, boolean bCancelable)
    {
        progressDialogDismiss();
        m_progressDialog = new ProgressDialog(context);
        m_progressDialog.setMessage(szMsg);
        m_progressDialog.setCancelable(bCancelable);
        // Touches outside never cancel the dialog; the back key cancels it only when bCancelable
        // is true.
        m_progressDialog.setCanceledOnTouchOutside(false);
        m_progressDialog.show();
    }

    /**
     * 不可取消的“请稍候...”；bShow 为假时只关掉已有的
     */
    public static void progressDialogShow(Context context, boolean bShow)
    {
        if (bShow)
            progressDialogShow(context, "请稍候...", false);
        else
            progressDialogDismiss();
    }

    public static void progressDialogDismiss()
    {
        if (m_progressDialog != null)
        {
            try
            {
                if (m_progressDialog.isShowing())
                    m_progressDialog.dismiss();
            }
            catch (Exception e)
            {
                // 所属界面已关闭
            }
            // The field is cleared even when dismiss throws, so a later show never touches the old
            // dialog.
            m_progressDialog = null;
        }
    }

    //-------------------------------------------------------------------------
    // 网络、前台

    public static boolean CheckNetwork(Context context)
    {
        // A missing service, no active network or an unconnected one all count as offline, and the
        // user is told with a toast.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
        {
            toast("网络不可用，请检查网络设置");
            return false;
        }
        return true;
    }

    public static boolean isRunningForeground(Context context)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this app's process by package name. The result is false when the process is absent
        // from the list or its importance is not foreground.
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo info : list)
        {
            if (info.processName.equals(context.getPackageName()))
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        return false;
    }

    /**
     * 网页地址的 HTTP 状态码，取不到时为 -1
     */
    public static int getRespStatus(String szUrl)
    {
        // Redirects are not followed, so a redirecting page reports its own 301 or 302 rather than
        // the target's code. Any failure, such as a malformed URL or a 5-second connect or read
        // timeout, gives -1. It does blocking network I/O, so it must not run on the main thread.
        HttpURLConnection conn = null;
        try
        {
            conn = (HttpURLConnection) new URL(szUrl).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setInstanceFollowRedirects(false);
            return conn.getResponseCode();
        }
        catch (Exception e)
        {
            return -1;
        }
        finally
        {
            if (conn != null)
                conn.disconnect();
        }
    }

    //-------------------------------------------------------------------------
    // 尺寸

    private static DisplayMetrics getMetrics(Context context)
    {
        // A null context falls back to the one stored by Init.
        return (context != null ? context : m_context).getResources().getDisplayMetrics();
    }

    public static int Dp2Px(Context context, float dp)
    {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 2.75 is 8.25,
        // and 8.75 truncates to 8.
        return (int) (dp * getMetrics(context).density + 0.5f);
    }

    public static int dip2px(float dp)
    {
        return Dp2Px(m_context, dp);
    }

    public static int dip2px(Context context, float dp)
    {
        return Dp2Px(context, dp);
    }

    public static int px2dip(Context context, float px)
    {
        // Uses the same rounding in reverse: 45px at density 3 is 15, and 15.5 truncates to 15.
        return (int) (px / getMetrics(context).density + 0.5f);
    }

    public static int getScreenWidth(Context context)
    {
        return getMetrics(context).widthPixels;
    }

    public static int getWindowWidth()
    {
        return getMetrics(m_context).widthPixels;
    }

    public static int getWindowHeight()
    {
        return getMetrics(m_context).heightPixels;
    }

    public static int getWindowsHeight(Context context)
    {
        return getMetrics(context).heightPixels;
    }

    /**
     * 按宽高比设置 view 的高度：宽为屏宽除以 fCount 再减去 fMargin（dp）
     */
    public static void setHeightLinearLayout(Context context, View view, int nWidth, int nHeight, float fCount, float fMargin)
    {
        // The width is the screen split into fCount columns minus the margin, and the height keeps
        // the nWidth:nHeight ratio. For example, a 1080px screen with fCount 2 and a 10dp margin
        // at density 3 gives 540 - 30 = 510, and 16:9 gives 510*9/16 = 286 with integer division.
        // nWidth must not be 0.
        int width = (int) (getScreenWidth(context) / fCount - Dp2Px(context, fMargin));
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // New LinearLayout params are made only when the view has none. Existing params keep their
        // type and width, and only the height changes.
        if (lp == null)
            lp = new LinearLayout.LayoutParams(width, width * nHeight / nWidth);
        lp.height = width * nHeight / nWidth;
        view.setLayoutParams(lp);
    }

    public static void setHeightRelativeLayout(Context context, View view, int nWidth, int nHeight, float fCount, float fMargin)
    {
        // Same calculation as setHeightLinearLayout, but it creates RelativeLayout params when the
        // view has none.
        int width = (int) (getScreenWidth(context) / fCount - Dp2Px(context, fMargin));
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null)
            lp = new RelativeLayout.LayoutParams(width, width * nHeight / nWidth);
        lp.height = width * nHeight / nWidth;
        view.setLayoutParams(lp);
    }

    //-------------------------------------------------------------------------
    // 键盘、弹出框

    public static void hideTools(Context context, View view)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the view, so the view must be attached to a window; a null
        // view is ignored.
        if (imm != null && view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideToolsFast(Context context, View view)
    {
        hideTools(context, view);
    }

    public static void showTools(Context context, View view)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null)
        {
            // Focus is requested first because showSoftInput targets the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showPopupdown(PopupWindow popupWindow, View anchor)
    {
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * 金额输入：最多两位小数
     */
    public static void setPricePoint(final EditText editText)
    {
        // Limits the input to two decimals. Typing 12.345 is cut to 12.34 with the cursor at the
        // end, and a leading dot gains a zero, so .5 becomes 0.5. The setText call re-enters
        // onTextChanged, which then finds nothing more to change.
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String sz = s.toString();
                int nDot = sz.indexOf(".");
                if (nDot >= 0 && sz.length() - nDot - 1 > 2)
                {
                    editText.setText(sz.substring(0, nDot + 3));
                    editText.setSelection(nDot + 3);
                }
                else if (sz.startsWith("."))
                {
                    editText.setText("0" + sz);
                    editText.setSelection(2);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    //-------------------------------------------------------------------------
    // 跳转与分享

    /**
     * 打开用户资料
     */
    public static void jumpContact(Context context, long ulUserID)
    {
        ImsUserInfo userInfo = new ImsUserInfo();
        userInfo.m_ulUserID = ulUserID;
        Intent intent = new Intent();
        // The target activity is named by a class string, so renaming or moving that class makes
        // startActivity throw ActivityNotFoundException at run time.
        intent.setComponent(new ComponentName(context.getPackageName(), "cn.calmelio.activity.contacts.user.UserInfoActivity"));
        Bundle bundle = new Bundle();
        bundle.putParcelable("cn.calmelio.ImsUserInfo", userInfo);
        intent.putExtras(bundle);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 用系统的分享选择框分享标题、内容和地址
     */
    public static void showShare(String szTitle, String szUri, String szContent, boolean bAddCollect,
                                 View.OnClickListener collectListener, String szNewsID, Context context, String szImageUri)
    {
        // Falls back to the stored application context, and without either context nothing
        // happens.
        Context ctx = context != null ? context : m_context;
        if (ctx == null)
            return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, szTitle);
        // Content and URL are joined by a newline, so content A and URL u give A, a newline, then
        // u; a null content leaves just the URL.
        intent.putExtra(Intent.EXTRA_TEXT, (szContent == null ? "" : szContent + "\n") + (szUri == null ? "" : szUri));
        Intent chooser = Intent.createChooser(intent, "分享");
        if (!(ctx instanceof Activity))
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(chooser);
    }

    //-------------------------------------------------------------------------
    // 图片

    public static Bitmap readBitMap(Context context, int nResId)
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four, which halves memory but drops alpha.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(nResId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    public static Bitmap getBmp(Context context, int nResId)
    {
        // Decodes with the default config, which keeps alpha, unlike readBitMap.
        return BitmapFactory.decodeResource(context.getResources(), nResId);
    }

    public static Bitmap resizeImage(Bitmap bitmap, int nWidth, int nHeight)
    {
        if (bitmap == null)
            return null;
        Matrix matrix = new Matrix();
        // Scales each axis separately, so the aspect ratio is not kept: 200x100 resized to 100x100
        // scales x by 0.5 and y by 1. A null bitmap gives null.
        matrix.postScale((float) nWidth / bitmap.getWidth(), (float) nHeight / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes a PNG into PIC_DIR under szName, which may include a subdirectory. The quality value
     * of 100 has no effect for PNG. The path is returned whether or not the write succeeded, and
     * the toast reports the outcome.
     */
    private static String saveBitmap(Bitmap bitmap, String szName)
    {
        File dir = new File(PIC_DIR);
        dir.mkdirs();
        File file = new File(dir, szName);
        try
        {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            toast("已保存到" + file.getPath());
        }
        catch (Exception e)
        {
            toast("保存失败");
        }
        return file.getPath();
    }

    public static void saveUserBitmap(Bitmap bitmap, long ulUserID)
    {
        // File names depend only on the ID, so saving the same user again overwrites the earlier
        // file; the same holds for groups and tickets.
        saveBitmap(bitmap, "user_" + ulUserID + ".png");
    }

    // 群二维码的缓存：群信息界面按 PIC_DIR/group/<群ID>-scan.bmp 找它
    public static void saveGroupBitmap(Bitmap bitmap, long ulGroupID)
    {
        // The group subdirectory must exist before saveBitmap opens the file, because saveBitmap
        // itself creates only PIC_DIR.
        new File(PIC_DIR, "group").mkdirs();
        saveBitmap(bitmap, "group/" + ulGroupID + "-scan.bmp");
    }

    public static void saveTicketBitmap(Bitmap bitmap, long ulTicketID)
    {
        saveBitmap(bitmap, "ticket_" + ulTicketID + ".png");
    }

    /**
     * 内容生成二维码图片
     */
    public static Bitmap Create2DCode(Context context, String szContent) throws WriterException
    {
        // The code is 200dp square in pixels, for example 600px at density 3. UTF-8 keeps Chinese
        // text intact, and a margin of 1 keeps the quiet zone small.
        int nSize = Dp2Px(context, 200);
        {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(szContent, BarcodeFormat.QR_CODE, nSize, nSize, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // Fills the pixels row by row at y * width + x, with each set module opaque black and
            // each clear one opaque white.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++)
            {
                for (int x = 0; x < width; x++)
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }
    }

    //-------------------------------------------------------------------------
    // 头像地址：上传过头像的用户取文件服务器上的图片，否则取默认头像

    public static String getUserHeaderImageUrl(long ulHeaderPhoto, long ulUserHeader, long ulUserID)
    {
        // A positive photo number selects the uploaded photo; 0 or less falls back to the default
        // image numbered ulUserHeader. For example, user 7 with photo 3 gives header/7-3.jpg, and
        // photo 0 with header 2 gives header/default/2.png, both prefixed by Cmd.HttpPostFileUrl.
        if (ulHeaderPhoto > 0)
            return getHeaderUrl(ulHeaderPhoto, ulUserID);
        return Cmd.HttpPostFileUrl + "header/default/" + ulUserHeader + ".png";
    }

    public static String getHeaderUrl(long ulHeaderPhoto, long ulUserID)
    {
        // The photo number is part of the file name, so each uploaded photo has its own URL.
        return Cmd.HttpPostFileUrl + "header/" + ulUserID + "-" + ulHeaderPhoto + ".jpg";
    }

    /**
     * szGroupIcon 形如 group01、group12
     */
    public static String getGroupHeaderUrl(String szGroupIcon)
    {
        return Cmd.HttpPostFileUrl + "header/group/" + szGroupIcon + ".png";
    }

    //-------------------------------------------------------------------------
    // 文字

    public static String SetRedText(String szText)
    {
        // The text is inserted as it is, so any < or & in it is read as markup when the result
        // goes through Html.fromHtml.
        return "<font color=\"#ff0000\">" + szText + "</font>";
    }

    public static String HtmlText(String szHtml)
    {
        if (szHtml == null)
            return "";
        // Removes tags and decodes entities, leaving plain text; null gives an empty string.
        return Html.fromHtml(szHtml).toString();
    }

    /**
     * 表情符号 [xxx] 在通知中显示为 [表情]
     */
    public static String EmotionToChianReplace(String szContent)
    {
        if (szContent == null)
            return "";
        // Only bracketed runs of letters, digits and underscores match: [smile] becomes [表情],
        // while [a b] stays as it is.
        return szContent.replaceAll("\\[[a-zA-Z0-9_]+\\]", "[表情]");
    }

    /**
     * 取出文字中的连续数字（短信验证码）
     */
    public static String getNum(String szText)
    {
        // Returns the first run of 4 to 8 digits; a longer run gives its first 8 digits, so
        // 123456789 yields 12345678. Null input throws NullPointerException.
        Matcher m = Pattern.compile("\\d{4,8}").matcher(szText);
        return m.find() ? m.group() : "";
    }

    public static String getFileSize(long ulSize)
    {
        // Uses binary steps of 1024 with two decimals: 1536 gives 1.50KB and 1048576 gives 1.00MB.
        // Values below 1024 print the raw count with B.
        if (ulSize < 1024)
            return ulSize + "B";
        // Locale.US keeps a dot as the decimal separator whatever the device locale is.
        if (ulSize < 1024 * 1024)
            return String.format(Locale.US, "%.2fKB", ulSize / 1024.0);
        if (ulSize < 1024L * 1024 * 1024)
            return String.format(Locale.US, "%.2fMB", ulSize / (1024.0 * 1024));
        return String.format(Locale.US, "%.2fGB", ulSize / (1024.0 * 1024 * 1024));
    }

    public static String getOnlineStatus(short usStatus)
    {
        // Any status other than the three listed, including unknown codes, reads as 离线.
        switch (usStatus)
        {
            case Cmd.IMS_USER_STATUS_ONLINE:
                return "在线";
            case Cmd.IMS_USER_STATUS_BUSY:
                return "忙碌";
            case Cmd.IMS_USER_STATUS_LEAVE:
                return "离开";
            default:
                return "离线";
        }
    }

    public static String getOnlineClient(String szClient)
    {
        // Unknown client strings show as 电脑, and null gives an empty string.
        if (szClient == null)
            return "";
        switch (szClient)
        {
            case Cmd.IMS_CLIENT_ANDROID:
                return "Android";
            case Cmd.IMS_CLIENT_IOS:
                return "iPhone";
            case Cmd.IMS_CLIENT_WEB:
                return "网页";
            case Cmd.IMS_CLIENT_WP:
                return "WP";
            default:
                return "电脑";
        }
    }

    private static final String[] GROUP_TYPES = {"同事", "朋友", "同学", "亲人", "兴趣", "其他"};

    public static String getGroupType(long ulType)
    {
        // Out-of-range types map to the last entry, 其他; for example, 2 gives 同学 and 9 gives 其他.
        if (ulType < 0 || ulType >= GROUP_TYPES.length)
            return GROUP_TYPES[GROUP_TYPES.length - 1];
        return GROUP_TYPES[(int) ulType];
    }

    public static List<String> getBankList()
    {
        // Builds a new mutable list on each call, so callers may change it.
        List<String> list = new ArrayList<String>();
        String[] banks = {"中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行", "招商银行",
                "中国邮政储蓄银行", "兴业银行", "中信银行", "中国民生银行", "中国光大银行", "浦发银行", "华夏银行", "平安银行", "广发银行"};
        for (String bank : banks)
            list.add(bank);
        return list;
    }

    public static List<String> getMessageKey(Map<String, String> map)
    {
        // Copies the keys in the map's iteration order into a new list that the caller may modify.
        return new ArrayList<String>(map.keySet());
    }

    public static List<String> getMapKey(Map<String, Object> map)
    {
        return new ArrayList<String>(map.keySet());
    }

    //-------------------------------------------------------------------------
    // 校验

    public static boolean isInteger(String sz)
    {
        // An optional minus sign followed by digits, with no length limit, so the text may exceed
        // the range of int or long.
        return sz != null && sz.matches("^-?\\d+$");
    }

    public static boolean isNumber(String sz)
    {
        // Accepts only non-negative numbers, and a decimal point needs digits on both sides, so 1.
        // and .5 fail.
        return sz != null && sz.matches("^\\d+(\\.\\d+)?$");
    }

    public static boolean getIsMobile(String sz)
    {
        // Any 11-digit string that starts with 1.
        return sz != null && sz.matches("^1\\d{10}$");
    }

    public static boolean getIsPhone(String sz)
    {
        // A landline with an optional area code (0 plus 2 or 3 digits, optional hyphen), a 7- or
        // 8-digit number and an optional extension of 1 to 6 digits; mobile numbers also pass.
        return sz != null && (sz.matches("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$") || getIsMobile(sz));
    }

    public static boolean getIsEmail(String sz)
    {
        // The domain needs at least one dot after @, and the local part allows word characters,
        // dots, plus and minus.
        return sz != null && sz.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static boolean getIsWeb(String sz)
    {
        // The scheme is optional, and the host needs at least one dot; a port and a path are
        // optional.
        return sz != null && sz.matches("^((https?)://)?[\\w-]+(\\.[\\w-]+)+(:\\d+)?(/\\S*)?$");
    }

    public static boolean getIsChinese(String sz)
    {
        // Accepts only the basic CJK range U+4E00 to U+9FA5; an empty string fails because + needs
        // at least one character.
        return sz != null && sz.matches("^[\\u4e00-\\u9fa5]+$");
    }

    public static boolean getIsChineseOrLetter(String sz)
    {
        return sz != null && sz.matches("^[\\u4e00-\\u9fa5a-zA-Z]+$");
    }

    /**
     * 验证码：4 到 6 位数字
     */
    public static boolean getIsCode(String sz)
    {
        return sz != null && sz.matches("^\\d{4,6}$");
    }

    /**
     * 统一社会信用代码：18 位数字或大写字母
     */
    public static boolean getIsLawUserCode(String sz)
    {
        return sz != null && sz.matches("^[0-9A-Z]{18}$");
    }

    /**
     * 身份证号：15 位数字或 17 位数字加一位数字或 X
     */
    public static boolean getIsExpertCode(String sz)
    {
        // A lower-case x is also accepted as the last character, and no checksum is verified.
        return sz != null && sz.matches("^(\\d{15}|\\d{17}[\\dXx])$");
    }

    //-------------------------------------------------------------------------
    // 时间

    private static String format(String szPattern, long ulMillis)
    {
        // Creates a new SimpleDateFormat for each call because the class is not thread-safe; it
        // formats in the device's default time zone.
        return new SimpleDateFormat(szPattern, Locale.CHINA).format(new Date(ulMillis));
    }

    /** 当前 unix 时间（秒） */
    public static long getUnixTime()
    {
        return System.currentTimeMillis() / 1000;
    }

    public static Long getCurrentTime()
    {
        // Same value as getUnixTime, boxed as Long.
        return System.currentTimeMillis() / 1000;
    }

    public static String getAllTime(long ulTime)
    {
        // ulTime is in seconds and is multiplied by 1000 for Date; the formatters that follow
        // differ only in pattern or in taking milliseconds.
        return format("yyyy-MM-dd HH:mm:ss", ulTime * 1000);
    }

    public static String getAllTimes(long ulTime)
    {
        return format("yyyy-MM-dd HH:mm", ulTime * 1000);
    }

    /** 毫秒 */
    public static String getAllTimeMinutes(long ulMillis)
    {
        return format("yyyy-MM-dd HH:mm", ulMillis);
    }

    /** 毫秒 */
    public static String getAllTimesDate(long ulMillis)
    {
        return format("yyyy-MM-dd", ulMillis);
    }

    public static String getDayTime(long ulTime)
    {
        return format("yyyy-MM-dd", ulTime * 1000);
    }

    public static String getDayTimes(long ulTime)
    {
        return format("yyyy年MM月dd日", ulTime * 1000);
    }

    public static String getUnyearTime(long ulTime)
    {
        return format("MM-dd HH:mm", ulTime * 1000);
    }

    public static String getMinutesTime(long ulTime)
    {
        return format("HH:mm", ulTime * 1000);
    }

    public static String getFormatedTimeCard(long ulTime)
    {
        return format("yyyy.MM.dd", ulTime * 1000);
    }

    /**
     * 今天的只显示时分，今年的显示月日，更早的显示年月日
     */
    public static String getFormatedTime(long ulTime)
    {
        // Compares the calendar year and then the day of the year in the device time zone. The
        // same day gives HH:mm, the previous day gives 昨天 HH:mm, other days of the year give MM-dd
        // HH:mm, and other years give yyyy-MM-dd.
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(ulTime * 1000);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR))
        {
            if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR))
                return format("HH:mm", ulTime * 1000);
            if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1)
                return "昨天 " + format("HH:mm", ulTime * 1000);
            return format("MM-dd HH:mm", ulTime * 1000);
        }
        return format("yyyy-MM-dd", ulTime * 1000);
    }

    public static String getFormatedTimeContact(long ulTime)
    {
        // Same result as getFormatedTime.
        return getFormatedTime(ulTime);
    }

    /**
     * 新闻时间：一小时内显示“n分钟前”，一天内“n小时前”，否则日期
     */
    public static String getNewsFormatedTime(long ulTime)
    {
        // ulDiff is in seconds: 45 gives 刚刚, 150 gives 2分钟前 and 7300 gives 2小时前. A day or more, or
        // any future time, shows the date.
        long ulDiff = getUnixTime() - ulTime;
        if (ulDiff >= 0 && ulDiff < 60)
            return "刚刚";
        if (ulDiff >= 0 && ulDiff < 3600)
            return ulDiff / 60 + "分钟前";
        if (ulDiff >= 0 && ulDiff < 86400)
            return ulDiff / 3600 + "小时前";
        return format("yyyy-MM-dd", ulTime * 1000);
    }

    public static String getNewsFormatedTime(Date date)
    {
        // Date holds milliseconds, so they are converted to seconds first.
        return getNewsFormatedTime(date.getTime() / 1000);
    }

    public static String getNewsFormatedTimeNo(long ulTime)
    {
        // Always the plain date, with no relative wording.
        return format("yyyy-MM-dd", ulTime * 1000);
    }

    /**
     * 时间是否已过
     */
    public static boolean getCompareToTime(long ulTime)
    {
        // Strictly after, so a time equal to now counts as not yet passed.
        return getUnixTime() > ulTime;
    }

    /**
     * 距离 ulTime 还剩的时间
     */
    public static String getDifferDayTime(long ulTime)
    {
        // Uses whole units from integer division: 90061 seconds left is 1 day, 1 hour and 61
        // seconds, shown as 剩余1天1小时 with the minutes dropped. Under a minute shows 剩余0分.
        long ulDiff = ulTime - getUnixTime();
        if (ulDiff <= 0)
            return "已结束";
        long ulDay = ulDiff / 86400;
        long ulHour = ulDiff % 86400 / 3600;
        long ulMinute = ulDiff % 3600 / 60;
        if (ulDay > 0)
            return "剩余" + ulDay + "天" + ulHour + "小时";
        if (ulHour > 0)
            return "剩余" + ulHour + "小时" + ulMinute + "分";
        return "剩余" + ulMinute + "分";
    }

    /** 某月第一天零点（秒），nMonth 为 1 到 12 */
    public static long getMonthStartDay(int nYear, int nMonth)
    {
        Calendar c = Calendar.getInstance();
        // clear resets the milliseconds and any leftover fields, so the result is exactly the
        // first second of the month in the device time zone.
        c.clear();
        c.set(nYear, nMonth - 1, 1, 0, 0, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** 某月最后一秒（秒） */
    public static long getMonthEndDay(int nYear, int nMonth)
    {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(nYear, nMonth - 1, 1, 0, 0, 0);
        // The first second of the next month minus one. For December, the add rolls into January
        // of the next year, so the result is the last second of the year.
        c.add(Calendar.MONTH, 1);
        return c.getTimeInMillis() / 1000 - 1;
    }

    /**
     * Tried in this order, and the first match wins. Patterns with a time come before their
     * date-only forms, because parse(String) accepts trailing text after a matched prefix and
     * would otherwise drop the time.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyy年MM月dd日"};

    /**
     * 服务器的时间字串转成毫秒：接受 /Date(毫秒)/、纯数字和常见日期格式；无法识别时为 0
     */
    public static long getLongTime(String szTime)
    {
        if (szTime == null)
            return 0;
        String sz = szTime.trim();
        // Matches /Date(ms)/ with optional slashes and an ignored suffix before the closing
        // parenthesis, so /Date(123+0800)/ gives 123.
        Matcher m = Pattern.compile("^/?Date\\((-?\\d+)[^)]*\\)/?$").matcher(sz);
        if (m.find())
            return Long.parseLong(m.group(1));
        // A bare number is taken as milliseconds already. A digit string too long for a long
        // throws NumberFormatException out of this method.
        if (sz.matches("^\\d+$"))
            return Long.parseLong(sz);
        for (String szPattern : DATE_PATTERNS)
        {
            SimpleDateFormat sdf = new SimpleDateFormat(szPattern, Locale.CHINA);
            // Non-lenient, so an input such as month 13 is rejected instead of rolling into the
            // next year.
            sdf.setLenient(false);
            try
            {
                return sdf.parse(sz).getTime();
            }
            catch (ParseException e)
            {
                // 换下一种格式
            }
        }
        // 0 marks unrecognised input, including null.
        return 0;
    }

    public static long getLongTimes(String szTime)
    {
        // These three aliases return milliseconds, just like getLongTime.
        return getLongTime(szTime);
    }

    public static long getLongTimess(String szTime)
    {
        return getLongTime(szTime);
    }

    public static long getFormatedTimes(String szTime)
    {
        return getLongTime(szTime);
    }
}
