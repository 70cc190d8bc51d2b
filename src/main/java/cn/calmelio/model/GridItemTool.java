/*
 * Same shape as GridItem, except that the image is held as a String rather than an int.
 */
package cn.calmelio.model;

public class GridItemTool {
    private String m_szName;
    private String m_nImage;
    public boolean m_IsCheck;
    public GridItemTool(String name, String image) {
        m_szName = name;
        m_nImage = image;
    }
    public GridItemTool(String name, String image,boolean ischeck) {
        m_szName = name;
        m_nImage = image;
        m_IsCheck = ischeck;
    }
    /**
     * Only the name is set here; the image stays null and the flag false, so callers of getImage
     * must cope with null.
     */
    public GridItemTool(String name) {
        m_szName = name;
    }
    public String getImage()
    {
        return m_nImage;
    }
    public void setImage(String image)
    {
        m_nImage = image;
    }

    public void setName(String name)
    {
        m_szName = name;
    }
    public String getName()
    {
        return m_szName;
    }
    public boolean isM_IsCheck() {
        return m_IsCheck;
    }

    public void setM_IsCheck(boolean m_IsCheck) {
        this.m_IsCheck = m_IsCheck;
    }
}
