/*
 * A TextView that counts down by one second per tick and shows the prefix followed by the
 * remaining time. setTimes splits a total in seconds into day, hour, minute and second fields, and
 * setStatus must be called before run, since formatting calls status.equals. Each run ticks once,
 * redraws, and reposts itself after 1000 ms until the count ends. At the end it clears isRun and,
 * if a handler was given, sends a message through dataManager.
 */
package com.teldania.golf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.util.QuizUtil;

public class TimeTextView extends TextView implements Runnable,Const{
	
	private Context context;
	private long times,day,hour,min,second;
	private String status;
	private Handler handler;
	private DataManager dataManager;
	private boolean isRun = false;
	private CharSequence text_prefix ="";
	private boolean isShowAll = false,isEnd = false;
	
	public TimeTextView(Context context) {
		super(context);
		this.context = context;
	}
	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Styleable index 0 sets the prefix text and index 1 sets whether seconds always show; any
		// other attribute is ignored.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeTextView);
		int n = a.getIndexCount();
		 for (int i = 0; i < n; i++) {
			 int attr = a.getIndex(i);
		    switch (attr) {
		    case 0: // 前缀文字
		    	text_prefix = a.getText(attr);
		    	break;
		    case 1: // 是否始终显示秒
		    	isShowAll = a.getBoolean(attr, false);
		    	break;
		    }
		}
		 a.recycle();
	}
	
	/**
	 * This constructor reads no attributes, so the prefix stays empty and isShowAll stays false.
	 */
	public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeTextView);
		a.recycle();
	}

	public long getTimes() {
		return times;
	}
	public void setTimes(long times) {
		this.times = times;
		// Clearing isEnd lets a finished timer run again with a new time.
		isEnd = false;
		// For 90061 seconds: day 1, hour 25 - 24 = 1, minute 1501 - 1440 - 60 = 1, second 90061 -
		// 86400 - 3600 - 60 = 1.
		day = times/(60*60*24);
		hour = times/(60*60)-day*24;
		min = times/60-day*24*60-hour*60;
		second = times-day*24*60*60-hour*60*60-min*60;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setHandler(Handler handler,DataManager dataManager) {
		this.handler = handler;
		this.dataManager = dataManager;
	}
	
	/**
	 * Decrements second first, then borrows from min, hour and day. It ends when every field
	 * reaches zero, or when times is zero or was set below zero.
	 */
	private void ComputeTime() {
		second--;
		if(times>0)times--;
		if(times <= 0){
			isEnd = true;
		}else{
			if (second == 0 && min == 0 && hour == 0 && day == 0) isEnd = true;
		}
		
		// Borrowing example: 1h 0m 0s becomes second -1, then minute -1, then 0h 59m 59s.
		if(second<0){
			min--;
			second=59;
			if(min<0){
				min=59;
				hour--;
				if(hour<0){
					hour=23;
					day--;
				}
			}
		}
	}
	public boolean isRun() {
		return isRun;
	}
	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}
	public boolean isEnd() {
		return isEnd;
	}
	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}
	
	/**
	 * Posting on the view itself keeps every tick on the UI thread.
	 */
	public void run() {
		isRun = true;
		ComputeTime();
		String txt = formateTimeStr();
		setText(text_prefix + txt);
		if (!isEnd) {
			postDelayed(this, 1000);
		} else {
			isRun = false;
			// setHandler sets both the handler and dataManager, so a non-null handler comes with a
			// data manager.
			if (handler != null)
				dataManager.sendMesage(handler, 4);
		}
	}
	
	private String formateTimeStr() {
		String txt = "";
		StringBuilder timeformat = new StringBuilder();
		// With READY and no time left this shows quiz_ya_end. Any other status shows QuizUtil's
		// status text whatever the time. Otherwise it shows zero-padded "天时分秒" parts.
		if (times == 0 && status.equals("READY")) {
			txt = context.getString(R.string.quiz_ya_end);
		} else{
			if(!status.equals("READY")){
				txt = QuizUtil.getStatus(context, status);
			}else{
				if(day>0){
					// The day part shows only when day > 0 and is padded only below 10, so 100 or
					// more days print three digits.
					if(day<10)timeformat.append("0");
					timeformat.append(day).append("天");
				}
				// Only the "0" append depends on the if; the hour itself is always appended.
				if(hour<10)timeformat.append("0");timeformat.append(hour).append("时");
				if(min<10)timeformat.append("0");timeformat.append(min).append("分");
				if (isShowAll) {
					if (second < 10)
						timeformat.append("0");
					timeformat.append(second).append("秒");
				} else {
					if (day <= 0) {
						if (second < 10)
							timeformat.append("0");
						timeformat.append(second).append("秒");
					}
				}
				txt = timeformat.toString();
			}
		}
		return txt;
	}
}
