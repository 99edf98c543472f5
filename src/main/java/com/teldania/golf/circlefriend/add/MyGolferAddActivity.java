/*
 * Lets the user create a golf event they sponsor: it collects a title, course, address, phone,
 * date, time, description, photos and invitees, then posts them to "/event/sponsor". The course
 * and address fields, the photo grid and image, and the member button each open another screen,
 * and the results come back through the HeadActivity hooks refreshData, updateResultData and
 * setData. Photos live in a list shared through dataManager and copied into imageLists, and that
 * shared list is cleared in onDestroy. checkAct must pass before addAct builds the request, and
 * the screen finishes with code 23 after sharing, cancelling or getData.
 */
package com.teldania.golf.circlefriend.add;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.teldania.golf.R;
import com.teldania.golf.album.SelectSignleImageActivity;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.circlefriend.NearGolfActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.invitation.InvitationGroupActivity;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ShareListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.NoScrollGridView;
import com.teldania.golf.login.LoadActivity;
import com.teldania.golf.model.ImageItem;
import com.teldania.golf.model.MyAct;
import com.teldania.golf.model.Near;
import com.teldania.golf.model.User;
import com.teldania.golf.share.ShareUtil;
import com.teldania.golf.thread.ActAddThread;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.InfoEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 *（我发起的）新建活动
 */
public class MyGolferAddActivity extends HeadActivity implements Const, ShareListener, ExecutionListener {

	public static final String TAG = "MyGolferAddActivity";

	private NoScrollGridView gridView;
	private InfoEditText initTitleAdd, initCourtAdd, initAddressAdd,
			initPhoneAdd, initDateAdd, initTimeAdd, initTipAdd;

	private Button initMember;

	/**
	 * Local copy of dataManager.getLinkedLists(), rebuilt by initData each time refreshData runs;
	 * addAct uploads only the entries marked isSelected.
	 */
	private LinkedList<ImageItem> imageLists;

	private ImageView imageView;

	/**
	 * Invitees; it starts empty and is replaced by the "friends" extra in setData.
	 */
	private List<User> userLists;

