/*
 * Picks a two-digit number using two WheelViews of digits 0 to 9 found in the given layout.
 * initAge must run before getAge, which joins the tens and units positions; index equals digit
 * because both adapters start at 0, so items 3 and 7 give "37".
 */
package com.teldania.golf.widget.time;

import android.view.View;

import com.teldania.golf.R;

public class WheelAgeMain {
	private View view;
	public int screenheight;
	private WheelView tensWheel;
	private WheelView unitsWheel;
	private boolean hasSelectTime;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public WheelAgeMain(View view) {
		super();
		this.view = view;
		hasSelectTime=false;
		setView(view);
	}
	public WheelAgeMain(View view,boolean hasSelectTime) {
		super();
		this.view = view;
		this.hasSelectTime=hasSelectTime;
		setView(view);
	}

	public void initAge(int tens, int units) {

		tensWheel = (WheelView) view.findViewById(R.id.age_1);
		unitsWheel = (WheelView) view.findViewById(R.id.age_2);
		tensWheel.setAdapter(new NumericWheelAdapter(0, 9));
		tensWheel.setCurrentItem(tens);
		unitsWheel.setAdapter(new NumericWheelAdapter(0, 9));
		unitsWheel.setCurrentItem(units);
		// With hasSelectTime the size is 3% of screenheight, otherwise 4%, after integer division:
		// 1920 gives 57 or 76. screenheight must be set before this call.
		int textSize = 0;
		if(hasSelectTime){
			textSize = screenheight/100*3;
		}else{
			textSize = screenheight/100*4;
		}
		tensWheel.TEXT_SIZE = textSize;
		unitsWheel.TEXT_SIZE = textSize;
	}

	public String getAge() {
		StringBuffer sb = new StringBuffer();
		sb.append(tensWheel.getCurrentItem());
		sb.append(unitsWheel.getCurrentItem());
		return sb.toString();
	}

}
