/*
 * Links one user record to a department, with a nesting level.
 */
package cn.calmelio.model;

public class ImsDepartMember {

	// 部门ID
	public long m_ulDepartID;
	// 成员信息
	public ImsUserInfo m_ImsUserInfo = new ImsUserInfo();
	// 部门节点级别
	public long m_ulLevel = 0;
	
}
