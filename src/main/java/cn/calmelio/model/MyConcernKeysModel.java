/*
 * Sorts a list of server strings into one set of concern keys: a province name, a department name
 * and id, and three lists of MyConcernModel entries. Both constructors start every field at an
 * empty string or an empty list, so callers never meet null fields even when nothing matches.
 */
package cn.calmelio.model;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;

public class MyConcernKeysModel {
    public String m_szProvince;
    public String m_szDepartment;
    public String m_szDepartmentID;
    public ArrayList<MyConcernModel> m_listRank;
    public ArrayList<MyConcernModel> m_listOffice;
    public ArrayList<MyConcernModel> m_listKeys;

    public MyConcernKeysModel() {
        m_szProvince = "";
        m_szDepartment = "";
        m_szDepartmentID = "";
        m_listRank = new ArrayList<MyConcernModel>();
        m_listOffice = new ArrayList<MyConcernModel>();
        m_listKeys = new ArrayList<MyConcernModel>();
    }

    public MyConcernKeysModel(ArrayList jsonArray) {
        m_szProvince = "";
        m_szDepartment = "";
        m_szDepartmentID = "";
        m_listRank = new ArrayList<MyConcernModel>();
        m_listOffice = new ArrayList<MyConcernModel>();
        m_listKeys = new ArrayList<MyConcernModel>();

        // Each element must be a String; each one is parsed into its own CmdPacket before its
        // group is checked.
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String)jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);

            // The long groupid is narrowed to int for the switch: -1 and 0 fill the single-value
            // fields, 1, 2 and 3 append to the rank, office and keys lists, and any other value is
            // dropped. A later -1 or 0 entry overwrites an earlier one. For example, an entry with
            // groupid 2 becomes a MyConcernModel appended to m_listOffice.
            switch ((int)cmdPacket.GetAttribUL("groupid")) {
                case -1:
                    m_szProvince = cmdPacket.GetAttrib("name");
                    break;
                case 0:
                    m_szDepartment = cmdPacket.GetAttrib("name");
                    m_szDepartmentID = cmdPacket.GetAttrib("id");
                    break;
                case 1:
                {
                    MyConcernModel model = new MyConcernModel(cmdPacket);
                    m_listRank.add(model);
                }
                    break;
                case 2:
                {
                    MyConcernModel model = new MyConcernModel(cmdPacket);
                    m_listOffice.add(model);
                }
                    break;
                case 3:
                {
                    MyConcernModel model = new MyConcernModel(cmdPacket);
                    m_listKeys.add(model);
                }
                    break;
            }
        }

    }
}
