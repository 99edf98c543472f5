/*
 * A bottom-anchored dialog that lets the user pick one string from an array with a NumberPicker. A
 * TextView mirrors the item at the current position. The picker's change callback updates that
 * position, and the confirm button passes both the position and the shown text to the listener
 * before dismissing. The constructor must call init first, because setSelect and setItems use the
 * views it looks up.
 */
package com.qualalix.library.widget;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.qualalix.library.R;

public class SinglePickerDialog extends BaseDialog {
	
	private OnSelectListener onSelectListener;
	private NumberPicker numberPicker;
	private TextView selected;
	private String[] items;
	/**
	 * Index into items for the picker's current value; it must stay within the array bounds.
	 */
	private int position;
	
	public SinglePickerDialog(Context context, String[] items, int position, OnSelectListener onSelectListener) {
		super(context, R.layout.single_picker);
		this.onSelectListener = onSelectListener;
		this.items = items;
		this.position = position;
		init();
		// Shows the starting item before the picker is configured.
		setSelect();
		setItems();
	}
	
	private void init() {
		numberPicker = (NumberPicker) findViewById(R.id.picker);
		selected = (TextView) findViewById(R.id.selected);
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onSelectListener != null)
					onSelectListener.onSelect(position, selected.getText().toString().trim());
				dismiss();
			}
			
		});
	}
	
	protected int dialogAnimation() {
		return R.style.AnimationBottomDialog;
	}

	protected int dialogGravity() {
		return Gravity.BOTTOM;
	}

	protected int dialogWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels;
	}
	
	private void setItems () {	
		// Range 0 to items.length - 1 makes each picker value equal the index of its displayed
		// string.
		numberPicker.setMinValue(0);
		numberPicker.setMaxValue(items.length - 1);
		numberPicker.setDisplayedValues(items);	
		numberPicker.setWrapSelectorWheel(true);
		numberPicker.setFocusableInTouchMode(true);
		numberPicker.setFocusable(true);
		numberPicker.setValue(position);
		numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            	position = newVal;
            	setSelect();
            }
            
        });
	}
	
	private void setSelect() {
		selected.setText(items[position]);
	}
	
	public static interface OnSelectListener {
		public void onSelect(int position, String value);
	}

}
