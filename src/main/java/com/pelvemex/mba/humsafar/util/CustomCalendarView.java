/*
 * Draws one month as a grid of text cells under a header and a row of week-day names, and rebuilds
 * every child view on each draw() call. The shared Calendar month always sits on day 1 of the
 * shown month. setDate, the header buttons and setShortWeekDays each change state first and then
 * redraw. A tap on a day stores it as selected, redraws so the highlight moves, and only then
 * tells the listener; a month change likewise redraws before calling onPreviousMonth or
 * onNextMonth.
 */
package com.pelvemex.mba.humsafar.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A month calendar: a header with the month and buttons for the month before and after, the week days, and the days
 * of the month; tapping a day hands it to the listener, which is told of month changes too.
 */
public class CustomCalendarView extends LinearLayout {

    /** What the calendar tells its screen. */
    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);

        void onPreviousMonth();

        void onNextMonth();
    }

    /**
     * Background of the marked day's cell; the text of that cell turns white.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#EF6C00");

    /**
     * Kept on day 1 of the shown month, so the DAY_OF_WEEK that draw() reads is the week day the
     * month starts on, and adding months never clamps a late day such as the 31st.
     */
    private final Calendar month = Calendar.getInstance();
    private final LinearLayout header;
    private final TextView monthTitle;
    private final LinearLayout weekDays;
    private final LinearLayout days;
    private OnDateSelectedListener listener;
    /**
     * The marked date, compared by calendar day only; null means nothing is marked.
     */
    private Date selected;
    private boolean shortWeekDays;

    public CustomCalendarView(Context context) {
        this(context, null);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setOnClickListener(v -> changeMonth(-1));
        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        monthTitle.setTextSize(18);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> changeMonth(1));
        header.addView(previous);
        header.addView(monthTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);
        weekDays = new LinearLayout(context);
        addView(weekDays);
        days = new LinearLayout(context);
        days.setOrientation(VERTICAL);
        addView(days);
        // Moves to the first of the current month before the first draw, which needs day 1 to
        // place the grid.
        month.set(Calendar.DAY_OF_MONTH, 1);
        draw();
    }

    /**
     * Replaces any earlier listener; null stops all callbacks, since every call site checks for
     * it.
     */
    public void setRobotoCalendarListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** One-letter week day names, or three-letter ones. */
    public void setShortWeekDays(boolean shortWeekDays) {
        this.shortWeekDays = shortWeekDays;
        // The week-day names are built only in draw(), so the new setting shows only after this
        // redraw.
        draw();
    }

    public void setHeaderVisible(boolean visible) {
        // GONE also frees the header's space in the layout, unlike INVISIBLE.
        header.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Shows the month of the date with the date marked (today's month, with nothing marked, for null). */
    public void setDate(Date date) {
        selected = date;
        month.setTime(date == null ? new Date() : date);
        month.set(Calendar.DAY_OF_MONTH, 1);
        draw();
    }

    private void changeMonth(int by) {
        // Calendar.add rolls the year over, so one step back from January shows December of the
        // year before.
        month.add(Calendar.MONTH, by);
        // Redrawn before the listener runs, so a listener that reads the view sees the new month.
        draw();
        if (listener != null) {
            // Any negative step counts as previous and anything else as next; the buttons pass
            // only -1 and 1.
            if (by < 0) {
                listener.onPreviousMonth();
            } else {
                listener.onNextMonth();
            }
        }
    }

    private void draw() {
        // A new formatter on each draw, so the month name follows the current default locale.
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        weekDays.removeAllViews();
        // getShortWeekdays is indexed by the Calendar constants SUNDAY (1) to SATURDAY (7) and
        // leaves entry 0 unused, which is why the loop runs from 1 to 7.
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            weekDays.addView(cell(shortWeekDays ? names[d].substring(0, 1) : names[d]));
        }
        days.removeAllViews();
        // A copy, so stepping through the days below leaves month on day 1.
        Calendar day = (Calendar) month.clone();
        // Empty cells before day 1, with weeks starting on Sunday: a month that starts on a
        // Wednesday (DAY_OF_WEEK 4) gets 4 - 1 = 3 blanks.
        int blanks = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // The length of this month, from 28 to 31, with leap years included.
        int count = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The selection and each day are formatted the same way, so equality means the same day
        // whatever time of day either one holds; with no selection, the empty string matches no
        // eight-digit day.
        String marked = selected == null ? "" : new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(selected);
        LinearLayout week = null;
        // Blanks and days run as one sequence: 3 blanks plus 31 days make 34 cells, with rows
        // opened at 0, 7, 14, 21 and 28, so five rows, the last holding 6 cells.
        for (int i = 0; i < blanks + count; i++) {
            // Each seventh cell opens a new row; because i starts at 0, week is set before any
            // cell is added.
            if (i % 7 == 0) {
                week = new LinearLayout(getContext());
                days.addView(week);
            }
            if (i < blanks) {
                week.addView(cell(""));
                continue;
            }
            // i - blanks + 1 is the day number: with 3 blanks, i = 3 is day 1.
            day.set(Calendar.DAY_OF_MONTH, i - blanks + 1);
            // A final copy for the click lambda, because day keeps changing as the loop runs.
            final Date date = day.getTime();
            TextView cell = cell(String.valueOf(i - blanks + 1));
            if (new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(date).equals(marked)) {
                cell.setBackgroundColor(SELECTED_COLOR);
                cell.setTextColor(Color.WHITE);
            }
            cell.setOnClickListener(v -> {
                selected = date;
                draw();
                if (listener != null) {
                    listener.onDateSelected(date);
                }
            });
            week.addView(cell);
        }
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 16, 0, 16);
        // Width 0 with weight 1 shares the row's width equally among its cells.
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }
}
