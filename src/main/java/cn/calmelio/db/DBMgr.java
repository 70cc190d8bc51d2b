/*
 * Static wrapper over one SQLite database file, shared by the whole app and opened by InitDB. It
 * keeps four tables: the last login, pending friend and group notices, system messages and pushes,
 * and one-to-one chat messages. Each public method is static synchronized on the class, so calls
 * from different threads never overlap on the shared handle. InitDB must run before any other
 * method, because every method uses m_db.
 */
package cn.calmelio.db;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.calmelio.model.ImsMessage;
import cn.calmelio.model.ImsSysMsg;
import cn.calmelio.model.ImsSysMsgMark;
import cn.calmelio.model.ToDoModel;
import cn.calmelio.utils.impl.SetMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：最后登录的用户、待办（好友和群通知）、系统消息和推送、单聊消息。
 * 在 SetMgr.Init 之后调用 InitDB。
 */
public class DBMgr
{
    /**
     * File name under the app's database directory, resolved through SetMgr's context.
     */
    private static final String DB_NAME = "calmelio.db";
    /**
     * Only handle to the database; it is null until InitDB runs and replaced each time InitDB runs
     * again.
     */
    private static SQLiteDatabase m_db;

    /**
     * 打开（没有则建立）数据库；bRecreate 为真时清空重建
     */
    public static synchronized void InitDB(Resources resources, boolean bRecreate)
    {
        // Reopening closes the old handle first, so calling InitDB twice does not leave two
        // connections open.
        if (m_db != null && m_db.isOpen())
            m_db.close();
        File file = SetMgr.GetContext().getDatabasePath(DB_NAME);
        // Creates the databases directory when missing; openOrCreateDatabase needs the parent
        // directory to exist.
        file.getParentFile().mkdirs();
        m_db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Dropping before the CREATE statements below gives empty tables with the current columns.
        // Without this, IF NOT EXISTS keeps an older table layout unchanged.
        if (bRecreate)
        {
            m_db.execSQL("DROP TABLE IF EXISTS lastlogin");
            m_db.execSQL("DROP TABLE IF EXISTS todo");
            m_db.execSQL("DROP TABLE IF EXISTS sysmsg");
            m_db.execSQL("DROP TABLE IF EXISTS imsmsg");
        }
        // Holds at most one row, always with id 1; see UpdateLastLoginUser.
        m_db.execSQL("CREATE TABLE IF NOT EXISTS lastlogin (id INTEGER PRIMARY KEY, username TEXT, userpwd TEXT)");
        // rowid AUTOINCREMENT is the insertion order, which breaks ties between rows with the same
        // time in GetSysMsg.
        m_db.execSQL("CREATE TABLE IF NOT EXISTS todo (rowid INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, userid INTEGER,"
                + " fromid INTEGER, toid INTEGER, groupid INTEGER, type INTEGER, title TEXT, fromusername TEXT, detail TEXT,"
                + " data TEXT, time INTEGER, status INTEGER, userheader INTEGER, headerphoto INTEGER)");
        // msgtype separates system messages ("msg") from subscription pushes ("notice"); type
        // holds the message's own type field.
        m_db.execSQL("CREATE TABLE IF NOT EXISTS sysmsg (rowid INTEGER PRIMARY KEY AUTOINCREMENT, userid INTEGER, msgtype TEXT,"
                + " msgid INTEGER, title TEXT, time INTEGER, senduserid INTEGER, senduser TEXT, type TEXT, intro TEXT, url TEXT, isread INTEGER)");
        // fromid and toid keep the direction of each message; userid is the local account that
        // owns the row.
        m_db.execSQL("CREATE TABLE IF NOT EXISTS imsmsg (rowid INTEGER PRIMARY KEY AUTOINCREMENT, userid INTEGER, fromid INTEGER,"
                + " toid INTEGER, time INTEGER, message TEXT, status INTEGER)");
    }

    //-------------------------------------------------------------------------
    // 最后登录的用户

    public static synchronized void UpdateLastLoginUser(String szUserName, String szUserPwd)
    {
        ContentValues values = new ContentValues();
        // Fixed key 1 makes replace overwrite the single row instead of adding a new one on every
        // login.
        values.put("id", 1);
        values.put("username", szUserName);
        values.put("userpwd", szUserPwd);
        m_db.replace("lastlogin", null, values);
    }

    public static synchronized String GetLastLoginUsername()
    {
        return GetLastLogin("username");
    }

    public static synchronized String GetLastLoginUserpwd()
    {
        return GetLastLogin("userpwd");
    }

