/*
 * Lets the user pick a booking time and returns it to the caller. The optional "date" extra tells
 * the picker whether the booking is for today, and the optional "time" extra preselects an "HH:mm"
 * entry. Choosing an item returns that time as a Date in the "time" extra with RESULT_OK and
 * closes the screen.
 */
package com.cybenia.teldania.booking.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.cybenia.teldania.booking.R;
import com.cybenia.teldania.booking.widget.BookingTimePicker;
import com.cybenia.teldania.widget.NavigationHeaderBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BookingTimePickerActivity extends Activity {
	protected final String TAG = this.getClass().getName();
	protected NavigationHeaderBar navigationHeaderBar;
	protected BookingTimePicker bookingTimePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.booking_activity_timepicker);
		this.navigationHeaderBar = (NavigationHeaderBar) this.findViewById(R.id.nhb);
		this.bookingTimePicker = (BookingTimePicker) this.findViewById(R.id.timepicker);
		Calendar cNow=Calendar.getInstance();
		//date
		if (this.getIntent().getSerializableExtra("date") != null) {
			Date date = (Date) this.getIntent().getSerializableExtra("date");
			Calendar cGet=Calendar.getInstance();
			cGet.setTime(date);
			// Today means the same year and the same day of the year as the device clock at
			// creation, so the same calendar day in another year is not today.
			bookingTimePicker.setIsToday(cGet.get(Calendar.YEAR)==cNow.get(Calendar.YEAR)
					&& cGet.get(Calendar.DAY_OF_YEAR)==cNow.get(Calendar.DAY_OF_YEAR));
		}
		//time
		if (this.getIntent().getSerializableExtra("time") != null) {
			Date time = (Date) this.getIntent().getSerializableExtra("time");
			// The picker's entries are compared as "HH:mm" text, e.g. 9:05 in the morning becomes
			// "09:05".
			bookingTimePicker.setSelectedTime(new SimpleDateFormat("HH:mm").format(time));
		}
		this.navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {

			@Override
			public void onClick(TextView view) {
				getActivity().finish();
			}
		});
		this.bookingTimePicker.setOnItemSelectedListener(new BookingTimePicker.OnItemSelectedListener(){

			@Override
			public void onItemSeleted(String data) {
				Date time=null;
				try {
					// Only hour and minute are parsed, so only those fields of the returned Date
					// carry the choice. If parsing fails, null is returned with RESULT_OK.
					time = new SimpleDateFormat("HH:mm").parse(data);
				} catch (ParseException e) {
					Log.e(TAG, e.getMessage(),e);
				}
				Intent intent=new Intent();
				intent.putExtra("time", time);
				getActivity().setResult(RESULT_OK,intent);
				getActivity().finish();
			}
			
		});
	}
	protected Activity getActivity() {
		return this;
	}
}
