package com.rendarix.home;

/**
 * A day of the challenge in the home screen's day strip: day of month and 0-based month.
 */
public class CustomDate {

	/**
	 * Day of month, 1 to 31, as Calendar.DAY_OF_MONTH gives it.
	 */
	private int date;
	private int month;

	public CustomDate(int date, int month) {
		this.date = date;
		this.month = month;
	}

	public int getDate() {
		return date;
	}

	public int getMonth() {
		return month;
	}
}
