/*
 * Collects the profile for the second registration step and submits it with an optional avatar.
 * The mobile comes from the launching Intent's action string and the City from its extras, and
 * both are read when the form is sent. Tapping the avatar offers camera or album screens, and an
 * image path arriving in refreshData fills the file field. The confirm click checks the name and
 * password, then toRegist builds the form and file maps and hands them to an UploadFaceThread.
 */
package com.teldania.golf.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.album.SelectSignleImageActivity;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowCameraOrAlbumPw;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.lazylist.CircleLocalImageLoader;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.City;
import com.teldania.golf.thread.UploadFaceThread;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.EditUtil;
import com.teldania.golf.widget.InfoEditText;
import com.teldania.golf.widget.MyImageView;
import com.teldania.golf.widget.ResizeLayout;

import java.io.File;
import java.util.HashMap;

/**
 * 注册完善信息界面
 */
public class RegistInfoActivity extends HeadActivity implements Const {

	public static final String TAG = "RegistInfoActivity";

	private Button qr;
	private TextView isGetCode, imageView;
	private MyImageView registImage;
	private InfoEditText infoPassword, infoTruename, infoSex, infoName,
			infoEmail, infoBirthday, infoCode, infoMobile;
	/**
	 * Set only if the launching Intent had extras; toRegist reads its id for regArea.id.
	 */
	private City city;

