/*
 * Builds a date or time picker from the year, month, day, hour and minute wheels in a given view.
 * Call setType and set screenheight before initDateTimePicker, which reads both. In date mode it
 * keeps the month and day ranges consistent with the selected year and month through updateDay and
 * the setDay variants. getTime then reads the wheels back as "yyyy-MM-dd", or "HH:mm" when
 * hasSelectTime is true.
 */
package com.teldania.golf.widget.time;

import android.content.Context;
import android.view.View;

import com.teldania.golf.R;

import java.util.Arrays;
import java.util.List;

public class WheelMain {

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	public int screenheight;
	/**
	 * Static, so these bounds are shared by every instance; the year wheel's index is always the
	 * year minus START_YEAR.
	 */
	private static int START_YEAR = 1900, END_YEAR = 2100;

	private NumericWheelAdapter monthAdapter;
	private NumericWheelAdapter dayAdapter;

	private int year, month, day;
	/**
	 * 1 limits the range to dates on or after the initial date, and 2 to dates on or before it;
	 * any other value gives full ranges.
	 */
	private int type;
	/**
	 * When true, only the hour and minute wheels are shown and getTime returns the time; when
	 * false, only the date wheels are shown.
	 */
	private boolean hasSelectTime;

	public WheelMain(View view) {
		super();
		this.view = view;
		hasSelectTime = false;
		setView(view);
	}

