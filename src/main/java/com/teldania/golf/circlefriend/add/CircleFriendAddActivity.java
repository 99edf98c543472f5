/*
 * Lets the user write a text post with up to nine picture slots and send it, then offers to share
 * what was posted. The grid list is copied from the data manager's shared image list and padded
 * with empty items. Sending gathers the selected images whose files exist and hands them, with the
 * text, to CircleAddThread, which reports back to execution. A Circle passed to execution opens a
 * share prompt. Confirming the prompt posts the Circle to mHandler, and refreshData(Message) then
 * opens the share dialog. Declining, or a call to execution with a String, moves on to LogActivity
 * and closes this screen.
 */
package com.teldania.golf.circlefriend.add;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.umeng.socialize.sso.UMSsoHandler;
import com.teldania.golf.R;
import com.teldania.golf.adapter.GridAddAdapter;
import com.teldania.golf.album.SelectImageActivity;
import com.teldania.golf.album.SelectSignleImageActivity;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ObjectListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.log.msg.LogActivity;
import com.teldania.golf.login.LoadActivity;
import com.teldania.golf.model.Circle;
import com.teldania.golf.model.ImageItem;
import com.teldania.golf.share.ShareUtil;
import com.teldania.golf.thread.CircleAddThread;
import com.teldania.golf.util.AppUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

