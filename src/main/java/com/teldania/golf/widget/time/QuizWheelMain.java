/*
 * Drives five WheelViews found in a layout (year, month, day, hour, minute) and formats the
 * selection as "yyyy-MM-dd", followed by " HH:mm" when isHour is set. setType and screenheight
 * must be set before initDateTimePicker, which binds the wheels, fills their adapters and then
 * registers listeners that cascade downward: year rebuilds months, days and hours; month rebuilds
 * days and hours; day rebuilds hours; hour rebuilds minutes. type 0 leaves every range full, while
 * types 1 and 2 narrow the month, day, hour and minute lists to start at, or end at, the given
 * values under the wheel positions each method checks.
 */
package com.teldania.golf.widget.time;

import android.content.Context;
import android.view.View;

import com.teldania.golf.R;

import java.util.Arrays;
import java.util.List;

public class QuizWheelMain {
	/**
	 * Root layout in which the wheels are looked up by id; it must contain year, month, day, hour
	 * and min WheelViews.
	 */
	private View view;
	/**
	 * Read only in initDateTimePicker to derive text size, so it must be assigned first; a value
	 * under 100 gives size 0.
	 */
	public int screenheight;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	/**
	 * Initial values from initDateTimePicker, kept as the bounds for types 1 and 2; month is
	 * zero-based (the wheel shows month + 1), day is one-based, h is 0 to 23 and m is 0 to 59.
	 */
	private int year, month, day,h,m;
	private boolean isHour;
	/**
	 * Static, so shared by every instance; year wheel item i stands for START_YEAR + i, both here
	 * and in getTime.
	 */
	private static int START_YEAR = 1900, END_YEAR = 2100;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
	
	private boolean hasSelectTime;

	/**
	 * Replaced on every updateDay call; getTime maps the month wheel index to a month number
	 * through it, because with type 1 index 0 need not be January.
	 */
	private NumericWheelAdapter monthAdapter;
	private NumericWheelAdapter dayAdapter;
	/**
	 * Zero-padded labels backing the hour and minute wheels; getTime indexes them by wheel
	 * position, so they must always match the adapters currently set.
	 */
	private String[] hours;
	private String[] times;
	/**
	 * 0 by default; must be set before initDateTimePicker, since every range decision reads it.
	 */
	private int type;

	public static int getSTART_YEAR() {
		return START_YEAR;
	}

	public static void setSTART_YEAR(int sTART_YEAR) {
		START_YEAR = sTART_YEAR;
	}

	public static int getEND_YEAR() {
		return END_YEAR;
	}

	public static void setEND_YEAR(int eND_YEAR) {
		END_YEAR = eND_YEAR;
	}

	public QuizWheelMain(View view) {
		super();
		this.view = view;
		hasSelectTime=false;
		setView(view);
	}
	public QuizWheelMain(View view,boolean hasSelectTime) {
		super();
		this.view = view;
		this.hasSelectTime=hasSelectTime;
		setView(view);
	}

	
	/**
	 * Same setup with hour and minute both 0.
	 */
	public void initDateTimePicker(final Context context,int year,int month,int day,boolean isHour) {
		this.initDateTimePicker(context,year, month, day,0,0,isHour);
	}
	public void setType(int type){
		this.type = type;
	}

