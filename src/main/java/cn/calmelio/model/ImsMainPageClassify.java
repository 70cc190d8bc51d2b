package cn.calmelio.model;

public class ImsMainPageClassify {
    public Integer m_id;
    public String m_classifyName;
}
