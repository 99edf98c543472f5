/*
 * Success screen driven by an intent action of the form "text,url". The text goes into a label,
 * and the url is drawn as a QR code bitmap. The invite button passes the url with ",success"
 * appended to InvitationMemberActivity. Any result returned finishes this screen and forwards the
 * returned action. The bitmap is recycled in onDestroy.
 */
package com.teldania.golf.golfer;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.invitation.InvitationMemberActivity;
import com.teldania.golf.util.BitmapUtil;

public class GolferSuccessActivity extends HeadActivity implements Const {
	public static final String TAG = "GolferSuccessActivity";
	private ImageView erWeiMa;
	private TextView tvText;
	private Button invitation;
	private Bitmap bitmap;
	/**
	 * initData replaces this array; initView reads index 0 as the label text and index 1 as the QR
	 * content.
	 */
	private String param[] = new String[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.golfer_success);
		initBar();
		initData();
		initView();
	}

	private void initData() {
		String action = getIntent().getAction();
		// The action needs at least one comma, or reading param[1] fails. For example, "Team,code"
		// gives ["Team","code"]; any extra comma in the text shifts the url to a later index.
		param = action.split(",");
	}

	private void initView() {
		erWeiMa = (ImageView) findViewById(R.id.er_wei_ma);
		tvText = (TextView) findViewById(R.id.tv_text);
		invitation = (Button) findViewById(R.id.bt_invitation);
		titleBar.setText(R.string.golf_success);
		initBitmap(param[1]);
		tvText.setText(param[0]);
		titleBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dataManager.toFinishActivityResult(getActivity());
			}
		});
		invitation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String action=param[1];
				action+=",success";
				dataManager.toPageActivityResult(GolferSuccessActivity.this, InvitationMemberActivity.class.getName(), action);

			}
		});
	}

	/**
	 * The bitmap is kept in a field so onDestroy can release it.
	 */
	private void initBitmap(String url) {
		Resources myResources = getResources();
		bitmap = BitmapUtil.createQRCode(url, myResources);
		erWeiMa.setImageBitmap(bitmap);
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// With no data, the screen finishes with an empty page string; otherwise it passes the
		// returned action on to its caller.
		String page="";
		if(data!=null){
			page = data.getAction();
		}
		dataManager.toFinishActivityResult(getActivity(), page);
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
		// The isRecycled check keeps a bitmap that was already released from being recycled twice.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