	public void initDateTimePicker(final Context context,int year,int month,int day,int h,int m,boolean isHour) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.h = h;
		this.m = m;
		this.isHour = isHour;
		// Months with 31 and 30 days, compared as strings against String.valueOf(month_num); any
		// other month falls through to the leap-year check.
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };
		
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		// 年
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		wv_year.setLabel(context.getString(R.string.year));// 添加文字
		// For example, 2024 with START_YEAR 1900 selects item 124.
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		// 月
		if(type == 1){
			// Type 1 starts at the given month, so month 4 gives 5..12 and item 0 shows May.
			monthAdapter = new NumericWheelAdapter(month + 1, 12);
			wv_month.setAdapter(monthAdapter);
		}else if(type == 2){
			monthAdapter = new NumericWheelAdapter(1, month+1);
			wv_month.setAdapter(monthAdapter);
		}else{
			monthAdapter = new NumericWheelAdapter(1, 12);
			wv_month.setAdapter(monthAdapter);
		}
		wv_month.setLabel(context.getString(R.string.month));

		if(type == 1){
			wv_month.setCurrentItem(0);
		}else{
			wv_month.setCurrentItem(month);
		}
		// 日
		int month_num = Integer.parseInt(monthAdapter.getItem(wv_month.getCurrentItem()));
		updateDay(context, list_big, list_little, month_num,false);
		wv_day.setLabel(context.getString(R.string.day));
		if(type == 1){
			wv_day.setCurrentItem(0);
		}else{
			// day is one-based, so day 15 selects item 14; updateDay has just reset it to 0.
			wv_day.setCurrentItem(day - 1);
		}

		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		// Made visible so setHour can fill them; they are hidden again at the end when isHour is
		// false.
		wv_hours.setVisibility(View.VISIBLE);
		wv_mins.setVisibility(View.VISIBLE);
		setHour(context);
		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 判断大小月及是否闰年,用来确定"日"的数据
				int month_num = Integer.parseInt(monthAdapter.getItem(wv_month.getCurrentItem()));
				updateDay(context, list_big, list_little, month_num,true);
				// The month is reset before the second updateDay so the day range matches the
				// month now shown.
				wv_month.setCurrentItem(0);
				updateDay(context, list_big, list_little, Integer.parseInt(monthAdapter.getItem(0)), true);
				updateHour(context);
				wv_hours.setCurrentItem(0);
				wv_mins.setCurrentItem(0);
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = Integer.parseInt(monthAdapter.getItem(wv_month.getCurrentItem()));
				// 判断大小月及是否闰年,用来确定"日"的数据
				updateDay(context, list_big, list_little, month_num,false);
				updateHour(context);
				wv_hours.setCurrentItem(0);
				wv_mins.setCurrentItem(0);
			}
		};
		// 添加"日"监听
		OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateHour(context);
				wv_hours.setCurrentItem(0);
				wv_mins.setCurrentItem(0);
			}
		};
		// 添加"小时"监听
		OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateMin(context);
				wv_mins.setCurrentItem(0);
			}
		};

		// Listeners are added only after the initial items are set, so the setup above fires no
		// cascade.
		wv_day.addChangingListener(wheelListener_day);
		wv_month.addChangingListener(wheelListener_month);
		wv_year.addChangingListener(wheelListener_year);
		wv_hours.addChangingListener(wheelListener_hour);
		
		// Integer division happens first: 1280 gives 12 * 3 = 36.
		int textSize = screenheight/100*3;
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;
		if(!isHour){
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}
	}
	/**
	 * When type is 1 or 2 and isToday holds, the arrays are sized to the kept entries only: type 1
	 * keeps h..23 (24 - h entries), type 2 keeps 0..h (h + 1). Example: h = 9 with type 1 gives 15
	 * labels, "09" to "23".
	 */
	private void setHour(Context context){
		int ih = 0;
		if((type == 1 ||type == 2)&&isToday()){
			hours = new String[type == 1 ? 24-h : h+1];
			times = new String[type == 1 ? 60-m : m+1];
		}else{
			hours = new String[24];
			times = new String[60];
		}
		for(int i=0;i<24;i++){
			// Skipped hours leave ih unchanged, so kept labels pack from index 0 and exactly fill
			// the array sized above.
			if((type == 1&&i<h&&isToday()) || (type == 2&&i>h&&isToday())){
				// hour lies outside the allowed range for today
			}else{
				if (i < 10)
					hours[ih] = "0" + i;
				else
					hours[ih] = i + "";
				ih++;
			}
		}
		int jm = 0;
		for(int j=0;j<60;j++){
			if((type == 1&&j<m&&isToday()) || (type == 2&&j>m&&isToday())){
				// minute lies outside the allowed range for today
			}else{
				if (j < 10)
					times[jm] = "0" + j;
				else
					times[jm] = j + "";
				jm++;
			}
		}
		wv_hours.setAdapter(new ArrayWheelAdapter<String>(hours));
		wv_hours.setCyclic(false);
		wv_hours.setLabel(context.getString(R.string.hour));
		if(type == 1&&isToday()){
			wv_hours.setCurrentItem(0);
		}else if(type == 2&&isToday()){
			// Type 2 selects the last, that is the latest allowed, hour.
			wv_hours.setCurrentItem(hours.length - 1);
		}else{
			// With the full 24-entry list, index h is hour h.
			wv_hours.setCurrentItem(h);
		}
		wv_mins.setAdapter(new ArrayWheelAdapter<String>(times));
		wv_mins.setCyclic(false);
		wv_mins.setLabel(context.getString(R.string.minut));
		if(type == 1&&isToday()){
			wv_mins.setCurrentItem(0);
		}else if(type == 2&&isToday()){
			wv_mins.setCurrentItem(times.length - 1);
		}else{
			wv_mins.setCurrentItem(m);
		}
	}
	/**
	 * Rebuilds only the minute list; the restriction applies when isHours holds, i.e. the hour
	 * wheel is also on its first item, using the same sizing rule as setHour.
	 */
	private void updateMin(Context context){
		if((type == 1 ||type == 2)&&isHours()){
			times = new String[type == 1 ? 60-m : m+1];
		}else{
			times = new String[60];
		}
		int jm = 0;
		for(int j=0;j<60;j++){
			if((type == 1&&j<m&&isHours()) || (type == 2&&j>m&&isHours())){
				// minute lies outside the allowed range for the current hour
			}else{
				if (j < 10)
					times[jm] = "0" + j;
				else
					times[jm] = j + "";
				jm++;
			}
		}
		wv_mins.setAdapter(new ArrayWheelAdapter<String>(times));
		wv_mins.setCyclic(false);
		wv_mins.setLabel(context.getString(R.string.minut));
		if(type == 1&&isHours()){
			wv_mins.setCurrentItem(0);
		}else if(type == 2&&isHours()){
			wv_mins.setCurrentItem(times.length - 1);
		}else{
			wv_mins.setCurrentItem(m);
		}
	}
	/**
	 * True only when year, month and day wheels all sit on item 0, which is the first entry of
	 * whichever adapters are currently set.
	 */
	private boolean isToday(){
		if(wv_day.getCurrentItem() ==0 &&wv_year.getCurrentItem()==0&&wv_month.getCurrentItem() == 0){
			return true;
		}
		return false;
	}
	private boolean isHours(){
		if(wv_day.getCurrentItem()  ==0 &&wv_year.getCurrentItem() ==0 && wv_month.getCurrentItem()  == 0&& wv_hours.getCurrentItem() == 0){
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds the month adapter first: type 1 with year item 0 gives month+1..12, and type 2 with
	 * the year on its last item gives 1..month+1. It then picks the day builder from the resulting
	 * wheel positions.
	 */
	private void updateDay(final Context context, final List<String> list_big, final List<String> list_little, int month_num,boolean isMonth) {
		if(type == 1&&wv_year.getCurrentItem() == 0){
			monthAdapter = new NumericWheelAdapter(month + 1, 12 );
			wv_month.setAdapter( monthAdapter );
		}else if(type == 2&& wv_year.getCurrentItem() == END_YEAR - START_YEAR){
			monthAdapter = new NumericWheelAdapter(1, month + 1 );
			wv_month.setAdapter( monthAdapter );
		}else{
			monthAdapter = new NumericWheelAdapter(1, 12 );
			wv_month.setAdapter( monthAdapter );
		}
		// Type 1 on the first month of year item 0 gets the clipped start range; type 2 with month
		// item equal to month at the last year gets the clipped end range.
		if (type == 1&&wv_month.getCurrentItem() == 0&&wv_year.getCurrentItem() == 0) {
			setStartDay( list_big, list_little, month_num);
		}else if(type == 2&&wv_month.getCurrentItem() == month&&wv_year.getCurrentItem() == END_YEAR - START_YEAR){
			setEndDay( list_big, list_little, month_num);
		}else{
			setDay( list_big, list_little, month_num);
		}
	}

	private void updateHour(final Context context ) {
		setHour(context);
	}

	/**
	 * February follows the Gregorian leap rule: 2024 and 2000 give 29 days, 1900 gives 28; every
	 * branch resets the selection to the first day.
	 */
	private void setDay(final List<String> list_big, final List<String> list_little, int month_num) {
		
		if (list_big.contains(String.valueOf(month_num))) {
			dayAdapter = new NumericWheelAdapter(1, 31);
			wv_day.setAdapter( dayAdapter );
		} else if (list_little.contains(String.valueOf(month_num))) {
			dayAdapter = new NumericWheelAdapter(1, 30);
			wv_day.setAdapter( dayAdapter );
		} else {
			if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0){
				dayAdapter = new NumericWheelAdapter(1, 29);
				wv_day.setAdapter( dayAdapter );
			}else{
				dayAdapter = new NumericWheelAdapter(1, 28);
				wv_day.setAdapter( dayAdapter );
			}
		}
		wv_day.setCurrentItem(0);
	}
	/**
	 * Starts the day list at day, so day 20 in April gives 20..30.
	 */
	private void setStartDay(final List<String> list_big, final List<String> list_little, int month_num) {
		
		if (list_big.contains(String.valueOf(month_num))) {
			dayAdapter = new NumericWheelAdapter(day, 31);
			wv_day.setAdapter( dayAdapter );
		} else if (list_little.contains(String.valueOf(month_num))) {
			dayAdapter = new NumericWheelAdapter(day, 30);
			wv_day.setAdapter( dayAdapter );
		} else {
			if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0){
				dayAdapter = new NumericWheelAdapter(day, 29);
				wv_day.setAdapter( dayAdapter );
			}else{
				dayAdapter = new NumericWheelAdapter(day, 28);
				wv_day.setAdapter( dayAdapter );
			}
		}
		wv_day.setCurrentItem(0);
	}
	/**
	 * Every branch ends at day, so month length and leap year do not change the result here.
	 */
	private void setEndDay(final List<String> list_big, final List<String> list_little, int month_num) {
		
		if (list_big.contains(String.valueOf(month_num))) {
			dayAdapter = new NumericWheelAdapter(1, day);
			wv_day.setAdapter( dayAdapter );
		} else if (list_little.contains(String.valueOf(month_num))) {
			dayAdapter = new NumericWheelAdapter(1, day);
			wv_day.setAdapter( dayAdapter );
		} else {
			if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0){
				dayAdapter = new NumericWheelAdapter(1, day);
				wv_day.setAdapter( dayAdapter );
			}else{
				dayAdapter = new NumericWheelAdapter(1, day);
				wv_day.setAdapter( dayAdapter );
			}
		}
		wv_day.setCurrentItem(0);
	}

	/**
	 * The month and day values are read through the current adapters, since indexes may not equal
	 * values; for example year item 124, month "3" and day "7" give "2024-03-07".
	 */
	public String getTime() {
		StringBuffer sb = new StringBuffer();
		sb.append((wv_year.getCurrentItem() + START_YEAR)).append(
				"-");
		int months = Integer.parseInt(monthAdapter.getItem(wv_month
				.getCurrentItem()));
		if (months < 10)
			sb.append("0");
		sb.append((monthAdapter.getItem(wv_month
				.getCurrentItem())) + "");
		sb.append("-");
		int days = Integer
				.parseInt(dayAdapter.getItem(wv_day.getCurrentItem()));
		if (days < 10)
			sb.append("0");
		sb.append(dayAdapter
				.getItem(wv_day.getCurrentItem()));
		
		if(isHour) {
			sb.append(" ");
			// The hour and minute labels are already zero-padded, so they are appended as they
			// are.
			sb.append(hours[wv_hours.getCurrentItem()]).append(":")
			.append(times[wv_mins.getCurrentItem()]);
		}
		return sb.toString();
	}

}
