/*
 * Builds a month view in code: a title row with "<" and ">", a row of Monday-first weekday names,
 * and a block of week rows rebuilt by populateLayout. CalendarManager owns the selected day, the
 * active month and the range, and this view reads it on every rebuild. The view talks to
 * CalendarActivity only when its context is one. init must be called with a manager before
 * anything is drawn or any tap takes effect.
 */
package cn.calmelio.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.activity.homePage.CalendarActivity;
import cn.calmelio.model.ImsPolicyNotify;

import org.joda.time.LocalDate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 月历：a title with the previous / next month and a grid of the month's days; days holding a
 * notice's start or end are marked. Tapping a day asks CalendarActivity to list that day
 * (UpdateUI(day, true)); changing the month asks it to fetch the month (UpdateUI("yyyy-MM-01", false)).
 */
public class CollapseCalendarView extends LinearLayout {

    /**
     * Monday comes first to match Joda's getDayOfWeek numbering, 1 for Monday to 7 for Sunday,
     * which the grid start relies on.
     */
    private static final String[] WEEK_NAMES = {"一", "二", "三", "四", "五", "六", "日"};

    private CalendarManager m_manager;
    private final TextView m_textTitle;
    private final TextView m_textPrev;
    private final TextView m_textNext;
    private final LinearLayout m_layoutWeeks;
    /**
     * Marked days persist across rebuilds; only a call with a non-null list replaces them.
     */
    private final Set<LocalDate> m_markedDays = new HashSet<LocalDate>();

    public CollapseCalendarView(Context context) {
        this(context, null);
    }

    public CollapseCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout layoutTitle = new LinearLayout(context);
        m_textPrev = makeCell(context, "<");
        m_textTitle = makeCell(context, "");
        m_textNext = makeCell(context, ">");
        // Weights of 1:5:1 give the title five sevenths of the row's width.
        layoutTitle.addView(m_textPrev, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        layoutTitle.addView(m_textTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        layoutTitle.addView(m_textNext, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(layoutTitle);
        LinearLayout layoutNames = new LinearLayout(context);
        for (String szName : WEEK_NAMES) {
            layoutNames.addView(makeCell(context, szName), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(layoutNames);
        m_layoutWeeks = new LinearLayout(context);
        m_layoutWeeks.setOrientation(VERTICAL);
        addView(m_layoutWeeks);

        m_textPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_manager != null && m_manager.prev()) {
                    onMonthChanged();
                }
            }
        });
        m_textNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_manager != null && m_manager.next()) {
                    onMonthChanged();
                }
            }
        });
    }

    private static TextView makeCell(Context context, String szText) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        int nPad = (int) (8 * context.getResources().getDisplayMetrics().density);
        text.setPadding(0, nPad, 0, nPad);
        text.setText(szText);
        return text;
    }

    public void init(CalendarManager manager) {
        m_manager = manager;
        populateLayout(null);
    }

    private void onMonthChanged() {
        populateLayout(null);
        // The active month is always a first day, so toString gives its ISO yyyy-MM-01 form for
        // the month fetch.
        if (getContext() instanceof CalendarActivity) {
            ((CalendarActivity) getContext()).UpdateUI(m_manager.getActiveMonth().toString(), false);
        }
    }

    /**
     * Redraws the month on show; with notices, their start and end days are marked.
     */
    public void populateLayout(List<ImsPolicyNotify> list) {
        if (m_manager == null) {
            return;
        }
        if (list != null) {
            m_markedDays.clear();
            for (ImsPolicyNotify notify : list) {
                // Notice times are in seconds, hence the × 1000. Each LocalDate is taken in the
                // default time zone.
                m_markedDays.add(new LocalDate(notify.m_ulStartTime * 1000L));
                m_markedDays.add(new LocalDate(notify.m_ulEndTime * 1000L));
            }
        }
        LocalDate month = m_manager.getActiveMonth();
        m_textTitle.setText(String.format("%d年%d月", month.getYear(), month.getMonthOfYear()));
        m_textPrev.setEnabled(m_manager.hasPrev());
        m_textNext.setEnabled(m_manager.hasNext());
        m_layoutWeeks.removeAllViews();
        // Steps back to the Monday on or before the 1st: a month that starts on a Wednesday (3)
        // steps back two days.
        LocalDate day = month.minusDays(month.getDayOfWeek() - 1);
        // Whole weeks are added until the first of the next month is reached, giving four to six
        // rows. A 31-day month that starts on a Sunday needs 6 + 31 = 37 cells, so six rows.
        while (day.isBefore(month.plusMonths(1))) {
            LinearLayout layoutWeek = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++) {
                layoutWeek.addView(makeDay(day, month), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                day = day.plusDays(1);
            }
            m_layoutWeeks.addView(layoutWeek);
        }
    }

    private TextView makeDay(final LocalDate day, LocalDate month) {
        TextView text = makeCell(getContext(), String.valueOf(day.getDayOfMonth()));
        // Leading and trailing days from the neighbouring months show in grey, and grey takes
        // precedence over the red notice mark.
        if (day.getMonthOfYear() != month.getMonthOfYear()) {
            text.setTextColor(Color.LTGRAY);
        } else if (m_markedDays.contains(day)) {
            text.setTextColor(Color.RED);
        }
        if (day.equals(m_manager.getSelectedDay())) {
            text.setBackgroundColor(0xffffe0b2);
        }
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worked out before selectDay, because selectDay moves the active month to the
                // tapped day's month. Tapping a grey day therefore switches months.
                boolean bMonthChanged = day.getMonthOfYear() != m_manager.getActiveMonth().getMonthOfYear()
                        || day.getYear() != m_manager.getActiveMonth().getYear();
                // A day outside the range is ignored entirely, with no redraw and no callback.
                if (!m_manager.selectDay(day)) {
                    return;
                }
                populateLayout(null);
                if (getContext() instanceof CalendarActivity) {
                    CalendarActivity activity = (CalendarActivity) getContext();
                    // The month fetch is sent before the day listing.
                    if (bMonthChanged) {
                        activity.UpdateUI(m_manager.getActiveMonth().toString(), false);
                    }
                    activity.UpdateUI(day.toString(), true);
                }
            }
        });
        return text;
    }
}
