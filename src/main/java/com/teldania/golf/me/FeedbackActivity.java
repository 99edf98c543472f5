/*
 * Sends free-text feedback to the server and closes once the user acknowledges success. Tapping
 * submit posts the text field's content to the feedback endpoint. On a response, a success toast
 * with a dialog listener appears, and only its positive action finishes the screen through
 * dataManager.
 */
package com.teldania.golf.me;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;

import java.util.HashMap;

import org.json.JSONObject;

public class FeedbackActivity extends HeadActivity implements Const {

	public static final String TAG = "FeedbackActivity";

	private EditText commentMessage;

	private Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		initBar();
		this.initData();
		this.initView();
	}

	private void initData() {

	}

	private void initView() {
		commentMessage = (EditText) this.getActivity().findViewById(
				R.id.comment_message);
		submit = (Button) this.getActivity().findViewById(R.id.submit);
		titleBar.setText(R.string.feed_back);

		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				httpPost();
			}
		});
	}

	private void httpPost() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The text is sent as typed; this class checks neither its length nor whether it is empty.
		params.put("content", commentMessage.getText().toString());
		volly.setProgress(true);
		volly.httpPost("/users/feedback", params, new DefaultListener() {

			@Override
			public void onResponse(JSONObject object) {
				super.onResponse(object);
				// The screen does not close on the response itself, only when the dialog's
				// positive action fires.
				dataManager.showToast(getActivity(),
						new ShowDialogListener() {

							@Override
							public void setPositiveAction(String positiveAction) {
								super.setPositiveAction(positiveAction);
								// Finishes through dataManager.toFinishActivityResult with no
								// extra arguments.
								dataManager.toFinishActivityResult(getActivity());
							}

						}, R.string.submit_success);
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

}
