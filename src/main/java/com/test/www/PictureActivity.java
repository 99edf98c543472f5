package com.test.www;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.User;
import com.teldania.golf.thread.EditThread;
import com.teldania.golf.util.BitmapUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Crop page for a picture picked from the album. It shows the picture given as "image" (a file
 * path); "Complete" cuts out the square in its middle, scales it to the screen width and saves it
 * as crop_&lt;time&gt;.jpg in the image folder. The "position" extra (the picker's action) says
 * what happens next: "1" uploads it as the feed cover (bg_photo) and returns "bg", "2" uploads it
 * as the avatar (main_photo) and returns "head", any other value ("5", "6") returns the file path.
 * The result goes back with code 21 and the value as the intent action, as LoadActivity does
 * after its own crop.
 */
public class PictureActivity extends HeadActivity implements ExecutionListener {

	public static final String TAG = "PictureActivity";

	private ImageView cropImage;
	private Bitmap bitmap;
	private File file;
	private String position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture);
		initBar();
		position = getIntent().getStringExtra("position");
		bitmap = BitmapUtil.decodeBigFile(new File(getIntent().getStringExtra("image")));
		cropImage = (ImageView) findViewById(R.id.crop_image);
		cropImage.setImageBitmap(bitmap);
		titleBar.setText(R.string.crop_picture);
		titleComplete.setVisibility(View.VISIBLE);
		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				crop();
			}
		});
	}

	/** Saves the middle square, then uploads it or returns its path. */
	private void crop() {
		// A picture the phone cannot decode gives no bitmap, so there is nothing to cut.
		if (bitmap == null) {
			dataManager.showToast(R.string.crop_picture_error);
			return;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		int width = dataManager.getDeviceWidth(this);
		Bitmap scaled = Bitmap.createScaledBitmap(square, width, width, true);
		if (!dataManager.getmImageDir().exists()) {
			dataManager.getmImageDir().mkdirs();
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		file = new File(dataManager.getmImageDir(), "crop_" + timeStamp + ".jpg");
		dataManager.saveLocalBitmap(scaled, file);

		if ("1".equals(position) || "2".equals(position)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			HashMap<String, File> fileParams = new HashMap<String, File>();
			fileParams.put("1".equals(position) ? "bg_photo" : "main_photo", file);
			EditThread thread = new EditThread(getActivity(), dataManager);
			thread.setParam(params, fileParams);
			thread.setActivity(getActivity(), "");
			thread.setListener(this);
			thread.threadStart();
		} else {
			dataManager.toFinishActivityResult(getActivity(), file.getAbsolutePath());
		}
	}

	/** The upload's reply: keeps the new picture's address (bg_url or url) and returns. */
	@Override
	public void execution(String value) {
		try {
			String result = new JSONObject(value).getString("result");
			User user = JSON.parseObject(result, User.class);
			HashMap<String, String> param = new HashMap<String, String>();
			if ("1".equals(position)) {
				param.put("bg_url", user.getFeedBgPicture().getRawPicAccessUrl());
			} else {
				param.put("url", user.getMainPicture().getRawPicAccessUrl());
			}
			dataManager.saveTempData(param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dataManager.toFinishActivityResult(getActivity(), "1".equals(position) ? "bg" : "head");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
