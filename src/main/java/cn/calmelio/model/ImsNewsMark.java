/*
 * Wraps a favourite news item with a selection flag; the item starts empty and unselected.
 */
package cn.calmelio.model;

/**
 * 收藏的资讯加选中标记
 */
public class ImsNewsMark
{
    public ImsNews m_imsNews;
    public boolean m_bSelected;

    public ImsNewsMark()
    {
        m_imsNews = new ImsNews();
        m_bSelected = false;
    }
}
