/*
 * A meeting file with its display name, server path and download file name. Each item is built
 * from one command packet, and parse turns a list of packet strings into items.
 */
package cn.calmelio.model;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议资料：文件名、服务器上的路径和下载用的文件名
 */
public class ImsMeetingFileItem
{
    public String m_szFileName = "";
    public String m_szFilePath = "";
    public String m_szFileURLName = "";

    /**
     * The "" defaults are replaced by whatever GetAttrib returns for the three attributes.
     */
    public ImsMeetingFileItem(CmdPacket cmdPacket)
    {
        m_szFileName = cmdPacket.GetAttrib("filename");
        m_szFilePath = cmdPacket.GetAttrib("filepath");
        m_szFileURLName = cmdPacket.GetAttrib("fileurlname");
    }

    /**
     * Returns one item per element, in the same order; an empty list gives an empty result.
     */
    public static List<ImsMeetingFileItem> parse(ArrayList jsonArray)
    {
        List<ImsMeetingFileItem> list = new ArrayList<ImsMeetingFileItem>();
        for (int i = 0; i < jsonArray.size(); i++)
        {
            CmdPacket cmdPacket = new CmdPacket();
            // Each element must be a String holding a command packet; anything else makes the cast
            // throw ClassCastException.
            cmdPacket.SetString((String) jsonArray.get(i));
            list.add(new ImsMeetingFileItem(cmdPacket));
        }
        return list;
    }
}
