/*
 * Home-screen ad record with four String fields (type, image, packet and target) plus a
 * MapParamaters holder for extra parameters. All of them are public and are also reachable through
 * getters and setters.
 */
package cn.calmelio.model;

/**
 * 首页广告
 */
public class HomeAD {
    public String m_strType;
    public String m_strImage;
    public String m_strPacket;
    public String m_strTarget;
   /**
    * Created eagerly, so getMapParamaters returns non-null unless setMapParamaters was given null.
    */
   public MapParamaters m_mapParamaters = new MapParamaters();

    public String getStrType() {
        return m_strType;
    }

    public void setStrType(String strType) {
        m_strType = strType;
    }

    public String getStrImage() {
        return m_strImage;
    }

    public void setStrImage(String strImage) {
        m_strImage = strImage;
    }

    public String getStrPacket() {
        return m_strPacket;
    }

    public void setStrPacket(String strPacket) {
        m_strPacket = strPacket;
    }

    public String getStrTarget() {
        return m_strTarget;
    }

    public void setStrTarget(String strTarget) {
        m_strTarget = strTarget;
    }

    public MapParamaters getMapParamaters() {
        return m_mapParamaters;
    }

    public void setMapParamaters(MapParamaters mapParamaters) {
        m_mapParamaters = mapParamaters;
    }

    /**
     * A non-static inner class, so each instance is tied to a HomeAD; code outside HomeAD has to
     * create one as ad.new MapParamaters().
     */
    public class MapParamaters
    {
        public String idName;
        public String meetingid;

        public String getIdName() {
            return idName;
        }

        public void setIdName(String idName) {
            this.idName = idName;
        }

        public String getMeetingid() {
            return meetingid;
        }

        public void setMeetingid(String meetingid) {
            this.meetingid = meetingid;
        }

    }
}
