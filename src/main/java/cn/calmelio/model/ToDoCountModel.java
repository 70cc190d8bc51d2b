/*
 * A plain holder for a to-do count and the flag m_isAdd, with no logic of its own. The no-arg
 * constructor leaves the count at 0 and the flag false.
 */
package cn.calmelio.model;

/**
 * Describe: 待办的条数
 */

public class ToDoCountModel {
    private int m_count;
    private boolean m_isAdd;

    public ToDoCountModel() {
    }

    public ToDoCountModel(int m_count, boolean m_isAdd) {
        this.m_count = m_count;
        this.m_isAdd = m_isAdd;
    }

    public int getCount() {
        return m_count;
    }

    public void setCount(int m_count) {
        this.m_count = m_count;
    }

    public boolean isAdd() {
        return m_isAdd;
    }

    public void setIsAdd(boolean m_isAdd) {
        this.m_isAdd = m_isAdd;
    }
}
