package com.teldania.golf.barcode.core;

import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.teldania.golf.R;
import com.teldania.golf.barcode.executor.ResultHandler;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.User;
import com.teldania.golf.transfer.TransferMemberActivity;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans a member's QR code to give him balls (TransferActivity's title button, action "golfer").
 * The back camera's preview runs in the SurfaceView and preview frames are decoded one at a time
 * on a worker thread until a QR code is read. A member's code (MeErWeiMaActivity) holds his user
 * id: his profile is loaded and TransferMemberActivity opens with him as the recipient. When that
 * transfer is done (result 24) this screen closes with 24 too, which closes TransferActivity.
 */
public class CaptureActivity extends HeadActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public static final String TAG = "CaptureActivity";

	private SurfaceView surfaceView;
	private Camera camera;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		initBar();
		titleBar.setText(R.string.capture_title);
		titleComplete.setVisibility(View.INVISIBLE);
		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Camera.open() gives the first back-facing camera, or null when the phone has none.
		camera = Camera.open();
		if (camera == null) {
			dataManager.showToast(R.string.capture_no_camera);
			finish();
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
			dataManager.showToast(R.string.capture_no_camera);
			finish();
			return;
		}
		camera.startPreview();
		camera.setOneShotPreviewCallback(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/** The preview stops while another screen is in front; surfaceCreated starts it again. */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** One preview frame (NV21: its first width x height bytes are the luminance). */
	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		final Camera.Size size = cam.getParameters().getPreviewSize();
		new AsyncTask<Void, Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
						0, 0, size.width, size.height, false);
				try {
					return reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
				} catch (ReaderException e) {
					return null;
				} finally {
					reader.reset();
				}
			}

			@Override
			protected void onPostExecute(Result result) {
				if (result == null) {
					nextFrame();
				} else {
					handleResult(result);
				}
			}
		}.execute();
	}

	/** Asks for the next frame while the preview is still running. */
	private void nextFrame() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	/** A member's code is his user id in digits; anything else is shown as not a member's code. */
	private void handleResult(Result result) {
		String text = new ResultHandler(ResultParser.parseResult(result)).getDisplayContents().toString().trim();
		if (!text.matches("\\d+")) {
			dataManager.showToast(R.string.capture_not_member);
			nextFrame();
			return;
		}
		loadUser(text);
	}

	/** 获取会员信息 */
	private void loadUser(String id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("target_user_id", id);
		volly.setProgress(true);
		volly.httpGet("/friends/profile", false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					String result = response.getString("result");
					if (result.equals("")) {
						dataManager.showToast(R.string.capture_not_member);
						nextFrame();
						return;
					}
					User user = JSON.parseObject(result, User.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					dataManager.toPageActivityResult(getActivity(), TransferMemberActivity.class.getName(), null, bundle);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(ErrorCode error) {
				super.onError(error);
				nextFrame();
			}
		});
	}

	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		dataManager.toFinishActivityResult(getActivity(), 24);
	}
}