	public WheelMain(View view, boolean hasSelectTime) {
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

	public static int getSTART_YEAR() {
		return START_YEAR;
	}

	/**
	 * Changing this shifts the year index mapping for all pickers, including ones already
	 * initialized.
	 */
	public static void setSTART_YEAR(int sTART_YEAR) {
		START_YEAR = sTART_YEAR;
	}

	public static int getEND_YEAR() {
		return END_YEAR;
	}

	public static void setEND_YEAR(int eND_YEAR) {
		END_YEAR = eND_YEAR;
	}

	/**
	 * 设置DatePicker
	 * @param year
	 */
	public void initDateTimePicker(Context context,int year, int month, int day) {
		initDateTimePicker(context, year, month, day, 0, 0);
	}

	/**
	 * Must be called before initDateTimePicker, because type decides the initial month and day
	 * ranges there.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 设置DatePickerDialog
	 * @param year
	 * @param month
	 * @param day
	 * @param h
	 * @param m
	 */
	public void initDateTimePicker(Context context, int year, int month,
			int day, int h, int m) {
		// month is zero-based and day is one-based: month 3 selects April (month + 1), and day 15
		// selects item 14.
		this.year = year;
		this.month = month;
		this.day = day;
		// 添加大小月月份并将其转换为list,方便之后的判断
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };

		// Month numbers are compared as strings, so updateDay and the setDay variants look up
		// String.valueOf(month_num).
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		if (!hasSelectTime) {
			wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		wv_year.setLabel(context.getString(R.string.year));// 添加文字
		wv_year.setCurrentItem(year - START_YEAR);

		// 月
		if (type == 1) {
			// With month 3, type 1 lists months 4 to 12, so item 0 is the starting month; type 2
			// lists months 1 to 4, so item 3 is the last one.
			monthAdapter = new NumericWheelAdapter(month + 1, 12);
			wv_month.setAdapter(monthAdapter);
		} else if (type == 2) {
			monthAdapter = new NumericWheelAdapter(1, month + 1);
			wv_month.setAdapter(monthAdapter);
		} else {
			monthAdapter = new NumericWheelAdapter(1, 12);
			wv_month.setAdapter(monthAdapter);
		}

		wv_month.setLabel(context.getString(R.string.month));
		if (type == 1) {
			wv_month.setCurrentItem(0);
		} else {
			wv_month.setCurrentItem(month);
		}

		// 日
		int month_num = Integer.parseInt(monthAdapter.getItem(wv_month
					.getCurrentItem()));
		// Reads the month number from the adapter rather than from the index, because with type 1
		// item 0 can be a month other than January.
		updateDay(list_big,list_little, month_num, false);

		wv_day.setLabel(context.getString(R.string.day));
		if (type == 1) {
			wv_day.setCurrentItem(0);
		} else {
			// For type 1 the day list starts at the initial day, so item 0 is that day rather than
			// day - 1.
			wv_day.setCurrentItem(day - 1);
		}
		} else {
			wv_year.setVisibility(View.GONE);
			wv_month.setVisibility(View.GONE);
			wv_day.setVisibility(View.GONE);
		}
		

		// 时
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		if (hasSelectTime) {
			wv_hours.setVisibility(View.VISIBLE);
			wv_mins.setVisibility(View.VISIBLE);

			// Pads single digits with a leading zero, so hours run "00" to "23" and minutes "00"
			// to "59".
			for (int i = 0; i < hours.length; i++) {
				if (i < 10)
					hours[i] = "0" + i;
				else
					hours[i] = i + "";
			}
			for (int i = 0; i < times.length; i++) {
				if (i < 10)
					times[i] = "0" + i;
				else
					times[i] = i + "";
			}
			wv_hours.setAdapter(new ArrayWheelAdapter<String>(hours));
			wv_hours.setCyclic(true);
			wv_hours.setLabel(context.getString(R.string.hour));
			wv_hours.setCurrentItem(h);

			wv_mins.setAdapter(new ArrayWheelAdapter<String>(times));
			wv_mins.setCyclic(true);
			wv_mins.setLabel(context.getString(R.string.minut));
			wv_mins.setCurrentItem(m);
		}else {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}
		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = Integer
						.parseInt(monthAdapter.getItem(wv_month
								.getCurrentItem()));
				// Passing true makes updateDay take the first month of the rebuilt adapter instead
				// of the stale selection.
				updateDay(list_big,list_little, month_num, true);
				wv_month.setCurrentItem(0);
			};
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = Integer
						.parseInt(monthAdapter.getItem(wv_month
								.getCurrentItem()));
				updateDay(list_big,list_little, month_num, false);
			};
		};
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
		int textSize = 0;
		if (hasSelectTime) {
			// The integer division comes first, so a screenheight of 1920 gives 19 * 3 = 57, and a
			// screenheight under 100 gives 0.
			textSize = (screenheight / 100) * 3;
		} else {
			textSize = (screenheight / 100) * 3;
		}
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;
	}
	
	/**
	 * Rebuilds the month adapter for the current year: with type 1 the restricted range applies
	 * only on year item 0, and with type 2 only on the last year item. It then picks one of the
	 * three day builders.
	 */
	private void updateDay(List<String> list_big,List<String> list_little,int month_num,boolean isMonth) {
		if (type == 1 && wv_year.getCurrentItem() == 0) {
			monthAdapter = new NumericWheelAdapter(month + 1, 12);
			wv_month.setAdapter(monthAdapter);
		} else if (type == 2 && wv_year.getCurrentItem() == END_YEAR - START_YEAR) {
			monthAdapter = new NumericWheelAdapter(1, month + 1);
			wv_month.setAdapter(monthAdapter);
		} else {
			monthAdapter = new NumericWheelAdapter(1, 12);
			wv_month.setAdapter(monthAdapter);
		}
		
		if (isMonth) {
			// The year listener moves the months to the first entry of the rebuilt list.
			month_num = Integer.parseInt(monthAdapter.getItem(0));
		}
    	// The start range applies only on the first month of the first year, and the end range
    	// only when the month index equals month on the last year. Everywhere else the month gets
    	// its full length.
    	if (type == 1 && wv_month.getCurrentItem() == 0 && wv_year.getCurrentItem() == 0) {
    		setStartDay(list_big, list_little, month_num);
		} else if (type == 2 && wv_month.getCurrentItem() == month && wv_year.getCurrentItem() == END_YEAR - START_YEAR) {
    		setEndDay(list_big, list_little, month_num);
    	} else {
    		setDay(list_big, list_little, month_num);
		}
	}
	
	private void setDay(List<String> list_big,List<String> list_little,int month_num) {
		if (list_big.contains(String.valueOf(month_num))) {
    		dayAdapter = new NumericWheelAdapter(1, 31);
    		wv_day.setAdapter(dayAdapter);
		} else if (list_little.contains(String.valueOf(month_num))) {
			dayAdapter = new NumericWheelAdapter(1, 30);
    		wv_day.setAdapter(dayAdapter);
		} else {
			// Gregorian leap years: 2000 and 2024 give 29 days, 1900 and 2023 give 28.
			if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
					|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0) {
				dayAdapter = new NumericWheelAdapter(1, 29);
				wv_day.setAdapter(dayAdapter);
			} else {
				dayAdapter = new NumericWheelAdapter(1, 28);
				wv_day.setAdapter(dayAdapter);
			}

		}
		 wv_day.setCurrentItem(0);
	}
	
	/**
	 * Same month lengths as setDay, but the list starts at the initial day, so with day 15 in
	 * April the days run 15 to 30.
	 */
	private void setStartDay(List<String> list_big,List<String> list_little,int month_num) {
		if (list_big.contains(String.valueOf(month_num))) {
			dayAdapter = new NumericWheelAdapter(day, 31);
    		wv_day.setAdapter(dayAdapter);
		} else if (list_little.contains(String.valueOf(month_num))) {
			dayAdapter = new NumericWheelAdapter(day, 30);
    		wv_day.setAdapter(dayAdapter);
		} else {
			if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
					|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0) {
				dayAdapter = new NumericWheelAdapter(day, 29);
				wv_day.setAdapter(dayAdapter);
			} else {
				dayAdapter = new NumericWheelAdapter(day, 28);
				wv_day.setAdapter(dayAdapter);
			}

		}
		 wv_day.setCurrentItem(0);
	}
	
	/**
	 * All branches cap the list at the initial day, so with day 15 the days run 1 to 15 whatever
	 * the month length.
	 */
	private void setEndDay(List<String> list_big,List<String> list_little,int month_num) {
		if (list_big.contains(String.valueOf(month_num))) {
            dayAdapter = new NumericWheelAdapter(1, day);
    		wv_day.setAdapter(dayAdapter);		   
		} else if (list_little.contains(String.valueOf(month_num))) {
			dayAdapter = new NumericWheelAdapter(1, day);
    		wv_day.setAdapter(dayAdapter);
		} else {
			if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
					|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0) {
				dayAdapter = new NumericWheelAdapter(1, day);
            	wv_day.setAdapter(dayAdapter);
			} else {
				dayAdapter = new NumericWheelAdapter(1, day);
            	wv_day.setAdapter(dayAdapter);
			}
		}
		wv_day.setCurrentItem(0);
	}
	
	/**
	 * Field initializers run before the constructor body, so these arrays exist when
	 * initDateTimePicker fills them.
	 */
	private String[] hours=new String[24];
	private String[] times=new String[60];

	/**
	 * Uses the adapters' labels rather than indexes, so restricted ranges still report real
	 * values. Single-digit months and days get a leading zero, giving for example "2024-04-05".
	 */
	public String getTime() {
		StringBuffer sb = new StringBuffer();
		if (!hasSelectTime) {
			sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-");
			int month = Integer.parseInt(monthAdapter.getItem(wv_month
					.getCurrentItem()));
			if (month < 10) {
				sb.append("0");
			}
			sb.append(monthAdapter.getItem(wv_month
					.getCurrentItem())).append("-");
			int day = Integer.parseInt(dayAdapter.getItem(wv_day
					.getCurrentItem()));
			if (day < 10) {
				sb.append("0");
			}
			sb.append(dayAdapter.getItem(wv_day
					.getCurrentItem()));
		} else {
			sb.append(hours[wv_hours.getCurrentItem()]).append(":").append(times[wv_mins.getCurrentItem()]);
		}

		return sb.toString();
	}
}
