package cn.calmelio.utils.impl;

import cn.calmelio.MyApplication;
import cn.calmelio.model.ImsFileItem;
import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.List;
import java.util.Vector;

/**
 * 群文件管理: the groups' files and upload sessions; XNS_FS packets from c2s come in through
 * OnC2SReceivedPacket.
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
        m_listGroupFile = new Vector<ImsFileItem>();
        m_listUploadSession = new Vector();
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

    public void AddGroupFileItem(String szFileName, long ulFileLength, long ulParentID, long ulGroupID) {
        ImsFileItem item = new ImsFileItem();
        item.m_szFileName = szFileName;
        item.m_ulFileLength = ulFileLength;
        item.m_ulParentID = ulParentID;
        item.m_ulGroupID = ulGroupID;
        m_listGroupFile.add(item);
        m_application.updateIMUI("UpdateGroupFile");
    }

    //上传进度
    public void OnUploadDataNew(String szFileName, int nDoneLength) {
        m_application.updateIMUI("UploadData", szFileName + ":" + nDoneLength);
    }

    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        if (InCmdPacket.GetCmd().equals("GROUP_FILE_ITEM")) {
            AddGroupFileItem(InCmdPacket.GetAttrib("filename"), InCmdPacket.GetAttribUL("filelength"),
                    InCmdPacket.GetAttribUL("parentid"), InCmdPacket.GetAttribUL("groupid"));
        }
    }
}
