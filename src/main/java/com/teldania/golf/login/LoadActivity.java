/*
 * Opens the camera as soon as it is first created, then routes the photo by the intent action.
 * With "3" or "9" the photo is put into a shared image list, and with "4" it is handed to
 * ImageActivity. Other actions first crop it to a square: "6" returns the cropped path, and the
 * rest upload it through EditThread. origUri and cropUri are set before the camera starts and are
 * saved across recreation, because onActivityResult relies on them. After an upload, execution
 * renames the cropped file after the returned URL's hash, stores the URL in temp data and finishes
 * with "bg" or "head".
 */
package com.teldania.golf.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.ImageItem;
import com.teldania.golf.model.User;
import com.teldania.golf.thread.EditThread;
import com.teldania.golf.util.BitmapUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadActivity extends HeadActivity implements Const, ExecutionListener {

	public static final String TAG = "LoadActivity";
	/**
	 * Despite its name, this code is used for the crop request, so the BYSDCARD branch of
	 * onActivityResult handles the cropped result.
	 */
	private static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0;
	private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
	private Uri origUri;
	private Uri cropUri;
	private File capFile;
	private Bitmap bitmap;
	private String action;
	/**
	 * Index of the list slot to replace. It is 0 when the intent has no extras.
	 */
	private int pos;
	private Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load);
		action = getIntent().getAction();
		bundle = getIntent().getExtras();
		if (bundle != null) {
			pos = bundle.getInt("pos");
		} 
		if (savedInstanceState != null) {
			origUri = savedInstanceState.getParcelable("origUri");
			cropUri = savedInstanceState.getParcelable("cropUri");
		} else {
			// Only a fresh start launches the camera. A recreated activity restores the URIs and
			// waits for the pending result instead.
			startActionCamera();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("origUri", origUri);
		outState.putParcelable("cropUri", cropUri);
	}
	
	private Uri getCameraTempFile() {
		// When external storage is not mounted, null is returned and origUri stays null, so the
		// screen just finishes when the result comes back.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (!dataManager.getmImageDir().exists()) {
				dataManager.getmImageDir().mkdirs(); // 创建照片的存储目录
			}
			// Both files share one 14-digit stamp, named "<stamp>.jpg" and "crop_<stamp>.jpg" in
			// the image directory.
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			origUri = Uri.fromFile(new File(dataManager.getmImageDir(), timeStamp + ".jpg"));
			cropUri = Uri.fromFile(new File(dataManager.getmImageDir(), "crop_" + timeStamp + ".jpg"));
			// Returns the crop URI, not the original, so the camera writes its photo straight into
			// the crop file.
			return cropUri;
		} else {
			return null;
		}
	}
	
	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// When storage is not mounted, the output extra is null.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYCAMERA);
	}
	private void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true"); 
		intent.putExtra("aspectX", 1); // X方向上的比例
		intent.putExtra("aspectY", 1); // Y方向上的比例
		// With a 1:1 aspect and both sides set to the device width, a 1080-pixel-wide screen
		// yields a 1080×1080 crop.
		intent.putExtra("outputX", dataManager.getDeviceWidth(this));
		intent.putExtra("outputY", dataManager.getDeviceWidth(this));
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// With return-data false the cropped image is not put in the result intent. It is written
		// to cropUri, which the crop branch then reads.
		intent.putExtra("return-data", false); 
		intent.putExtra("noFaceDetection", true); 
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri); 
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYSDCARD);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-null origUri means a capture was started; without it, the screen just finishes.
		if (origUri != null) {
			// Both paths exist here, but the capture went to cropUri, so file is the working photo
			// and fileOrg is only deleted.
			File fileOrg = new File(origUri.getPath());
			File file = new File(cropUri.getPath());
			switch (requestCode){
				case REQUEST_CODE_GETIMAGE_BYSDCARD:
					switch (resultCode) {
						case Activity.RESULT_OK:
							if (action != null && action.equals("6")) {
								String filePath = file.getAbsolutePath();
								dataManager.toFinishActivityResult(getActivity(), filePath);
							} else {
								HashMap<String, Object> params = new HashMap<>();
								HashMap<String, File> fileParams = new HashMap<>();
								// A null action uploads the photo as the "bg_photo" field, and any
								// other action except "6" uploads it as "main_photo".
								if (action == null) {
									fileParams.put("bg_photo", file);
								} else {
									fileParams.put("main_photo", file);
								}
								EditThread thread = new EditThread(getActivity(), dataManager);
								thread.setParam(params, fileParams);
								thread.setActivity(getActivity(), "");
								thread.setListener(this);
								thread.threadStart();
							}

							break;
						case Activity.RESULT_CANCELED:
							finish();
							break;

						default:
							break;
					}
					break;
				case REQUEST_CODE_GETIMAGE_BYCAMERA:
					switch (resultCode) {
						case Activity.RESULT_OK:
							dataManager.downLoadPicture(getActivity(), file);
							if (fileOrg != null) {
								fileOrg.delete();
							}
							if (action != null && action.equals("3")) {
								initLists(file, dataManager.getLinkedLists(), false);
								return;
							} else if (action != null && action.equals("4")) {
								loadData(file);
								return;
							} else if (action != null && action.equals("9")) {
								initLists(file, dataManager.getScoreLists(), true);
								return;
							}
							// Actions other than "3", "4" and "9" fall through to the crop, and
							// its result comes back under the BYSDCARD code.
							startActionCrop(cropUri);// 裁剪图片
							break;
						case Activity.RESULT_CANCELED:
							finish();
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}
		} else {
			finish();
		}
	}
	
	/**
	 * Replaces the item at pos, or appends the new one. For example, with size 3 and pos 1 the old
	 * bitmap is recycled, the item removed and the new one inserted at 1. With size 2 and pos 5
	 * nothing is removed, pos is clamped to 2 and the item is appended.
	 */
	private void initLists(File file, List<ImageItem> localList, boolean isBack) {
		if (localList.size() > pos) {
			if (localList.get(pos).bitmap != null && !localList.get(pos).bitmap.isRecycled()) {
				localList.get(pos).bitmap.recycle();
				localList.get(pos).bitmap = null;
			}
			localList.remove(pos);
		}
		if (pos > localList.size()) {
			pos = localList.size();
		}
		ImageItem item = new ImageItem();
		item.imagePath = file.getAbsolutePath();
		item.isSelected = true;
		// The thumbnail is decoded at a size taken from the image_height dimension, and the full
		// path is kept in imagePath.
		item.bitmap = BitmapUtil.decodeFile(file, getActivity().getResources().getDimensionPixelSize(R.dimen.image_height));
		localList.add(pos, item);
		// The score-list case finishes with the result "1", and the linked-list case finishes with
		// no value.
		if (isBack) {
			dataManager.toFinishActivityResult(getActivity(), "1");
		} else {
			dataManager.toFinishActivityResult(getActivity());
		}
	}
	
	private void loadData(File file) {
		Bundle mBundle = new Bundle();
		mBundle.putString("image", file.getAbsolutePath());
		mBundle.putString("imageName", file.getName());
		// Passes the path and file name under the extra keys ImageActivity reads, then closes this
		// screen.
		dataManager.toPageActivity(getActivity(), ImageActivity.class.getName(), "", mBundle);
		getActivity().finish();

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
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		dataManager.toFinishActivityResult(getActivity(), data.getAction());
	}

	@Override
	public void execution(String value) {
		try {
			File file = new File(cropUri.getPath());
			// Expects the reply to hold a "result" string with User JSON. A JSONException skips
			// the rename and save but still finishes below.
			JSONObject jResult = new JSONObject(value);
			String result = jResult.getString("result");
			User user = JSON.parseObject(result, User.class);
			HashMap<String, String> param = new HashMap<String, String>();
			if (file != null && action == null) {
				String picture_id = user.getFeedBgPicture().getRawPicAccessUrl();
				// Renames the local copy to the decimal hashCode of the URL, inside the image
				// directory.
				File f = new File(dataManager.getmImageDir(), String.valueOf(picture_id.hashCode()));
				// The local copy is renamed to the decimal hashCode of its URL inside the image
				// directory.
				file.renameTo(f);
				param.put("bg_url", picture_id);
			} else if (file != null && action.equals("5")) {
				String picture_id = user.getMainPicture().getRawPicAccessUrl();
				File f = new File(dataManager.getmImageDir(), String.valueOf(picture_id.hashCode()));
				file.renameTo(f);
				param.put("url", picture_id);
			}
			// Saves whichever URL was set. For actions other than null and "5", nothing is put
			// into the map before it is saved.
			dataManager.saveTempData(param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The result is "bg" for the background upload and "head" for any other action, including
		// when parsing failed.
		if (action == null) {
			dataManager.toFinishActivityResult(getActivity(), "bg");
		} else {
			dataManager.toFinishActivityResult(getActivity(), "head");
		}

	}

}
