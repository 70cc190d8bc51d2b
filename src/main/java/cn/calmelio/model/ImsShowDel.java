/*
 * Eight independent public visibility flags, all starting false, with no methods; each flag is set
 * by direct assignment.
 */
package cn.calmelio.model;

public class ImsShowDel {
    public boolean m_bIs1Visible = false;
    public boolean m_bIs2Visible = false;
    public boolean m_bIs3Visible = false;
    public boolean m_bIs4Visible = false;
    public boolean m_bIs5Visible = false;
    public boolean m_bIs6Visible = false;
    public boolean m_bIs7Visible = false;
    public boolean m_bIs8Visible = false;

    public ImsShowDel(){}
}
