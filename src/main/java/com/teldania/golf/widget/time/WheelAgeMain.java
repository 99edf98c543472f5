package com.teldania.golf.widget.time;

import android.view.View;

import com.teldania.golf.R;

/**
 * Two digit wheels, each running 0..9, that together give a two-digit age.
 */
public class WheelAgeMain {
	private View view;
	public int screenheight;
	private WheelView arg1;
	private WheelView arg2;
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

	public void initAge(int args1, int args2) {

		arg1 = (WheelView) view.findViewById(R.id.age_1);
		arg2 = (WheelView) view.findViewById(R.id.age_2);
		arg1.setAdapter(new NumericWheelAdapter(0, 9));
		arg1.setCurrentItem(args1);
		arg2.setAdapter(new NumericWheelAdapter(0, 9));
		arg2.setCurrentItem(args2);
		// Integer division runs first. The size is 3% of screenheight when hasSelectTime is set,
		// otherwise 4%, and 0 if screenheight was never set.
		int textSize = 0;
		if(hasSelectTime){
			textSize = screenheight/100*3;
		}else{
			textSize = screenheight/100*4;
		}
		arg1.TEXT_SIZE = textSize;
		arg2.TEXT_SIZE = textSize;
	}

	/**
	 * The adapters start at 0, so the indexes equal the digits: 3 and 5 give "35", and a leading
	 * zero stays, as in "07".
	 */
	public String getAge() {
		StringBuffer sb = new StringBuffer();
		sb.append(arg1.getCurrentItem());
		sb.append(arg2.getCurrentItem());
		return sb.toString();
	}

}
