/*
 * Builds only hour and minute pickers and keeps the given Date for its day. The year, month and
 * day pickers stay null; initPicker's listener touches them only when the changed picker is one of
 * them, which never happens here. getDate merges the picked time into the stored date on every
 * call.
 */
package com.qualalix.library.widget;

import android.content.Context;
import android.widget.NumberPicker;

import com.qualalix.library.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Picks a time of day (hour and minute) only. The listener gets the given date with that time,
 * and the text "HH:mm".
 */
public class XTimePickerDialog extends BottomPickerDialog {

	private OnSelectListener onSelectListener;
	private Date date;
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;

	public XTimePickerDialog(Context context, Date date, OnSelectListener onSelectListener) {
		super(context, R.layout.xtime_picker);
		this.onSelectListener = onSelectListener;
		this.date = date;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		hourPicker = initPicker(R.id.hour, 0, 23, calendar.get(Calendar.HOUR_OF_DAY));
		minutePicker = initPicker(R.id.minute, 0, 59, calendar.get(Calendar.MINUTE));
		showSelected();
	}

	/**
	 * Starting from the stored date keeps its day. For example, a stored time of 14:17:45 with 9
	 * and 30 picked gives 09:30:00.000 on the same day.
	 */
	private Date getDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
		calendar.set(Calendar.MINUTE, minutePicker.getValue());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	@Override
	protected void onConfirm() {
		if (onSelectListener != null)
			onSelectListener.onSelect(getDate(), getDisplay());
	}

	@Override
	protected String getDisplay() {
		// The label omits the date, although the Date passed to the listener carries it.
		return new SimpleDateFormat("HH:mm").format(getDate());
	}

	public static interface OnSelectListener {
		public void onSelect(Date date, String display);
	}
}
