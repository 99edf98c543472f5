/*
 * A query dialog for the booking screen that collects an area, a date, a time and a keyword.
 * onCreate sizes the content, finds the views and wires them. Reset and cancel are handled
 * directly, while the three selectors, the keyword field and the submit button share one click
 * handler that reports a position index to the OnFormListener. Each chosen value lives in its
 * view's tag: setters fill the tag and the text, getters read the tag back, and getDateTime merges
 * date and time. The setters and getters touch views found in onCreate, so they need the dialog to
 * have been created first.
 */
package com.cybenia.teldania.booking.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.teldania.booking.R;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.model.City;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

// 预定界面查询对话框
public class BookingQueryDialog extends Dialog {

	protected final String TAG = getClass().getName();

	/**
	 * 界面事件监听
	 */
	public static interface OnFormListener {
		public void onFormItemClick(int index, View view);

		public void onFormSubmit();
	}

	// 点击按钮
	protected Button buttonReset, buttonCancel, buttonSumbit;

	// 选择
	protected TextView textViewArea, textViewDate, textViewTime;

	// 数据输入
	protected EditText textViewKeyword;

	// 回调接口
	protected OnFormListener onFormListener;

	// 是否有数据改变
	protected boolean switcher;

	public BookingQueryDialog(Context context) {
		super(context, R.style.Theme_TELDANIA_Dialog);
		if (context instanceof Activity)
			setOwnerActivity((Activity) context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 计算出当前屏幕像素
		DisplayMetrics frameMetrics = getContext().getResources().getDisplayMetrics();
		// Density converts dp to pixels, e.g. density 2.0 gives 606 by 610 pixels. intValue drops
		// any fraction.
		Float width = 303 * frameMetrics.density;
		Float height = 305 * frameMetrics.density;

		// 创建view
		View view = View.inflate(getContext(), R.layout.booking_widget_querydialog, null);
		setContentView(view, new ViewGroup.LayoutParams(width.intValue(), height.intValue()));

		// 查找按钮
		buttonReset = (Button) findViewById(R.id.button_1);
		buttonCancel = (Button) findViewById(R.id.button_2);
		buttonSumbit = (Button) findViewById(R.id.button_3);

		// 查找选择栏
		textViewArea = (TextView) findViewById(R.id.textview_1);
		textViewDate = (TextView) findViewById(R.id.textview_2);
		textViewTime = (TextView) findViewById(R.id.textview_3);

		// 查找编辑框
		textViewKeyword = (EditText) findViewById(R.id.edittext_1);

		// 绑定监听
		buttonReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setDefault();
			}
		});
		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		// Every view registered here goes through the shared handler, which tells them apart only
		// by their position in its array.
		textViewArea.setOnClickListener(onClickListener);
		textViewDate.setOnClickListener(onClickListener);
		textViewTime.setOnClickListener(onClickListener);
		textViewKeyword.setOnClickListener(onClickListener);
		buttonSumbit.setOnClickListener(onClickListener);

		// 设置默认值
		setDefault();

	}

	protected View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = -1;
			// The index follows this array order: 0 area, 1 date, 2 time, 3 keyword, 4 submit. A
			// view not in the array leaves the index at -1.
			View[] views = { textViewArea, textViewDate, textViewTime, textViewKeyword, buttonSumbit };
			for (int i = 0; i < views.length; i++)
				if (views[i].equals(v))
					index = i;
			if (onFormListener != null) {
				if (index == 4) {// 最后，触发提交
					// The flag is updated before onFormSubmit so the listener can read isOn().
					// Without a listener neither the flag nor any callback changes.
					if (isChangedConditions())
						turnOn();
					else
						turnOff();
					onFormListener.onFormSubmit();
				} else
					onFormListener.onFormItemClick(index, v);

			}
		}
	};

	@Override
	public void dismiss() {
		// The keyboard is hidden only when the dialog was built with an Activity context, because
		// only then is the owner activity set.
		if (getOwnerActivity() != null)
			Quicker.hideInputKeyboard(getOwnerActivity());
		super.dismiss();
	}

	/**
	 * 设置默认值</br> 注意该方法并没有触发重置事件
	 */
	protected void setDefault() {
		// 日期
		textViewDate.setTag(null);
		// Clearing the tags makes the getters return null and stops these fields from counting in
		// isChangedConditions. The area keeps a visible label but has no City tag.
		textViewDate.setText(null);
		// 时间
		textViewTime.setTag(null);
		textViewTime.setText(null);
		// 区域
		textViewArea.setTag(null);
		textViewArea.setText("附近");
		// 自定义值
		textViewKeyword.setText(null);
	}

	/**
	 * 设置区域
	 */
	public void setArea(City city) {
		textViewArea.setTag(city);
		textViewArea.setText(city.getName());
	}

	public City getArea() {
		// The cast relies on setArea being the only writer of this tag.
		return textViewArea.getTag() == null ? null : (City) textViewArea.getTag();
	}

	/**
	 * 设置日期
	 */
	public void setDate(Date date) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		String str = simpleDateFormat.format(date);
		textViewDate.setTag(date);
		textViewDate.setText(str);
	}

	public Date getDate() {
		return textViewDate.getTag() == null ? null : (Date) textViewDate.getTag();
	}

	/**
	 * 设置时间,若未设置日期则同时设置日期为今天
	 */
	public void setTime(Date time) {
		// Filling in today's date keeps getDateTime from returning null when only a time has been
		// picked.
		if (getDate() == null)
			setDate(new Date());
		SimpleDateFormat simpleFormat = new SimpleDateFormat("HH时mm分");
		String str = simpleFormat.format(time);
		textViewTime.setTag(time);
		textViewTime.setText(str);
	}

	public Date getTime() {
		return textViewTime.getTag() == null ? null : (Date) textViewTime.getTag();
	}

	/**
	 * 获得Date格式的日期和时间
	 */
	public Date getDateTime() {
		String simpleDateTime = null;
		Date datetime = null;
		if (getDate() == null)
			return null;

		// The day comes from the date tag and the hour and minute from the time tag, or 00:00
		// without one. A time of 14:30 gives that day at 14:30 with seconds dropped. On a parse
		// failure the error is logged and null is returned.
		simpleDateTime = new SimpleDateFormat("yyyy-MM-dd").format(getDate());
		String time = "00:00";
		if (getTime() != null)
			time = new SimpleDateFormat("HH:mm").format(getTime());
		simpleDateTime += " " + time;
		try {
			datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(simpleDateTime);
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return datetime;
	}

	/**
	 * 设置关键字
	 */
	public void setKeyword(String keyword) {
		textViewKeyword.setText(keyword);
	}

	/**
	 * 获取关键字
	 */
	public String getKeyword() {
		return textViewKeyword.getText().toString();
	}

	/**
	 * 打开查询结果变化检测器
	 */
	public void turnOn() {
		switcher = true;
	}

	/**
	 * 关闭查询结果变化检测器
	 */
	public void turnOff() {
		switcher = false;
	}

	/**
	 * 是否开启检测
	 */
	public boolean isOn() {
		return switcher;
	}

	/**
	 * 查询结果是否已经改变
	 */
	protected boolean isChangedConditions() {
		// Any stored tag or non-empty keyword counts as a change, even if it matches the defaults.
		// The default area label alone does not count.
		if (textViewArea.getTag() != null || textViewDate.getTag() != null || textViewTime.getTag() != null || StringUtils.isNotEmpty(getKeyword()))
			return true;
		return false;
	}

	/**
	 * 设置界面动作监听
	 * 
	 * @param onFormListener
	 */
	public void setOnFormListener(OnFormListener onFormListener) {
		this.onFormListener = onFormListener;
	}

}
