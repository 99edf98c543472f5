package com.teldania.golf.widget.menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldania.golf.listener.ExecutionListener;

/**
 * Drop-down menu of the league score screen's title: one row per item. Tapping a row closes the
 * menu and passes the row's 1-based number as text to the listener ("1" for the first item).
 */
public class LeaguePopMenu extends PopupWindow {

	private Activity activity;
	private LinearLayout layout;
	private ExecutionListener listener;

	public LeaguePopMenu(Activity activity) {
		super(activity);
		this.activity = activity;
		layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setListener(ExecutionListener listener) {
		this.listener = listener;
	}

	/**
	 * Adds a row for each item, after the rows already there.
	 */
	public void addItems(String[] items) {
		for (String item : items) {
			final int number = layout.getChildCount() + 1;
			TextView row = new TextView(activity);
			row.setText(item);
			row.setGravity(Gravity.CENTER);
			row.setPadding(30, 20, 30, 20);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					listener.execution(String.valueOf(number));
				}
			});
			layout.addView(row);
		}
	}
}
