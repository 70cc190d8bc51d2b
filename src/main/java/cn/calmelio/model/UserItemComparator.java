/*
 * Orders ImsUserItem entries by m_usStatus ascending, with 0 treated as 4, and by m_szUserName
 * within the same status.
 */
package cn.calmelio.model;

import java.util.Comparator;

public class UserItemComparator implements Comparator<ImsUserItem>{

	@Override
	public int compare(ImsUserItem object1, ImsUserItem object2) {
		// a status of 0 sorts after all other statuses, as status 4
		short status1 = object1.m_ImsUserInfo.m_usStatus == 0 ? 4 : object1.m_ImsUserInfo.m_usStatus;
		short status2 = object2.m_ImsUserInfo.m_usStatus == 0 ? 4 : object2.m_ImsUserInfo.m_usStatus;
		// For example, statuses 1 and 0 give 1 - 4 = -3, so status 1 sorts first. Equal statuses
		// fall back to String.compareTo on the names.
		return status1 == status2 ? object1.m_ImsUserInfo.m_szUserName.compareTo(object2.m_ImsUserInfo.m_szUserName) : status1 - status2;
	}

}
