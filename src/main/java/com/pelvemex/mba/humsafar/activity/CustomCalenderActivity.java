/*
 * Date-picker screen. It reads a start date in "dd-MM-yyyy" form and a DateType code from the
 * intent, shows that date in CustomCalendarView, and handles taps on days. A day before the start
 * date is rejected with a toast. For type "1" with Redirect "1", the chosen date and weekday are
 * stored in the session and the route list opens. Otherwise the date goes back to the caller under
 * "DateOnward" with a result code chosen by type, and the screen closes.
 */
package com.pelvemex.mba.humsafar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.util.CustomCalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import utils.ActivityTransitions;
import utils.CrashHandler;

import storage.SessionManager;

public class CustomCalenderActivity extends AppCompatActivity
        implements CustomCalendarView.OnDateSelectedListener {

    /**
     * Shared by parsing the incoming date, formatting the tapped date and building the rejection
     * toast, so all three use the same pattern.
     */
    private SimpleDateFormat format;
    private CustomCalendarView customCalendarView;
    private SessionManager session;
    private Bundle extras;
    private String dateFromExtra;
    private String dateType;
    /**
     * The earliest day the user may pick, parsed from the "SelectedDate" extra at midnight.
     */
    private Date currentDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_calender);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "CustomCalenderActivity"));

        ImageView imgBack = findViewById(R.id.img_action_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomCalenderActivity.this.finish();
                ActivityTransitions.animateExit(CustomCalenderActivity.this);
            }
        });

        TextView toolbarTitle = findViewById(R.id.txt_toolbar_title);
        toolbarTitle.setText("Select Date");
        format = new SimpleDateFormat("dd-MM-yyyy");

        customCalendarView = findViewById(R.id.robotoCalendarPicker);

        customCalendarView.setRobotoCalendarListener(this);
        customCalendarView.setShortWeekDays(false);
        customCalendarView.setHeaderVisible(true);
        session = new SessionManager(this);

        extras = getIntent().getExtras();
        if (extras != null) {
            dateFromExtra = extras.getString("SelectedDate");
            dateType = extras.getString("DateType");

            try {
                currentDate = format.parse(dateFromExtra);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            customCalendarView.setDate(currentDate);
        }
    }

    @Override
    public void onDateSelected(Date date) {
        Date selectedDay = null;

        // Formatting and then parsing with the day-only pattern drops the time of day. That way
        // selectedDay is midnight of the tapped day and compares directly with currentDate.
        String formattedTime = format.format(date);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            selectedDay = sdf.parse(formattedTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only a strictly earlier day is rejected; picking the start day itself is allowed.
        if (currentDate.getTime() > selectedDay.getTime()) {
            Toast.makeText(this, "Can't Select Less Than " + format.format(currentDate), Toast.LENGTH_SHORT).show();
        } else {
            String setOnDate = format.format(date);
            // DateType "1" gives result 150 (unless it redirects), "2" gives 151, "3" gives 152
            // and "4" gives 153. Any other value does nothing and the screen stays open.
            if (dateType.equals("1")) {
                if (extras != null && extras.getString("Redirect") != null && !extras.getString("Redirect").equals("")
                        && extras.getString("Redirect").equals("1")) {
                    // This local format hides the field of the same name. "EEEE" gives the full
                    // weekday name in the default locale.
                    SimpleDateFormat format = new SimpleDateFormat("EEEE");
                    String formattedDate = format.format(date);
                    session.setJourneyDate(setOnDate, formattedDate);
                    // Filters and the booking flag are reset before the route list opens, so it
                    // starts from the newly chosen date.
                    session.resetFilters("0", "0", "0", "0", "", "", "", "");
                    session.setBookingInProgress(false);
                    startActivity(new Intent(this, AvailableRoutesActivityV2.class));
                } else {
                    // The caller receives this intent's extras through its result callback; the
                    // class set on the intent does not start anything here.
                    Intent returnIntent = new Intent(this, BaseActivity.class);
                    returnIntent.putExtra("DateOnward", setOnDate);
                    setResult(150, returnIntent);
                }

                CustomCalenderActivity.this.finish();
            } else if (dateType.equals("2")) {
                Intent returnIntent = new Intent(this, BaseActivity.class);
                returnIntent.putExtra("DateOnward", setOnDate);
                setResult(151, returnIntent);
                CustomCalenderActivity.this.finish();
            } else if (dateType.equals("3")) {
                Intent returnIntent = new Intent(this, BaseActivity.class);
                returnIntent.putExtra("DateOnward", setOnDate);
                setResult(152, returnIntent);
                CustomCalenderActivity.this.finish();
            } else if (dateType.equals("4")) {
                Intent returnIntent = new Intent(this, BaseActivity.class);
                returnIntent.putExtra("DateOnward", setOnDate);
                setResult(153, returnIntent);
                CustomCalenderActivity.this.finish();
            }
        }
    }

    /**
     * The remaining listener callbacks are required by the interface and do nothing.
     */
    @Override
    public void onDateUnselected(Date date) {

    }

    @Override
    public void onPreviousMonth() {

    }

    @Override
    public void onNextMonth() {

    }
}
