package com.rendarix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendarix.R;

import java.util.Arrays;
import java.util.List;

/**
 * CalendarGridAdapter.java :
 * 
 * Responsible for invoking the BaseAdapter and show grid view for corresponding position
 */
public class CalendarGridAdapter extends BaseAdapter {

  private Context context;
  private final List<String> list;
  private String[] months;

  private LayoutInflater inflater;

  /**
   * Start and final dates are compared field by field with each cell; month values are indexes
   * into the months array, not calendar numbers.
   */
  private int startDay, finalDay, startMonth, finalDayMonth, startDayYear, finalDayYear;
  private int calendarColor;

  /**
   * @param context
   * @param days
   * @param month
   */
  public CalendarGridAdapter(Context context, List<String> days, String[] month) {
    this.context = context;
    this.list = days;
    this.months = month;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;

    if (convertView == null) {

      holder = new ViewHolder();
      convertView = inflater.inflate(R.layout.calender_gridcell_item, null);
      holder.gridCell = (TextView) convertView.findViewById(R.id.calendar_day_gridcell);

      convertView.setTag(holder);

    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // Cell strings without "-" keep the whole text as the day and take the calendar color; the
    // first seven cells are expected to be in this form.
    String cellText = list.get(position);

    String day = cellText;
    String month = "";
    String year = "";
    String textColor = "";
    int color = 0;

    // Separates daystring, day color, month and year.
    if (cellText.contains("-")) {
      // Needs exactly four dash-separated parts; fewer throws ArrayIndexOutOfBoundsException, so a
      // day string must never itself contain a dash.
      String[] dayColorArr = cellText.split("-");
      day = dayColorArr[0];
      textColor = dayColorArr[1];
      month = dayColorArr[2];
      year = dayColorArr[3];
    } else {
      color = calendarColor;
    }

    holder.gridCell.setText(day);
    // The tag is rebuilt as "day-month-year" without the color part, so a header cell is tagged as
    // "Sun--".
    holder.gridCell.setTag(day + "-" + month + "-" + year);
    // A recycled cell drops an earlier highlight; the highlight below sets its own again.
    holder.gridCell.setBackgroundResource(0);
    holder.gridCell.setPadding(0, 0, 0, 0);

    if (textColor.equals("GRAY")) {
      color = Color.GRAY;
    }
    if (textColor.equals("BLACK")) {
      color = context.getResources().getColor(R.color.reminder_txt_color);
    }

    // An unknown or empty month gives -1, which never matches a start or final month set through
    // setFinalDateAndMonth unless that month is -1.
    int intTypeMonth = Arrays.asList(months).indexOf(month);

    // Highlights challenge start and end days
    if (position >= 7) {
      int intDay = Integer.parseInt(day.trim());
      int intDayYear = Integer.parseInt(year.trim());

      // change calendar highlight colors based on the challenge color
      if (calendarColor == getColor(R.color.green)) {
        color = highlight24DayChallenge(intDay, intTypeMonth, intDayYear, color, textColor, holder);
      } else {
        color = highlight14DayChallenge(intDay, intTypeMonth, intDayYear, color, textColor, holder);
      }

    }

    holder.gridCell.setTextColor(color);

    return convertView;
  }

  /**
   * Highlights both the first and last day of a 14 day challenge
   * 
   * @param intDay
   * @param holder
   */
  private int highlight14DayChallenge(int intDay, int intTypeMonth, int intDayYear, int color, String textColor,
      ViewHolder holder) {
    if ((startDay == intDay) && (startMonth == intTypeMonth) && (startDayYear == intDayYear)) {

      if (textColor.equals("BLUE")) {
        holder.gridCell.setBackgroundResource(R.drawable.current_challenge_date_bg_orange);
        color = Color.WHITE;
      } else {
        holder.gridCell.setBackgroundResource(R.drawable.date_bg_orange_circle);
      }

      setPadding(intDay, holder);

      // BACKGROUND FOR LAST DATE COLOR

    } else if ((finalDay == intDay) && (finalDayMonth == intTypeMonth) && !textColor.equals("GRAY")
        && (finalDayYear == intDayYear)) {

      setPadding(intDay, holder);
      color = Color.BLACK;
      holder.gridCell.setBackgroundResource(R.drawable.date_bg_orange_circle);

    } else {

      if (textColor.equals("BLUE")) {
        setPadding(intDay, holder);
        holder.gridCell.setBackgroundResource(R.drawable.current_date_bg_filled_circle);
        color = Color.WHITE;
      } else {
        holder.gridCell.setBackgroundResource(R.color.white);
      }
    }

    return color;
  }

  /**
   * Highlights both the first and last day of a 24 day challenge
   * 
   * @param intDay
   *          Day In month
   * @param intTypeMonth
   * @param intDayYear
   * @param color
   * @param textColor
   * @param holder
   */
  private int highlight24DayChallenge(int intDay, int intTypeMonth, int intDayYear, int color, String textColor,
      ViewHolder holder) {
    if ((startDay == intDay) && (startMonth == intTypeMonth) && (startDayYear == intDayYear)) {

      if (textColor.equals("BLUE")) {
        holder.gridCell.setBackgroundResource(R.drawable.current_challenge_date_bg_green);
        color = Color.WHITE;
      } else {
        holder.gridCell.setBackgroundResource(R.drawable.date_bg_green_circle);
      }

      setPadding(intDay, holder);

      // BACKGROUND FOR LAST DATE COLOR

    } else if ((finalDay == intDay) && (finalDayMonth == intTypeMonth) && !textColor.equals("GRAY")
        && (finalDayYear == intDayYear)) {

      setPadding(intDay, holder);
      color = Color.BLACK;
      holder.gridCell.setBackgroundResource(R.drawable.date_bg_green_circle);

    } else {

      if (textColor.equals("BLUE")) {
        setPadding(intDay, holder);
        holder.gridCell.setBackgroundResource(R.drawable.current_date_bg_filled_circle);
        color = Color.WHITE;
      } else {
        holder.gridCell.setBackgroundResource(R.color.white);
      }
    }

    return color;
  }

  /**
   * Sets the padding based on the date
   * 
   * @param intDay
   * @param holder
   */

  private void setPadding(int intDay, ViewHolder holder) {
    int padding = 0;
    if (intDay < 10) {
      padding = (int) context.getResources().getDimension(R.dimen.startdate_circle_padding_4);
    }

    holder.gridCell.setPadding(0, 0, padding, 0);
  }

  private int getColor(int resId) {
    return context.getResources().getColor(resId);
  }

  /**
   * Sets the start and final day, month and year
   * 
   * @param sDay
   * @param sMonth
   * @param sDaysYear
   * @param fDay
   * @param fMonth
   * @param fdaysYear
   */

  public void setFinalDateAndMonth(int sDay, int sMonth, int sDaysYear, int fDay, int fMonth, int fdaysYear) {
    this.startDay = sDay;
    this.startMonth = sMonth;
    this.startDayYear = sDaysYear;
    this.finalDay = fDay;
    this.finalDayMonth = fMonth;
    this.finalDayYear = fdaysYear;
  }

  /**
   * Sets color of the days in calendar
   * 
   * @param color
   */

  public void setCalendarColor(int color) {
    calendarColor = color;
  }

  public int getCount() {
    return list.size();
  }

  public Object getItem(int position) {
    return list.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  private class ViewHolder {
    TextView gridCell;
  }
}
