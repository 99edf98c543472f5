package com.qualalix.library.widget;

import android.content.Context;

import com.qualalix.library.R;

/**
 * Picks a date. The month is 1 to 12 both in the constructor and in the values handed to the
 * listener: {year, month, day}, with the text "yyyy-MM-dd".
 */
public class DatePickerDialog extends BottomPickerDialog {

	private OnSelectListener onSelectListener;

	public DatePickerDialog(Context context, int year, int month, int day, OnSelectListener onSelectListener) {
		super(context, R.layout.date_picker);
		this.onSelectListener = onSelectListener;
		initDatePickers(year, month, day);
		showSelected();
	}

	@Override
	protected void onConfirm() {
		if (onSelectListener != null)
			onSelectListener.onSelect(new int[] { yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue() },
					getDisplay());
	}

	@Override
	protected String getDisplay() {
		return String.format("%04d-%02d-%02d", yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
	}

	public static interface OnSelectListener {
		public void onSelect(int[] values, String display);
	}
}
