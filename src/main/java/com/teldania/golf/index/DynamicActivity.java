/*
 * A fragment that shows the golfer-circle feed: a pull-to-refresh list topped by a header with a
 * cover image, a user photo and a user name, under a title bar with a camera button. The inflated
 * layout supplies the list, and onActivityCreated then runs initBar, initData and initView in that
 * order. initData fills friendLists with fixed sample entries. initView wires the list, the header
 * and two click handlers that open dialogs through ShowDialog. Each lifecycle callback only logs
 * its name under TAG.
 */
package com.teldania.golf.index;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.SquaredAdapter;
import com.teldania.golf.album.AlbumActivity;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.CircleFriend;
import com.teldania.golf.model.Content;
import com.teldania.golf.model.ImgAndContent;

import java.util.ArrayList;

/**
 * Serves as the list's listener for pull-down refresh and pull-up load-more through the
 * IXListViewListener callbacks at the end of the class.
 */
public class DynamicActivity extends HeadFragment implements RefreshListView.IXListViewListener,Const {

	public static final String TAG = "LogActivity";
	/**
	 * These header widgets are only set in initView, from the inflated circle_header layout.
	 */
	private ImageView ivCover,ivUserphoto;
	private TextView tvUsername;
	
	
	private RefreshListView mRefreshListView;
	/**
	 * Rebuilt from scratch by each initData call, so earlier entries are dropped rather than
	 * appended to.
	 */
	private ArrayList<CircleFriend> friendLists;
	private SquaredAdapter squaredAdapter;
	

	/**
	 * 创建新实例
	 * 
	 * @return
	 */
	public static final DynamicActivity newInstance() {
		// Returns an instance with no arguments bundle, so all state comes from the lifecycle
		// callbacks below.
		return new DynamicActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.squared_friend, container, false);
	}

	// 当Fragment与Activity发生关联时调用。
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		// initView looks the list up through getActivity().findViewById, so it can only run here,
		// once the view from onCreateView is in the activity's hierarchy.
		initBar();
		initData();
		initView();
	}
	
	/**
	 * Builds eight sample entries. Each holds one Content whose id is the loop index, the same
	 * three image URLs, and an image list whose size depends on the index.
	 */
	private void initData() {
		friendLists = new ArrayList<CircleFriend>();
		for (int i = 0; i < 8; i++) {
			CircleFriend mCircleFriend = new CircleFriend();
			ArrayList<Content> contentLists = new ArrayList<Content>();
			Content content = new Content();
			content.setContent("12345");
			content.setDateTime("54321");
			content.setDiscussTime("123490");
			content.setUserName("76578");
			content.setContentId(i);
			contentLists.add(content);
			
			ArrayList<String> bitmapLists = new ArrayList<String>();
			bitmapLists.add("http://images.example/a.jpg");
			bitmapLists.add("http://images.example/b.jpg");
			bitmapLists.add("http://images.example/c.jpg");
			
			ArrayList<ImgAndContent> imgLists = new ArrayList<ImgAndContent>();
			// Only indexes 0 to 3 get images: one, two, three and five items in turn. Indexes 4 to
			// 7 keep an empty imgLists.
			if (i == 0) {
				ImgAndContent img = new ImgAndContent();
				img.setImageName("http://images.example/a.jpg");
				img.setTextName("222");
				imgLists.add(img);
			} else if (i == 1) {
				ImgAndContent img = new ImgAndContent();
				img.setImageName("http://images.example/b.jpg");
				img.setTextName("333");
				imgLists.add(img);
				ImgAndContent img1 = new ImgAndContent();
				img1.setImageName("http://images.example/c.jpg");
				img1.setTextName("444");
				imgLists.add(img1);
			} else if (i == 2) {
				ImgAndContent img = new ImgAndContent();
				img.setImageName("http://images.example/a.jpg");
				img.setTextName("555");
				imgLists.add(img);
				ImgAndContent img1 = new ImgAndContent();
				img1.setImageName("http://images.example/b.jpg");
				img1.setTextName("666");
				imgLists.add(img1);
				ImgAndContent img2 = new ImgAndContent();
				img2.setImageName("http://images.example/c.jpg");
				img2.setTextName("777");
				imgLists.add(img2);
			} else if (i == 3) {
				ImgAndContent img = new ImgAndContent();
				img.setImageName("http://images.example/a.jpg");
				img.setTextName("888");
				imgLists.add(img);
				ImgAndContent img1 = new ImgAndContent();
				img1.setImageName("http://images.example/b.jpg");
				img1.setTextName("999");
				imgLists.add(img1);
				ImgAndContent img2 = new ImgAndContent();
				img2.setImageName("http://images.example/c.jpg");
				img2.setTextName("11111");
				imgLists.add(img2);
				ImgAndContent img3 = new ImgAndContent();
				img3.setImageName("http://images.example/c.jpg");
				img3.setTextName("22222");
				imgLists.add(img3);
				ImgAndContent img4 = new ImgAndContent();
				img4.setImageName("http://images.example/c.jpg");
				img4.setTextName("33333");
				imgLists.add(img4);
			}
			// The three lists are new for each entry, so no two entries share a list object.
			mCircleFriend.setBitmapLists(bitmapLists);
			mCircleFriend.setContentLists(contentLists);
			mCircleFriend.setImgLists(imgLists);
			friendLists.add(mCircleFriend);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		mRefreshListView = (RefreshListView) getActivity().findViewById(R.id.xListView);
		// The back button is hidden and the right-hand title button becomes a camera icon, whose
		// click handler is set below.
		titleBack.setVisibility(View.GONE);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, R.drawable.camera);
		titleBar.setText(R.string.golfer_circle);
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.circle_header, null);
		mRefreshListView.addHeaderView(headView);
		ivCover = (ImageView) headView.findViewById(R.id.iv_cover);
		ivUserphoto = (ImageView) headView.findViewById(R.id.iv_userphoto);
		tvUsername = (TextView) headView.findViewById(R.id.tv_username);
		// Pull-up loading is switched off, and this fragment receives the list's remaining
		// callbacks.
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
		mRefreshListView.setAdapter(squaredAdapter);
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowDialog.createSettingDialog(getActivity(), R.string.select_photo, R.string.camera_photo,
						new ShowDialogListener(){
					@Override
					public void setPositiveAction(String name) {
						super.setPositiveAction(name);
						// The shared linked list in dataManager is emptied before AlbumActivity is
						// opened, so the album starts without earlier picks.
						dataManager.getLinkedLists().clear();
						dataManager.toPageActivity(getActivity(), AlbumActivity.class.getName(), "2");
					}
					@Override
					public void setOtherAction(String name) {
						super.setOtherAction(name);
					}
				});
			}
		});
		// A tap on the cover opens the background dialog. Only its other action is overridden, and
		// that just defers to the base listener.
		ivCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowDialog.createBackgroundDialog(getActivity(), R.string.update_photo_background, new ShowDialogListener(){
					@Override
					public void setOtherAction(String name) {
						super.setOtherAction(name);
					}
				});
			}
			
		});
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

	// 当Activity不在是前台Activity时调用。
	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	// 当Activity对用户完全不可用时调用。
	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	// 销毁Fragment关联的用户Interface时调用。
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	// 当Fragment与Activity取消关联时调用。
	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach");
	}

	/**
	 * The list calls this through the listener registered in initView when the user pulls down.
	 */
	@Override
	public void onRefresh() {
		
	}

	/**
	 * The list's load-more callback. Pull-up loading is disabled in initView.
	 */
	@Override
	public void onLoadMore() {
		
	}
}
