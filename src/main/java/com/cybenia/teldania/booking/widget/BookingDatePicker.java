/*
 * Shows a booking calendar for the current month and the next two, with one GridView of day cells
 * per month inside a ListView, and reports the day the user taps. Each month grid is built from
 * the BookingCourse offers: every day gets its cheapest matching offer, a flag for whether it
 * falls inside a window of limitOfDays days from today, and its month. Cells are enabled only for
 * allowed weekdays inside that window. setBookingCourse must be called before the rows first show,
 * because building a grid reads its prices.
 */
package com.cybenia.teldania.booking.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cybenia.teldania.booking.BookingHelper;
import com.cybenia.teldania.booking.R;
import com.cybenia.teldania.booking.model.Booking;
import com.cybenia.teldania.booking.model.BookingCourse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class BookingDatePicker extends FrameLayout {
    protected OnItemSelectedListener onItemSelectedListener;
    protected Date selectedDate;
    protected ViewGroup selectedItem;
    protected BookingCourse bookingCourse;
    /**
     * Running maximum of every matching offer price seen while grids are built. It never goes
     * down, holiday cells display it, and it starts at 0, so holidays show 0元 when no offer ever
     * matched.
     */
    protected Float weekdayPrice = 0f;
    protected int limitOfDays = 30;     //预定限制
    /**
     * Checked with ArrayUtils.contains against Calendar.DAY_OF_WEEK. When it is left null, no cell
     * is ever enabled, whatever the booking window says.
     */
    protected int[] onlySpecificWeeksAvailable;    //只有指定的星期范围是可预订的 1-7(星期日-星期六)
    /**
     * Day counter shared by all month grids and never reset. Each built day adds one, so it
     * numbers days continuously from day 1 of the current month, which the window test in
     * getGridViewList relies on.
     */
    protected int count = 0;
    /**
     * Unix times in seconds. A cell counts as a holiday when its month and day of month match one
     * of them in the default time zone.
     */
    protected int[] holidays;

    protected ListView listView;

    public BookingDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this frame as the root, inflate attaches the layout here and returns this frame, so
        // child 0 is the layout's first view, taken as the ListView.
        ViewGroup viewGroup = (ViewGroup) View.inflate(context, R.layout.booking_widget_datepicker, this);
        this.listView = (ListView) viewGroup.getChildAt(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Index 0 is the current month and 1 and 2 are the next months. Each Calendar is later
        // handed to, and moved by, that month's grid adapter.
        List<Calendar> list = new ArrayList<Calendar>();
        list.add(Calendar.getInstance());
        list.add(Calendar.getInstance());
        list.add(Calendar.getInstance());
        // Calendar.add rolls an overflowing month into the next year, e.g. month 11 + 1
        // becomes January.
        list.get(1).add(Calendar.MONTH, 1);
        list.get(2).add(Calendar.MONTH, 2);

        this.listView.setSelector(new ColorDrawable(0));
        this.listView.setAdapter(new ListViewAdapter(list));
    }

    /**
     * Serves one month's cells. Leading blanks are null entries; every other entry is an Object[4]
     * holding the day of month, the cheapest matching Booking or null, whether the day is inside
     * the booking window, and the zero-based month.
     */
    class GridViewAdapter extends BaseAdapter {
        protected Calendar calendar;
        protected List<Object[]> list;

        public GridViewAdapter(Calendar calendar) {
            this.calendar = calendar;
            this.list = this.getGridViewList(calendar);
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.booking_widget_datepicker_gridviewadapter_item, null);
                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) convertView).getChildAt(0);
                // The listener is attached only when the cell is first inflated, so it reads the
                // position from the cell's tag, which every call updates.
                viewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blank cells have no item and are ignored, and so are cells that getView
                        // disabled.
                        if (GridViewAdapter.this.getItem((Integer) v.getTag()) != null && v.isEnabled()) {
                            if (BookingDatePicker.this.getSelectedItem() != null) {
                                BookingDatePicker.this.getSelectedItem().setSelected(false);
                            }
                            v.setSelected(true);
                            Object[] array = (Object[]) GridViewAdapter.this.getItem((Integer) v.getTag());
                            int year = GridViewAdapter.this.calendar.get(Calendar.YEAR);
                            int month = GridViewAdapter.this.calendar.get(Calendar.MONTH);
                            int day = (Integer) array[0];
                            // set(year, month, day) keeps the hour, minute and second of now, so
                            // the selected Date carries the time of the tap, not midnight.
                            Calendar c = Calendar.getInstance();
                            c.set(year, month, day);
                            BookingDatePicker.this.setSelectedDate(c.getTime());
                            BookingDatePicker.this.setSelectedItem((ViewGroup) v);
                            if (BookingDatePicker.this.onItemSelectedListener != null) {
                                // month is Calendar's zero-based value, so a day in March is
                                // reported as month 2.
                                BookingDatePicker.this.onItemSelectedListener.onItemSeleted(year, month, day);
                            }
                        }
                    }
                });
            }
            ((ViewGroup) convertView).getChildAt(0).setTag(position);
            if (this.getItem(position) != null) {
                Object[] array = (Object[]) this.getItem(position);
                int day = (Integer) array[0];
                Booking booking = array[1] == null ? null : (Booking) array[1];
                boolean withinRangeOfdays = (Boolean) array[2];
                Float priceValue = booking == null ? 0 :Float.parseFloat(booking.getPrice());
                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) convertView).getChildAt(0);
                TextView textView = (TextView) convertView.findViewById(R.id.textview_1);
                TextView textViewPrice = (TextView) convertView.findViewById(R.id.textview_2);
                textView.setText(String.valueOf(day));
                if (withinRangeOfdays) {
                    if (null != holidays) {
                        for (int h : holidays) {
                            Calendar ct = Calendar.getInstance();
                            // The long literal makes the product long; 2,000,000,000 seconds times
                            // 1000 would overflow an int.
                            ct.setTimeInMillis(h * 1000l);
                            int mt = ct.get(Calendar.MONTH);
                            int dt = ct.get(Calendar.DAY_OF_MONTH);
                            // The year is not compared, so a holiday marks that month and day in
                            // whatever year the grid shows. The first match stops the loop;
                            // otherwise the last pass sets the cell's own cheapest price, or no
                            // text when there is none.
                            if (mt == (int) array[3] && dt == day) {
                                textViewPrice.setText(String.valueOf(weekdayPrice.intValue()) + "元");
                                break;
                            } else {
                                textViewPrice.setText(priceValue > 0 ? String.valueOf(priceValue.intValue()) + "元" : null);

                            }
                        }
                    } else {
                        textViewPrice.setText(priceValue > 0 ? String.valueOf(priceValue.intValue()) + "元" : null);
                    }

                }
                // Moves the adapter's Calendar to this cell's day so DAY_OF_WEEK and the selection
                // check read this date. The day never exceeds the month's length, so the year and
                // month that the click handler reads stay unchanged.
                calendar.set(Calendar.DATE, day);

                int week = calendar.get(Calendar.DAY_OF_WEEK);
                boolean enabled = false;
                if (BookingDatePicker.this.getOnlySpecificWeeksAvailable() != null) {
                    enabled = ArrayUtils.contains(BookingDatePicker.this.getOnlySpecificWeeksAvailable(), week);
                }
                viewGroup.setEnabled(enabled && withinRangeOfdays);

                //星期六星期日颜色
                if (enabled && (week == Calendar.SUNDAY || week == Calendar.SATURDAY)) {
                    textView.setTextColor(getContext().getResources().getColorStateList(R.color.booking_datepicker_selector_gridviewadapter_item_text2));
                }

                // Recycled views may now show a different day, so selection is worked out again
                // from selectedDate on each draw. selectedItem is pointed at the view now showing
                // that day, so the next tap clears the right cell.
                if (BookingDatePicker.this.getSelectedDate() != null) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(BookingDatePicker.this.getSelectedDate());
                    if (calendar.get(Calendar.YEAR) == c.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == c.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH)) {
                        viewGroup.setSelected(true);
                        BookingDatePicker.this.selectedItem = viewGroup;
                    } else {
                        viewGroup.setSelected(false);
                    }
                } else {
                    viewGroup.setSelected(false);
                }
            }
            return convertView;
        }

        protected List<Object[]> getGridViewList(Calendar c) {
            c.set(Calendar.DATE, 1);
            int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Number of blanks before day 1. A month starting on Wednesday (DAY_OF_WEEK 4) gets
            // three nulls; one starting on Sunday gets none.
            int weekDay = c.get(Calendar.DAY_OF_WEEK) - 1;
            List<Object[]> list = new ArrayList();
            int day = 0;
            for (int i = 1; i <= maxDay + weekDay; i++) {
                if (i <= weekDay) {
                    list.add(null);
                } else {
                    day++;
                    BookingDatePicker.this.count++;
                    Object[] o = new Object[4];
                    o[0] = day;
                    o[1] = BookingDatePicker.this.getBookingPriceByWeekday(c, day);
                    // count minus today's day of month is the day's offset from today across
                    // months. For example, with today the 20th of a 31-day month and a limit of
                    // 30, days 20 to 31 get counts 20 to 31. In the next month day d has count 31
                    // + d, which passes while 31 + d - 20 + 1 <= 30, that is up to day 18, giving
                    // 12 + 18 = 30 bookable days.
                    o[2] = (BookingDatePicker.this.count - currentDay >= 0) && ((BookingDatePicker.this.count - currentDay + 1) <= BookingDatePicker.this.limitOfDays) ? true : false;
                    o[3] = c.get(Calendar.MONTH);
                    list.add(o);
                }
            }
            return list;
        }
    }

    protected Booking getBookingPriceByWeekday(Calendar c, int day) {
        c = (Calendar) c.clone();
        c.set(Calendar.DATE, day);

        int value = 0;
        value = BookingHelper.getBookingWeek(c);

        List<Booking> list = new ArrayList();
        for (int i = 0; i < this.bookingCourse.getPrices().size(); i++) {
            Booking booking = this.bookingCourse.getPrices().get(i);
            // Substring test on the offer's weekday text: code 6 matches both "6" and "67".
            if (booking.getWeekday().contains(String.valueOf(value))) {
                list.add(booking);
            }
        }
        Collections.sort(list, new Comparator<Booking>() {
            @Override
            public int compare(Booking lhs, Booking rhs) {
                Float lhsValue = Float.parseFloat(lhs.getPrice());
                Float rhsValue = Float.parseFloat(rhs.getPrice());
                return lhsValue.compareTo(rhsValue);
            }
        });
        if (!list.isEmpty()) {
            for (Booking booking : list) {
                // Lifts weekdayPrice to the highest matching price. For example, Saturday offers
                // of 300 and 450 return the 300 offer but raise weekdayPrice to 450 if it was
                // lower.
                if (weekdayPrice < Float.parseFloat(booking.getPrice())) {
                    weekdayPrice = Float.parseFloat(booking.getPrice());
                }
            }
        }
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * One row per month. Each month's grid adapter is created once, the first time its row is shown.
     */
    class ListViewAdapter extends BaseAdapter {
        protected List<Calendar> list;
        private final GridViewAdapter[] gridAdapters;

        public ListViewAdapter(List<Calendar> list) {
            this.list = list;
            this.gridAdapters = new GridViewAdapter[list.size()];
        }

        private GridViewAdapter getGridAdapter(int position) {
            if (this.gridAdapters[position] == null) {
                // Each month's adapter is created once, the first time it is needed. Creating it
                // advances the shared day counter, so month rows must first appear in order from
                // the current month for the window to line up.
                this.gridAdapters[position] = new GridViewAdapter(this.getItem(position));
            }
            return this.gridAdapters[position];
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Calendar getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.booking_widget_datepicker_listadapter_item, null);

                ViewGroup viewGroup = (ViewGroup) convertView;
                GridView gridView = (GridView) viewGroup.getChildAt(4);
                gridView.setAdapter(this.getGridAdapter(position));
            }

            Calendar calendar = this.getItem(position);
            ViewGroup viewGroup = (ViewGroup) convertView;
            TextView textViewDate = (TextView) viewGroup.getChildAt(0);
            textViewDate.setText(new SimpleDateFormat("yyyy年MM月").format(calendar.getTime()));

            GridView gridView = (GridView) viewGroup.getChildAt(4);
            // A recycled row may still hold another month's grid adapter, so the adapter is
            // swapped to this row's month before the cells are refreshed.
            if (gridView.getAdapter() != this.getGridAdapter(position)) {
                gridView.setAdapter(this.getGridAdapter(position));
            }
            ((GridViewAdapter) gridView.getAdapter()).notifyDataSetChanged();

            return convertView;
        }
    }

    public interface OnItemSelectedListener {
        public void onItemSeleted(int year, int month, int day);
    }

    public int[] getOnlySpecificWeeksAvailable() {
        return onlySpecificWeeksAvailable;
    }

    public void setOnlySpecificWeeksAvailable(int[] onlySpecificWeeksAvailable) {
        this.onlySpecificWeeksAvailable = onlySpecificWeeksAvailable;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }

    public ViewGroup getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(ViewGroup selectedItem) {
        this.selectedItem = selectedItem;
    }

    public BookingCourse getBookingCourse() {
        return bookingCourse;
    }

    public void setBookingCourse(BookingCourse bookingCourse) {
        this.bookingCourse = bookingCourse;
    }

    public int getLimitOfDays() {
        return limitOfDays;
    }

    /**
     * Only grids built after this call use the new limit, because the window flag is computed once
     * per day in getGridViewList.
     */
    public void setLimitOfDays(int limitOfDays) {
        this.limitOfDays = limitOfDays;
    }

    public void setHolidays(int[] holidays) {
        this.holidays = holidays;
    }
}
