package cn.calmelio.model;

import java.util.Comparator;

/**
 * Sorts newest first by m_ulTime.
 */
public class ToDoModelComparator implements Comparator<ToDoModel> {

    @Override
    public int compare(ToDoModel o1, ToDoModel o2) {
        // Uses explicit comparisons rather than subtracting the two longs, so large timestamps
        // cannot overflow. Equal times return 0.
        return o1.m_ulTime == o2.m_ulTime ? 0 : o1.m_ulTime < o2.m_ulTime ? 1 : -1;
    }

}
