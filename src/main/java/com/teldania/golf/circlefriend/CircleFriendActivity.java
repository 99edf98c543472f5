/*
 * Shows the golfer circle screen: a header row with cover image, user photo and name above a
 * pull-to-refresh list. initData runs before initView and fills friendLists, while the adapter is
 * bound to circleLists, which starts empty. Pulling down calls back into onRefresh because this
 * activity registers itself as the list listener. Tapping the cover opens the change-background
 * dialog.
 */
package com.teldania.golf.circlefriend;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.CircleFriendAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.Circle;
import com.teldania.golf.model.CircleFriend;
import com.teldania.golf.model.Content;

import java.util.ArrayList;

/**
 * 球人圈
 *
 */
public class CircleFriendActivity extends HeadActivity implements Const,RefreshListView.IXListViewListener{
	public static final String TAG="CircleFriendActivity";
	private RefreshListView mRefreshListView;
	private CircleFriendAdapter circleFriendAdapter;
	private ArrayList<CircleFriend> friendLists;
	private ArrayList<Circle> circleLists;
	private ImageView ivCover,ivUserphoto;
	private TextView tvUsername;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_friend);
		initBar();
		initData();
		initView();
	}
	private void initData(){
		friendLists = new ArrayList<CircleFriend>();
		circleLists = new ArrayList<Circle>();
		// Builds three CircleFriend entries. Each one's Content gets fixed strings and the loop
		// index (0, 1, 2) as its id.
		for (int i = 0; i < 3; i++) {
			CircleFriend mCircleFriend= new CircleFriend();
			ArrayList<Content> contentLists = new ArrayList<Content>();
			Content content = new Content();
			
			content.setContent("12345");
			content.setDateTime("54321");
			content.setDiscussTime("123490");
			content.setUserName("76578");
			content.setContentId(i);
			
			// Only the new, empty contentLists is attached to the entry; the Content built above
			// is not put into it.
			mCircleFriend.setContentLists(contentLists);
			friendLists.add(mCircleFriend);
		}
	}
	private void initView(){
		mRefreshListView = (RefreshListView) findViewById(R.id.xListView);
		// 头部右边显示complete按钮
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, R.drawable.camera);
		titleBar.setText(R.string.golfer_circle);
		// The header is inflated with no parent and handed to the list. It is added before
		// setAdapter, which older ListView versions require for header views.
		View headView=LayoutInflater.from(this).inflate(R.layout.circle_header, null);
		mRefreshListView.addHeaderView(headView);
		ivCover=(ImageView) headView.findViewById(R.id.iv_cover);
		ivUserphoto=(ImageView) headView.findViewById(R.id.iv_userphoto);
		tvUsername=(TextView) headView.findViewById(R.id.tv_username);
		// 关闭上拉加载更多
		mRefreshListView.setPullLoadEnable(false);
		// Passing this routes pull-to-refresh and load-more gestures to onRefresh and onLoadMore
		// below.
		mRefreshListView.setXListViewListener(this);
		// The adapter receives circleLists, not friendLists, so the rows built in initData are not
		// shown through it.
		circleFriendAdapter = new CircleFriendAdapter(this,dataManager,circleLists, null);
		mRefreshListView.setAdapter(circleFriendAdapter);
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CircleFriendActivity.this.finish();
			}
		});
		ivCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog listener only defers to the base setOtherAction, so the chosen option
				// is handled wherever ShowDialogListener does it.
				ShowDialog.createBackgroundDialog(CircleFriendActivity.this,R.string.update_photo_background, new ShowDialogListener() {
					@Override
					public void setOtherAction(String position) {
						super.setOtherAction(position);
					}
				});
			}
		});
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
