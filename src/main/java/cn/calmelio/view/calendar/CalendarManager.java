/*
 * Holds calendar navigation state as Joda LocalDates: the selected day, the first day of the month
 * on show, and an inclusive min–max range. selectDay, next and prev refuse moves outside the range
 * and return whether they moved.
 */
package cn.calmelio.view.calendar;

import org.joda.time.LocalDate;

/**
 * 日历状态：the selected day, the month (or week) on show, and the range the user may move in.
 */
public class CalendarManager {

    public enum State {
        MONTH, WEEK
    }

    private final LocalDate m_minDate;
    private final LocalDate m_maxDate;
    private LocalDate m_selected;
    private LocalDate m_activeMonth;
    private State m_state;

    public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate) {
        m_selected = selected;
        m_state = state;
        m_minDate = minDate;
        m_maxDate = maxDate;
        // The active month is always kept at its first day.
        m_activeMonth = selected.withDayOfMonth(1);
    }

    public LocalDate getSelectedDay() {
        return m_selected;
    }

    public State getState() {
        return m_state;
    }

    public LocalDate getActiveMonth() {
        return m_activeMonth;
    }

    public boolean isInRange(LocalDate date) {
        return !date.isBefore(m_minDate) && !date.isAfter(m_maxDate);
    }

    public boolean selectDay(LocalDate date) {
        if (!isInRange(date)) {
            return false;
        }
        m_selected = date;
        m_activeMonth = date.withDayOfMonth(1);
        return true;
    }

    /**
     * Moving forward is allowed while the first day of the following month is on or before the max
     * date.
     */
    public boolean hasNext() {
        return !m_activeMonth.plusMonths(1).isAfter(m_maxDate);
    }

    /**
     * The day before the active month's first is the last day of the previous month. Moving back
     * is allowed while that day is not before the min date.
     */
    public boolean hasPrev() {
        return !m_activeMonth.minusDays(1).isBefore(m_minDate);
    }

    public boolean next() {
        if (!hasNext()) {
            return false;
        }
        m_activeMonth = m_activeMonth.plusMonths(1);
        return true;
    }

    public boolean prev() {
        if (!hasPrev()) {
            return false;
        }
        m_activeMonth = m_activeMonth.minusMonths(1);
        return true;
    }
}
