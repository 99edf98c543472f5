/*
 * Fills the year, month and day pickers from the given Date, adds hour and minute pickers, and
 * routes all five through initPicker so that any change refreshes the label. getDate rebuilds a
 * Date from the pickers each time, so the label and the listener always see the current values.
 */
package com.qualalix.library.widget;

import android.content.Context;
import android.widget.NumberPicker;

import com.qualalix.library.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date and a time of day to the minute, starting from the given date. The listener gets
 * the Date and the text "yyyy-MM-dd HH:mm".
 */
public class TimePickerDialog extends BottomPickerDialog {

	private OnSelectListener onSelectListener;
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;

	public TimePickerDialog(Context context, Date date, OnSelectListener onSelectListener) {
		super(context, R.layout.time_picker);
		this.onSelectListener = onSelectListener;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar months count from 0, so +1 gives the pickers' 1 to 12; March is 2 in the
		// Calendar and shows as 3.
		initDatePickers(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
		hourPicker = initPicker(R.id.hour, 0, 23, calendar.get(Calendar.HOUR_OF_DAY));
		minutePicker = initPicker(R.id.minute, 0, 59, calendar.get(Calendar.MINUTE));
		// This must come after the hour and minute pickers exist, because getDisplay reads them.
		showSelected();
	}

	private Date getDate() {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, so the Date is exact to the minute.
		calendar.clear();
		calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
				hourPicker.getValue(), minutePicker.getValue());
		return calendar.getTime();
	}

	@Override
	protected void onConfirm() {
		if (onSelectListener != null)
			onSelectListener.onSelect(getDate(), getDisplay());
	}

	@Override
	protected String getDisplay() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(getDate());
	}

	public static interface OnSelectListener {
		public void onSelect(Date date, String display);
	}
}
