/*
 * Plain holder for company details with public fields only. Unlike ImsCompany it has no parsing or
 * parceling, so every field stays null, zero or the zero character until callers assign it.
 */
package cn.calmelio.model;

public class ImsCorpInfo {

	public long m_ulCorpID;
	//每个企业对应的用户ID
	public long m_ulUserID;	
	public String m_strCorpName;
	
	public String m_strIndustry;
	public String m_strTechField;
	public String m_strContactName;	
	public String m_strTelephone;
	public String m_strMobile;
	public String m_strEmail;
	public String m_strProvince;
	public String m_strCity;
	public String m_strRegion;
	public String m_strRegAddress;
	public String m_strZipCode;	
	public long   m_ulRegTime;
	public String m_strRegCapital;	
	public String m_strScope;
	public String m_strProduct;
	public String m_strIntro;	
	public long   m_ulEmployee;
	public char   m_ucHighTech;
	
}
