/*
 * Shows one month as a seven-column day grid inside a ViewFlipper, with a title for the year and
 * month and an image that collapses or expands the grid together with the row above it. The shared
 * Calendar current decides which month every new grid shows. A horizontal fling moves current by
 * one month, builds a fresh grid through createGridView and setInformation, animates to it and
 * drops the old one. Each grid's adapter reads the shared selectedItem and marks when it binds
 * cells, and a tap on a day updates selectedItem, reports it to the listener and rebinds the grid.
 */
package com.cybenia.teldania.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cybenia.teldania.common.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarPicker extends LinearLayout {
	protected TextView textViewTitle;
	protected LinearLayout linearLayout;
	protected ViewFlipper viewFlipper;

	protected Calendar current;
	protected GestureDetector gestureDetector;
	/**
	 * Holds the chosen day as {year, zero-based month, day}; it starts as three nulls, which match
	 * no cell, so nothing is selected at first.
	 */
	protected Integer[] selectedItem = new Integer[3];
	protected OnItemSelectedListener onItemSelectedListener;
	protected GestureDetector.OnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
		// Only a horizontal travel of more than 80 pixels counts: right-to-left moves forward a
		// month, left-to-right moves back a month. Calendar is lenient by default, so month 11
		// plus one rolls to month 0 of the next year. The new grid is added as the second child;
		// showNext reaches it directly and showPrevious wraps round to it, so in both cases
		// removing index 0 leaves the flipper holding only the grid on screen.
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;

			if (e1.getX() - e2.getX() > 80) {
				current.set(Calendar.MONTH, current.get(Calendar.MONTH) + 1);

				viewFlipper.addView(createGridView());

				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.calendarpicker_left_in));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.calendarpicker_left_out));

				viewFlipper.showNext();

				viewFlipper.removeViewAt(0);

				result = true;
			} else if (e1.getX() - e2.getX() < -80) {
				current.set(Calendar.MONTH, current.get(Calendar.MONTH) - 1);

				viewFlipper.addView(createGridView());

				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.calendarpicker_right_in));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.calendarpicker_right_out));

				viewFlipper.showPrevious();

				viewFlipper.removeViewAt(0);

				result = true;
			}

			return result;
		}
	};
	protected List<Date> marks;

	public CalendarPicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflates into this view; the casts below expect the layout's root group to hold, in
		// order, the title, the row hidden with the grid, the flipper and the toggle image.
		View.inflate(context, R.layout.calendarpicker, this);

		ViewGroup viewGroup = (ViewGroup) getChildAt(0);

		textViewTitle = (TextView) viewGroup.getChildAt(0);
		linearLayout = (LinearLayout) viewGroup.getChildAt(1);
		viewFlipper = (ViewFlipper) viewGroup.getChildAt(2);
		ImageView imageView = (ImageView) viewGroup.getChildAt(3);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewFlipper.setVisibility(viewFlipper.getVisibility() == GONE ? VISIBLE : GONE);
				linearLayout.setVisibility(linearLayout.getVisibility() == GONE ? VISIBLE : GONE);
			}
		});

		current = Calendar.getInstance();

		gestureDetector = new GestureDetector(context, listener);
	}

	/**
	 * The first grid is added only here, so it shows the month that current was set to in the
	 * constructor.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		viewFlipper.addView(createGridView());
	}

	protected GridView createGridView() {
		GridView gridView = new GridView(getContext());
		gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		gridView.setNumColumns(7);
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setGravity(Gravity.CENTER);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnTouchListener(new View.OnTouchListener() {
			// Passes each touch on the grid to the detector, so a fling anywhere over the days
			// changes the month.
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return gestureDetector.onTouchEvent(motionEvent);
			}
		});

		setInformation(gridView);

		return gridView;
	}

	protected void setInformation(GridView gridView) {
		// Works on a copy, so moving to the 1st does not change current.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(current.getTime());
		calendar.set(Calendar.DATE, 1);

		// Leading empty cells for the weekday of the 1st, then one cell per day
		Integer[][] result = new Integer[calendar.getActualMaximum(Calendar.DATE) + (calendar.get(Calendar.DAY_OF_WEEK) - 1)][3];
		int count = 0;

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);

		int nowDay = Calendar.getInstance().get(Calendar.DATE);

		// Positions 1 to (weekday of the 1st − 1) stay blank, with all three fields null; after
		// that, count numbers the days. For a 30-day month whose 1st is a Wednesday (DAY_OF_WEEK
		// 4), the array has 33 rows: rows 0–2 are blank and rows 3–32 hold days 1–30.
		for (int i = 1; i <= result.length; i++) {
			if (i > calendar.get(Calendar.DAY_OF_WEEK) - 1) {
				count++;

				result[i - 1][0] = year;
				result[i - 1][1] = month;
				result[i - 1][2] = count;
			}
		}

		textViewTitle.setText(new SimpleDateFormat("yyyy年MM月").format(current.getTime()));

		// Each grid gets its own adapter over this fixed array; the title follows current, so
		// after a fling it names the new month.
		gridView.setAdapter(new CalendarPicker.GridViewAdapter(result));
	}

	/**
	 * Rebinds every grid in the flipper, which is how a list passed to setMarks becomes visible,
	 * since setMarks only stores it.
	 */
	public void refresh() {
		for (int i = 0; i < viewFlipper.getChildCount(); i++) {
			GridView gridView = (GridView) viewFlipper.getChildAt(i);
			BaseAdapter baseAdapter = (BaseAdapter) gridView.getAdapter();

			baseAdapter.notifyDataSetChanged();
		}
	}

	public void setMarks(List<Date> marks) {
		this.marks = marks;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	/**
	 * onItemSelected receives {year, zero-based month, day}; onRestore is called when a tap clears
	 * the choice.
	 */
	public interface OnItemSelectedListener {
		void onItemSelected(int[] date);

		void onRestore();
	}

	class GridViewAdapter extends BaseAdapter {
		protected List<Integer[]> list;

		public GridViewAdapter(Integer[][] result) {
			list = Arrays.asList(result);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Integer[] getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The click listener is created once per inflated cell and reads the position from the
			// tag, so it stays correct when the cell is reused for another position.
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.calendarpicker_inflator_item, null);
				convertView.setClickable(true);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ViewGroup viewGroup = (ViewGroup) ((ViewGroup) view).getChildAt(0);
						int itemPosition = (Integer) view.getTag();

						Integer year = getItem(itemPosition)[0];
						Integer month = getItem(itemPosition)[1];
						Integer date = getItem(itemPosition)[2];

						// Read before the rebind below flips it: a day not yet selected becomes
						// selected by this tap; a blank cell or the selected day clears the choice.
						if (onItemSelectedListener != null) {
							if (date != null && !viewGroup.isSelected()) {
								onItemSelectedListener.onItemSelected(new int[] {year, month, date});
							} else {
								onItemSelectedListener.onRestore();
							}
						}

						// Storing a blank cell's all-null row here also clears the selection,
						// since no day equals null.
						selectedItem = getItem(itemPosition);

						notifyDataSetChanged();
					}
				});

				// Cells are 30 dp squares, for example 90 px at density 3.0.
				Float size = getResources().getDisplayMetrics().density * 30;
				convertView.setLayoutParams(new AbsListView.LayoutParams(size.intValue(), size.intValue()));
			}

			convertView.setTag(position);

			ViewGroup viewGroup = (ViewGroup) convertView;
			viewGroup = (ViewGroup) viewGroup.getChildAt(0);

			TextView textView = (TextView) viewGroup.getChildAt(0);
			View viewMark = viewGroup.getChildAt(1);
			viewMark.setVisibility(GONE);

			Integer year = getItem(position)[0];
			Integer month = getItem(position)[1];
			Integer date = getItem(position)[2];

			// Blank cells get no text and no mark.
			if (year == null || month == null || date == null) {

			} else {
				textView.setText(String.valueOf(date));

				int nowYear = Calendar.getInstance().get(Calendar.YEAR);
				int nowMonth = Calendar.getInstance().get(Calendar.MONTH);
				int nowDate = Calendar.getInstance().get(Calendar.DATE);

				// The cell of the stored day flips its selected state on each bind, so a second
				// tap on the same day turns it off. Today's cell is enabled only while it is the
				// selected one and is disabled otherwise.
				if (year.equals(selectedItem[0]) && month.equals(selectedItem[1]) && date.equals(selectedItem[2])) {
					viewGroup.setSelected(!viewGroup.isSelected());

					if ((year == nowYear && month == nowMonth && date == nowDate)) {
						viewGroup.setEnabled(viewGroup.isSelected());
					}
				} else {
					viewGroup.setSelected(false);

					if ((year == nowYear && month == nowMonth && date == nowDate)) {
						viewGroup.setEnabled(false);
					}
				}

				// Each mark is split into year, zero-based month and day and compared with the
				// cell, so the time of day in a mark is ignored; the mark view shows if any entry
				// matches.
				if (marks != null && !marks.isEmpty()) {
					Calendar calendar = Calendar.getInstance();

					for (int i = 0; i < marks.size(); i++) {
						calendar.setTime(marks.get(i));

						int markYear = calendar.get(Calendar.YEAR);
						int markMonth = calendar.get(Calendar.MONTH);
						int markDate = calendar.get(Calendar.DATE);

						if (year == markYear && month == markMonth && date == markDate) {
							viewMark.setVisibility(VISIBLE);
						}
					}
				}
			}

			return convertView;
		}
	}
}
