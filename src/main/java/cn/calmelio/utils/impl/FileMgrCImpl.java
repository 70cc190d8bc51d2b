package cn.calmelio.utils.impl;

import cn.calmelio.MyApplication;
import cn.calmelio.activity.homePage.cloud.FileUploadSession;
import cn.calmelio.model.ImsFileItem;
import cn.calmelio.model.ImsNewsFile;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacket;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 个人网盘文件管理: the user's files and upload sessions; XNS_FS_UF, XNS_FS_NF and XNS_IM_UF
 * packets from c2s come in through OnC2SReceivedPacket.
 */
public class FileMgrCImpl {

    private MyApplication m_application;

    private List<ImsFileItem> m_listUserFile;
    private List m_listUploadSession;
    private List m_listUploadSessionNew;

    public FileMgrCImpl(MyApplication application) {
        m_application = application;
        InitAppData();
    }

    public void InitAppData() {
        m_listUserFile = new Vector<ImsFileItem>();
        m_listUploadSession = new Vector();
        m_listUploadSessionNew = new Vector();
    }

    public long GetLocalUserID() {
        return m_application.GetLocalUserID();
    }

    public void SendCmdPacket(CmdPacket OutCmdPacket) {
        if (m_application.IsLogin()) {
            m_application.SendCmdPacket(OutCmdPacket);
        }
    }

    public List GetFileUploadSessionList() {
        return m_listUploadSession;
    }

    public List GetFileUploadSessionListNew() {
        return m_listUploadSessionNew;
    }

    public void AddUserFile(String szFileName, long ulFileLength) {
        ImsFileItem item = new ImsFileItem();
        item.m_szFileName = szFileName;
        item.m_ulFileLength = ulFileLength;
        m_listUserFile.add(item);
        m_application.updateIMUI("UpdateUserFile");
    }

    //上传进度
    public void OnUploadDataNew(String szFileName, int nDoneLength) {
        m_application.updateIMUI("UploadData", szFileName + ":" + nDoneLength);
    }

    //转发新闻附件到网盘: 1 已存在, 0 已发送请求
    public short ForwardReq(long ulNewsID, String szFileName, long ulFileLength) {
        for (ImsFileItem item : m_listUserFile) {
            if (item.m_szFileName.equals(szFileName)) {
                return 1;
            }
        }
        CmdPacket OutCmdPacket = new CmdPacket("XNS_FS_NF", "FORWARD_REQ", GetLocalUserID(), GetLocalUserID());
        OutCmdPacket.PutAttribUL("newsid", ulNewsID);
        OutCmdPacket.PutAttrib("filename", szFileName);
        OutCmdPacket.PutAttribUL("filelength", ulFileLength);
        SendCmdPacket(OutCmdPacket);
        return 0;
    }

    public void ForwardNewsFileCount(long ulFileID) {
        CmdPacket OutCmdPacket = new CmdPacket("XNS_FS_NF", "FORWARD_COUNT", GetLocalUserID(), GetLocalUserID());
        OutCmdPacket.PutAttribUL("fileid", ulFileID);
        SendCmdPacket(OutCmdPacket);
    }

    //下载新闻附件到本地文件夹, 完成后通知
    public void RequestDownloadNew(ImsNewsFile newsFile) {
        String szPath = newsFile.m_strFilePath;
        String szUrl = szPath.contains("://") ? szPath
                : Cmd.HttpPostFileUrl + (szPath.startsWith("/") ? szPath.substring(1) : szPath);
        Download(m_application, szUrl, CMTool.SYSTEM_MEDIA_ROOT, newsFile.m_strFileName, "user");
    }

    /** Downloads szUrl to szDir/szFileName, then notifies it (szFlag: "user" or "group") on the main thread. */
    static void Download(final MyApplication application, String szUrl, final String szDir, final String szFileName,
                         final String szFlag) {
        new OkHttpClient().newCall(new Request.Builder().url(szUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                File dir = new File(szDir);
                dir.mkdirs();
                File file = new File(dir, szFileName);
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    response.close();
                    return;
                }
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(response.body().bytes());
                } finally {
                    out.close();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        application.NotifyFile(szFileName, szFlag);
                    }
                });
            }
        });
    }

    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        String szCmd = InCmdPacket.GetCmd();
        if (szCmd.equals("UPLOAD_REQ") || szCmd.equals("UPLOAD_DATA")) {
            for (Object session : m_listUploadSession.toArray()) {
                if (session instanceof FileUploadSession
                        && ((FileUploadSession) session).m_szFileName.equals(InCmdPacket.GetAttrib("filename"))) {
                    ((FileUploadSession) session).ContinueToSendData(InCmdPacket);
                }
            }
        }
    }
}
