/*
 * Opens the system camera as soon as the screen is created, tells it to write the photo to a file
 * in the app's image directory, and sends the result on according to the intent action. The action
 * ("2" to "5", anything else or null) decides both the file name and where the photo path goes
 * next. It goes into a shared image list for a circle-friend post, or to a picture screen with a
 * "position" tag. Cancelling the camera closes this screen, and a result sent back through
 * refreshData is passed on with its action.
 */
package com.teldania.golf.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.test.www.CirclePictureActivity;
import com.test.www.PictureActivity;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.circlefriend.add.CircleFriendAddActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.model.ImageItem;

import java.io.File;

/**
 * 启用Camera启动界面，获取摄像头资源
 * 
 */
public class CopyOfLoadActivity extends HeadActivity implements Const {

	public static final String TAG = "LoadActivity";

	/**
	 * Set in onCreate before the camera starts and read again in onActivityResult, so both steps
	 * refer to the same file.
	 */
	private File capFile;
	private String action;
	private Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		action = getIntent().getAction();
		bundle = getIntent().getExtras();

		String fileName;
		// Actions "2" and "3" name the file from the mobile only ("m_tmp"); every other action,
		// null included, adds the user name first ("u_m_tmp").
		if (action != null && (action.equals("2") || action.equals("3"))) {
			fileName = dataManager.readTempData("mobile") + "_tmp";
		} else {
			fileName = dataManager.readTempData("username") + "_"
					+ dataManager.readTempData("mobile") + "_tmp";
		}
		capFile = new File(dataManager.getmImageDir(), fileName);
		// EXTRA_OUTPUT asks the camera app to write the full image to capFile rather than return a
		// thumbnail in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capFile));
		intent.putExtra("android.intent.extra.screenOrientation", 1);
		// Request code 1 is the only one onActivityResult handles.
		startActivityForResult(intent, 1);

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
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for any other request code are ignored.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case RESULT_OK: {
				// Action "2" adds the photo as an already-selected item to the shared list, opens
				// the circle-friend add screen and closes this one.
				if (action != null && action.equals("2")) {
					ImageItem item = new ImageItem();
					item.imagePath = capFile.getAbsolutePath();
					item.isSelected = true;
					dataManager.getLinkedLists().add(item);
					dataManager.toPageActivity(CopyOfLoadActivity.this,
							CircleFriendAddActivity.class.getName());
					finish();
				} else if (action != null && action.equals("3")) {
					Bundle mBundle = new Bundle();
					mBundle.putString("image", capFile.getAbsolutePath());
					mBundle.putString("position", "3");
					if (bundle != null) {
						// The caller's "pos" is forwarded only when extras exist; getInt gives 0
						// for an absent key.
						mBundle.putInt("pos", bundle.getInt("pos"));
					}
					// Unlike action "4", this branch does not finish, so this screen stays open
					// for the picture screen's result.
					dataManager.toPageActivityResult(CopyOfLoadActivity.this,
							PictureActivity.class.getName(), action, mBundle);
				} else if (action != null && action.equals("4")) {
					Bundle mBundle = new Bundle();
					mBundle.putString("image", capFile.getAbsolutePath());
					mBundle.putString("position", "2");
					dataManager.toPageActivityResult(CopyOfLoadActivity.this,
							PictureActivity.class.getName(), action, mBundle);
					// Action "4" is the only picture-screen branch that closes at once.
					finish();
				} else if (action != null && action.equals("5")) {
					Bundle mBundle = new Bundle();
					mBundle.putString("image", capFile.getAbsolutePath());
					mBundle.putString("position", "2");
					// Action "5" goes to the circle picture screen with an empty action instead of
					// the incoming one.
					dataManager.toPageActivityResult(CopyOfLoadActivity.this,
							CirclePictureActivity.class.getName(), "", mBundle);
				} else {
					// The fallback, which includes a null action, tags the photo with position
					// "1".
					Bundle mBundle = new Bundle();
					mBundle.putString("image", capFile.getAbsolutePath());
					mBundle.putString("position", "1");
					dataManager.toPageActivityResult(CopyOfLoadActivity.this,
							PictureActivity.class.getName(), action, mBundle);
				}
				break;
			}
			// Only a cancel closes the screen; any other result code leaves it open.
			case RESULT_CANCELED: {
				finish();
				break;
			}
			}
			break;
		}
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// The action of the intent sent back is forwarded unchanged as this screen's own result.
		dataManager.toFinishActivityResult(getActivity(), data.getAction());
	}

}
