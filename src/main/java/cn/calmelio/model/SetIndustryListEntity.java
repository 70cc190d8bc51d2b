/*
 * A Serializable holder for one industry list entry: its name and whether it is selected.
 */
package cn.calmelio.model;

import java.io.Serializable;

public class SetIndustryListEntity implements Serializable
{
	/**
	 * 行业列表
	 */
	private String m_szName;
	private boolean isSelect;

	public String getM_szName() {
		return m_szName;
	}

	public void setM_szName(String m_szName) {
		this.m_szName = m_szName;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}
}