public class CircleFriendAddActivity extends HeadActivity implements Const,
		ObjectListener, ExecutionListener {
	public static final String TAG = "CircleFriendAddActivity";
	private GridView gridView;
	private GridAddAdapter adapter;
	private LinkedList<ImageItem> imageLists;
	private EditText friendAdd;
	private boolean isFlag = false;
	/**
	 * Set while a send is in progress; a background thread clears it two seconds after each send,
	 * whatever the request's outcome.
	 */
	private boolean isOne = false;
	private ShareUtil shareUtil;
	private String action;
	/**
	 * Launcher icon, decoded only when the post has no pictures; it is recycled in onDestroy.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_circle_friend);
		initBar();
		initData();
		initView();
	}

	/**
	 * Rebuilds the list each time it runs: the list is cleared and refilled, then padded, so
	 * calling it again never piles up empty slots.
	 */
	private void initData() {
		if (imageLists == null) {
			imageLists = new LinkedList<ImageItem>();
		} else {
			imageLists.clear();
		}
		imageLists.addAll(dataManager.getLinkedLists());
		initGridView(imageLists);
		shareUtil = ShareUtil.getInstance(getActivity(), dataManager);
		Intent data = getIntent();
		// The intent action picks the title and is also handed on to the post thread.
		action = data.getAction();
		
	}

	// Pads the list with empty slots up to nine grid items
	private void initGridView(LinkedList<ImageItem> imageLists) {
		// The size is read once, before the loop, because the loop grows the list. For example, 3
		// images add 6 empty items, giving 9. With 9 or more images nothing is added.
		int size = imageLists.size();
		for (int i = 0; i < 9 - size; i++) {
			ImageItem item = new ImageItem();
			item.isSelected = false;
			imageLists.add(item);
		}
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		friendAdd = (EditText) findViewById(R.id.friend_add);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.send);
		if (action != null && action.equals("index")) {
			titleBar.setText(R.string.pop_3);
		} else {
			titleBar.setText(R.string.golfer_circle);
		}
		adapter = new GridAddAdapter(this, dataManager, gridView);
		adapter.setParam(imageLists);
		gridView.setNumColumns(4);
		gridView.setAdapter(adapter);
		titleComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = friendAdd.getText().toString().trim();
				if (content.equals("")) {
					dataManager.showToast(getActivity(), null,
							R.string.input_content);
					return;
				}
				// The empty-text check comes first, so its toast still shows during the cooldown.
				if (isOne) {
					return;
				}
				isOne = true;
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("content", content);
				HashMap<String, File> fileParams = new HashMap<String, File>();
				// Keys use the grid index, so an image in slot 2 is sent as "pictures[2].file".
				// Padding items are never selected, and files missing on disk are skipped, so
				// indices can have gaps.
				for (int i = 0; i < imageLists.size(); i++) {
					if (imageLists.get(i).isSelected) {
						File file = new File(imageLists.get(i).imagePath);
						if (file.exists()) {
							fileParams.put("pictures[" + i
									+ "].file", file);
						}
					}
				}
				httpPost(params, fileParams);
				// Blocks repeated sends for two seconds
				new Thread() {
					public void run() {
						try {
							Thread.sleep(2000);
							isOne = false;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();

			}
		});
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
				ShowDialog.createSettingDialog(CircleFriendAddActivity.this,
						R.string.select_photo, R.string.camera_photo,
						new ShowDialogListener() {

							@Override
							public void setPositiveAction(String name) {
								super.setPositiveAction(name);
								Bundle bundle = new Bundle();
								bundle.putInt("pos", position);
								String className = null;
								// A tap inside the existing images, for example slot 1 of 3, opens
								// the single-image picker to replace that slot. A tap on an empty
								// slot, such as slot 5, opens the multi-image picker instead.
								if (position < dataManager.getLinkedLists()
										.size()
										&& dataManager.getLinkedLists().size() != 0) {
									className = SelectSignleImageActivity.class
											.getName();
								} else {
									bundle.putInt("size", 8);
									className = SelectImageActivity.class
											.getName();
								}
								Intent intent = dataManager.getIntent(
										getActivity(), className, "3", bundle);
								startActivityForResult(intent, 1);
							}

							@Override
							public void setOtherAction(String name) {
								super.setOtherAction(name);
								Bundle bundle = new Bundle();
								bundle.putInt("pos", position);
								// Passes the tapped slot under "pos", the same key the picker path
								// uses.
								dataManager.toPageActivityResult(
										CircleFriendAddActivity.this,
										LoadActivity.class.getName(), "3",
										bundle);
							}
						});
			}
		});
	}

	private void httpPost(HashMap<String, Object> params,
			HashMap<String, File> fileParams) {
		// The result comes back through the listener set here, which is this activity's execution
		// methods.
		CircleAddThread thread = new CircleAddThread(getActivity(), dataManager);
		thread.setParam(params, fileParams);
		thread.setActivity(getActivity(), action);
		thread.setListener(this);
		thread.threadStart();
	}

	@Override
	protected void refreshData(Message msg) {
		super.refreshData(msg);
		// The only message this class sends is the Circle posted from showDialog, so msg.obj is
		// cast straight to Circle.
		final Circle circle = (Circle) msg.obj;
		share(circle);
	}

	private void showDialog(final Circle circle) {
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {

			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				// Goes through the handler rather than sharing directly, so share runs from
				// refreshData(Message).
				dataManager.sendMesage(mHandler, 2, circle);
			}

			@Override
			public void setOnCancelAction(String name) {
				super.setOnCancelAction(name);
				startActivity();
			}
		}, R.string.photo_share);
	}

	private void share(Circle circle) {
		String url = null;
		// With pictures, the first picture's raw URL serves as both the image and the link.
		// Without them, url stays null and the launcher bitmap is shared instead.
		if (circle.getPictures().size() > 0) {
			url = circle.getPictures().get(0).getRawPicAccessUrl();
		} else {
			bitmap = BitmapFactory.decodeResource(getActivity().getResources(),
					R.drawable.ic_launcher);
		}
		String content = circle.getContent();
		if (url != null) {
			shareUtil.showDialog(getActivity(), url, content, url, content, this);
		} else {
			shareUtil.showDialog(getActivity(), bitmap, content, url, content, this);
		}
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// Rebuilds the list from the data manager, then hands it to the adapter and redraws.
		initData();
		adapter.setParam(imageLists);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results to the social-share SSO handler registered for this request
		// code, if there is one, so its login flow can finish.
		UMSsoHandler ssoHandler = shareUtil.getmController().getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
		   ssoHandler.authorizeCallBack(requestCode, resultCode, data);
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
		// Clears the cache for the shared image list and frees the fallback bitmap.
		clearCache(dataManager.getLinkedLists());
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public void execution(Object object) {
		Circle circle = (Circle) object;
		showDialog(circle);
	}

	@Override
	public void execution(String value) {
		startActivity();
	}
	
	/**
	 * Opens LogActivity, then finishes this screen so back does not return to the posted form.
	 */
	private void startActivity() {
		Intent intent = dataManager.getIntent(getActivity(),
				LogActivity.class.getName(), null, null);
		startActivityForResult(intent, 1);
		getActivity().finish();
	}
}
