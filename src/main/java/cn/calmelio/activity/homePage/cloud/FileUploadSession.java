/*
 * Uploads a local file over a command-packet channel, in chunks that the receiving side asks for.
 * Start and Resume open the file read-only and send an UPLOAD_REQ. Each reply packet whose data
 * attribute holds an offset and a length is answered by ContinueToSendData with an UPLOAD_DATA
 * packet carrying those bytes. Pause sends UPLOAD_STOP and makes ContinueToSendData drop incoming
 * requests. Cancel and Finish close the file, remove the session from the manager's list and
 * delete the properties file. The first constructor writes that properties file; the second takes
 * an already loaded one and does not rewrite it.
 */
package cn.calmelio.activity.homePage.cloud;

import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.impl.FileMgrCImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Properties;

public class FileUploadSession {
    private FileMgrCImpl m_fileMgr = null;			// 文件管理对象
    public long m_ulFileLength = 0;		// 文件总长度
    /**
     * Updated only by ContinueToSendData, to the end offset of the last chunk sent, e.g. start
     * 4096 plus 1024 bytes read gives 5120.
     */
    public int m_nDoneLength = 0;				// 已传输长度
    public long m_nSpeed = 0;					// 当前上传速度
    public long m_nLastDoneLength = 0;			// 上一次传输的长度
    /**
     * Starts true so that the first Start or Resume passes Resume's guard.
     */
    private boolean m_bIsPause = true;			// 记录是否暂停
    private File m_fileUpload = null;			// 待上传的文件
    private RandomAccessFile m_randomAccess = null;	// 随机存取文件
    public String m_szFileName;					// 文件名
    private File m_fileProp;				// 记录文件上传情况的配置文件
    private Properties m_prop;					// 记录文件上传情况的配置

    /**
     * New upload: captures the name and length once, then StoreProp writes the user ID and
     * absolute path and sets m_fileProp, which Cancel and Finish later delete.
     */
    public FileUploadSession(FileMgrCImpl fileMgr, File file)
    {
        m_fileMgr = fileMgr;
        m_fileUpload = file;
        m_szFileName = file.getName();
        m_ulFileLength = file.length();
        StoreProp();
    }

    /**
     * Rebuilds a session from a properties file that already exists; StoreProp is not called, so
     * the given fileProp is the file deleted on Cancel or Finish.
     */
    public FileUploadSession(FileMgrCImpl fileMgr, Properties prop, File fileUpload, File fileProp)
    {
        m_fileMgr = fileMgr;
        m_fileUpload = fileUpload;
        m_fileProp = fileProp;
        m_prop = prop;
        m_szFileName = m_fileUpload.getName();
        m_ulFileLength = m_fileUpload.length();
    }

    public boolean IsPause()
    {
        return m_bIsPause;
    }

    public void Start()
    {
        // Forcing the paused state first makes Resume go through, so Start sends a fresh
        // UPLOAD_REQ even when the session is already running.
        m_bIsPause = true;
        Resume();
    }

    public void Pause()
    {
        // The flag is set before the stop packet is sent, so data requests that arrive afterwards
        // are dropped by ContinueToSendData.
        m_bIsPause = true;

        CmdPacket outPacket = new CmdPacket("XNS_FS_UF",
                "UPLOAD_STOP", m_fileMgr.GetLocalUserID(), m_fileMgr.GetLocalUserID());
        outPacket.PutAttribUL("userid", m_fileMgr.GetLocalUserID());
        outPacket.PutAttrib("filename", m_szFileName);
        m_fileMgr.SendCmdPacket(outPacket);
    }

