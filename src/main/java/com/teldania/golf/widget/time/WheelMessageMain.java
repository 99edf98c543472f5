/*
 * Shows up to three independent string wheels, one each for the param, number and data arrays. A
 * null array hides its wheel and the hour and minute wheels are always hidden. getData reads back
 * the visible selections. Set screenheight before initMessagePicker, because it sizes the text
 * from it.
 */
package com.teldania.golf.widget.time;

import android.content.Context;
import android.view.View;

import com.teldania.golf.R;

/**
 * 信息选择
 * 
 *
 */
public class WheelMessageMain {

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	public int screenheight;
	/**
	 * Only chooses between two identical text-size formulas, so it has no effect on the result.
	 */
	private boolean hasSelectTime;
	private String[] param;
	private String[] number;
	private String[] data;

	public WheelMessageMain(View view) {
		super();
		this.view = view;
		hasSelectTime = false;
		setView(view);
	}

	public WheelMessageMain(View view, boolean hasSelectTime) {
		super();
		this.view = view;
		this.hasSelectTime = hasSelectTime;
		setView(view);
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	/**
	 * @param param 每一个区域的数据，外界可以自定义数据
	 * @param number 每一个区域的数据，外界可以自定义数据
	 * @param data 每一个区域的数据，外界可以自定义数据
	 * @param pos 每一个默认显示的数据
	 * @param length  
	 */
	public void initMessagePicker(Context context,String[] param,String[] number,String[] data,int pos,int length) {
		this.param = param;
		this.number = number;
		this.data = data;
		
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		
		// A null array hides its wheel, and getData then skips that value and its comma.
		if (param == null) {
			wv_year.setVisibility(View.GONE);
		}else {
			// Each wheel starts on item 0 except the number wheel, which starts on pos.
			wv_year.setAdapter(new ArrayWheelAdapter<String>(param,length));
			wv_year.setCurrentItem(0);
		}
		if (number == null) {
			wv_month.setVisibility(View.GONE);
		}else {
			wv_month.setAdapter(new ArrayWheelAdapter<String>(number,length));
			wv_month.setCurrentItem(pos);
		}
		if (data == null) {
			wv_day.setVisibility(View.GONE);
		}else {
			wv_day.setAdapter(new ArrayWheelAdapter<String>(data,length));
			wv_day.setCurrentItem(0);
		}
		wv_hours.setVisibility(View.GONE);
		wv_mins.setVisibility(View.GONE);
		int textSize = 0;
		if (hasSelectTime) {
			// For example, a screenheight of 1280 gives (1280 / 100) * 3 = 36.
			textSize = (screenheight / 100) * 3;
		} else {
			textSize = (screenheight / 100) * 3;
		}
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
	}

	/**
	 * The shown wheels' values are joined with commas. For example, with data null, param and
	 * number give "a,b".
	 */
	public String getData() {
		StringBuffer sb = new StringBuffer();
		if (param != null) {
			// Indexes the array passed to initMessagePicker, so changing that array afterwards
			// changes the result.
			sb.append(param[wv_year.getCurrentItem()]);
			if (number != null || data != null) {
				sb.append(",");
			}
		}
		if (number != null) {
			sb.append(number[wv_month.getCurrentItem()]);
			if (data != null) {
				sb.append(",");
			}
		}
		if (data != null) {
			sb.append(data[wv_day.getCurrentItem()]);
		}
		return sb.toString();
	}
}