    /**
     * Runs one query on the fixed row and returns that column, or "" when no one has logged in yet
     * or the value is NULL. Callers therefore cannot tell a missing row from an empty value.
     */
    private static String GetLastLogin(String szColumn)
    {
        Cursor cursor = m_db.query("lastlogin", new String[]{szColumn}, "id = ?", new String[]{"1"}, null, null, null);
        try
        {
            if (cursor.moveToFirst() && !cursor.isNull(0))
                return cursor.getString(0);
            return "";
        }
        finally
        {
            // Closed in finally so the cursor is released even when reading throws.
            cursor.close();
        }
    }

    //-------------------------------------------------------------------------
    // 待办：好友申请、群邀请等通知

    public static synchronized void InsertSyspMsg(ToDoModel model)
    {
        ContentValues values = new ContentValues();
        values.put("uid", model.m_ulUID);
        values.put("userid", model.m_ulUserId);
        values.put("fromid", model.m_ulFromId);
        values.put("toid", model.m_ulToId);
        values.put("groupid", model.m_ulGroupId);
        values.put("type", model.m_nType);
        values.put("title", model.m_szTitle);
        values.put("fromusername", model.m_szFromUserName);
        values.put("detail", model.m_szDetail);
        values.put("data", model.m_szData);
        values.put("time", model.m_ulTime);
        values.put("status", model.m_nStatus);
        values.put("userheader", model.m_ulUserHeader);
        values.put("headerphoto", model.m_ulHeaderPhoto);
        m_db.insert("todo", null, values);
    }

    /**
     * 处理了一条申请：同一发送人、同一群的未处理通知都记为 model 的状态
     */
    public static synchronized void UpdateSysMsg(ToDoModel model)
    {
        ContentValues values = new ContentValues();
        values.put("status", model.m_nStatus);
        // Only rows still at status 0 change, so notices already handled keep their own status.
        // For example, with status 1 for user 5, sender 7 and group 0, every pending row with
        // those three ids becomes 1.
        m_db.update("todo", values, "userid = ? AND fromid = ? AND groupid = ? AND status = 0",
                new String[]{"" + model.m_ulUserId, "" + model.m_ulFromId, "" + model.m_ulGroupId});
    }

    /**
     * 用户的待办，新的在前
     */
    public static synchronized List<ToDoModel> GetSysMsg(long ulUserID)
    {
        List<ToDoModel> list = new ArrayList<ToDoModel>();
        // Newest time first; rows with equal time fall back to the later insert first. A user with
        // no rows gets an empty list.
        Cursor cursor = m_db.query("todo", null, "userid = ?", new String[]{"" + ulUserID}, null, null, "time DESC, rowid DESC");
        try
        {
            while (cursor.moveToNext())
            {
                ToDoModel model = new ToDoModel();
                model.m_ulUID = cursor.getLong(cursor.getColumnIndex("uid"));
                model.m_ulUserId = cursor.getLong(cursor.getColumnIndex("userid"));
                model.m_ulFromId = cursor.getLong(cursor.getColumnIndex("fromid"));
                model.m_ulToId = cursor.getLong(cursor.getColumnIndex("toid"));
                model.m_ulGroupId = cursor.getLong(cursor.getColumnIndex("groupid"));
                model.m_nType = cursor.getInt(cursor.getColumnIndex("type"));
                model.m_szTitle = cursor.getString(cursor.getColumnIndex("title"));
                model.m_szFromUserName = cursor.getString(cursor.getColumnIndex("fromusername"));
                model.m_szDetail = cursor.getString(cursor.getColumnIndex("detail"));
                model.m_szData = cursor.getString(cursor.getColumnIndex("data"));
                model.m_ulTime = cursor.getLong(cursor.getColumnIndex("time"));
                // status is read with getLong, while the column is written from m_nStatus with the
                // same field.
                model.m_nStatus = cursor.getLong(cursor.getColumnIndex("status"));
                model.m_ulUserHeader = cursor.getLong(cursor.getColumnIndex("userheader"));
                model.m_ulHeaderPhoto = cursor.getLong(cursor.getColumnIndex("headerphoto"));
                list.add(model);
            }
        }
        finally
        {
            cursor.close();
        }
        return list;
    }

    //-------------------------------------------------------------------------
    // 系统消息（szMsgType "msg"）和订阅推送（"notice"）