    /**
     * Opens the file for reading only once and keeps it open across pause and resume. If opening
     * fails the session goes back to paused, so a later Resume tries again.
     */
    public void Resume()
    {
        // Makes Resume a no-op while the session is running, so no duplicate UPLOAD_REQ goes out.
        if (!m_bIsPause) return;
        m_bIsPause = false;

        try {
            if (null == m_randomAccess)
                m_randomAccess = new RandomAccessFile(m_fileUpload, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            m_bIsPause = true;
            return;
        }
        SendRequest();
    }

    public void Cancel()
    {
        // Pausing first sends UPLOAD_STOP and blocks ContinueToSendData before the file is closed
        // underneath it.
        Pause();
        try {
            if ( null!= m_randomAccess)
                m_randomAccess.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally
        {
            // In finally, so the session leaves the list and its properties file is removed even
            // if close throws.
            m_fileMgr.GetFileUploadSessionList().remove(this);
            m_fileProp.delete();
        }
    }

    /**
     * Expects m_randomAccess to have been opened by Resume.
     */
    public void Finish()
    {
        try {
            m_randomAccess.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally
        {
            m_fileMgr.AddUserFile(m_szFileName, m_ulFileLength);
            m_fileMgr.GetFileUploadSessionList().remove(this);
            m_fileProp.delete();
            CMTool.toast(m_szFileName+"上传完成");
        }
    }

    public void ContinueToSendData(CmdPacket inCmdPacket)
    {
        // Requests that arrive while paused get no reply.
        if (m_bIsPause) return;

        ByteBuffer bb = inCmdPacket.GetAttribDT();
        if (null == bb)
        {
            Cancel();
            return;
        }
        // Widens the readable window to the whole backing buffer, whatever limit it arrived with;
        // the position is left as received.
        bb.limit(bb.capacity());
        bb.order(ByteOrder.LITTLE_ENDIAN);
        // The payload must start with two 4-byte little-endian ints, the start offset and the
        // requested length; a shorter payload, or either value negative, cancels the whole
        // session.
        if (bb.remaining() < 8)
        {
            Cancel();
            return;
        }
        int nStartPos = bb.getInt();
        int nNeedReadLength = bb.getInt();
        if (nStartPos < 0 || nNeedReadLength < 0)
        {
            Cancel();
            return;
        }

        try {
            // Clamps the request to the file, e.g. length 10000, start 9000, request 4096 gives
            // 1000 available and 1000 read; a start past the end gives a negative value, clamped
            // to 0, and an empty chunk.
            long lAvailable = m_randomAccess.length() - nStartPos;
            nNeedReadLength = (int) Math.max(0, Math.min(nNeedReadLength, lAvailable));
            byte[] bytes = new byte[nNeedReadLength];
            int nReadLengthPerTime = 0;
            int nReadLength = 0;
            m_randomAccess.seek(nStartPos);
            // read may return fewer bytes than asked, so the loop repeats until the buffer is
            // filled or end of file, which can leave nReadLength short.
            while (nReadLength < nNeedReadLength)
            {
                nReadLengthPerTime = m_randomAccess.read(bytes, nReadLength, nNeedReadLength - nReadLength);
                if(-1 == nReadLengthPerTime)
                {
                    break;
                }else{
                    nReadLength += nReadLengthPerTime;
                }
            }
            // The reply mirrors the request: an 8-byte little-endian header with the start offset
            // and the count actually read, then the bytes.
            ByteBuffer bbToSend = ByteBuffer.allocate(nNeedReadLength + 8);
            bbToSend.order(ByteOrder.LITTLE_ENDIAN);
            bbToSend.putInt(nStartPos);
            bbToSend.putInt(nReadLength);
            bbToSend.put(bytes, 0, nReadLength);

            SendData(bbToSend);
            // Progress is recorded only after SendData returns.
            m_nDoneLength = nStartPos + nReadLength;
        } catch (IOException e) {
            // I/O failures are only logged; the session stays running and no reply is sent.
            e.printStackTrace();
        }
    }

    /**
     * 保存上传文件的相关属性数据到配置文件夹
     */
    private void StoreProp()
    {
        // Reuses m_prop when one is already set.
        if (null == m_prop)
            m_prop = new Properties();
        m_prop.setProperty("userid", String.valueOf(m_fileMgr.GetLocalUserID()));
        m_prop.setProperty("filepath", m_fileUpload.getAbsolutePath());

        // Named after the upload's file name, so two uploads of files with the same name share one
        // properties file.
        m_fileProp = new File(CMTool.UPLOAD_TEMP_DIR, m_szFileName + ".upload.properties");
        try {
            // Errors are only logged; m_fileProp is still assigned, so a later delete targets the
            // same path.
            m_prop.store(new FileOutputStream(m_fileProp), "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void SendRequest()
    {
        CmdPacket outPacket = new CmdPacket("XNS_FS_UF",
                "UPLOAD_REQ", m_fileMgr.GetLocalUserID(), m_fileMgr.GetLocalUserID());
        outPacket.PutAttrib("filename", m_szFileName);
        // The request announces the full file length captured at construction.
        outPacket.PutAttribUL("filelength", m_ulFileLength);
        outPacket.PutAttribUL("userid", m_fileMgr.GetLocalUserID());
        m_fileMgr.SendCmdPacket(outPacket);
    }

    private void SendData(ByteBuffer bb)
    {
        CmdPacket outPacket = new CmdPacket("XNS_FS_UF",
                "UPLOAD_DATA", m_fileMgr.GetLocalUserID(), m_fileMgr.GetLocalUserID());
        outPacket.PutAttrib("filename", m_szFileName);
        outPacket.PutAttribUL("userid", m_fileMgr.GetLocalUserID());
        outPacket.PutAttribDT(bb);
        m_fileMgr.SendCmdPacket(outPacket);
    }
}
