/*
 * Edits or deletes one player name passed in by BookingOrderMakePlayerAddActivity through the
 * "name" and "position" extras. It answers with RESULT_COMPLETE carrying the trimmed edited name,
 * RESULT_DELETE carrying the name it was given, or RESULT_CANCELED, and echoes the position back
 * each time.
 */
package com.cybenia.teldania.booking.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.teldania.booking.R;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.widget.NavigationHeaderBar;

@Deprecated
public class BookingOrderMakePlayerEditActivity extends Activity {
	protected NavigationHeaderBar navigationHeaderBar;
	protected EditText editTextName;
	protected TextView textViewDel;
	protected ImageView imageViewClean;
	protected String mPlayerName;
	protected int mPosition;
	/**
	 * Custom result codes, read by the calling screen in its onActivityResult.
	 */
	public static final int RESULT_DELETE = 7001;
	public static final int RESULT_COMPLETE = 7002;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.booking_activity_ordermakeplayeredit);
		this.editTextName = (EditText) this.findViewById(R.id.edittext_1);
		this.textViewDel = (TextView) this.findViewById(R.id.textview_1);
		this.imageViewClean = (ImageView) this.findViewById(R.id.imageview_1);
		this.navigationHeaderBar = (NavigationHeaderBar) this.findViewById(R.id.nhb);
		this.navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {

			@Override
			public void onClick(TextView view) {
				// The caller ignores RESULT_CANCELED.
				getActivity().setResult(RESULT_CANCELED);
				getActivity().finish();
			}
		});
		this.navigationHeaderBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Quicker.hideInputKeyboard(getActivity());
			}
		});
		this.navigationHeaderBar.setOnRightClick(new NavigationHeaderBar.OnRightClickListener() {

			@Override
			public void onClick(TextView view) {
				// The name may be empty after trimming; the caller then keeps the old name.
				String newPlayerName = editTextName.getText().toString().trim();
				Intent intent = new Intent();
				intent.putExtra("name", newPlayerName);
				intent.putExtra("position", mPosition);
				getActivity().setResult(RESULT_COMPLETE, intent);
				getActivity().finish();
			}
		});
		imageViewClean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editTextName.setText(null);
			}
		});
		this.textViewDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The name as received, not the edited text, is returned because the caller finds
				// the row to remove by matching this name.
				intent.putExtra("name", mPlayerName);
				intent.putExtra("position", mPosition);
				getActivity().setResult(RESULT_DELETE, intent);
				getActivity().finish();
			}
		});
		mPlayerName = this.getIntent().getStringExtra("name");
		mPosition = this.getIntent().getIntExtra("position", -1);
		editTextName.setText(mPlayerName);
		// Puts the cursor after the last character. This requires the "name" extra to be present.
		editTextName.setSelection(mPlayerName.length());
		editTextName.requestFocus();
	}

	protected Activity getActivity() {
		return this;
	}
}
