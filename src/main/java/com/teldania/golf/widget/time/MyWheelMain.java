/*
 * Links three wheels into a year, month and day picker and reads the picked date back as text.
 * START_YEAR and END_YEAR are static, so every instance shares them; set them, type and
 * screenheight before initDateTimePicker, which builds the adapters and listeners from the given
 * date. Month is taken zero-based and day one-based. With type 1 the first year is cut to begin at
 * the given month and day; with type 2 the last year ends there. monthAt and dayAt turn wheel
 * positions back into calendar values.
 */
package com.teldania.golf.widget.time;

import android.content.Context;

import com.teldania.golf.R;

import java.util.Arrays;
import java.util.List;

public class MyWheelMain {

	private MyWheelView wv_year;
	private MyWheelView wv_month;
	private MyWheelView wv_day;
	private Context context;
	/**
	 * Wheel index 0 is START_YEAR, so the shown year is always index plus START_YEAR.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;
	private NumericWheelAdapter dayAdapter;
	private NumericWheelAdapter monthAdapter;
	private int type;
	private int day;
	private int month;
	/**
	 * The date passed to initDateTimePicker, with month zero-based, kept to bound the cut ranges
	 * on later rebuilds.
	 */
	private int year;
	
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
 
	 /*
     * 设置你的选取时间的类型(1代表选取开始时间，2代表选择结束时间,其余代表无选择)
     */
	public void setType(int type)
	{
	    this.type=type;
	}
	public MyWheelMain(Context context, MyWheelView wv_year,MyWheelView wv_month,
			MyWheelView wv_day) {
		this.context = context;
		this.wv_year = wv_year;
		this.wv_month = wv_month;
		this.wv_day =wv_day;
	}
	public int screenheight;

	
	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year,month,day,0,0);
	}
	
	public void initDateTimePicker(int year, int month, int day,int h,int m) {
		this.year=year;
		this.month=month;
		this.day=day;
		// 添加大小月月份并将其转换为list,方便之后的判断
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };
		
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
        
		// 设置"年"的显示数据
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setVisibleItems(5);// 设置显示行数
		wv_year.setLabel(context.getString(R.string.year));
		// Year 2015 with START_YEAR 1990 lands on index 25.
		wv_year.setCurrentItem(year - START_YEAR);
		

		// 设置"月"的显示数据
		if(type==1){
		// Type 1 starts the month wheel at the given month: month 4 gives 5 to 12, so index 0 is
		// May.
		monthAdapter=new NumericWheelAdapter(month + 1, 12);
		wv_month.setAdapter(monthAdapter);
		}else if(type==2){
		monthAdapter=new NumericWheelAdapter(1, month+1);
		wv_month.setAdapter(monthAdapter);
		}else{
			monthAdapter=new NumericWheelAdapter(1, 12);
			wv_month.setAdapter(monthAdapter);
		}
		wv_year.setVisibleItems(5);// 设置显示行数
		wv_month.setLabel(context.getString(R.string.month));
		// Under type 1, index 0 already is the given month; otherwise the zero-based month is the
		// index into 1 to 12.
		if(type==1)
			wv_month.setCurrentItem(0);
		else
		    wv_month.setCurrentItem(month);

		wv_year.setVisibleItems(5);// 设置显示行数
		// 设置"日"的显示数据
		updateDay(list_big, list_little, month + 1, false);
		wv_day.setLabel(context.getString(R.string.day));
		if(type==1)
			wv_day.setCurrentItem(0);
		else
		    wv_day.setCurrentItem(day - 1);

		// 年
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A year change can switch the month range between its cut and full forms and
				// change February's length, so the days are rebuilt for the month under the wheel.
				updateDay(list_big, list_little, monthAt(wv_month.getCurrentItem()),true);
				wv_month.setCurrentItem(0);
			}

		};
		// 月
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is a wheel position, so monthAt converts it to a calendar month before
				// the day range is chosen.
				int month_num = monthAt(newValue);
				// 判断大小月及是否闰年,用来确定"日"的数据
				updateDay(list_big, list_little, month_num,false);
			}
		};


		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		int textSize = 0;
		
		// Integer division: a screenheight of 1920 gives 19 * 3 = 57, and a screenheight left at 0
		// gives 0.
		textSize = (screenheight / 100) * 3;
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;

	}
	
	/**
	 * Rebuilds the month adapter for the current year, then picks the day range. Type 1 on its
	 * first year and first month uses the cut start range. Type 2 on its last year and the given
	 * month uses the cut end range. Every other case uses the full month.
	 */
	private void updateDay(List<String> list_big, List<String> list_little, int month_num, boolean isMonth) {
		if(type==1&&wv_year.getCurrentItem()==0){
			monthAdapter=new NumericWheelAdapter(month+1, 12);
			wv_month.setAdapter(monthAdapter);
		}else if(type==2&&wv_year.getCurrentItem()==END_YEAR-START_YEAR){
			monthAdapter=new NumericWheelAdapter(1, month+1);
			wv_month.setAdapter(monthAdapter);
		}else{
			monthAdapter=new NumericWheelAdapter(1, 12);
			wv_month.setAdapter(monthAdapter);
		}
		if(type==1&&wv_month.getCurrentItem()==0&&wv_year.getCurrentItem()==0){
			setStartDay(list_big,list_little,month_num);
		}else if(type==2&&wv_month.getCurrentItem()==month&&wv_year.getCurrentItem()==END_YEAR-START_YEAR){
			setEndDay(list_big,list_little,month_num);
		}else{
			setDay(list_big,list_little,month_num);
		}
	}

	private void setDay(List<String> list_big, List<String> list_little,
			int month_num) {
		// February follows the Gregorian leap rule on the wheel's year: 2000 and 2024 give 29
		// days, 2023 and 2100 give 28.
		if (list_big.contains(String.valueOf(month_num))) {
			dayAdapter=new NumericWheelAdapter(1, 31);
			wv_day.setAdapter(dayAdapter);
		} else if (list_little.contains(String.valueOf(month_num))) {
			dayAdapter=new NumericWheelAdapter(1, 30);
			wv_day.setAdapter(dayAdapter);
		} else {
			// 闰年
			if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
					.getCurrentItem() + START_YEAR) % 100 != 0)
					|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0){
				dayAdapter=new NumericWheelAdapter(1, 29);
				wv_day.setAdapter(dayAdapter);
			}else{
				dayAdapter=new NumericWheelAdapter(1, 28);	
				wv_day.setAdapter(dayAdapter);
			}
		}
		// Selection returns to the first day each time the range is replaced.
		wv_day.setCurrentItem(0);
	}
	/**
	 * The range starts at the stored day, which is why dayAt adds day to the index: with day 20,
	 * index 0 is the 20th.
	 */
	private void setStartDay(List<String> list_big, List<String> list_little,
			int month_num) {
		if (list_big.contains(String.valueOf(month_num))) {
			dayAdapter=new NumericWheelAdapter(day, 31);
			wv_day.setAdapter(dayAdapter);
		} else if (list_little.contains(String.valueOf(month_num))) {
			dayAdapter=new NumericWheelAdapter(day, 30);
			wv_day.setAdapter(dayAdapter);
		} else {
			// 闰年
			if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
					.getCurrentItem() + START_YEAR) % 100 != 0)
					|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0){
				dayAdapter=new NumericWheelAdapter(day, 29);
				wv_day.setAdapter(dayAdapter);
			}else{
				dayAdapter=new NumericWheelAdapter(day, 28);	
				wv_day.setAdapter(dayAdapter);
			}
		}
		wv_day.setCurrentItem(0);
	}
    /**
     * Every branch ends the range at the stored day, so the last position is the given day
     * whatever the month length.
     */
    private void setEndDay(List<String> list_big, List<String> list_little,
            int month_num) {
        if (list_big.contains(String.valueOf(month_num))) {
            dayAdapter=new NumericWheelAdapter(1, day);
            wv_day.setAdapter(dayAdapter);
        } else if (list_little.contains(String.valueOf(month_num))) {
            dayAdapter=new NumericWheelAdapter(1, day);
            wv_day.setAdapter(dayAdapter);
        } else {
            // 闰年
            if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
                    .getCurrentItem() + START_YEAR) % 100 != 0)
                    || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0){
                dayAdapter=new NumericWheelAdapter(1, day);
                wv_day.setAdapter(dayAdapter);
            }else{
                dayAdapter=new NumericWheelAdapter(1, day);
                wv_day.setAdapter(dayAdapter);
            }
        }
        wv_day.setCurrentItem(0);
    }
	private int monthAt(int index) {
		// Type 1 on the first year adds the cut start: month 4 and index 2 give 4 + 1 + 2 = 7;
		// otherwise index 2 is 3.
		return (type==1&&wv_year.getCurrentItem()==0) ? month + 1 + index : index + 1;
	}
	private int dayAt(int index) {
		// The offset applies only where setStartDay built the range: with day 20, index 3 gives
		// 23.
		return (type==1&&wv_year.getCurrentItem()==0&&wv_month.getCurrentItem()==0) ? day + index : index + 1;
	}
	// 返回的时间参数
	public String getTime() {
		// Joins the values without zero padding, for example 2024/7/5; getDate gives the same
		// values joined by dashes.
		StringBuffer sb = new StringBuffer();
		sb.append((wv_year.getCurrentItem() + START_YEAR)).append("/")
		.append(monthAt(wv_month.getCurrentItem()))
		.append("/")
		.append(dayAt(wv_day.getCurrentItem()))
		;
		return sb.toString();
	}
	// 返回的时间参数
		public String getDate() {
			StringBuffer sb = new StringBuffer();
			sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-")
					.append(monthAt(wv_month.getCurrentItem()))
					.append("-")
					.append(dayAt(wv_day.getCurrentItem()))
					;
			return sb.toString();
		}
}
