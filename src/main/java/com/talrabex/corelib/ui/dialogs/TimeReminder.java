/*
 * Lists the reminder choices, each with the key of its display text. getDate computes the matching
 * reminder time from the current clock in the default time zone.
 */
package com.talrabex.corelib.ui.dialogs;

import java.util.Calendar;
import java.util.Date;

public enum TimeReminder {
	IN_A_HOUR ("reminderPopup_InHour_title"),
	IN_2_HOURS ("reminderPopup_In2Hour_title"),
	TONIGHT_AT_9_PM ("reminderPopup_TonightAt9pm_title"),
	TOMORROW_AT_9_AM ("reminderPopup_TomorrowAt9am_title");

	private String mTextKey;

	TimeReminder(String reminderTextKey) {
		mTextKey = reminderTextKey;
	}

	public String getTextKey() {
		return mTextKey;
	}

	/**
	 * Each constant maps to one helper, so the result is non-null for all four values.
	 */
	public Date getDate() {
		Date reminderDate = null;

		switch (this) {
			case IN_A_HOUR:
				reminderDate = getInAHour();
				break;
			case IN_2_HOURS:
				reminderDate = getIn2Hours();
				break;
			case TOMORROW_AT_9_AM:
				reminderDate = getTomorrowAt9AM();
				break;
			case TONIGHT_AT_9_PM:
				reminderDate = getTonightAt9PM();
				break;
		}

		return reminderDate;
	}

	private Date getInAHour() {
		Calendar now = Calendar.getInstance();
		now.add(Calendar.HOUR_OF_DAY, 1);

		return now.getTime();
	}

	private Date getIn2Hours() {
		Calendar now = Calendar.getInstance();
		now.add(Calendar.HOUR_OF_DAY, 2);

		return now.getTime();
	}

	private Date getTonightAt9PM() {
		Calendar lastNight = Calendar.getInstance();
		lastNight.set(Calendar.AM_PM, Calendar.PM);
		// HOUR_OF_DAY is set after AM_PM, so 21 decides the hour.
		lastNight.set(Calendar.HOUR_OF_DAY, 21);
		lastNight.set(Calendar.MINUTE, 0);
		lastNight.set(Calendar.SECOND, 0);

		return lastNight.getTime();
	}

	private Date getTomorrowAt9AM() {
		Calendar tomorrowMorning = Calendar.getInstance();
		tomorrowMorning.set(Calendar.AM_PM, Calendar.AM);
		tomorrowMorning.set(Calendar.HOUR_OF_DAY, 9);
		tomorrowMorning.set(Calendar.MINUTE, 0);
		tomorrowMorning.set(Calendar.SECOND, 0);
		// The day is added after the time is set, and Calendar rolls over month and year ends, so
		// 31 December gives 1 January at 9:00.
		tomorrowMorning.add(Calendar.DAY_OF_YEAR, 1);

		return tomorrowMorning.getTime();
	}
}
