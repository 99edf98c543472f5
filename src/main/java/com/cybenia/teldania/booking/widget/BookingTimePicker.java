/*
 * A widget that shows half-hour start times in two grids, one from 05:00 to 12:30 and one from
 * 13:00 to 20:30, each backed by a GridViewAdapter over a fixed array. The constructor inflates
 * the layout into the widget and finds the grids, and onFinishInflate attaches the adapters.
 * Tapping a clickable cell unselects the previously selected cell, marks the tapped one, stores
 * its text as selectedTime and passes that text to the listener. When isToday is set, times close
 * to or before the current hour are greyed out and made unclickable.
 */
package com.cybenia.teldania.booking.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.teldania.booking.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

// 预订时间选择控件
public class BookingTimePicker extends LinearLayout {

	protected String selectedTime;// 被选中时间
	protected TextView selectedItem;

	protected GridView gridViewAm, gridViewPm;

	protected OnItemSelectedListener onItemSelectedListener;

	protected boolean isToday = false;
	
	protected String[] amDatas = { "05:00", "05:30", "06:00", "06:30", "07:00", "07:30", "08:00", "08:30", "09:00", "09:30", "10:00", "10:30", "11:00", "11:30", "12:00", "12:30" };
	protected String[] pmDatas = { "13:00", "13:30", "14:00", "14:30", "15:00", "15:30", "16:00", "16:30", "17:00", "17:30", "18:00", "18:30", "19:00", "19:30", "20:00", "20:30" };

	public static interface OnItemSelectedListener {
		public void onItemSeleted(String time);
	}

	class GridViewAdapter extends BaseAdapter {

		protected List<String> list;

		public GridViewAdapter(List<String> listForAmAdapter) {
			list = listForAmAdapter;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public String getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.booking_widget_timepicker_gridviewadapter_item, null);
				TextView textView = (TextView) ((ViewGroup) convertView).getChildAt(0);
				// The listener is attached once, when the cell is first inflated. It reads the
				// cell's text at click time, so it stays correct after the cell is recycled for
				// another position.
				textView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cells marked unclickable in getView are ignored here.
						if (!v.isClickable())
							return;
						if (selectedItem != null)
							selectedItem.setSelected(false);
						v.setSelected(true);
						setSelectedItem((TextView) v);
						setSelectedTime(((TextView) v).getText().toString());
						if (onItemSelectedListener != null)
							onItemSelectedListener.onItemSeleted(selectedTime);
					}
				});
			}
			final TextView textView = (TextView) ((ViewGroup) convertView).getChildAt(0);
			final String currentTime = getItem(position);
			textView.setText(currentTime);
			// Clickability is reset on every bind because a recycled cell may have been greyed out
			// for an earlier position.
			textView.setClickable(true);
			// 黑化靠近的时间段
			if (isToday) {
				Calendar c = Calendar.getInstance();
				// The hour and minute are read from fixed positions in the "HH:mm" strings.
				c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(currentTime.substring(0, 2)));
				c.set(Calendar.MINUTE, Integer.parseInt(currentTime.substring(3, 5)));
				Calendar cNow = Calendar.getInstance();
				// Only hours are compared and minutes are ignored. At 10:45, 14:30 gives 14 - 10 =
				// 4 and is greyed, while 15:00 gives 5 and stays active. Earlier hours give
				// negative differences and are greyed too.
				if (c.get(Calendar.HOUR_OF_DAY) - cNow.get(Calendar.HOUR_OF_DAY) <= 4) {
					textView.setTextColor(getResources().getColor(R.color.theme_silver_grey));
					textView.setClickable(false);
				}
			}

			// 如果已经被选中
			if (StringUtils.equals(selectedTime, currentTime)) {
				// The selection is restored from selectedTime when cells are rebound. selectedItem
				// is repointed at the newly bound view so the next tap clears the right cell.
				textView.setSelected(true);
				selectedItem = textView;
			} else
				textView.setSelected(false);

			return convertView;
		}

	}

	public BookingTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		ViewGroup viewGroup = (ViewGroup) View.inflate(getContext(), R.layout.booking_widget_timepicker, this);

		gridViewAm = (GridView) viewGroup.findViewById(R.id.gridview_1);
		gridViewPm = (GridView) viewGroup.findViewById(R.id.gridview_2);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		gridViewAm.setAdapter(new GridViewAdapter(Arrays.asList(amDatas)));
		gridViewPm.setAdapter(new GridViewAdapter(Arrays.asList(pmDatas)));
	}

	/**
	 * 设置选中时间改变监听
	 * 
	 * @param onItemSelectedListener
	 */
	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	public void setSelectedTime(String selectedTime) {
		this.selectedTime = selectedTime;
	}

	public String getSelectedTime() {
		return selectedTime;
	}

	public TextView getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(TextView selectedItem) {
		this.selectedItem = selectedItem;
	}

	/**
	 * 设置时间选择器是否对今天临近的时间点进行黑化操作
	 * @param check
	 */
	public void setIsToday(boolean check) {
		// The flag is read only in getView, so it affects cells bound after the change.
		isToday = check;
	}

}
