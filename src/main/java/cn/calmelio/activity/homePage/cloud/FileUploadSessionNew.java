/*
 * Runs the same upload session as the packet-driven version, but Resume starts an HTTP upload on
 * an HttpUploadThread. A shared DownLoadFileIsPauseEntity mirrors the pause flag and carries a
 * success flag; the entity is handed to the thread and read by the progress listener. On success
 * the listener calls Finish; otherwise it records the byte count and reports it to the manager
 * through OnUploadDataNew. Finish removes the session from the manager's second list, deletes the
 * properties file, posts FILEUPLOADSUCCESS on the default EventBus and shows a completion toast
 * through a Handler. Pause and Cancel still send UPLOAD_STOP packets, and the packet-driven
 * ContinueToSendData path remains.
 */
package cn.calmelio.activity.homePage.cloud;

import android.os.Handler;
import android.os.Message;

import cn.calmelio.MyApplication;
import cn.calmelio.interfaces.ICustomDownFileListener;
import cn.calmelio.model.DownLoadFileIsPauseEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.EventBusKey;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.httpdownload.HttpUploadThread;
import cn.calmelio.utils.impl.FileMgrCImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;

public class FileUploadSessionNew {
    private FileMgrCImpl m_fileMgr = null;			// 文件管理对象
    public long m_ulFileLength = 0;		// 文件总长度
    /**
     * Set from the listener's count during HTTP uploads, from ContinueToSendDataNew, or from the
     * packet path's chunk end offset.
     */
    public int m_nDoneLength = 0;				// 已传输长度
    public long m_nSpeed = 0;					// 当前上传速度
    public long m_nLastDoneLength = 0;			// 上一次传输的长度
    private boolean m_bIsPause = true;			// 记录是否暂停
    private File m_fileUpload = null;			// 待上传的文件
    private RandomAccessFile m_randomAccess = null;	// 随机存取文件
    public String m_szFileName;					// 文件名
    private File m_fileProp;				// 记录文件上传情况的配置文件
    private Properties m_prop;					// 记录文件上传情况的配置


    /**
     * Shared with each HttpUploadThread started by SendRequest; every assignment to m_bIsPause in
     * this class is copied into it.
     */
    private DownLoadFileIsPauseEntity m_downLoadFileIsPauseEntity=new DownLoadFileIsPauseEntity();

    /**
     * New upload: captures the name and length once, then StoreProp writes the properties file
     * that Cancel and Finish later delete.
     */
    public FileUploadSessionNew(FileMgrCImpl fileMgr, File file)
    {
        m_fileMgr = fileMgr;
        m_fileUpload = file;
        m_szFileName = file.getName();
        m_ulFileLength = file.length();
        StoreProp();
    }

