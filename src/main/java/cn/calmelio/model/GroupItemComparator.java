/*
 * Orders ImsGroupInfo by group name descending, then by creation time ascending; null names count
 * as empty, and two empty names compare equal.
 */
package cn.calmelio.model;

import java.util.Comparator;

public class GroupItemComparator implements Comparator<ImsGroupInfo> {
	@Override
	public int compare(ImsGroupInfo lhs, ImsGroupInfo rhs) {
		int sort = 0;
		String lName = lhs.m_szGroupName == null ? "" : lhs.m_szGroupName;
		String rName =  rhs.m_szGroupName == null ? "" : rhs.m_szGroupName;
		long lCreatTime = lhs.m_ulCreateTime;
		long rCreatTime =  rhs.m_ulCreateTime;
		// 先按群名降序排序，群名相同再按创建时间升序
		if(lName.equals("") == false || rName.equals("") == false)
		{
			if (!rName.equals(lName))
			{
				// The operands are reversed to sort descending: names "a" and "b" give a positive
				// value, so "a" goes after "b".
				sort = rName.compareTo(lName);
			}
			else if (lCreatTime != rCreatTime)
			{
				sort = (int) (lCreatTime - rCreatTime);
			}
		}
		return sort;
	}
}
