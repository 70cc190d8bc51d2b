/*
 * Public-field holder for one coin activity entry, built either from five given values or with -1
 * and empty-string defaults.
 */
package cn.calmelio.model;

/**
 * 金币动态实体
 */
public class CoinModel {

    public int m_imge;
    public String m_notes;
    public String m_flagSource;
    public String m_flagGoto;
    public String m_add;

    /**
     * The parameter order puts flagSource before notes, unlike the field order.
     */
    public CoinModel(int imge, String flagSource, String notes, String flagGoto, String add) {
        m_imge = imge;
        m_flagSource = flagSource;
        m_notes = notes;
        m_flagGoto = flagGoto;
        m_add = add;
    }

    public CoinModel() {
        this.m_imge = -1;
        this.m_notes = "";
        this.m_flagSource = "";
        this.m_flagGoto = "";
        this.m_add = "";
    }

}
