/*
 * Plain data holder for a space's name, id, two counts and an image, exposed both as public fields
 * and through matching getters and setters. Every value, counts included, is a String, and the
 * accessors store and return it without conversion or checks.
 */
package cn.calmelio.model;

public class EntrepreneurOrgJoinListEntity {

    public String m_szSpaceName;
    public String m_szUid;
    /**
     * Despite the prefix this is a String, so callers must parse it themselves if they need
     * arithmetic.
     */
    public String m_ulFhNum;
    public String m_ulJoinNum;
    public String m_img;

    public String getM_szUid() {
        return m_szUid;
    }

    public void setM_szUid(String m_szUid) {
        this.m_szUid = m_szUid;
    }

    public String getM_szSpaceName() {
        return m_szSpaceName;
    }

    public void setM_szSpaceName(String m_szSpaceName) {
        this.m_szSpaceName = m_szSpaceName;
    }

    public String getM_ulFhNum() {
        return m_ulFhNum;
    }

    public void setM_ulFhNum(String m_ulFhNum) {
        this.m_ulFhNum = m_ulFhNum;
    }

    public String getM_ulJoinNum() {
        return m_ulJoinNum;
    }

    public void setM_ulJoinNum(String m_ulJoinNum) {
        this.m_ulJoinNum = m_ulJoinNum;
    }

    public String getM_img() {
        return m_img;
    }

    public void setM_img(String m_img) {
        this.m_img = m_img;
    }

}
