/*
 * One home-page search result with setters and getters for each field. It carries the result's
 * category (field and type), its id (baseId), title (name), summary (content), image path, update
 * time and link (url).
 */
package cn.calmelio.model;

/**
 * 首页搜索的一条结果：类别、编号、标题、简介、图片、时间、链接
 */
public class HomeSearchResultDataModel
{
    /**
     * Kept as a string like every other field here, so numeric ids arrive as text.
     */
    private String baseId;
    private String field;
    private String type;
    private String name;
    private String content;
    private String imagePath;
    /**
     * Stored as the text received; no parsing into a date or number is done here.
     */
    private String updateTime;
    private String url;

    public String getBaseId()
    {
        return baseId;
    }

    public void setBaseId(String baseId)
    {
        this.baseId = baseId;
    }

    public String getField()
    {
        return field;
    }

    public void setField(String field)
    {
        this.field = field;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getImagePath()
    {
        return imagePath;
    }

    public void setImagePath(String imagePath)
    {
        this.imagePath = imagePath;
    }

    public String getUpdateTime()
    {
        return updateTime;
    }

    public void setUpdateTime(String updateTime)
    {
        this.updateTime = updateTime;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
