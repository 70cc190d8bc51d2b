/*
 * Keeps the app's settings in one private SharedPreferences file named by SETTING_NAME, through
 * static getters and putters that all share the handle Init stores. Init must run before any other
 * call: until then m_pref and m_context are null, so any get or put throws NullPointerException.
 * Each put or remove commits at once, so the value is on disk when the call returns.
 */
package cn.calmelio.utils.impl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置：保存在 SharedPreferences 中，重启后仍在。使用前由 MyApplication 调用 Init。
 */
public class SetMgr
{
    private static final String    SETTING_NAME = "setting";
    private static SharedPreferences m_pref;
    private static Context           m_context;

    public static void Init(Context context)
    {
        // The application context is kept rather than the caller's, so the stored reference never
        // holds an Activity alive.
        m_context = context.getApplicationContext();
        m_pref = context.getApplicationContext().getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Init 时给的应用上下文（数据库据此找到自己的文件）
     */
    public static Context GetContext()
    {
        return m_context;
    }

    public static String GetString(String szKey, String szDefault)
    {
        // Returns szDefault when the key is absent; a key stored under another type makes
        // SharedPreferences throw ClassCastException.
        return m_pref.getString(szKey, szDefault);
    }

    public static void PutString(String szKey, String szValue)
    {
        // commit() writes synchronously and blocks the calling thread; every Put method and
        // RemoveKey work the same way.
        m_pref.edit().putString(szKey, szValue).commit();
    }

    public static long GetLong(String szKey, long ulDefault)
    {
        return m_pref.getLong(szKey, ulDefault);
    }

    public static void PutLong(String szKey, long ulValue)
    {
        m_pref.edit().putLong(szKey, ulValue).commit();
    }

    public static int GetInt(String szKey, int nDefault)
    {
        return m_pref.getInt(szKey, nDefault);
    }

    public static void PutInt(String szKey, int nValue)
    {
        m_pref.edit().putInt(szKey, nValue).commit();
    }

    public static boolean GetBoolean(String szKey, boolean bDefault)
    {
        return m_pref.getBoolean(szKey, bDefault);
    }

    public static void PutBoolean(String szKey, boolean bValue)
    {
        m_pref.edit().putBoolean(szKey, bValue).commit();
    }

    public static void RemoveKey(String szKey)
    {
        m_pref.edit().remove(szKey).commit();
    }
}
