package com.qualalix.library.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.qualalix.library.R;

import java.util.Calendar;

/**
 * Full-width dialog at the bottom of the screen with number pickers, a label showing the current
 * choice and a confirm button. The date pickers keep the day within the chosen month.
 */
abstract class BottomPickerDialog extends BaseDialog {

	protected NumberPicker yearPicker;
	protected NumberPicker monthPicker;
	protected NumberPicker dayPicker;
	private TextView selected;

	BottomPickerDialog(Context context, int layout) {
		super(context, layout);
		selected = (TextView) findViewById(R.id.selected);
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirm();
				dismiss();
			}
		});
	}

	/**
	 * Hands the choice to the caller's listener.
	 */
	protected abstract void onConfirm();

	/**
	 * The choice as text for the label and the listener.
	 */
	protected abstract String getDisplay();

	protected void showSelected() {
		selected.setText(getDisplay());
	}

	protected NumberPicker initPicker(int id, int min, int max, int value) {
		NumberPicker picker = (NumberPicker) findViewById(id);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (picker == yearPicker || picker == monthPicker) {
					dayPicker.setMaxValue(daysOfMonth(yearPicker.getValue(), monthPicker.getValue()));
				}
				showSelected();
			}
		});
		return picker;
	}

	/**
	 * Year, month (1 to 12) and day pickers.
	 */
	protected void initDatePickers(int year, int month, int day) {
		yearPicker = initPicker(R.id.year, 1900, 2100, year);
		monthPicker = initPicker(R.id.month, 1, 12, month);
		dayPicker = initPicker(R.id.day, 1, daysOfMonth(year, month), day);
	}

	private static int daysOfMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected int dialogAnimation() {
		return R.style.AnimationBottomDialog;
	}

	@Override
	protected int dialogGravity() {
		return Gravity.BOTTOM;
	}

	@Override
	protected int dialogWidth() {
		return mContext.getResources().getDisplayMetrics().widthPixels;
	}
}
