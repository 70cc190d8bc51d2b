/*
 * Tracks one local file's upload into a group, from the first request through pause, resume,
 * cancel and completion. Two data paths run side by side: Resume hands the file to an
 * HttpUploadThread, and ContinueToSendData answers server requests for byte ranges with
 * UPLOAD_DATA packets. Both paths update m_nDoneLength. downLoadFileIsPauseEntity carries the
 * pause and success flags shared with the upload thread. A properties file in the upload temp dir
 * holds the user id and file path while the upload is open; Cancel and both Finish methods delete
 * it and drop the session from the manager's list.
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
import cn.calmelio.utils.impl.GroupFileMgrCImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;

public class GroupFileUploadSession {
    private Properties m_prop;
    private File m_fileUpload;
    private File m_fileProp;
    private GroupFileMgrCImpl m_fileGroupMgr;
    private RandomAccessFile m_randomAccess;
    public String m_szFileName;
    /**
     * Byte offset that the next HTTP upload resumes from; both upload paths and
     * ContinueToSendDataNew overwrite it.
     */
    public long m_ulFileLength = 0;
    public int m_nDoneLength = 0;
    public long m_nSpeed = 0;
    public long m_nLastDoneLength = 0;
    /**
     * Starts as paused so that the first Start or Resume gets past the check in Resume.
     */
    private boolean m_bIsPause = true;

    /**
     * Passed to every HttpUploadThread; the listener reads its success flag to tell completion
     * apart from progress.
     */
    private DownLoadFileIsPauseEntity downLoadFileIsPauseEntity = new DownLoadFileIsPauseEntity();
    /**
     * Sent unchanged as the path form field; m_szParentid below is likewise sent as parentid.
     */
    private String m_szPath = "";
    private long m_szParentid = 0;
    private long ulGroupID = 0;

    /**
     * Session for a new upload; the properties file is written at once, so the upload can be
     * rebuilt later with the other constructor.
     */
    public GroupFileUploadSession(GroupFileMgrCImpl fileGroupMgr, File file, long ulGroupID) {
        m_fileGroupMgr = fileGroupMgr;
        m_fileUpload = file;
        m_szFileName = file.getName();
        m_ulFileLength = file.length();
        this.ulGroupID = ulGroupID;
        StoreProp(ulGroupID);
    }

    /**
     * Rebuilds a session from stored properties and keeps the given properties file, which Cancel
     * and Finish later delete. Progress starts again at 0.
     */
    public GroupFileUploadSession(GroupFileMgrCImpl fileGroupMgr, Properties prop, File fileUpload, File fileProp) {
        m_fileGroupMgr = fileGroupMgr;
        m_fileUpload = fileUpload;
        m_fileProp = fileProp;
        m_prop = prop;

        m_szFileName = m_fileUpload.getName();
        m_ulFileLength = m_fileUpload.length();
    }

    public boolean IsPause() {
        return m_bIsPause;
    }

    public void Start(long ulGroupID) {
        this.ulGroupID = ulGroupID;
        // Forcing the flag to paused makes Resume take its branch even if this session is already
        // running, so every Start sends a new HTTP request.
        m_bIsPause = true;
        downLoadFileIsPauseEntity.setM_bIsPause(m_bIsPause);
        Resume(ulGroupID);
    }

    /**
     * The local flag is set first, so ContinueToSendData stops answering before UPLOAD_STOP
     * reaches the server. The group id is used only for the packet and is not stored.
     */
    public void Pause(long ulGroupID) {
        m_bIsPause = true;
        downLoadFileIsPauseEntity.setM_bIsPause(m_bIsPause);
        System.out.println("进行暂停了了了了了了了："+downLoadFileIsPauseEntity.isM_bIsPause());
        CmdPacket outPacket = new CmdPacket("XNS_FS", "UPLOAD_STOP", m_fileGroupMgr.GetLocalUserID(), m_fileGroupMgr.GetLocalUserID());

        outPacket.PutAttribUL("groupid", ulGroupID);
        outPacket.PutAttribUL("userid", m_fileGroupMgr.GetLocalUserID());
        outPacket.PutAttrib("filename", m_szFileName);

        m_fileGroupMgr.SendCmdPacket(outPacket);
    }

    public void Resume(long ulGroupID) {
        this.ulGroupID = ulGroupID;
        if (m_bIsPause) {
            m_bIsPause = false;
            downLoadFileIsPauseEntity.setM_bIsPause(m_bIsPause);
            try {
                if (m_randomAccess == null) {
                    // The file is opened once and kept until Cancel or Finish; an open failure
                    // puts the flag back to paused, so a later Resume tries again.
                    m_randomAccess = new RandomAccessFile(m_fileUpload, "r");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                m_bIsPause = true;
                downLoadFileIsPauseEntity.setM_bIsPause(m_bIsPause);
                return;
            }
            // The new request starts at the current m_nDoneLength, so a resumed upload skips the
            // bytes already done.
            SendRequest(ulGroupID);
        }
    }

    public void Cancel(long ulGroupID) {
        Pause(ulGroupID);
        try {
            if (m_randomAccess != null) {
                m_randomAccess.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            m_fileGroupMgr.GetFileUploadSessionList().remove(this);
            m_fileProp.delete();
        }
    }

    public void Finish(CmdPacket inCmdPacket) {
        try {
            m_randomAccess.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            // Parent id and group id come from the server's packet rather than from this session,
            // and the new entry is added to the group listing.
            m_fileGroupMgr.AddGroupFileItem(m_szFileName, m_ulFileLength, inCmdPacket.GetAttribUL("parentid"), inCmdPacket.GetAttribUL("groupid"));
            m_fileGroupMgr.GetFileUploadSessionList().remove(this);

            m_fileProp.delete();
            //通知成功上传
            CMTool.toast("上传完成");
        }
    }

    /**
     * Answers one server request for a byte range, but only while running. The payload holds two
     * little-endian ints, the start offset and the length, and the reply holds the same two ints
     * followed by the bytes read.
     */
    public void ContinueToSendData(CmdPacket inCmdPacket) {
        if (!m_bIsPause) {
            ByteBuffer bb = inCmdPacket.GetAttribDT();

            if (bb == null) {
                // A packet without a data block ends the session the same way a user cancel does.
                Cancel(inCmdPacket.GetAttribUL("groupid"));
            } else {
                //解析需要发送给服务器的文件数据
                bb.limit(bb.capacity());
                bb.order(ByteOrder.LITTLE_ENDIAN);
                int nStartPos = bb.getInt();
                int nNeedReadLength = bb.getInt();

                // A start equal to the file length is allowed and yields a zero-length chunk.
                if (nStartPos < 0 || nNeedReadLength < 0 || nStartPos > m_ulFileLength) {
                    return;
                }
                // Clamps to the bytes left. Example: length 1000, start 900, asked 300 gives
                // min(300, 100) = 100.
                nNeedReadLength = (int) Math.min((long) nNeedReadLength, m_ulFileLength - nStartPos);

                try {
                    byte[] bytes = new byte[nNeedReadLength];
                    int nReadLength = 0;
                    m_randomAccess.seek(nStartPos);
                    int nReadLengthPerTime;
                    // read may return fewer bytes than asked, so it loops; on -1 it stops early
                    // and the reply header gives the real count.
                    while (nReadLength < nNeedReadLength) {
                        nReadLengthPerTime = m_randomAccess.read(bytes, nReadLength, nNeedReadLength - nReadLength);

                        if (nReadLengthPerTime == -1) {
                            break;
                        }

                        nReadLength += nReadLengthPerTime;
                    }

                    // 8 header bytes plus the clamped length; the earlier example gives 108 bytes.
                    ByteBuffer bbToSend = ByteBuffer.allocate(nNeedReadLength + 8);
                    bbToSend.order(ByteOrder.LITTLE_ENDIAN);
                    bbToSend.putInt(nStartPos);
                    bbToSend.putInt(nReadLength);
                    bbToSend.put(bytes, 0, nReadLength);

                    long ulGroupID = inCmdPacket.GetAttribUL("groupid");
                    SendData(bbToSend, ulGroupID);
                    // Progress becomes the end of the chunk just sent, 1000 in the example.
                    m_nDoneLength = nStartPos + nReadLength;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Progress set from outside is taken only while the session is running.
     */
    public void ContinueToSendDataNew(int m_nDoneLengthTemp) {
        if (!m_bIsPause) {
            m_nDoneLength = m_nDoneLengthTemp;
        }
    }

    private void StoreProp(long ulGroupID) {
        if (m_prop == null) {
            m_prop = new Properties();
        }

        m_prop.setProperty("userid", String.valueOf(m_fileGroupMgr.GetLocalUserID()));
        m_prop.setProperty("filepath", m_fileUpload.getAbsolutePath());

        // The properties file is named after the file name only, so two uploads of the same name
        // share one properties file.
        m_fileProp = new File(CMTool.UPLOAD_TEMP_DIR, m_szFileName + ".upload.properties");
        try {
            m_prop.store(new FileOutputStream(m_fileProp), "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void SendRequest(long ulGroupID) {

        // Clears the success flag from any earlier request, so the listener does not finish this
        // one at once.
        downLoadFileIsPauseEntity.setM_bIsSuccess(false);
        String ssid= MyApplication.m_szSessionId;
        // The group id and session id are path segments of the endpoint, not form fields.
        String url=Cmd.HttpUrl+"v2/group/file/"+ulGroupID+"/"+ssid;
        System.out.println("url:"+url);
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("path", m_szPath);
        fields.put("groupid", ulGroupID+"");
        fields.put("parentid", m_szParentid+"");
        // 这个file一般做为参数传，使用key-value,path是传路径
        HttpUploadThread thread = new HttpUploadThread(downLoadFileIsPauseEntity,m_nDoneLength,0,m_nDoneLength,url, listener, m_fileUpload, fields);
        thread.start();
    }

    private void SendData(ByteBuffer bb, long ulGroupID) {
        CmdPacket outPacket = new CmdPacket("XNS_FS", "UPLOAD_DATA", m_fileGroupMgr.GetLocalUserID(), m_fileGroupMgr.GetLocalUserID());

        outPacket.PutAttribUL("groupid", ulGroupID);
        outPacket.PutAttrib("filename", m_szFileName);
        outPacket.PutAttribDT(bb);

        m_fileGroupMgr.SendCmdPacket(outPacket);
    }

    private void SendDataNew(String szFilename, int m_nDoneLength) {
        m_fileGroupMgr.OnUploadDataNew(szFilename, m_nDoneLength);
    }

    /**
     * Each progress callback either completes the session, if the shared success flag is set, or
     * stores doneSize and reports it to the manager by file name.
     */
    private ICustomDownFileListener listener = new ICustomDownFileListener() {
        @Override
        public void onCustomListener(int dataType, byte[] data, int doneSize, int totalSize) {

            if(downLoadFileIsPauseEntity.isM_bIsSuccess()){
                Finish();
            }else {
                m_nDoneLength = doneSize;
                SendDataNew(m_szFileName,m_nDoneLength);
            }
        }
    };

    /**
     * Completion for the HTTP path: posts FILEUPLOADSUCCESS on the default EventBus and shows the
     * toast through myHandler rather than calling it directly.
     */
    public void Finish() {
        try {
            m_randomAccess.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            m_fileGroupMgr.GetFileUploadSessionList().remove(this);
            m_fileProp.delete();
            EventBus.getDefault().post(EventBusKey.FILEUPLOADSUCCESS);
            // The no-argument Handler is bound to the looper of the thread that built this
            // session, so the toast runs there and not on the thread that called Finish.
            myHandler.sendEmptyMessage(0);
        }
    }

    //消息队列
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CMTool.toast("上传完成");
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
