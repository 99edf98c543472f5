/*
 * A confirmation dialog shown before a booking, filled from a Booking and the chosen date.
 * onCreate sets the width to 303 dp, lets the height wrap its content, finds the views, closes on
 * an image tap and forwards the submit button to the OnFormListener. setBookingInfomation does
 * nothing unless the dialog is showing, so it must be called after show(). By then onCreate has
 * found the views it writes to. The price, remark and payment texts are formatted by
 * BookingHelper, and the title and cancel notice come straight from the booking.
 */
package com.cybenia.teldania.booking.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.teldania.booking.BookingHelper;
import com.cybenia.teldania.booking.R;
import com.cybenia.teldania.booking.model.Booking;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

// 预定前系统提示
public class BookingTipDialog extends Dialog {

	public static interface OnFormListener {
		public void onSubmit();
	}

	// 取消按钮和同意的按钮
	protected ImageView imageView;
	protected Button buttonSubmit;
	// 标题
	protected TextView textViewTitle;
	// 日期
	protected TextView textViewDate, textViewWeek;
	// 时间
	protected TextView textViewTime;
	// 费用包含
	protected TextView textViewPriceInclude;
	// 价格说明
	protected TextView textViewPriceRemark;
	// 结算方式
	protected TextView textViewPayment;
	// 价格
	protected TextView textViewPrice;
	// 退票说明
	protected TextView textViewCancelNotice;

	protected OnFormListener onFormListener;

	public BookingTipDialog(Context context) {
		super(context, R.style.Theme_TELDANIA_Dialog);
		if (context instanceof Activity)
			setOwnerActivity((Activity) context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 计算像素
		DisplayMetrics frameMetrics = getContext().getResources().getDisplayMetrics();
		Float width = 303 * frameMetrics.density;

		// 加载布局文件
		View view = View.inflate(getContext(), R.layout.booking_widget_tipdialog, null);
		setContentView(view, new ViewGroup.LayoutParams(width.intValue(), ViewGroup.LayoutParams.WRAP_CONTENT));

		// 查找按钮
		imageView = (ImageView) findViewById(R.id.imageview_1);
		buttonSubmit = (Button) findViewById(R.id.button_1);
		// 查找文本框
		textViewTitle = (TextView) findViewById(R.id.textview_1);
		textViewDate = (TextView) findViewById(R.id.textview_2);
		textViewWeek = (TextView) findViewById(R.id.textview_3);
		textViewTime = (TextView) findViewById(R.id.textview_4);
		textViewPriceInclude = (TextView) findViewById(R.id.textview_5);
		textViewPriceRemark = (TextView) findViewById(R.id.textview_6);
		textViewPayment = (TextView) findViewById(R.id.textview_8);
		textViewPrice = (TextView) findViewById(R.id.textview_9);
		textViewCancelNotice = (TextView) findViewById(R.id.textview_10);

		// 设置监听
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		buttonSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submitting does not dismiss the dialog. The listener decides what happens next.
				if (onFormListener != null)
					onFormListener.onSubmit();
			}
		});
	}

	public void setBookingInfomation(Booking booking, Date date) {
		if (!isShowing())
			return;
		// 标题
		textViewTitle.setText(booking.getCourse().getCourseName());
		// 格式化日期
		String sDate = new SimpleDateFormat("MM月dd日").format(date);
		// The same date supplies both the day text and the hour and minute text, e.g. 14:30 is
		// shown as "14时30分".
		String sTime = new SimpleDateFormat("HH时mm分").format(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes this array. Wednesday
		// is 4, which gives index 3 and displays "周三".
		String[] weekDay = new String[] { "日", "一", "二", "三", "四", "五", "六" };
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// 日期
		textViewDate.setText(sDate);
		// 具体时间
		textViewTime.setText(sTime);
		// 星期几
		textViewWeek.setText("周" + weekDay[c.get(Calendar.DAY_OF_WEEK) - 1]);
		// 价格包含
		textViewPriceInclude.setText(BookingHelper.getPriceInclude(booking.getHolesCount(), booking));
		// 价格说明
		textViewPriceRemark.setText(BookingHelper.getPriceRemark(booking.getMemo()));
		// 结算方式
		textViewPayment.setText(BookingHelper.getPayment(booking.getSettlement()));
		// 具体单价
		textViewPrice.setText(BookingHelper.getPrice(booking.getPrice()));
		// 取消说明
		textViewCancelNotice.setText(booking.getCancelPolicy());
	}

	/**
	 * 设置监听
	 * 
	 * @param onFormListener
	 */
	public void setOnFormListener(OnFormListener onFormListener) {
		this.onFormListener = onFormListener;
	}

}
