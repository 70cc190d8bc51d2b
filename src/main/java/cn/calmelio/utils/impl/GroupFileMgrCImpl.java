package cn.calmelio.utils.impl;

import cn.calmelio.MyApplication;
import cn.calmelio.model.ImsFileItem;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.List;
import java.util.Vector;

import okhttp3.HttpUrl;

/**
 * 群文件管理: the groups' files, upload sessions and downloads (to the local group folder, notified
 * as "group"); XNS_FS packets from c2s come in through OnC2SReceivedPacket.
 */
public class GroupFileMgrCImpl {

    private MyApplication m_application;

    private List<ImsFileItem> m_listGroupFile;
    private List m_listUploadSession;

    public GroupFileMgrCImpl(MyApplication application) {
        m_application = application;
        InitAppData();
    }

    public void InitAppData() {
        // InitAppData swaps in new lists, so lists handed out earlier stop tracking this object.
        m_listGroupFile = new Vector<ImsFileItem>();
        m_listUploadSession = new Vector();
    }

    public long GetLocalUserID() {
        return m_application.GetLocalUserID();
    }

    public void SendCmdPacket(CmdPacket OutCmdPacket) {
        // Packets are dropped, not queued, while logged out.
        if (m_application.IsLogin()) {
            m_application.SendCmdPacket(OutCmdPacket);
        }
    }

    public List GetFileUploadSessionList() {
        return m_listUploadSession;
    }

    public void AddGroupFileItem(String szFileName, long ulFileLength, long ulParentID, long ulGroupID) {
        ImsFileItem item = new ImsFileItem();
        item.m_szFileName = szFileName;
        item.m_ulFileLength = ulFileLength;
        item.m_ulParentID = ulParentID;
        item.m_ulGroupID = ulGroupID;
        // There is no duplicate check, so a repeated GROUP_FILE_ITEM adds a second entry.
        m_listGroupFile.add(item);
        m_application.updateIMUI("UpdateGroupFile");
    }

    //上传进度
    public void OnUploadDataNew(String szFileName, int nDoneLength) {
        // Progress goes out as "name:done", e.g. "a.txt:2048".
        m_application.updateIMUI("UploadData", szFileName + ":" + nDoneLength);
    }

    //下载群文件到本地的群文件夹, 完成后通知 (打开群文件下载界面)
    public void RequestDownload(ImsFileItem fileItem) {
        // HttpUrl.parse returns null when Cmd.HttpUrl is not a valid http(s) base, and newBuilder
        // then throws. addQueryParameter percent-encodes the session id and file name. For
        // example, group 42 gives ".../v2/group/file/42?ssid=...&filename=...".
        HttpUrl url = HttpUrl.parse(Cmd.HttpUrl + "v2/group/file/" + fileItem.m_ulGroupID).newBuilder()
                .addQueryParameter("ssid", MyApplication.m_szSessionId)
                .addQueryParameter("filename", fileItem.m_szFileName).build();
        // The file is saved in the group folder under its plain file name, and "group" tags the
        // completion notice.
        FileMgrCImpl.Download(m_application, url.toString(), CMTool.SYSTEM_MEDIA_ROOT + "group/", fileItem.m_szFileName, "group");
    }

    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        if (InCmdPacket.GetCmd().equals("GROUP_FILE_ITEM")) {
            AddGroupFileItem(InCmdPacket.GetAttrib("filename"), InCmdPacket.GetAttribUL("filelength"),
                    InCmdPacket.GetAttribUL("parentid"), InCmdPacket.GetAttribUL("groupid"));
        }
    }
}