    public static synchronized void InsertSysMsg(long ulUserID, String szMsgType, ImsSysMsg msg)
    {
        ContentValues values = new ContentValues();
        values.put("userid", ulUserID);
        values.put("msgtype", szMsgType);
        values.put("msgid", msg.m_ulMsgID);
        values.put("title", msg.m_szMsgTitle);
        values.put("time", msg.m_ulMsgTime);
        values.put("senduserid", msg.m_ulSendUserID);
        values.put("senduser", msg.m_szSendUser);
        values.put("type", msg.m_szMsgType);
        values.put("intro", msg.m_szMsgIntro);
        values.put("url", msg.m_szMsgURL);
        values.put("isread", msg.m_bMsgIsRead ? 1 : 0);
        m_db.insert("sysmsg", null, values);
    }

    public static synchronized List<ImsSysMsgMark> GetSysMsgRecord(long ulUserID, String szMsgType)
    {
        List<ImsSysMsgMark> list = new ArrayList<ImsSysMsgMark>();
        // Selects one user's rows of one kind only, so "msg" and "notice" lists never mix.
        Cursor cursor = m_db.query("sysmsg", null, "userid = ? AND msgtype = ?", new String[]{"" + ulUserID, szMsgType},
                null, null, "time DESC, rowid DESC");
        try
        {
            while (cursor.moveToNext())
            {
                ImsSysMsgMark mark = new ImsSysMsgMark();
                // Each row fills the ImsSysMsg held inside a new ImsSysMsgMark; the selection flag
                // of the mark is not stored in this table.
                mark.m_imsSysMsg.m_ulMsgID = cursor.getLong(cursor.getColumnIndex("msgid"));
                mark.m_imsSysMsg.m_szMsgTitle = cursor.getString(cursor.getColumnIndex("title"));
                mark.m_imsSysMsg.m_ulMsgTime = cursor.getLong(cursor.getColumnIndex("time"));
                mark.m_imsSysMsg.m_ulSendUserID = cursor.getLong(cursor.getColumnIndex("senduserid"));
                mark.m_imsSysMsg.m_szSendUser = cursor.getString(cursor.getColumnIndex("senduser"));
                mark.m_imsSysMsg.m_szMsgType = cursor.getString(cursor.getColumnIndex("type"));
                mark.m_imsSysMsg.m_szMsgIntro = cursor.getString(cursor.getColumnIndex("intro"));
                mark.m_imsSysMsg.m_szMsgURL = cursor.getString(cursor.getColumnIndex("url"));
                // isread is stored as 1 or 0 by InsertSysMsg and read back here as any non-zero
                // value meaning true.
                mark.m_imsSysMsg.m_bMsgIsRead = cursor.getInt(cursor.getColumnIndex("isread")) != 0;
                list.add(mark);
            }
        }
        finally
        {
            cursor.close();
        }
        return list;
    }

    public static synchronized void DelSysMsg(long ulUserID, long ulMsgID)
    {
        // Deletes by message id within one user, and of either kind, since msgtype is not in the
        // condition.
        m_db.delete("sysmsg", "userid = ? AND msgid = ?", new String[]{"" + ulUserID, "" + ulMsgID});
    }

    public static synchronized void ClearSysMsg(long ulUserID, String szMsgType)
    {
        // Removes all of one user's messages of one kind, leaving the other kind in place.
        m_db.delete("sysmsg", "userid = ? AND msgtype = ?", new String[]{"" + ulUserID, szMsgType});
    }

    //-------------------------------------------------------------------------
    // 单聊消息

    public static synchronized void InsertImsMsg(long ulUserID, ImsMessage msg)
    {
        ContentValues values = new ContentValues();
        values.put("userid", ulUserID);
        values.put("fromid", msg.m_ulFromUserID);
        values.put("toid", msg.m_ulToUserID);
        values.put("time", msg.m_ulTime);
        values.put("message", msg.m_szMessage);
        values.put("status", msg.m_ulMessageStatus);
        // Writes the new row id back into msg. SQLiteDatabase.insert gives -1 when the insert
        // fails, so m_ulRowID is then -1.
        msg.m_ulRowID = m_db.insert("imsmsg", null, values);
    }

    /**
     * 删除和某个好友的全部聊天记录
     */
    public static synchronized void ClearImsMsg(long ulUserID, long ulFriendID)
    {
        // Matches both directions, messages the friend sent and messages sent to the friend, but
        // only in the given user's rows.
        m_db.delete("imsmsg", "userid = ? AND (fromid = ? OR toid = ?)",
                new String[]{"" + ulUserID, "" + ulFriendID, "" + ulFriendID});
    }
}
