/*
 * Lets the user pick a start date for a 24-day or 14-day challenge on a month grid and shows the
 * first and final days. onCreate records today and makes it the default start. Each onStart
 * rebuilds the cell list with printMonth and attaches a CalendarGridAdapter. That list is shared
 * with the adapter and refilled in place on month changes. Each day cell is a string like "
 * 5-BLACK-March-2024", which onItemClick splits back into a start day, month and year.
 * calculateFinalChallenge then adds the span, recolours the views and tells the adapter the range.
 * Continue turns the start into a request URL and opens AssessmentDetailsActivity with it.
 */
package com.rendarix.startdate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.rendarix.R;
import com.rendarix.SuperActivity;
import com.rendarix.adapter.CalendarGridAdapter;
import com.rendarix.assessment.AssessmentDetailsActivity;
import com.rendarix.utils.Debug;
import com.rendarix.utils.Singleton;
import com.rendarix.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class StartDateActivity extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * month runs 1 to 12, unlike Calendar's 0-based months. year is shared by the visible grid and
     * the selected start, so tapping a cell from another year also changes the displayed year.
     */
    private int month, year;
    /**
     * The adapter keeps this same list object, so printMonth clears and refills it rather than
     * replacing it.
     */
    private List<String> list; // Calendar grid cells: week day headers followed by day entries
    private final int DAY_OFFSET = 1;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1; the first three letters become the grid headers.
     */
    private final String[] weekdays = new String[]{"Sunday.", "Monday.", "Tuesday.",
            "Wednesday.", "Thursday.", "Friday.", "Saturday."};
    private final String[] months = new String[]{"January", "February",
            "March", "April", "May", "June", "July", "August", "September",
            "October", "November", "December"};
    /**
     * February is stored as 28 days; printMonth adds the leap day when needed.
     */
    private final int[] daysOfMonth = new int[]{31, 28, 31, 30, 31, 30, 31, 31,
            30, 31, 30, 31};
    private int currentWeekDay;
    private int currentDayOfMonth;
    private int daysInMonth;
    private CalendarGridAdapter adapter;
    private TextView currentMonth;
    private GridView mGridView;
    private TextView mTvFirstDay;
    private TextView mTvFinalDay;
    /**
     * Read from the CHALLENGE_TYPE extra; "24DAYS_CHALLENGE" picks the 24-day span, and any other
     * value picks 14 days.
     */
    private String challengeType;
    /**
     * Holds a Calendar.DAY_OF_WEEK value, where 1 is Sunday, for the selected start day.
     */
    private int firstDayOfWeek;
    /**
     * startMonth is 0-based, unlike month.
     */
    private int startDay, startMonth;
    private int todaysDate;
    private int todaysYear;
    private int todaysMonth;
    /**
     * Built in setCalendarDate as day-month-year with a 1-based month and no padding, e.g. day 5
     * of month index 2 gives "5-3-" plus the year.
     */
    private String selectedFullDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startdate);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            challengeType = bundle.getString("CHALLENGE_TYPE");
        }

        // Initialize calendar for current month and time
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Calendar.MONTH is 0-based, so 1 is added here, while todaysMonth keeps the 0-based value
        // for comparison in printMonth.
        month = calendar.get(Calendar.MONTH) + 1;
        year = calendar.get(Calendar.YEAR);
        todaysDate = calendar.get(Calendar.DAY_OF_MONTH);
        todaysMonth = month - 1;
        todaysYear = year;

        calendar.set(year, todaysMonth, todaysDate);

        // The start defaults to today, so the labels and range are filled before any tap.
        startDay = todaysDate;
        startMonth = month - 1;
        // Weekday of today, needed for the first-day label before the user picks a date.
        firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity comes back to the front, so the list, adapter and
        // labels are rebuilt for whatever month and year are current.
        initToolbar();
        customizeToolbar(getString(R.string.icon_left_arrow), getString(R.string.start_date), "", false, View.GONE);
        // Must come before initViews, because the adapter and calculateFinalChallenge read the
        // filled list.
        setDaysList();
        initViews();
    }

    //fill list with the days of the current month
    private void setDaysList() {
        Calendar calendar = Calendar.getInstance();
        setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
        setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));
        list = new ArrayList<String>();
        printMonth(month, year);
    }

    private void initViews() {
        currentMonth = (TextView) findViewById(R.id.currentDate); // display current month and year
        TextView prevMonth = (TextView) findViewById(R.id.prevMonth);  //show previous month
        TextView nextMonth = (TextView) findViewById(R.id.nextMonth);  //show next month
        mGridView = (GridView) findViewById(R.id.calenderGrid);   //gridview of calender
        mTvFirstDay = (TextView) findViewById(R.id.firstDay);     //show first day of selected challenge
        mTvFinalDay = (TextView) findViewById(R.id.finalDay);    //show final day of selected challenge
        Button mbtnContinue = (Button) findViewById(R.id.btn_submit);
        mbtnContinue.setText(getString(R.string.continue_text));
        mbtnContinue.setOnClickListener(this);
        prevMonth.setOnClickListener(this);
        nextMonth.setOnClickListener(this);
        // The adapter is created here. setMonthAndYear writes nothing until it exists.
        setGridCellAdapterToDate(month, year);
        setMonthAndYear(month, year);
    }

    //Show month and year of calender
    private void setMonthAndYear(int month, int year){
        // Without an adapter the header is skipped; before initViews both adapter and currentMonth
        // are null.
        if (adapter != null) {
            currentMonth.setText(getMonthAsString(month-1) + " " + year);
        }
    }

    private void setGridCellAdapterToDate(int month, int year) {
        // Touch handling is installed before the adapter so the grid never scrolls.
        disableGridScroll();
        adapter = new CalendarGridAdapter(StartDateActivity.this, list, months);
        setMonthAndYear(month, year);
        // calculateFinalChallenge calls into the adapter, so it must follow its construction.
        calculateFinalChallenge();
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
    }

    //Make Grid Calender unscrollable
    private void disableGridScroll() {
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_MOVE consumes drags, while taps still reach
                // onItemClick.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prevMonth:
                previousMonth();
                break;

            case R.id.nextMonth:
                nextMonth();
                break;

            case R.id.btn_submit://Starts challenge

                // Build start date API url
                String startDateurl=startDateApiUrl();
                Log.e("Start Date",String.valueOf(startDateurl));
                Debug.toastValid(this, getString(R.string.challenge_started));
                // startDateApiUrl returns null when building the URL threw.
                if(startDateurl!=null){
                    Intent intent = new Intent(this, AssessmentDetailsActivity.class);
                    intent.putExtra(StringUtils.START_DATE_URL_KEY, startDateurl);
                    Log.e("Current Time", selectedFullDate   );
                    intent.putExtra(StringUtils.SELECTED_DATE_KEY,selectedFullDate);
                    startActivity(intent);
                }else{
                    Debug.toastValid(this, getString(R.string.error_startdate));
                }
                break;
        }
        // Runs after every click, so the adapter redraws the list that previousMonth or nextMonth
        // just refilled in place.
        adapter.notifyDataSetChanged();
    }

    private void printMonth(int mm, int yy) {
        list.clear();
        int trailingSpaces = 0;
        int daysInPrevMonth = 0;
        int prevMonth = 0;
        int prevYear = 0;
        int nextMonth = 0;
        int nextYear = 0;
        Log.d("TAG", "==> printMonth: mm: " + mm + " yy: " + yy);

        // Number of days in the passed month
        daysInMonth = getNumberOfDaysOfMonth(mm - 1);

        // Calendar set to the first day of the passed month
        GregorianCalendar cal = new GregorianCalendar(yy, mm - 1, 1);

        // Neighbour months use 0-based indexes. For May (mm 5) the else branch gives previous
        // index 3 (April) and next index 5 (June) in the same year; December and January cross the
        // year boundary.
        if (mm - 1 == 11) {
            prevMonth = mm - 2;
            prevYear = yy;
            nextYear = yy + 1;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            nextMonth = 0;
        } else if (mm - 1 == 0) {
            prevMonth = 11;
            prevYear = yy - 1;
            nextYear = yy;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            nextMonth = 1;
        } else {
            prevMonth = mm - 2;
            prevYear = yy;
            nextYear = yy;
            nextMonth = mm;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
        }
        // DAY_OF_WEEK is 1 for Sunday, so a month starting on Wednesday (4) needs 3 leading cells.
        trailingSpaces = cal.get(Calendar.DAY_OF_WEEK) - 1;
        int leadSpaces = trailingSpaces;

        // Add the extra February day in leap years
        if (cal.isLeapYear(cal.get(Calendar.YEAR))) {
            if (mm == 2) {
                ++daysInMonth;
            } else if (mm == 3) {
                ++daysInPrevMonth;
            }
        }

        // Allocate and set Header for each day of week
        for (int i = 0; i < weekdays.length; i++) {
            String weekDay = weekdays[i].substring(0, 3);
            list.add(weekDay);
        }

        // Spaces for trailing month
        for (int i = 0; i < leadSpaces; i++) {
            // Leading cells show the last days of the previous month: with 30 days and 3 cells
            // they read 28, 29, 30.
            list.add(String.valueOf((daysInPrevMonth - leadSpaces + 1) + i)
                    + "-GRAY-" + getMonthAsString(prevMonth) + "-" + prevYear);
        }

        // Used to set present date according to visible month according to phone
        for (int i = 1; i <= daysInMonth; i++) {
            String num;
            // Single digits are padded with a space; onItemClick trims it before parsing.
            if (i < 10) {
                num = " " + i;
            } else {
                num = i + "";
            }

            // Today is marked BLUE only when the grid shows today's month and year.
            if (i == todaysDate && todaysMonth == mm-1 && todaysYear == yy) {
                // Mark the present date in blue
                list.add(num + "-BLUE-" + getMonthAsString(mm - 1) + "-" + yy);
            } else {
                list.add(num + "-BLACK-" + getMonthAsString(mm - 1) + "-" + yy);
            }
        }

        // Spaces for next month
        for (int i = 0; i < list.size() % 7; i++) {
            String num;
            if (i < 10) {
                num = " " + (i + 1);
            } else {
                num = i + "";
            }
            list.add(num + "-GRAY-" + getMonthAsString(nextMonth) + "-"
                    + nextYear);
        }
    }

    /**
     * Expects a 0-based month index.
     */
    private String getMonthAsString(int i) {
        return months[i];
    }

    /**
     * Expects DAY_OF_WEEK minus 1.
     */
    private String getWeekDayAsString(int i) {
        return weekdays[i];
    }

    private int getNumberOfDaysOfMonth(int i) {
        return daysOfMonth[i];
    }

    private void setCurrentDayOfMonth(int currentDayOfMonth) {
        this.currentDayOfMonth = currentDayOfMonth;
    }

    private void setCurrentWeekDay(int currentWeekDay) {
        this.currentWeekDay = currentWeekDay;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Get first and final day of challenge
        String selectedDate = list.get(position);
        // Positions 0 to 6 are the weekday headers, and only encoded cells contain "-". Splitting
        // " 5-BLACK-March-2024" gives the day (trimmed), the month name looked up in months, and
        // the year.
        if ((position > 6) && selectedDate.contains("-")) {
            String date[] = selectedDate.split("-");
            startDay = Integer.parseInt(date[0].trim());
            startMonth = Arrays.asList(months).indexOf(date[2]);
            year = Integer.parseInt(date[3]);
            // setCalendarDate also refreshes selectedFullDate from the new day, month and year.
            Calendar finalDateCal = setCalendarDate(startDay, startMonth);
            firstDayOfWeek = finalDateCal.get(Calendar.DAY_OF_WEEK);
        }

        // Runs for header taps too, recomputing with the unchanged start.
        calculateFinalChallenge();
        TextView gridCellText = (TextView) view.findViewById(R.id.calendar_day_gridcell);
        // The colour check depends on the adapter painting other-month cells exactly Color.GRAY.
        int color = gridCellText.getCurrentTextColor();
        if (position > 6) {
            int clickingDate = Integer.parseInt(gridCellText.getText().toString().trim());
            // Tapping a greyed cell also moves the view to that month. A low number (below 7)
            // means the following month; a high number (above 25) means the preceding one. The year
            // already comes from the cell, so only the month moves to the cell's.
            if (color == Color.GRAY) {
                if (clickingDate < 7 || clickingDate > 25) {
                    // startMonth is 0-based, so adding 1 gives the 1-based month printMonth
                    // expects; the list is refilled in place.
                    month = startMonth + 1;
                    setMonthAndYear(month, year);
                    printMonth(month, year);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void previousMonth() {
        // Going back from January wraps to December of the previous year.
        if (month <= 1) {
            month = 12;
            --year;
        } else {
            --month;
        }
        setMonthAndYear(month,year);
        printMonth(month, year);
    }

    private void nextMonth() {
        // Going forward from December wraps to January of the next year.
        if (month > 11) {
            month = 1;
            ++year;
        } else {
            ++month;
        }
        setMonthAndYear(month,year);
        printMonth(month, year);
    }

    private Calendar setCalendarDate(int date, int month) {
        selectedFullDate=date+"-"+(month+1)+"-"+year;
        // getInstance keeps the current time of day; only the date fields are replaced.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, date);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        return calendar;
    }

    private void calculateFinalChallenge() {
        Calendar startFinalDateCal = null;
        int color = 0;
        String phaseType = "";
        startFinalDateCal = setCalendarDate(startDay, startMonth);
        if (challengeType.equals("24DAYS_CHALLENGE")) {
            // 23 days are added so that the span includes the start day: starting on the 10th of a
            // 31-day month gives 10 + 23 = 33, the 2nd of the next month.
            startFinalDateCal.add(Calendar.DAY_OF_MONTH, 23);
            color = getResources().getColor(R.color.green);
            phaseType = getString(R.string.phase_24day);
        } else {
            // 13 days give a 14-day span counting the start day.
            startFinalDateCal.add(Calendar.DAY_OF_MONTH, 13);
            color = getResources().getColor(R.color.orange);
            phaseType = getString(R.string.phase_14day);
        }
        setViewColor(color, phaseType);
        adapter.setCalendarColor(color);
        int finalDate = startFinalDateCal.get(Calendar.DAY_OF_MONTH);
        int finalMonth = startFinalDateCal.get(Calendar.MONTH);
        int finalYear = startFinalDateCal.get(Calendar.YEAR);
        int finalDayOfWeek = startFinalDateCal.get(Calendar.DAY_OF_WEEK);
        // The adapter gets the 0-based start month and Calendar's 0-based final month to highlight
        // the range.
        adapter.setFinalDateAndMonth(startDay, startMonth, year, finalDate, finalMonth, finalYear);
        adapter.notifyDataSetChanged();
        // Weekday arrays are 0-based, so DAY_OF_WEEK is reduced by 1.
        mTvFirstDay.setText(getMonthAsString(startMonth) + " " + startDay + " " + getWeekDayAsString(firstDayOfWeek - 1));
        mTvFinalDay.setText(getMonthAsString(finalMonth) + " " + finalDate + " " + getWeekDayAsString(finalDayOfWeek - 1));
    }

    // set color for respective challenge
    private void setViewColor(int color, String phaseType) {
        findViewById(R.id.startDateSeparator1).setBackgroundColor(color);
        findViewById(R.id.startDateSeparator2).setBackgroundColor(color);
        findViewById(R.id.startDateSeparator3).setBackgroundColor(color);
        TextView mPhaseText = (TextView) findViewById(R.id.phase_text);
        mPhaseText.setText(phaseType);
        mPhaseText.setTextColor(color);
    }

    // Start Date API
    private String startDateApiUrl() {
        String startDateUrl = null;
        try {
            // A missing userId becomes "0", and a missing phase_id becomes 1.
            String userId = getSharedPreferences("application_preferences", MODE_PRIVATE).getString("userId", "0");
            int phaseId = getSharedPreferences("application_preferences", MODE_PRIVATE).getInt("phase_id", 1);
            // Midnight is appended before the date is converted to the server's GMT form.
            String selectedDateTime=selectedFullDate+" 00:00:00";
            Log.e("Selcted Time", selectedDateTime);
            selectedDateTime=Singleton.getSingletonObj().ConvertStringToServerDate(selectedDateTime, "GMT");
            String host="https://api.portal.example/app/";
            // The phase_challenge_url format takes host, user id, phase id and the converted date
            // in that order.
            startDateUrl = getBaseContext().getString(R.string.phase_challenge_url, host, userId, String.valueOf(phaseId), selectedDateTime);
        } catch (Exception ee) {
        }
        // Null here means an exception occurred, and onClick shows the start-date error toast
        // instead.
        return startDateUrl;
    }
}
