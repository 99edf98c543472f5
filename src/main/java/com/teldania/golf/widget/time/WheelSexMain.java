/*
 * Shows one wheel of choices from a caller-supplied array and reads back the selected entry. Set
 * screenheight before initSex, because the text size comes from it.
 */
package com.teldania.golf.widget.time;

import android.view.View;

import com.teldania.golf.R;

/**
 * 性别选择
 * 
 */
public class WheelSexMain {
	private View view;
	private WheelView sex;
	public int screenheight;
	private boolean hasSelectTime;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public WheelSexMain(View view) {
		super();
		this.view = view;
		hasSelectTime = false;
		setView(view);
	}
	public WheelSexMain(View view, boolean hasSelectTime) {
		super();
		this.view = view;
		this.hasSelectTime = hasSelectTime;
		setView(view);
	}
	
	public void initSex(int sexIndex,String[] param) {
		sex = (WheelView) view.findViewById(R.id.sex);
		sex.setAdapter(new ArrayWheelAdapter<String>(param, param.length));
		sex.setCurrentItem(sexIndex);
		int textSize = 0;
		if (hasSelectTime) {
			// With a screenheight of 1000 this gives 50, against 60 when hasSelectTime is false.
			textSize = (screenheight / 100) * 5;
		} else {
			textSize = (screenheight / 100) * 6;
		}
		sex.TEXT_SIZE = textSize;
	}

	/**
	 * Expects the same array passed to initSex, since only the index is stored.
	 */
	public String getSex(String[] param) {
		return param[sex.getCurrentItem()];
	}
}