	/**
	 * Course picked on the course screen; it stays null until updateResultData runs, and addAct
	 * reads its id, so checkAct rejects a null value before addAct can run.
	 */
	private Near near;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_my_initiated);
		initBar();
		initData();
		initView();
	}

	/**
	 * The list is cleared and refilled rather than replaced, so imageLists keeps one object and
	 * always matches the shared list after each call.
	 */
	private void initData() {

		if (userLists == null) {
			userLists = new ArrayList<User>();
		}

		if (imageLists == null) {
			imageLists = new LinkedList<ImageItem>();
		} else {
			imageLists.clear();
		}

		imageLists.addAll(dataManager.getLinkedLists());

	}

	private void initView() {

		gridView = (NoScrollGridView) findViewById(R.id.gridview);

		initTitleAdd = (InfoEditText) findViewById(R.id.init_title_add);
		initCourtAdd = (InfoEditText) findViewById(R.id.init_court_add);
		initAddressAdd = (InfoEditText) findViewById(R.id.init_address_add);
		initPhoneAdd = (InfoEditText) findViewById(R.id.init_phone_add);
		initDateAdd = (InfoEditText) findViewById(R.id.init_date_add);
		initTimeAdd = (InfoEditText) findViewById(R.id.init_time_add);
		initTipAdd = (InfoEditText) findViewById(R.id.init_tip_add);

		initMember = (Button) findViewById(R.id.init_member);

		imageView = (ImageView) findViewById(R.id.image);

		titleBar.setText(R.string.my_initiated);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);

		titleComplete.setText(R.string.apply);

		// The phone field is prefilled from the "mobile" temp value with the cursor at its end,
		// and it gets the check icon only when that value is non-empty.
		initPhoneAdd.setText(dataManager.readTempData("mobile"));
		initPhoneAdd.setSelection(dataManager.readTempData("mobile").length());
		if (dataManager.readTempData("mobile").length() > 0) {
			dataManager.setViewRightIcon(initPhoneAdd, R.drawable.complete_gou);
		}

		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtil.hideInputKeyboard(getActivity());
				finish();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// Tapping any grid cell offers two sources: the positive action opens the
				// single-image picker for request code 1, the other action opens LoadActivity;
				// both pass the cell position as "pos".
				ShowDialog.createSettingDialog(getActivity(),
						R.string.select_photo, R.string.camera_photo,
						new ShowDialogListener() {

							@Override
							public void setPositiveAction(String msg) {
								super.setPositiveAction(msg);

								Bundle bundle = new Bundle();
								bundle.putInt("pos", position);
								String className = SelectSignleImageActivity.class
										.getName();
								Intent intent = dataManager.getIntent(
										getActivity(), className, "3",
										bundle);
								startActivityForResult(intent, 1);
								
							}

							@Override
							public void setOtherAction(String msg) {
								super.setOtherAction(msg);

								// at most 9 pictures
								if (dataManager.getLinkedLists().size() > 8) {
									String tip = getResources().getString(
											R.string.friend_add_grid_tip);
									dataManager
											.showToast(
													getActivity(),
													null,
													String.format(tip,
															9));
								} else {
									Bundle bundle = new Bundle();
									bundle.putInt("pos", position);
									dataManager.toPageActivityResult(
											getActivity(),
											LoadActivity.class.getName(),
											"3", bundle);
								}
							}

						});

			}

		});

		initMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				// "friends" is sent only when invitees already exist, so the invitation screen can
				// start from the current picks.
				if (userLists.size() > 0) {
					bundle.putSerializable("friends", (ArrayList<User>) userLists);
				} 
				
				dataManager.toPageActivityResult(MyGolferAddActivity.this,
						InvitationGroupActivity.class.getName(), "act", bundle);
			}
		});

		// Opening the course search on ACTION_UP and returning false lets the EditText still
		// handle the touch normally; its result arrives in updateResultData.
		initCourtAdd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:

					initCourtAdd.requestFocus();
					dataManager.toPageActivityResult(getActivity(),
							NearGolfActivity.class.getName(), "score");

					break;
				default:
					break;
				}
				return false;
			}
		});

		initAddressAdd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:

					initAddressAdd.requestFocus();
					dataManager.toPageActivityResult(getActivity(),
							NearGolfActivity.class.getName(), "score");

					break;
				default:
					break;
				}
				return false;
			}
		});

		// Date and time pickers open on ACTION_DOWN, unlike the course and address fields, which
		// react on ACTION_UP.
		initDateAdd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					initDateAdd.requestFocus();
					ShowDialog.createActDateDialog(getActivity(), initDateAdd,
							false);

					break;
				default:
					break;
				}
				return false;
			}
		});

		initTimeAdd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					initTimeAdd.requestFocus();
					ShowDialog.createDateDialog(getActivity(), initTimeAdd,
							true);

					break;
				default:
					break;
				}
				return false;
			}
		});

		titleComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String title = initTitleAdd.getText().toString().trim();
				String court = initCourtAdd.getText().toString().trim();
				String address = initAddressAdd.getText().toString().trim();
				String phone = initPhoneAdd.getText().toString().trim();
				String date = initDateAdd.getText().toString().trim();
				String time = initTimeAdd.getText().toString().trim();
				String tip = initTipAdd.getText().toString().trim();

				// Values are trimmed before checking, so a field holding only spaces counts as
				// empty.
				if (checkAct(title, court, address, phone, date, time, tip)) {

					addAct(title, court, address, phone, date, time, tip);

				}
			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ShowDialog.createSettingDialog(getActivity(),
						R.string.select_photo, R.string.camera_photo,
						new ShowDialogListener() {

							@Override
							public void setPositiveAction(String msg) {
								super.setPositiveAction(msg);

								Bundle bundle = new Bundle();
								bundle.putInt("pos", 0);

								Intent intent = dataManager.getIntent(getActivity(),
										SelectSignleImageActivity.class.getName(), "3",
										bundle);
									startActivityForResult(intent, 1);
								
							}

							@Override
							public void setOtherAction(String msg) {
								super.setOtherAction(msg);

								Bundle bundle = new Bundle();
								bundle.putInt("pos", 0);
								dataManager.toPageActivityResult(getActivity(),
											LoadActivity.class.getName(), "3", bundle);

							}

						});
			}
		});

	}

	/**
	 * Only the first failing check shows a toast. For example, with a course chosen but an empty
	 * title and phone, only input_title appears. A null near shows the same input_court message as
	 * an empty course field.
	 */
	private boolean checkAct(String title, String court, String address,
			String phone, String date, String time, String tip) {

		boolean flag = false;

		if (near == null) {
			dataManager.showToast(getActivity(), null, R.string.input_court);
		} else if (title.equals("")) {
			dataManager.showToast(getActivity(), null, R.string.input_title);
		} else if (court.equals("")) {
			dataManager.showToast(getActivity(), null, R.string.input_court);
		} else if (address.equals("")) {
			dataManager.showToast(getActivity(), null, R.string.input_address);
		} else if (phone.equals("")) {
			dataManager.showToast(getActivity(), null, R.string.input_phone);
		} else if (date.equals("")) {
			dataManager.showToast(getActivity(), null, R.string.input_date);
		} else if (time.equals("")) {
			dataManager.showToast(getActivity(), null, R.string.input_time);
		} else if (tip.equals("")) {
			dataManager.showToast(getActivity(), null, R.string.input_tip);
		} else {
			flag = true;
		}

		return flag;
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);

		initData();

		if (imageLists != null && imageLists.size() > 0) {

			imageView.setImageBitmap(imageLists.get(0).bitmap);

		}
	}

	@Override
	protected void updateResultData(Intent data) {
		super.updateResultData(data);

		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				near = (Near) bundle.get("near");

				initCourtAdd.setText(near.getCourseName());
				initAddressAdd.setText(near.getAddress());

				initCourtAdd.setSelection(near.getCourseName().length());
				initAddressAdd.setSelection(near.getAddress().length());

				initAddressAdd.requestFocus();
				initAddressAdd.setFocusableInTouchMode(true);
			}
		}
	}

	@Override
	protected void getData(Intent data) {
		super.getData(data);

		dataManager.toFinishActivityResult(getActivity(), 23);
	}

	@Override
	protected void setData(Intent data) {
		super.setData(data);

		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				userLists = (List<User>) bundle.get("friends");
				
			}
		}
	}

	private void addAct(String title, String court, String address,
			String phone, String date, String time, String tip) {

		MyAct myAct = new MyAct();
		myAct.setDescription(tip);
		// The start time is the date and time text joined by a single space, for example "D" and
		// "T" become "D T".
		myAct.setStartTime(new StringBuilder(String.valueOf(date)).append(" ")
				.append(time).toString());
		myAct.setTitle(title);
		myAct.getGolfCourse().setAddress(address);
		myAct.getGolfCourse().setCourseName(court);
		myAct.setContactTel(phone);
		
		myAct.getGolfCourse().setId(near.getId());

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("title", myAct.getTitle());
		params.put("startTime", myAct.getStartTime());
		params.put("description", myAct.getDescription());
		params.put("golfCourse.id", myAct.getGolfCourse().getId());
		params.put("contactTel", myAct.getContactTel());

		HashMap<String, File> fileParams = new HashMap<String, File>();
		if (imageLists != null && imageLists.size() > 0) {
			File file = null;
			// The key uses the index in imageLists, not a running count, so selected items at
			// positions 0 and 2 become "pictures[0].file" and "pictures[2].file", and files
			// missing on disk are left out.
			for (int i = 0; i < imageLists.size(); i++) {
				if (imageLists.get(i).isSelected) {
					file = new File(imageLists.get(i).imagePath);
					if (file.exists()) {
						fileParams.put("pictures[" + i + "].file", file);
					}
				}

			}
		}
		
		// invitees with id -1 are skipped
		for (int i = 0, j = 0; i < userLists.size(); i++) {
			int invitee = userLists.get(i).getId();
			if(invitee != -1){
				params.put("invitations[" + j + "].invitee.id", invitee);
				j++;
			}
		}

		// This activity is the thread's listener, so its ShareListener and ExecutionListener
		// methods receive the outcome of the upload.
		ActAddThread thread = new ActAddThread(getActivity(), dataManager);
		thread.setListener(this, null);
		thread.setParam(params, fileParams, "/event/sponsor", true);
		thread.threadStart();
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

		// Clears the shared photo list held by dataManager, not just the local copy, so a later
		// screen starts with no photos.
		clearCache(dataManager.getLinkedLists());
	}

	/**
	 * Shares with a remote image URL.
	 */
	private void share(String shareLink, String content, String imageUrl) {

		// 微信分享
		ShareUtil shareUtil = ShareUtil.getInstance(getActivity(), dataManager);

		shareUtil.shareWeixin(getActivity(), imageUrl, content, shareLink, this);

	}

	/**
	 * Shares with the bundled default event image when no image URL exists.
	 */
	private void share(String shareLink, String content) {

		// 微信分享
		ShareUtil shareUtil = ShareUtil.getInstance(getActivity(), dataManager);

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.act_default);

		shareUtil.shareWeixin(getActivity(), bitmap, content, shareLink,
				this);

	}

	@Override
	public void shareUrl(String shareLink, String content, String imageUrl) {
		if (imageUrl == null) {
			this.share(shareLink, content);
		} else {
			this.share(shareLink, content, imageUrl);
		}

		dataManager.toFinishActivityResult(getActivity(), 23);
	}

	@Override
	public void execution(String pos) {

	}

	@Override
	public void cancel() {
		dataManager.toFinishActivityResult(getActivity(), 23);
	}
}
