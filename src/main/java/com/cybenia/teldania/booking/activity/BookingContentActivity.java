/*
 * Shows one course's booking page: loadData fetches the course's booking info, fills the header,
 * weather and comment count, and keeps every price in listForCache while listForAdapter holds what
 * the list shows. The chosen date, weekday and time live as Date tags on their TextViews, and the
 * date and time pickers write them back through onActivityResult, which reruns filterByDate or
 * filterByTime. Filtering runs as a fixed chain: the date narrows the full cache into
 * listForDateCache, the time narrows that snapshot, and filterByHoliday runs last and can replace
 * the list with the weekend price. Ordering a row opens a tip dialog and then the order activity,
 * whose result code is passed back to this activity's caller.
 */
package com.cybenia.teldania.booking.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.booking.BookingHelper;
import com.cybenia.teldania.booking.R;
import com.cybenia.teldania.booking.model.Booking;
import com.cybenia.teldania.booking.model.BookingCourse;
import com.cybenia.teldania.booking.restservice.BookingRestService;
import com.cybenia.teldania.booking.widget.BookingTipDialog;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.activity.CourseCommentListActivity;
import com.cybenia.teldania.common.activity.CourseDetailActivity;
import com.cybenia.teldania.common.model.Course;
import com.cybenia.teldania.common.model.Location;
import com.cybenia.teldania.common.model.Picture;
import com.cybenia.teldania.util.DateUtil;
import com.cybenia.teldania.widget.NavigationHeaderBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import retrofit.CallBackExtension;

/**
 * 订场页面
 *
 */
public class BookingContentActivity extends Activity {

    /**
     * Built in onCreate before loadData, which needs it for the booking request.
     */
    protected BookingRestService bookingRestService;
    protected Course course;
    protected BookingCourse bookingCourse;
    /**
     * Holiday timestamps in seconds since the epoch, since filterByHoliday multiplies each by
     * 1000L to get milliseconds; null until loadData succeeds.
     */
    protected int[] holidays;
    /**
     * Price row shown on holidays: the last fetched price whose weekday codes contain 6 or 7, or
     * null if none do.
     */
    protected Booking weekdayBooking;

    /**
     * Request codes that onActivityResult uses to tell the three launched activities apart, so
     * they must stay distinct.
     */
    protected final int REQUESTCODE_BOOKINGDATEPICKERACTIVITY = 100;//日期选择器
    protected final int REQUESTCODE_BOOKINGTIMEPICKERACTIVITY = 101;//时间选择器
    protected final int REQUESTCODE_BOOKINGORDERMAKEACTIVITY = 102;//订单提交页面

    protected NavigationHeaderBar navigationHeaderBar;
    protected SimpleDraweeView simpleDraweeView;
    protected SimpleDraweeView imageViewWeather;
    protected TextView textViewTemperature;
    protected TextView textViewCommentCount;

    protected TextView textViewDate;
    protected TextView textViewWeek;
    protected TextView textViewTime;
    protected RelativeLayout relativeLayout1;
    protected RelativeLayout relativeLayout2;
    protected RelativeLayout relativeLayout3;

