/*
 * Wraps a company list as one object. The list constructor casts its argument to ArrayList, and
 * the other constructor leaves the list null.
 */
package cn.calmelio.model;

import java.util.ArrayList;
import java.util.List;

public class ImsCompanyEventList {

	private ArrayList<ImsCompany> m_list;

	public ImsCompanyEventList(String szResult, int ulCmdNo) {
	}

	public ImsCompanyEventList(List<ImsCompany> list) {
		this.m_list = (ArrayList<ImsCompany>)list;
	}

	public ArrayList<ImsCompany> getM_list() {
		return m_list;
	}

	public void setM_list(ArrayList<ImsCompany> m_list) {
		this.m_list = m_list;
	}
}
