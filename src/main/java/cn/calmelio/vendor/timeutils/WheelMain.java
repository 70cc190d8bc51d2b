/*
 * Drives the date-time wheels of an inflated timepicker layout as NumberPickers: the constructor
 * fixes each wheel's range, hides hour and minute when hasTime is false, and starts from the
 * current time. A change on the year or month wheel recomputes the day wheel's maximum, so the day
 * range follows the selected month. Values come in with Calendar's 0-based month and are shown and
 * read back 1-based.
 */
package cn.calmelio.vendor.timeutils;

import android.view.View;
import android.widget.NumberPicker;

import cn.calmelio.R;

import java.util.Calendar;

/**
 * 日期时间滚轮 over R.layout.timepicker: year, month and day wheels, and hour and minute wheels
 * when hasTime. getTime() gives "yyyy-MM-dd HH:mm" (with time) or "yyyy-MM-dd".
 */
public class WheelMain {

    private static final int START_YEAR = 1950;
    private static final int END_YEAR = 2100;

    public int screenheight;

    private final boolean m_bHasTime;
    private final NumberPicker m_wvYear;
    private final NumberPicker m_wvMonth;
    private final NumberPicker m_wvDay;
    private final NumberPicker m_wvHour;
    private final NumberPicker m_wvMin;

    public WheelMain(View view, boolean hasTime) {
        m_bHasTime = hasTime;
        m_wvYear = (NumberPicker) view.findViewById(R.id.year);
        m_wvMonth = (NumberPicker) view.findViewById(R.id.month);
        m_wvDay = (NumberPicker) view.findViewById(R.id.day);
        m_wvHour = (NumberPicker) view.findViewById(R.id.hour);
        m_wvMin = (NumberPicker) view.findViewById(R.id.min);
        setRange(m_wvYear, START_YEAR, END_YEAR);
        setRange(m_wvMonth, 1, 12);
        setRange(m_wvHour, 0, 23);
        setRange(m_wvMin, 0, 59);
        int nTime = hasTime ? View.VISIBLE : View.GONE;
        m_wvHour.setVisibility(nTime);
        m_wvMin.setVisibility(nTime);
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        m_wvYear.setOnValueChangedListener(dayRange);
        m_wvMonth.setOnValueChangedListener(dayRange);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based, matching initDateTimePicker's month argument.
        initDateTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    private static void setRange(NumberPicker picker, int nMin, int nMax) {
        picker.setMinValue(nMin);
        picker.setMaxValue(nMax);
        // Without wrapping, scrolling past the maximum stops there, for example at 12 instead of
        // jumping back to 1.
        picker.setWrapSelectorWheel(false);
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() drops the current time fields so only year, month and day 1 define the date; the
        // wheel's 1-based month becomes Calendar's 0-based one.
        calendar.set(m_wvYear.getValue(), m_wvMonth.getValue() - 1, 1);
        m_wvDay.setMinValue(1);
        // For 2024 and month 2 this gives 29, for 2023 and month 2 it gives 28; NumberPicker pulls
        // a current day above the new maximum down to it.
        m_wvDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * month is 0-based, as Calendar.MONTH.
     */
    public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
        m_wvYear.setValue(year);
        m_wvMonth.setValue(month + 1);
        // The day range must fit the new year and month before setValue; before the first call the
        // day wheel has no range set, so a day such as 31 would be clamped.
        updateDays();
        m_wvDay.setValue(day);
        m_wvHour.setValue(hour);
        m_wvMin.setValue(minute);
    }

    public String getTime() {
        // For 2024, 3 and 5 this gives "2024-03-05"; with time, hour 9 and minute 7 add " 09:07".
        String szDate = String.format("%04d-%02d-%02d", m_wvYear.getValue(), m_wvMonth.getValue(), m_wvDay.getValue());
        if (!m_bHasTime) {
            return szDate;
        }
        return szDate + String.format(" %02d:%02d", m_wvHour.getValue(), m_wvMin.getValue());
    }
}
