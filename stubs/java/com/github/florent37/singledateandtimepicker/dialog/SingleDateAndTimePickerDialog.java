// Stand-in for the SingleDateAndTimePicker library (com.github.florent37:singledateandtimepicker), which no registry
// serves: only the builder members the app calls. It shows a plain date picker dialog (day, month and year, within
// the given range, starting at the default date) and hands the picked date to the listener on OK. The look
// settings (bottom sheet, curved wheels, which wheels show) are taken and not drawn.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class SingleDateAndTimePickerDialog {

    /** Told the date the user picked. */
    public interface Listener {
        void onDateSelected(Date date);
    }

    public static class Builder {

        private final Context context;
        private String title;
        private Date minDate;
        private Date maxDate;
        private Date defaultDate;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder bottomSheet() {
            return this;
        }

        public Builder curved() {
            return this;
        }

        public Builder displayMinutes(boolean display) {
            return this;
        }

        public Builder displayHours(boolean display) {
            return this;
        }

        public Builder displayDays(boolean display) {
            return this;
        }

        public Builder displayMonth(boolean display) {
            return this;
        }

        public Builder displayYears(boolean display) {
            return this;
        }

        public Builder displayDaysOfMonth(boolean display) {
            return this;
        }

        /**
         * Both colours are ignored here, so the dialog keeps the platform theme, while the library
         * applies them to its picker and title.
         */
        public Builder mainColor(int color) {
            return this;
        }

        public Builder titleTextColor(int color) {
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder minDateRange(Date minDate) {
            this.minDate = minDate;
            return this;
        }

        public Builder maxDateRange(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public Builder defaultDate(Date defaultDate) {
            this.defaultDate = defaultDate;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void display() {
            final DatePicker picker = new DatePicker(context);
            if (minDate != null) {
                picker.setMinDate(minDate.getTime());
            }
            if (maxDate != null) {
                picker.setMaxDate(maxDate.getTime());
            }
            Calendar start = Calendar.getInstance();
            if (defaultDate != null) {
                start.setTime(defaultDate);
            }
            picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
            new AlertDialog.Builder(context).setTitle(title).setView(picker)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        Calendar picked = Calendar.getInstance();
                        // clear() zeroes the time fields, so the listener always gets local
                        // midnight of the picked day, whereas the library's listener gets the
                        // hours and minutes from its wheels.
                        picked.clear();
                        picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        if (listener != null) {
                            listener.onDateSelected(picked.getTime());
                        }
                    }).show();
        }
    }
}
