/*
 * A region name with its child names. getChild never returns null and hands out the live list, so
 * additions made through it change the entity.
 */
package cn.calmelio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区：名称和下级地区名称（来自地区 json）
 */
public class RegionListEntity
{
    private String       title;
    private List<String> child = new ArrayList<String>();

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * 没有下级时是空表，不是 null
     */
    public List<String> getChild()
    {
        if (child == null)
            child = new ArrayList<String>();
        return child;
    }
}
