package com.cybenia.teldania.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.cybenia.teldania.common.Configuration;
import com.cybenia.teldania.util.FileUtil;

/**
 * Takes one photo with the camera app into a new file in the app's cache folder and returns it
 * to PhotoAgencyActivity as RESULT_OK with the file's Uri under "data". A cancelled camera gives
 * the same cancelled result.
 */
public class PhotoTakingActivity extends Activity {

	private static final int REQUESTCODE_CAMERA = 1;

	/** The file the camera writes. */
	protected Uri uri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			uri = savedInstanceState.getParcelable("uri");
			return;
		}
		uri = Configuration.getCropImagePathByFileName(this, FileUtil.generateFilename("jpg"));
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUESTCODE_CAMERA);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("uri", uri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			final Intent returnData = new Intent();
			returnData.putExtra("data", uri);
			setResult(Activity.RESULT_OK, returnData);
		} else {
			setResult(resultCode);
		}
		finish();
	}
}
