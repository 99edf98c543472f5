/*
 * Shows a finished booking order: on each start it fetches the order whose id is in the "id"
 * extra, with a waiting dialog shown during the request. When the response is usable it fills in
 * the course name, the reformatted tee time, and the player count with the amount.
 */
package com.cybenia.teldania.booking.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.cybenia.teldania.booking.R;
import com.cybenia.teldania.booking.model.BookingOrder;
import com.cybenia.teldania.booking.restservice.BookingRestService;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.widget.NavigationHeaderBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

import retrofit.CallBackExtension;

public class BookingOrderPayDoneActivity extends Activity {
	protected NavigationHeaderBar navigationHeaderBar;
	protected TextView textViewCourseName;
	protected TextView textViewTeeTime;
	protected TextView textViewInfo;
	protected BookingRestService bookingRestService;
	protected String TAG=this.getClass().getName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bookingRestService=RestServiceBuilder.build(this, BookingRestService.class);
		this.setContentView(R.layout.booking_activity_orderpaydone);
		this.navigationHeaderBar = (NavigationHeaderBar) this.findViewById(R.id.nhb);
		this.textViewCourseName=(TextView) this.findViewById(R.id.textview_1);
		this.textViewTeeTime=(TextView) this.findViewById(R.id.textview_2);
		this.textViewInfo=(TextView) this.findViewById(R.id.textview_3);
		this.navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {

			@Override
			public void onClick(TextView view) {
				getActivity().finish();
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Falls back to 0 when the extra is missing.
		int id=this.getIntent().getIntExtra("id", 0);
		final Dialog dialog=Quicker.showWaitingDialog(this);
		// This runs in onStart, so the order is fetched again each time the screen returns to the
		// foreground.
		this.bookingRestService.getBookingOrder(id, new CallBackExtension<RestServiceResponser<BookingOrder>>() {

			@Override
			public void callback(
					RestServiceResponser<BookingOrder> responser) {
				// The dialog is dismissed before the response is checked, so it closes whether or
				// not the request succeeded.
				dialog.dismiss();
			
				// The fields are filled only when the helper returns false for this response.
				if (!Quicker.lookingForSomethingHappened(responser, getActivity())) {
					BookingOrder o=responser.getResult();
					textViewCourseName.setText(o.getCourse().getCourseName());
					String strDate=null;
					try {
						// The server time text must match this pattern; otherwise the error is
						// logged, the tee time field keeps its old text, and the info line is
						// still set.
						Date date=DateUtils.parseDate(o.getTeeTime(), "yyyy-MM-dd HH:mm:ss");
						strDate=new SimpleDateFormat("yyyy年MM月dd日 HH时mm分").format(date);
						textViewTeeTime.setText(strDate);
						
					} catch (ParseException e) {
						Log.e(TAG, e.getMessage(),e);
					}
					// Example: 4 players and amount 800 show as "4人 ￥800".
					textViewInfo.setText(o.getPlayerNo()+"人 ￥"+o.getAmount());
				}			
			}
		});
	}
	protected Activity getActivity() {
		return this;
	}
	
}