    /**
     * Rebuilds a session from an existing properties file without rewriting it.
     */
    public FileUploadSessionNew(FileMgrCImpl fileMgr, Properties prop, File fileUpload, File fileProp)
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
        // Forcing the paused state makes Resume go through, so Start always launches a new upload
        // thread.
        m_bIsPause = true;
        m_downLoadFileIsPauseEntity.setM_bIsPause(m_bIsPause);
        Resume();
    }

    public void Pause()
    {
        m_bIsPause = true;
        m_downLoadFileIsPauseEntity.setM_bIsPause(m_bIsPause);
        // Besides flipping the shared flag, pausing still tells the command channel to stop with
        // an UPLOAD_STOP packet.
        CmdPacket outPacket = new CmdPacket("XNS_FS_UF",
                "UPLOAD_STOP", m_fileMgr.GetLocalUserID(), m_fileMgr.GetLocalUserID());
        outPacket.PutAttribUL("userid", m_fileMgr.GetLocalUserID());
        outPacket.PutAttrib("filename", m_szFileName);
        m_fileMgr.SendCmdPacket(outPacket);
    }

    public void Resume()
    {
        // Stops a second upload thread from being started while one is running.
        if (!m_bIsPause) return;
        m_bIsPause = false;
        m_downLoadFileIsPauseEntity.setM_bIsPause(m_bIsPause);
        try {
            if (null == m_randomAccess)
                m_randomAccess = new RandomAccessFile(m_fileUpload, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On open failure the paused state is restored in both places, so a later Resume tries
            // again.
            m_bIsPause = true;
            m_downLoadFileIsPauseEntity.setM_bIsPause(m_bIsPause);
            return;
        }
        SendRequest();
    }

    public void Cancel()
    {
        // Pause sends UPLOAD_STOP and sets the shared flag before the file is closed.
        Pause();
        try {
            if ( null!= m_randomAccess)
                m_randomAccess.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally
        {
            // In finally, so removal from the second list and deletion of the properties file
            // happen even if close throws.
            m_fileMgr.GetFileUploadSessionListNew().remove(this);
            m_fileProp.delete();
        }
    }

    public void Finish()
    {
        try {
            m_randomAccess.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally
        {
            m_fileMgr.GetFileUploadSessionListNew().remove(this);
            m_fileProp.delete();
            // Finish can run from the upload listener; sending the toast through myHandler runs it
            // on the looper of the thread that built this session.
            EventBus.getDefault().post(EventBusKey.FILEUPLOADSUCCESS);
            myHandler.sendEmptyMessage(0);
        }
    }

    /**
     * The no-argument Handler binds to the constructing thread's Looper and throws if that thread
     * has none, so sessions must be created on a looper thread.
     */
    private Handler myHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    CMTool.toast(m_szFileName + "上传完成");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void ContinueToSendData(CmdPacket inCmdPacket)
    {
        // Packet path, identical to the older session: paused requests are dropped, and malformed
        // or negative headers cancel the session.
        if (m_bIsPause) return;

        ByteBuffer bb = inCmdPacket.GetAttribDT();
        if (null == bb)
        {
            Cancel();
            return;
        }
        bb.limit(bb.capacity());
        bb.order(ByteOrder.LITTLE_ENDIAN);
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
            // Clamps the request to the bytes left after the start offset; a start past the end
            // reads nothing.
            long lAvailable = m_randomAccess.length() - nStartPos;
            nNeedReadLength = (int) Math.max(0, Math.min(nNeedReadLength, lAvailable));
            byte[] bytes = new byte[nNeedReadLength];
            int nReadLengthPerTime = 0;
            int nReadLength = 0;
            m_randomAccess.seek(nStartPos);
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
            ByteBuffer bbToSend = ByteBuffer.allocate(nNeedReadLength + 8);
            bbToSend.order(ByteOrder.LITTLE_ENDIAN);
            bbToSend.putInt(nStartPos);
            bbToSend.putInt(nReadLength);
            bbToSend.put(bytes, 0, nReadLength);

            SendData(bbToSend);
            // Progress is updated only after SendData returns; I/O errors below are only logged.
            m_nDoneLength = nStartPos + nReadLength;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Records progress supplied by the caller, but only while running; calls made while paused
     * leave m_nDoneLength unchanged.
     */
    public  void ContinueToSendDataNew(int m_nDoneLengthTemp)
    {
        if (m_bIsPause) return;
        m_nDoneLength=m_nDoneLengthTemp;
    }
    /**
     * 保存上传文件的相关属性数据到配置文件夹
     */
    private void StoreProp()
    {
        if (null == m_prop)
            m_prop = new Properties();
        m_prop.setProperty("userid", String.valueOf(m_fileMgr.GetLocalUserID()));
        m_prop.setProperty("filepath", m_fileUpload.getAbsolutePath());

        // Named after the file name, so uploads of files with the same name share one properties
        // file.
        m_fileProp = new File(CMTool.UPLOAD_TEMP_DIR, m_szFileName + ".upload.properties");
        try {
            m_prop.store(new FileOutputStream(m_fileProp), "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void SendRequest()
    {
        // Clears the success flag before the thread starts, so a success left over from an earlier
        // run cannot trigger Finish.
        m_downLoadFileIsPauseEntity.setM_bIsSuccess(false);
        String ssid= MyApplication.m_szSessionId;
        String url= Cmd.HttpUrl+"v2/user/file/"+ssid;
        // The thread receives the shared entity, the progress reached so far in m_nDoneLength, the
        // URL, the listener and the file.
        new HttpUploadThread(m_downLoadFileIsPauseEntity,m_nDoneLength, 0, m_nDoneLength,url,listener,m_fileUpload,null).start();
    }

    // 上传进度回调：上传成功则结束会话，否则更新并通知已传输长度
    private ICustomDownFileListener listener=new ICustomDownFileListener() {
        @Override
        public void onCustomListener(int threadId, byte[] data, int count, int length) {
            // The success flag is checked on every callback; once it is set, Finish runs instead
            // of a progress update.
            if (m_downLoadFileIsPauseEntity.isM_bIsSuccess()){
                Finish();
            }else {
                // The callback's count becomes the new done length and is forwarded to the
                // manager.
                m_nDoneLength=count;
                SendDataNew(m_szFileName,m_nDoneLength);
            }

        }
    };

    private void SendData(ByteBuffer bb)
    {
        CmdPacket outPacket = new CmdPacket("XNS_FS_UF",
                "UPLOAD_DATA", m_fileMgr.GetLocalUserID(), m_fileMgr.GetLocalUserID());
        outPacket.PutAttrib("filename", m_szFileName);
        outPacket.PutAttribUL("userid", m_fileMgr.GetLocalUserID());
        outPacket.PutAttribDT(bb);
        m_fileMgr.SendCmdPacket(outPacket);
    }
    /**
     * Reports progress to the manager by file name instead of sending an UPLOAD_DATA packet.
     */
    private void SendDataNew(String szFilename, int m_nDoneLength) {
        m_fileMgr.OnUploadDataNew(szFilename,m_nDoneLength);
    }
}
