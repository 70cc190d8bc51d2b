/*
 * Serializable id and name pair. Only the id can be set at construction; the name is filled later
 * through setName and otherwise stays null.
 */
package cn.calmelio.model;

import java.io.Serializable;

/**
 * @Description 引导页查询
 */

public class HidePopEntity implements Serializable{

    private String m_szId;
    private String m_szName;

    public HidePopEntity() {
    }

    public HidePopEntity(String id) {
        this.m_szId = id;
    }
    public String getId() {
        return m_szId;
    }

    public void setId(String id) {
        this.m_szId = id;
    }

    public String getName() {
        return m_szName;
    }

    public void setName(String name) {
        this.m_szName = name;
    }
}
