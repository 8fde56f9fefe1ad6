/*
 * Holds reminder settings in one lazily created shared instance: an enabled flag and five reminder
 * time strings, each set and read through plain accessors with no checks.
 */
package com.rendarix.reminders;

public class ReminderServerResponseValues {

	boolean isReminderEnabled;
	String morningReminder;
	String lunchReminder;
	String snackReminder;
	String dinnerReminder;
	String bedReminder;
	/**
	 * The shared instance returned by getInstance; since the field is public, it can also be read
	 * or replaced directly.
	 */
	public static ReminderServerResponseValues reminderServerResponseValues;

	public void setReminderEnabled(boolean isReminderEnabled) {
		this.isReminderEnabled = isReminderEnabled;
	}

	public boolean isReminderEnabled() {
		return isReminderEnabled;
	}

	public String getMorningReminder() {
		return morningReminder;
	}

	public void setMorningReminder(String morningReminder) {
		this.morningReminder = morningReminder;
	}

	public String getLunchReminder() {
		return lunchReminder;
	}

	public void setLunchReminder(String lunchReminder) {
		this.lunchReminder = lunchReminder;
	}

	public String getSnackReminder() {
		return snackReminder;
	}

	public void setSnackReminder(String snackReminder) {
		this.snackReminder = snackReminder;
	}

	public String getDinnerReminder() {
		return dinnerReminder;
	}

	public void setDinnerReminder(String dinnerReminder) {
		this.dinnerReminder = dinnerReminder;
	}

	public String getBedReminder() {
		return bedReminder;
	}

	public void setBedReminder(String bedReminder) {
		this.bedReminder = bedReminder;
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ReminderServerResponseValues getInstance() {
		if (reminderServerResponseValues == null) {
			reminderServerResponseValues = new ReminderServerResponseValues();

		}
		return reminderServerResponseValues;
	}


}