	/**
	 * Shows the picked image from a local path; its cache is cleared before each new image and on
	 * destroy.
	 */
	private CircleLocalImageLoader loader;
	/**
	 * Avatar to upload; null means no picture is sent.
	 */
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_info);
		initBar();
		initData();
		initView();
		initListener();
	}

	private void initData() {
		loader = new CircleLocalImageLoader(getActivity(),
				R.drawable.ren_photo);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			city = (City) bundle.get("city");
		}
	}

	private void initView() {
		isGetCode = (TextView) findViewById(R.id.is_get_code);
		qr = (Button) findViewById(R.id.qr);
		infoPassword = (InfoEditText) findViewById(R.id.info_password);
		registImage = (MyImageView) findViewById(R.id.regist_image);
		infoTruename = (InfoEditText) findViewById(R.id.info_truename);
		infoSex = (InfoEditText) findViewById(R.id.info_sex);
		infoBirthday = (InfoEditText) findViewById(R.id.info_birthday);
		infoMobile = (InfoEditText) findViewById(R.id.info_mobile);
		infoName = (InfoEditText) findViewById(R.id.info_name);
		infoEmail = (InfoEditText) findViewById(R.id.info_email);
		infoCode = (InfoEditText) findViewById(R.id.info_code);
		imageView = (TextView) findViewById(R.id.wen);

		titleComplete.setVisibility(View.GONE);
		titleBar.setText(R.string.regist);

		registImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The positive action opens LoadActivity with 6, and the other action opens
				// SelectSignleImageActivity with 5.
				new ShowCameraOrAlbumPw(RegistInfoActivity.this,
						R.string.edit_head, registImage,
						new ShowDialogListener() {
							@Override
							public void setPositiveAction(String str) {
								super.setPositiveAction(str);
								dataManager
										.toPageActivityResult(
												RegistInfoActivity.this,
												LoadActivity.class.getName(),
												"6");
							}

							@Override
							public void setOnCancelAction(String str) {
								super.setOnCancelAction(str);
							}

							@Override
							public void setOtherAction(String str) {
								super.setOtherAction(str);
								dataManager
										.toPageActivityResult(
												RegistInfoActivity.this,
												SelectSignleImageActivity.class
														.getName(), "5");
							}
						});
			}
		});

		// Returning true consumes every touch, so the field gets no normal input; a sex can be set
		// only through the dialog opened on ACTION_DOWN.
		infoSex.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					infoSex.requestFocus();
					ShowDialog.createSexDialog(RegistInfoActivity.this,
							infoSex);
				}
				return true;
			}
		});

		// Same pattern as the sex field: the date dialog is the only way to fill in the birthday.
		infoBirthday.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					infoBirthday.requestFocus();
					ShowDialog.createDateDialog(RegistInfoActivity.this,
							infoBirthday, false);
				}
				return true;
			}
		});

		qr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String truename = infoTruename.getText().toString().trim();
				String password = infoPassword.getText().toString().trim();
				String sex = infoSex.getText().toString();
				String birthday = infoBirthday.getText().toString();
				String name = infoName.getText().toString().trim();
				String email = infoEmail.getText().toString().trim();
				String code = infoCode.getText().toString().trim();

				// Checks run in this order: truename, empty password, then EditUtil.isPassword.
				// Sex, birthday, email and code are sent without checks.
				if (truename.equals("")) {
					dataManager.showToast(getActivity(), null,
							R.string.input_truename_error);
				} else {
					if (password.equals("")) {
						dataManager.showToast(getActivity(), null,
								R.string.input_confirm_password);
					} else {
						if (!EditUtil.isPassword(password)) {
							dataManager.showToast(getActivity(), null,
									R.string.input_password_length_error);
						} else {
							toRegist(email, truename, sex, birthday, name,
									code, password);
						}
					}
				}
			}
		});

		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		isGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShowDialog.createCodeDialog(getActivity());
			}
		});

	}

	@Override
	protected void isHiddenView() {
		super.isHiddenView();
		registImage.setVisibility(View.GONE);
	}

	@Override
	protected void isShowView() {
		super.isShowView();
		registImage.setVisibility(View.VISIBLE);
	}

	private void initListener() {
		ResizeLayout layout = (ResizeLayout) findViewById(R.id.login_layout);
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			private int i;

			@Override
			public void resetLayout(boolean isFlag, int left, int top,
									int right, int bottom) {
			}

			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				if (i % 2 == 0) {
					i++;
				} else {
					int what = 0;
					if (h < oldh) {
						// As on the first registration screen, only every second size change sends
						// a message: 4 when the height shrank, 5 otherwise.
						what = 4;
					} else {
						what = 5;
					}
					dataManager.sendMesage(mHandler, what);
					i++;
				}
			}
		});

		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Pressing the background hides the keyboard without consuming the touch.
					AppUtil.hideInputKeyboard(RegistInfoActivity.this);
					break;
				}
				return false;
			}
		});

	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		if (data != null) {
			// The Intent's action carries the image path; if that path does not exist, file is
			// cleared and the default picture restored, so no missing file is uploaded.
			file = new File(data.getAction());
			if (file.exists()) {
				// Clearing first keeps the loader from showing a cached bitmap from an earlier
				// pick.
				loader.clearCache();
				loader.DisplayImage(file.getPath(), registImage,
						dataManager.getDeviceWidth(getActivity()));
			} else {
				file = null;
				registImage.setImageResource(R.drawable.ren_photo);
			}
		}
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
		if (loader != null) {
			loader.clearCache();
		}
	}

	private void toRegist(String email, String truename, String sex,
			String birthday, String name, String code, String password) {
		String action = getIntent().getAction();
		// The mobile is the text before the first comma, so 123,pwd,456 gives 123; the code inside
		// the string is not sent here.
		String phone = action.split(",")[0];
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phone);
		params.put("username", truename);
		params.put("password", password);
		params.put("inviteCode", code);
		params.put("email", email);
		params.put("regArea.id", city.getId());
		// Slashes become dashes, so 1990/05/12 is sent as 1990-05-12.
		params.put("birthDate", birthday.replaceAll("/", "-"));

		// Only an exact match with the localized male string gives MALE; any other text, including
		// an empty field, is sent as FEMALE.
		if (sex.equals(getActivity().getString(R.string.male))) {
			params.put("gender", "MALE");
		} else {
			params.put("gender", "FEMALE");
		}
		HashMap<String, File> fileParams = new HashMap<String, File>();

		// The file map stays empty when no avatar was picked.
		if (file != null) {
			fileParams.put("mainPicture.file", file);
		}

		UploadFaceThread thread = new UploadFaceThread(getActivity(),
				dataManager);
		thread.setParam(params, fileParams);
		// The upload runs on UploadFaceThread with the params and files set just before.
		thread.threadStart();
	}

}