    protected ListView listView;
    /**
     * Rows are read from listForAdapter, so callers change that list and then call
     * notifyDataSetChanged, and the override below makes every such refresh resize the list view
     * too.
     */
    protected BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return listForAdapter.size();
        }

        @Override
        public Booking getItem(int position) {
            return listForAdapter.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given and inflates a new one only when none is.
            if (convertView == null) convertView = View.inflate(getActivity(), R.layout.booking_listadapter_item3, null);
            //view
            TextView textViewTitle = (TextView)convertView.findViewById(R.id.textview_1);
            TextView textViewReturn = (TextView)convertView.findViewById(R.id.textview_2);
            TextView textViewPriceInclude = (TextView)convertView.findViewById(R.id.textview_3);
            TextView textViewPromotion = (TextView)convertView.findViewById(R.id.textview_4);
            TextView textViewPrice = (TextView)convertView.findViewById(R.id.textview_5);
            TextView textViewPayment = (TextView)convertView.findViewById(R.id.textview_6);
            Button buttonOrder = (Button)convertView.findViewById(R.id.button_1);
            //data
            final Booking booking = listForAdapter.get(position);
            // Attaches the page's course to the row's booking, so the booking handed to the tip
            // dialog and the order activity carries it.
            booking.setCourse(course);
            if (booking != null) {
                textViewTitle.setText(booking.getPriceName());
                // The rebate is shown with a 返 prefix, e.g. a rebate of 20 shows as 返20.
                textViewReturn.setText("返" + booking.getRebate());
                textViewPriceInclude.setText(BookingHelper.getPriceInclude(booking.getHolesCount(), booking));
                textViewPromotion.setText(BookingHelper.getTimeSegmentString(booking));
                textViewPrice.setText(BookingHelper.getPrice(booking.getPrice()));
                textViewPayment.setText(BookingHelper.getPayment(booking.getSettlement()));
            }
            //buttonOrder
            buttonOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The time text holds the placeholder 请选择 until a time is picked and is reset
                    // to it whenever the date changes, so this blocks ordering until a time is
                    // chosen.
                    if (textViewTime.getText().equals("请选择")) {
                        Toast.makeText(getActivity(), "请选择时间", Toast.LENGTH_SHORT).show();
                    } else {
                        showBookingTipDialog(booking);
                    }
                }
            });
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            //重新计算listview的高度
            Quicker.setViewGroupAutoHeight(listView);
        }
    };
    protected BookingTipDialog bookingTipDialog;

    protected LinearLayout linearLayout1;
    protected LinearLayout linearLayout2;

    /**
     * Rows currently shown; each filter rebuilds this list.
     */
    protected List<Booking> listForAdapter = new ArrayList<>();
    /**
     * Every price fetched by loadData, never filtered; filterByDate always starts from it.
     */
    protected List<Booking> listForCache = new ArrayList<>();
    /**
     * Snapshot taken after date filtering, so each run of filterByTime starts again from the date
     * result instead of narrowing an already time-filtered list.
     */
    protected List<Booking> listForDateCache = new ArrayList<>();//仅daetselector才存此缓存

    /**
     * Union of the weekday codes of all prices, built in checkWeekDay and sent to the date picker,
     * e.g. prices for 12345 and 67 give 1234567.
     */
    protected String allWeekday;//从bookinginfo得到的一周所有时段

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //init
        bookingRestService = RestServiceBuilder.build(this, BookingRestService.class);
        //view
        setContentView(R.layout.booking_activity_content);
        navigationHeaderBar = (NavigationHeaderBar) findViewById(R.id.nhb);
        simpleDraweeView = (SimpleDraweeView) findViewById(R.id.simpledraweeview);
        imageViewWeather = (SimpleDraweeView) findViewById(R.id.imageview_1);
        textViewTemperature = (TextView) findViewById(R.id.textview_1);
        textViewCommentCount = (TextView) findViewById(R.id.textview_2);
        textViewDate = (TextView) findViewById(R.id.textview_3);
        textViewWeek = (TextView) findViewById(R.id.textview_4);
        textViewTime = (TextView) findViewById(R.id.textview_5);
        relativeLayout1 = (RelativeLayout) findViewById(R.id.relativelayout_1);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativelayout_2);
        relativeLayout3 = (RelativeLayout) findViewById(R.id.relativelayout_3);
        linearLayout1 = (LinearLayout) findViewById(R.id.linearlayout_1);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearlayout_2);
        listView = (ListView) findViewById(R.id.listview);
        //navigationHeaderBar事件
        navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
            @Override
            public void onClick(TextView textView) {
                finish();
            }
        });
        //球场
        relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (course != null) {
                    Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                    intent.putExtra("id", course.getId());
                    startActivity(intent);
                }
            }
        });
        //定位球场
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (course != null) {
                    Location l = course.getLocation();
                    if (l != null) {
                        Quicker.locate(l.getLatitude(), l.getLongitude(), getActivity());
                    } else {
                        Toast.makeText(getActivity(), "暂无法定位该球场的位置", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        //查看点评
        relativeLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (course != null) {
                    Intent intent = new Intent(getActivity(), CourseCommentListActivity.class);
                    intent.putExtra("id", course.getId());
                    startActivity(intent);
                }
            }
        });
        //选择日期
        linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the allowed weekday codes, the current date, the holidays and the fetched
                // course info; holidays and bookingCourse are still null if loadData has not yet
                // succeeded.
                Intent intent = new Intent(getActivity(), BookingDatePickerActivity.class);
                intent.putExtra("weekday", allWeekday);
                intent.putExtra("selected", getDate());
                intent.putExtra("holidays", holidays);
                intent.putExtra("bookingCourse", bookingCourse);
                startActivityForResult(intent, REQUESTCODE_BOOKINGDATEPICKERACTIVITY);
            }
        });
        //选择时间
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the chosen date, so the time picker works on that day, along with any
                // time already chosen.
                Intent intent = new Intent(getActivity(), BookingTimePickerActivity.class);
                intent.putExtra("date", (Date) textViewDate.getTag());
                intent.putExtra("time", getTime());
                startActivityForResult(intent, REQUESTCODE_BOOKINGTIMEPICKERACTIVITY);
            }
        });
        // loadData only starts the request; the list, header and date fill in later in its
        // callback.
        loadData();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_TOORDERLIST is accepted alongside RESULT_OK. Both pickers must return a result
        // Intent with these codes.
        if (resultCode == RESULT_OK || resultCode == BookingOrderMakeDoneActivity.RESULT_TOORDERLIST) {

            //日期
            if (requestCode == REQUESTCODE_BOOKINGDATEPICKERACTIVITY) {

                Date date = (Date) data.getSerializableExtra("date");
                setDate(date);
                setWeek(date);

                // A new date refilters from the full cache, and the time is cleared because the
                // old time filter no longer applies, so the user must pick a time again before
                // ordering.
                filterByDate();
                textViewTime.setText("请选择");
                textViewTime.setTag(null);

            }

            //时间
            if (requestCode == REQUESTCODE_BOOKINGTIMEPICKERACTIVITY) {

                Date time = (Date) data.getSerializableExtra("time");
                setTime(time);

                // The time filter starts from the date snapshot, so a different time first
                // restores the date result and then narrows it again.
                filterByTime();
            }

            //order
            if (requestCode == REQUESTCODE_BOOKINGORDERMAKEACTIVITY) {
                // Hands the order activity's result code, RESULT_OK or RESULT_TOORDERLIST, to this
                // activity's caller before closing.
                setResult(resultCode);//code
                finish();
            }
        }
    }

    /**
     * 加载页面数据
     */
    public void loadData() {
        //courseid
        int courseId = getIntent().getIntExtra("courseId", 0);
        // The waiting dialog stays up until the callback runs.
        final Dialog dialog = Quicker.showWaitingDialog(this);
        // The course to load comes from the starting Intent and is 0 when the extra is absent.
        bookingRestService.getBookingInfoByCourseId(courseId, new CallBackExtension<RestServiceResponser<BookingCourse>>() {
            @Override
            public void callback(RestServiceResponser<BookingCourse> responser) {
                dialog.dismiss();
                // The rest of the callback runs only when Quicker.lookingForSomethingHappened
                // returns false for the response.
                if (!Quicker.lookingForSomethingHappened(responser, getActivity())) {
                    //data
                    bookingCourse = responser.getResult();
                    if (bookingCourse != null) {
                        //节假日
                        holidays = bookingCourse.getHolidays();
                        //天气
                        Map weatherMap = bookingCourse.getWeather();
                        if (weatherMap != null) {
                            Map nowMap = (Map) weatherMap.get("now");
                            if (nowMap != null) {
                                String weatherPic = (String) nowMap.get("weatherPic");
                                imageViewWeather.setImageURI(Uri.parse(weatherPic));
                                // The text reads min/max°C, e.g. tmpMin 18 and tmpMax 26 give
                                // 18/26°C.
                                textViewTemperature.setText(nowMap.get("tmpMin") + "/" + nowMap.get("tmpMax") + "°C");
                            }
                        }
                        //booking
                        listForAdapter.addAll(bookingCourse.getPrices());
                        // Both lists start with every price: the adapter list is narrowed later
                        // while the cache keeps them all.
                        listForCache.addAll(bookingCourse.getPrices());
                        //周末价格，节假日使用
                        for (Booking b : listForCache) {
                            // When several prices qualify, the last one in the list wins.
                            if (b.getWeekday().contains("6") || b.getWeekday().contains("7")) {
                                weekdayBooking = b;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        //course
                        course = bookingCourse.getCourse();
                        if (course != null) {
                            //course name
                            navigationHeaderBar.setHeader(course.getCourseName());
                            //картинка
                            if (course.getPictures() != null && !course.getPictures().isEmpty()) {
                                Picture picture = course.getPictures().get(0);
                                simpleDraweeView.setImageURI(Uri.parse(picture.getRawPicAccessUrl()));
                            }
                        }
                        if (course != null && course.getCourseComments() != null) {
                            textViewCommentCount.setText(Integer.toString(course.getCourseComments().size()));
                        }
                        //check
                        checkWeekDay();
                        //booking--daetselector
                        filterByDate();
                    }
                }
            }
        });
    }

    /**
     * 根据星期筛选
     */
    public void filterByDate() {
        // With no date tag, this step filters nothing.
        if (textViewDate.getTag() != null) {
            Date date = (Date) textViewDate.getTag();
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // The booking week code for that day is matched as one character against each price's
            // weekday string, e.g. code 6 keeps a price whose weekdays are 67.
            int weekday = BookingHelper.getBookingWeek(c);
            listForAdapter.clear();
            for (Booking b : listForCache) {
                if (b.getWeekday().contains(String.valueOf(weekday))) listForAdapter.add(b);
            }
            adapter.notifyDataSetChanged();
            // Saved after filtering, so later time filters start from this date-only result.
            listForDateCache.clear();
            listForDateCache.addAll(listForAdapter);
        }
        // The holiday rule runs last so it can override the weekday result.
        filterByHoliday();
    }

    /**
     * 根据时间筛选
     */
    public void filterByTime() {

        if (textViewTime.getTag() != null) {

            // Both bounds start as copies of the chosen time, so only hour and minute are replaced
            // and the day, seconds and milliseconds match the chosen time.
            Date date = (Date) textViewTime.getTag();
            Calendar cFrom = Calendar.getInstance();
            cFrom.setTime(date);
            Calendar cTo = Calendar.getInstance();
            cTo.setTime(date);

            listForAdapter.clear();
            listForAdapter.addAll(listForDateCache);
            for (ListIterator<Booking> iterator = listForAdapter.listIterator(); iterator.hasNext();) {
                Booking b = iterator.next();
                // Prices with no time range always stay.
                if (b.getFromTime() == null && b.getToTime() == null) continue;

                if (b.getFromTime() != null) {
                    // Times are read as HH:mm strings: characters 0-1 give the hour and 3-4 the
                    // minute, e.g. 06:30 gives 6 and 30.
                    cFrom.set(Calendar.HOUR_OF_DAY, Integer.parseInt(b.getFromTime().substring(0, 2)));
                    cFrom.set(Calendar.MINUTE, Integer.parseInt(b.getFromTime().substring(3, 5)));
                    // A chosen time before the start drops the row, e.g. 05:45 against 06:00;
                    // continue skips the end check for a row already removed.
                    if (date.before(cFrom.getTime())) {
                        iterator.remove();
                        continue;
                    }
                }
                if (b.getToTime() != null) {
                    cTo.set(Calendar.HOUR_OF_DAY, Integer.parseInt(b.getToTime().substring(0, 2)));
                    cTo.set(Calendar.MINUTE, Integer.parseInt(b.getToTime().substring(3, 5)));
                    // A chosen time after the end drops the row, e.g. 13:30 against 12:00; a time
                    // equal to either bound is kept, since before and after are strict.
                    if (date.after(cTo.getTime())) iterator.remove();
                }
            }
            adapter.notifyDataSetChanged();
        }
        filterByHoliday();
    }

    /**
     * 根据节假日筛选
     */
    public void filterByHoliday() {
        // Each holiday is compared with the chosen date by month and day of month only.
        if (holidays != null) {
            for (int h : holidays) {
                Calendar ct = Calendar.getInstance();
                // 1000L makes the multiplication long, so a seconds value does not overflow int
                // before it becomes milliseconds.
                ct.setTimeInMillis(h * 1000L);
                Calendar cs = Calendar.getInstance();
                cs.setTime((Date) textViewDate.getTag());

                if (ct.get(Calendar.MONTH) == cs.get(Calendar.MONTH) &&
                        ct.get(Calendar.DAY_OF_MONTH) == cs.get(Calendar.DAY_OF_MONTH)) {
                    //设置weekdayBooking
                    listForAdapter.clear();
                    if (weekdayBooking != null) listForAdapter.add(weekdayBooking);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 显示订单确认页面
     */
    protected void showBookingTipDialog(final Booking booking) {

        // A new dialog is built for each tap, so its listeners hold this row's booking.
        bookingTipDialog = new BookingTipDialog(this);
        bookingTipDialog.setOnFormListener(new BookingTipDialog.OnFormListener() {
            @Override
            public void onSubmit() {
                bookingTipDialog.dismiss();
                Intent intent = new Intent(getActivity(), BookingOrderMakeActivity.class);
                intent.putExtra("data", booking);
                // The date and time tags are merged into one Date by DateUtil.mergeDate for the
                // order.
                intent.putExtra("date", DateUtil.mergeDate(getDate(), getTime()));
                startActivityForResult(intent, REQUESTCODE_BOOKINGORDERMAKEACTIVITY);
            }
        });
        bookingTipDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Filled in on show, so the dialog uses the date and time current when it opens.
                Date theTime = DateUtil.mergeDate(getDate(), getTime());
                bookingTipDialog.setBookingInfomation(booking, theTime);
            }
        });
        bookingTipDialog.show();
    }

    /**
     * 如果在5pm前，从第二天开始，否则第三天 开始检查可订天
     */
    protected void checkWeekDay() {
        // Starts from the chosen date when one is set, otherwise from now.
        Calendar c = Calendar.getInstance();
        if (textViewDate.getTag() != null) c.setTime((Date) textViewDate.getTag());

        // Before 17:00 the earliest bookable day is tomorrow, otherwise the day after, e.g. at
        // 18:10 on a Monday the search starts on Wednesday.
        if (c.get(Calendar.HOUR_OF_DAY) < 17) c.add(Calendar.DAY_OF_MONTH, 1);
        else c.add(Calendar.DAY_OF_MONTH, 2);

        StringBuilder buf = new StringBuilder();
        // Collects each distinct weekday code across the listed prices, in the order first seen.
        for (Booking b : listForAdapter) {
            String t = b.getWeekday();
            for (int i = 0; i < t.length(); i++) {
                if (!buf.toString().contains(String.valueOf(t.charAt(i))))
                    buf.append(t.charAt(i));
            }
        }
        allWeekday = buf.toString();

        // Steps forward one day at a time until the day's booking week code is among the collected
        // codes; with no codes, the first candidate day is taken.
        while (true) {
            int weekday = BookingHelper.getBookingWeek(c);
            if (allWeekday.isEmpty() || allWeekday.contains(String.valueOf(weekday))) {
                setDate(c.getTime());
                setWeek(c.getTime());

                // A selectedDate extra from the starting Intent overrides the computed day once
                // one is found.
                if (getIntent().hasExtra("selectedDate")) {
                    Date selectedDate = (Date) getIntent().getSerializableExtra("selectedDate");
                    if (selectedDate != null) {
                        setDate(selectedDate);
                        setWeek(selectedDate);
                    }
                }
                return;
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * The tag keeps the full Date for the filters and pickers, while the text shows month and day,
     * e.g. 03-05.
     */
    protected void setDate(Date date) {
        String dateString = new SimpleDateFormat("MM-dd").format(date);
        textViewDate.setTag(date);
        textViewDate.setText(dateString);
    }

    protected Date getDate() {
        return textViewDate.getTag() == null ? null : (Date) textViewDate.getTag();
    }

    /**
     * The label comes from Calendar.DAY_OF_WEEK, where Sunday is 1; the tag mirrors the date.
     */
    protected void setWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int week = c.get(Calendar.DAY_OF_WEEK);
        textViewWeek.setText(BookingHelper.getWeekdayString(week));
        textViewWeek.setTag(date);
    }

    protected Date getWeek() {
        return textViewWeek.getTag() == null ? null : (Date) textViewWeek.getTag();
    }

    /**
     * 24-hour HH:mm text, e.g. 13:30; the non-null tag is what marks a time as chosen for
     * filterByTime and the order button.
     */
    protected void setTime(Date time) {
        String timeString = new SimpleDateFormat("HH:mm").format(time);
        textViewTime.setTag(time);
        textViewTime.setText(timeString);
    }

    protected Date getTime() {
        return textViewTime.getTag() == null ? null : (Date) textViewTime.getTag();
    }

    /**
     * Lets the anonymous listeners and callbacks reach this activity, since inside them this means
     * the listener.
     */
    protected Activity getActivity() {
        return this;
    }
}
