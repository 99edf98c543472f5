/*
 * Shows a locally stored picture with its file name, takes a text message, and uploads both as a
 * new circle post through CircleAddThread. The picture path and name come in as the intent extras
 * "image" and "imageName". Confirm rejects an empty message. When a Circle comes back through
 * execution(Object), a dialog offers to share it. Accepting posts the circle to mHandler,
 * refreshData turns a message's Circle into the share dialog, and every cancel path ends the flow
 * through app.activityShareFinish instead of finish().
 */
package com.teldania.golf.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.sso.UMSsoHandler;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.lazylist.LocalImageLoader;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ObjectListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Circle;
import com.teldania.golf.share.ShareUtil;
import com.teldania.golf.thread.CircleAddThread;

import java.io.File;
import java.util.HashMap;

public class ImageActivity extends HeadActivity implements Const, ObjectListener, ExecutionListener {

	public static final String TAG = "ImageActivity";
	private ImageView imageView;
	private LocalImageLoader localImageLoad;
	private TextView textView;
	private EditText message;
	private String image, imageName;
	private ShareUtil shareUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image);
		initBar();
		initData();
		initView();
	}

	private void initData() {
		shareUtil = ShareUtil.getInstance(getActivity(), dataManager);
		localImageLoad = new LocalImageLoader(this, R.drawable.ic_launcher);
		Bundle bundle = getIntent().getExtras();
		// The "image" extra is a file path: it is read by the loader and later wrapped in a File
		// for upload, so it must point at a readable local file.
		image = bundle.getString("image");
		imageName = bundle.getString("imageName");
		// Registers this screen with app's share group, so it is closed by app.activityShareFinish
		// along with the other registered screens.
		app.addShareActivity(this);

	}

	private void initView() {
		imageView = (ImageView) findViewById(R.id.image_view);
		textView = (TextView) findViewById(R.id.text_view);
		message = (EditText) findViewById(R.id.message);
		textView.setText(imageName);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.confirm);
		titleBack.setBackgroundResource(0);
		titleBack.setText(R.string.cancel);
		titleBar.setText(R.string.pop_3);
		// The picture is loaded at a target size of the height_40 dimension in pixels, with
		// ic_launcher as the placeholder given to the loader.
		localImageLoad.DisplayImage(image, imageView, getResources()
				.getDimensionPixelSize(R.dimen.height_40));
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				app.activityShareFinish();
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = message.getText().toString().trim();
				// The text is trimmed first, so a message of only spaces counts as empty and shows
				// the input_name toast instead of uploading.
				if (content.equals("")) {
					dataManager.showToast(getActivity(),
							new ShowDialogListener(), R.string.input_name);
					return;
				}
				httpPost(content);

			}
		});
	}

	/**
	 * Builds a multipart request with one text field "content" and one file under the key
	 * "pictures[0].file". This activity is the thread's listener, so the thread's reply arrives
	 * through the execution callbacks.
	 */
	private void httpPost(String content) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("content", content);
		HashMap<String, File> fileParams = new HashMap<String, File>();
		File file = new File(image);
		fileParams.put("pictures[0].file", file);
		CircleAddThread thread = new CircleAddThread(getActivity(), dataManager);
		thread.setParam(params, fileParams);
		thread.setActivity(getActivity(), image);
		thread.setListener(this);
		thread.threadStart();
	}

	private void showDialog(final Circle circle) {
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {

			@Override
			public void setPositiveAction(String value) {
				super.setPositiveAction(value);
				// Posts the circle as the message object with what code 2.
				dataManager.sendMesage(mHandler, 2, circle);
			}

			@Override
			public void setOnCancelAction(String value) {
				super.setOnCancelAction(value);
				app.activityShareFinish();
			}

		}, R.string.photo_share);
	}

	private void share(Circle circle) {
		// Requires at least one picture, since get(0) throws on an empty list. The same URL and
		// text are passed twice to the share dialog.
		String url = circle.getPictures().get(0).getRawPicAccessUrl();
		String content = circle.getContent();
		shareUtil.showDialog(getActivity(), url, content, url, content, this);
	}

	@Override
	protected void refreshData(Message msg) {
		super.refreshData(msg);
		// Assumes every message delivered here carries a Circle in obj; any other object would
		// throw ClassCastException.
		Circle circle = (Circle) msg.obj;
		share(circle);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// Rebuilds a temp file name from stored values, for example username "ann" and mobile
		// "123" give "ann_123_tmp". A missing value becomes the text "null".
		String username = String.valueOf(dataManager.readTempData("username"));
		String mobile = String.valueOf(dataManager.readTempData("mobile"));
		String filename = username + "_" + mobile + "_tmp";
		File file = new File(dataManager.getmImageDir(), filename);
		if (file != null) {
			file.delete();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards each activity result to the social SDK's single sign-on handler for that
		// request code, so a third-party login started from the share dialog can finish.
		UMSsoHandler ssoHandler = shareUtil.getmController().getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void execution(Object value) {
		// The Object callback expects a Circle and responds by asking whether to share it.
		Circle circle = (Circle) value;
		showDialog(circle);
	}

	@Override
	public void execution(String value) {
		// The String callback ends the share flow whatever value it carries.
		app.activityShareFinish();
	}

}
