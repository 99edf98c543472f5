package com.teldania.golf.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.listener.ShowDialogListener;

/**
 * Panel at the bottom of the screen, shown as soon as it is made, with a title and two choices:
 * camera (to setPositiveAction) and album (to setOtherAction), plus cancel (to
 * setOnCancelAction). setButtonText relabels the two choices.
 */
public class ShowCameraOrAlbumPw extends PopupWindow {

	private Button first, second;

	public ShowCameraOrAlbumPw(Activity activity, int title, View parent,
			final ShowDialogListener listener) {
		super(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER);
		layout.addView(titleView);
		first = new Button(activity);
		first.setText(R.string.camera_photo);
		layout.addView(first);
		second = new Button(activity);
		second.setText(R.string.select_photo);
		layout.addView(second);
		final Button cancel = new Button(activity);
		cancel.setText(R.string.cancel);
		layout.addView(cancel);
		first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.setPositiveAction(first.getText().toString());
			}
		});
		second.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.setOtherAction(second.getText().toString());
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.setOnCancelAction(cancel.getText().toString());
			}
		});
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Replaces the labels of the two choices, e.g. with the names of two sides to pick from.
	 */
	public void setButtonText(String firstText, String secondText) {
		first.setText(firstText);
		second.setText(secondText);
	}
}
