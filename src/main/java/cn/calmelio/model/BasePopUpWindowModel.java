package cn.calmelio.model;

/**
 * 弹出框数据模型
 */
public class BasePopUpWindowModel {

    /**
     * Display text for the popup entry; m_nId below selects the category.
     */
    public String m_szName;

    /**
     * <ul>
     * <li>0 表示全部</li>
     * <li>1 表示智汇空间</li>
     * <li>2 表示品牌推广</li>
     * <li>3 表示政务上市</li>
     * <li>4 表示人力资源</li>
     * <li>5 表示财务管理</li>
     * <li>6 表示法律风控</li>
     * </ul>
     */
    public int m_nId;

}
