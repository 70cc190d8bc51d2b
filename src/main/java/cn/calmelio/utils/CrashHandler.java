/*
 * Records crashes: init saves the previous default handler and installs the single instance, then
 * each uncaught exception writes its stack trace to a timestamped file under the app's files
 * directory and is passed on to the saved handler, so normal crash handling still follows.
 */
package cn.calmelio.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常：写到应用文件目录下的 crash 日志，再交给系统原来的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    private static CrashHandler              m_instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler  m_defaultHandler;
    private Context                          m_context;

    private CrashHandler()
    {
    }

    public static CrashHandler getInstance()
    {
        return m_instance;
    }

    public void init(Context context)
    {
        // Keeps the application context, so a handler that lives as long as the process holds no
        // activity.
        m_context = context.getApplicationContext();
        // Must be read before the replacement below, or this handler would save itself and each
        // crash would recurse.
        m_defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        try
        {
            File dir = new File(m_context.getFilesDir(), "crash");
            dir.mkdirs();
            String szTime = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
            PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + szTime + ".log")));
            ex.printStackTrace(pw);
            pw.close();
        }
        catch (Exception e)
        {
            // Any failure, including a null context when init was never called, is only logged, so
            // delegation below still runs.
            Log.e("CrashHandler", "写日志失败", e);
        }
        if (m_defaultHandler != null)
            m_defaultHandler.uncaughtException(thread, ex);
    }
}
