/*
 * Grid cell model that pairs a display name with an int image value and a checked flag.
 */
package cn.calmelio.model;

public class GridItem {
    private String m_szName;
    private int m_nImage;
    /**
     * It is public and is also exposed through isM_IsCheck and setM_IsCheck, so callers may change
     * it either way.
     */
    public boolean m_IsCheck;
    public GridItem(String name,int image) {
        m_szName = name;
        m_nImage = image;
    }
    public GridItem(String name,int image,boolean ischeck) {
        m_szName = name;
        m_nImage = image;
        m_IsCheck = ischeck;
    }
    /**
     * Leaves the image at 0 and the flag false, the Java defaults.
     */
    public GridItem(String name) {
        m_szName = name;
    }
    public void setImage(int image)
    {
        m_nImage = image;
    }
    public int getImage()
    {
        return m_nImage;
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
