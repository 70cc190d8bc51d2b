/*
 * Sorts group members by status, lowest first, then by user name in String natural order.
 */
package cn.calmelio.model;

import java.util.Comparator;

public class GroupMemberItemComparator implements Comparator<ImsGroupMemberItem> {

	@Override
	public int compare(ImsGroupMemberItem lhs, ImsGroupMemberItem rhs) {
		int sort = 0;
		// Status 0 is treated as 4, so a member with 0 sorts after one with status 2 (4 - 2 = 2,
		// which is positive).
		short lstatus = lhs.m_imsUserInfo.m_usStatus == 0 ? 4 : lhs.m_imsUserInfo.m_usStatus;
		short rstatus = rhs.m_imsUserInfo.m_usStatus == 0 ? 4 : rhs.m_imsUserInfo.m_usStatus;
		// 先按状态升序排序，状态相同再按用户名排序
		if (lstatus == rstatus) 
		{
			sort = lhs.m_imsUserInfo.m_szUserName.compareTo(rhs.m_imsUserInfo.m_szUserName);
		} 
		else 
		{
			sort = lstatus - rstatus;
		}
		return sort;
	}
}
