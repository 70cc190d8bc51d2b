/*
 * Department tree node: the child department and member lists start empty rather than null, and
 * each node starts collapsed at level 0.
 */
package cn.calmelio.model;

import java.util.ArrayList;
import java.util.List;

public class ImsDepartItem {

	// 当前部门的ID
	public long m_ulDepartID;
	// 父部门ID
	public long m_ulParentID;
	// 部门名称
	public String m_szDepartName;
	// 子部门
	public List<ImsDepartItem> m_listChildDepart = new ArrayList<ImsDepartItem>();	
	// 子部门成员
	public List<ImsDepartMember> m_listChildMember = new ArrayList<ImsDepartMember>();	
	// 展开标记
	public boolean  m_bExpand = false;
	//节点级别
	public long m_ulLevel = 0;
	
}
