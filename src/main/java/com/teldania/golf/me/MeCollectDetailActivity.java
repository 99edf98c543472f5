/*
 * Shows one collected post. initData builds a single CircleFriend from local values: one comment,
 * three image URLs and three image-caption pairs. initView then binds the image, text, flipper,
 * indicator and comment-list views and calls overLoadData before setting the title. The title
 * reuses the collection string, and the back button finishes the screen.
 */
package com.teldania.golf.me;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.CircleFriend;
import com.teldania.golf.model.Content;
import com.teldania.golf.model.ImgAndContent;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.ListViewLayout;

import java.util.ArrayList;

public class MeCollectDetailActivity extends HeadActivity implements Const,
		RefreshListView.IXListViewListener {

	public static final String TAG = "MeCollectDetailActivity";

	private ImageView ivFriendPhoto;

	private TextView tvContent;

	private TextView tvFriendName;

	private TextView tvPublishTime;

	private TextView tvDescription;

	private TextView tvZan;

	private TextView tvComment;

	private TextView tvCollect;

	private TextView tvShare;

	private ViewFlipper flipper;

	// 图片提示条
	private LinearLayout ll_point;

	private FrameLayout frameLayout;

	private CircleFriend friend;

	private ListViewLayout listViewLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.setNoTitle(this);
		setContentView(R.layout.me_collect_detail);
		initBar();
		this.initData();
		this.initView();
	}

	private void initData() {
		// friend is built entirely here; no data is read from the intent.
		friend = new CircleFriend();

		ArrayList<Content> contentLists = new ArrayList<Content>();
		Content content = new Content();
		content.setContent("同感，很美");
		content.setDateTime("二分钟前");
		content.setDiscussTime("123490");
		content.setUserName("Bubble");
		content.setContentId(1);
		contentLists.add(content);

		ArrayList<String> bitmapLists = new ArrayList<String>();
		bitmapLists.add("http://mobileapi.jia.com/a.jpg");
		bitmapLists.add("http://mobileapi.jia.com/b.jpg");
		bitmapLists.add("http://mobileapi.jia.com/c.jpg");

		// Each ImgAndContent pairs one URL from bitmapLists with a caption in the same order, so
		// image i and caption i line up.
		ArrayList<ImgAndContent> imgLists = new ArrayList<ImgAndContent>();
		ImgAndContent img = new ImgAndContent();
		img.setImageName("http://mobileapi.jia.com/a.jpg");
		img.setTextName("555");
		imgLists.add(img);

		ImgAndContent img1 = new ImgAndContent();
		img1.setImageName("http://mobileapi.jia.com/b.jpg");
		img1.setTextName("666");
		imgLists.add(img1);

		ImgAndContent img2 = new ImgAndContent();
		img2.setImageName("http://mobileapi.jia.com/c.jpg");
		img2.setTextName("777");
		imgLists.add(img2);

		// The three lists are attached only once complete; each goes through its own setter on
		// CircleFriend.
		friend.setBitmapLists(bitmapLists);
		friend.setContentLists(contentLists);
		friend.setImgLists(imgLists);
	}

	private void initView() {

		ivFriendPhoto = (ImageView) findViewById(R.id.iv_friend_photo);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvFriendName = (TextView) findViewById(R.id.tv_friendname);
		tvPublishTime = (TextView) findViewById(R.id.tv_publish_time);
		tvDescription = (TextView) findViewById(R.id.tv_description);
		tvZan = (TextView) findViewById(R.id.tv_zan);
		tvComment = (TextView) findViewById(R.id.tv_comment);
		tvCollect = (TextView) findViewById(R.id.tv_collect);
		tvShare = (TextView) findViewById(R.id.tv_share);
		// These lookups must match ids in me_collect_detail; findViewById returns null for an id
		// missing from the layout.
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		ll_point = (LinearLayout) findViewById(R.id.ll_point);
		frameLayout = (FrameLayout) findViewById(R.id.fl_main);
		listViewLayout = (ListViewLayout) findViewById(R.id.iv_comment_layout);

		// Called after all lookups, so it may use any of the bound views.
		overLoadData();

		titleBar.setText(R.string.me_collect);

		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void overLoadData() {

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
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}
}
