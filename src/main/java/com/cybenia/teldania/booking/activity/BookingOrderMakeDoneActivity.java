/*
 * Confirmation screen shown after an order is created; its buttons and the back key close it with
 * a result code that BookingOrderMakeActivity passes on to its own caller. The order-list button
 * returns RESULT_TOORDERLIST, while ordering more or pressing back returns RESULT_OK. The tip text
 * depends on the device's current local time.
 */
package com.cybenia.teldania.booking.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cybenia.teldania.booking.R;
import com.cybenia.teldania.booking.model.BookingOrder;
import com.cybenia.teldania.widget.NavigationHeaderBar;

import java.util.Calendar;

public class BookingOrderMakeDoneActivity extends Activity {
    /**
     * Custom result code for the order-list button; the make screen accepts it alongside
     * RESULT_OK.
     */
    public static final int RESULT_TOORDERLIST = 777;

    protected NavigationHeaderBar navigationHeaderBar;
    protected Button buttonLookup;
    protected Button buttonOrderMore;
    protected TextView textViewTip;

    protected BookingOrder bookingOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_activity_ordermakedone);

        navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        textViewTip = (TextView) findViewById(R.id.textview_1);
        buttonOrderMore = (Button) findViewById(R.id.button_1);
        buttonLookup = (Button) findViewById(R.id.button_2);

        buttonLookup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(BookingOrderMakeDoneActivity.RESULT_TOORDERLIST);
                finish();
            }
        });

        buttonOrderMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        Calendar c = Calendar.getInstance();
        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);
        // Working-hours check from 09:00 through 17:30 inclusive by the device clock: 17:30 gets
        // the first tip, while 17:31 or 08:59 gets the second.
        if(h >= 9 && (h<=16 || (h==17 && m<=30))){
            textViewTip.setText("我们将在30分钟内确认订单，并通知您预定结果~~");
        }else{
            textViewTip.setText("当前非球会工作时间，无法为您处理预定，我们将在球会上班后立即处理~~");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The created order arrives under "data" and is read again on each start.
        bookingOrder = (BookingOrder) getIntent().getSerializableExtra("data");
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK rather than a cancel, so the make screen still closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected Activity getActivity(){
        return this;
    }
}
