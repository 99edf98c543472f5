/*
 * Lets the user pick a booking day and returns it to the caller as a Date in the date extra with
 * RESULT_OK. When the starting Intent carries weekday codes, the picker is first given the current
 * selection, the holidays and the course info, and is limited to those weekdays.
 */
package com.cybenia.teldania.booking.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cybenia.teldania.booking.R;
import com.cybenia.teldania.booking.model.BookingCourse;
import com.cybenia.teldania.booking.widget.BookingDatePicker;
import com.cybenia.teldania.widget.NavigationHeaderBar;

import java.util.Calendar;
import java.util.Date;

public class BookingDatePickerActivity extends Activity {

    protected BookingDatePicker datePicker;
    protected BookingCourse bookingCourse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_activity_datepicker);
        NavigationHeaderBar navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView textView) {
                finish();
            }
        });
        datePicker = (BookingDatePicker) findViewById(R.id.datepicker);
        datePicker.setOnItemSelectedListener(new BookingDatePicker.OnItemSelectedListener() {
            @Override
            public void onItemSeleted(int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                // Calendar.set takes the month as given, 0-based in Calendar, and the result keeps
                // the current hour and minute.
                c.set(year, month, dayOfMonth);
                Intent intent = new Intent();
                intent.putExtra("date", c.getTime());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Without a weekday extra, none of the picker limits are applied.
        if (getIntent().hasExtra("weekday")) {
            if (getIntent().hasExtra("selected")) {
                Date selectedDate = (Date) getIntent().getSerializableExtra("selected");
                datePicker.setSelectedDate(selectedDate);
            }
            if (getIntent().hasExtra("bookingCourse"))
                bookingCourse = (BookingCourse) getIntent().getSerializableExtra("bookingCourse");
            if (getIntent().getIntArrayExtra("holidays") != null)
                datePicker.setHolidays(getIntent().getIntArrayExtra("holidays"));
            String weekdays = getIntent().getStringExtra("weekday");
            // One slot per code character; a code outside 1 to 7 leaves its slot at 0.
            int[] w = new int[weekdays.length()];
            //mapping
            for (int i = 0; i < weekdays.length(); i++) {
                String day = String.valueOf(weekdays.charAt(i));
                int dayInt = Integer.parseInt(day);

                // Maps booking codes 1 to 7 (Monday to Sunday) onto Calendar.DAY_OF_WEEK values,
                // where Sunday is 1, e.g. 167 gives 2, 7, 1.
                switch (dayInt) {
                    case 1:
                        w[i] = 2;
                        break;
                    case 2:
                        w[i] = 3;
                        break;
                    case 3:
                        w[i] = 4;
                        break;
                    case 4:
                        w[i] = 5;
                        break;
                    case 5:
                        w[i] = 6;
                        break;
                    case 6:
                        w[i] = 7;
                        break;
                    case 7:
                        w[i] = 1;
                        break;
                }
            }
            // bookingCourse stays null if the caller sent none.
            datePicker.setBookingCourse(bookingCourse);
            datePicker.setOnlySpecificWeeksAvailable(w);
        }
    }
}
