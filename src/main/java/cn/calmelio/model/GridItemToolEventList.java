/*
 * Wraps a GridItemTool list in one object.
 */
package cn.calmelio.model;

import java.util.ArrayList;
import java.util.List;

public class GridItemToolEventList {
    private ArrayList<GridItemTool> m_list;
    public GridItemToolEventList(List<GridItemTool> list) {
        // The cast needs an actual ArrayList and throws ClassCastException otherwise; the list is
        // kept by reference, not copied.
        m_list = (ArrayList<GridItemTool>) list;
    }

    public ArrayList<GridItemTool> getM_list() {
        return m_list;
    }

    public void setM_list(ArrayList<GridItemTool> m_list) {
        this.m_list = m_list;
    }
}
