/*
 * Holds one file entry's attributes read from a CmdPacket, and parse turns a list of packet
 * strings into a list of entries. For each element, parse builds a new CmdPacket, loads the string
 * with SetString, then passes the packet to the packet constructor, which copies each attribute by
 * key into the public fields.
 */
package cn.calmelio.model;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class ImsFileItem {
    public long m_ulUserID;
    public String m_szUserName;
    public long m_ulFileType;
    public long m_ulMotifyTime;
    public long m_ulGroupID;
    public long m_ulDelete;
    public long m_ulParentID;
    public String m_szFileName;
    public long m_ulFileLength;
    public long m_ulFileID;
    public long m_ulMemberID;
    public String m_szPath;
    /**
     * Reads eleven keyed attributes: numeric ones through GetAttribUL and text through GetAttrib.
     * The key for m_ulMotifyTime is "modifytime".
     */
    public ImsFileItem(CmdPacket pkt) {
        this.m_ulUserID = pkt.GetAttribUL("userid");
        this.m_szUserName = pkt.GetAttrib("username");
        this.m_ulFileType = pkt.GetAttribUL("filetype");
        this.m_ulMotifyTime = pkt.GetAttribUL("modifytime");
        this.m_ulGroupID = pkt.GetAttribUL("groupid");
        this.m_ulDelete = pkt.GetAttribUL("delete");
        this.m_ulParentID = pkt.GetAttribUL("parentid");
        this.m_szFileName = pkt.GetAttrib("filename");
        this.m_ulFileLength = pkt.GetAttribUL("filelength");
        this.m_ulFileID = pkt.GetAttribUL("fileid");
        this.m_ulMemberID = pkt.GetAttribUL("memberid");

    }

    public ImsFileItem(){

    }
    /**
     * Each element is cast to String without a check, so any other element type throws
     * ClassCastException, and an empty list yields an empty result.
     */
    public static List<ImsFileItem> parse(ArrayList value){
        List<ImsFileItem> list=new ArrayList<>();
        for (int i=0;i<value.size();i++){
            String strJson = (String) value.get(i);
            CmdPacket pkt = new CmdPacket();
            pkt.SetString(strJson);

            ImsFileItem entity=new ImsFileItem(pkt);
            list.add(entity);
        }
        return list;
    }

}
