/*
 * One news attachment: either empty with a blank name and path, or filled from a CmdPacket's file
 * ID, owning news ID, name, path and length.
 */
package cn.calmelio.model;

import cn.calmelio.utils.cmdpacket.CmdPacket;

/**
 * 资讯的附件
 */
public class ImsNewsFile
{
    public long   m_ulFileID;
    public long   m_ulNewsID;
    public String m_strFileName = "";
    public String m_strFilePath = "";
    public long   m_ulFileLength;

    public ImsNewsFile()
    {
    }

    public ImsNewsFile(CmdPacket cmdPacket)
    {
        m_ulFileID = cmdPacket.GetAttribUL("fileid");
        m_ulNewsID = cmdPacket.GetAttribUL("newsid");
        m_strFileName = cmdPacket.GetAttrib("filename");
        m_strFilePath = cmdPacket.GetAttrib("filepath");
        m_ulFileLength = cmdPacket.GetAttribUL("filelength");
    }
}
