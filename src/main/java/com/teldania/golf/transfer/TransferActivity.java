/*
 * Shows a menu for transferring golf balls, with two list entries that open the member and search
 * transfer screens. A QR icon in the title bar opens CaptureActivity with action "golfer". All
 * three screens are opened for a result. When finishData is called, this screen also finishes with
 * a result.
 */
package com.teldania.golf.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.transfer.TransferAdapter;
import com.teldania.golf.barcode.core.CaptureActivity;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.model.ImgAndContent;

import java.util.ArrayList;

/**
 * 高尔夫球转让
 * 
 */
public class TransferActivity extends HeadActivity implements Const {

	public static final String TAG = "TransferActivity";
	private ListView mListView;
	private TransferAdapter adapter;
	private ArrayList<ImgAndContent> lists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_package);

		initBar();
		initData();
		initView();
	}

	/**
	 * Entries are added in the order that switchTab's cases 0 and 1 expect.
	 */
	private void initData() {
		lists = new ArrayList<ImgAndContent>();

		ImgAndContent memberItem = new ImgAndContent();
		memberItem.setTextName(getString(R.string.transfer_member));
		memberItem.setImageId(R.drawable.transfer_member);

		ImgAndContent searchItem = new ImgAndContent();
		searchItem.setTextName(getString(R.string.transfer_search));
		searchItem.setImageId(R.drawable.transfer_search);

		lists.add(memberItem);
		lists.add(searchItem);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.xListView);

		titleBar.setText(R.string.transfer);
		titleComplete.setVisibility(View.INVISIBLE);

		dataManager.setViewRightIcon(titleComplete,
				R.drawable.tran_erweima);

		adapter = new TransferAdapter(this, dataManager);
		adapter.setParam(lists);

		mListView.setAdapter(adapter);

		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switchTab(position);
			}
		});

		// 二维码界面
		titleComplete.setOnClickListener(new View.OnClickListener() {
			// Launches the QR scanner for a result with action "golfer".
			public void onClick(View arg0) {
				// 扫描二维码
				dataManager.toPageActivityResult(getActivity(),
						CaptureActivity.class.getName(), "golfer");
			}
		});
	}

	private void switchTab(int position) {
		// There is no default case, so any position other than 0 or 1 does nothing.
		switch (position) {
		case 0:
			// Opened with a null action and no bundle.
			dataManager.toPageActivityResult(getActivity(),
					TransferMemberActivity.class.getName(), null, null);
			break;
		case 1:
			dataManager.toPageActivityResult(getActivity(),
					TransferSearchActivity.class.getName(), null, null);
			break;
		}
	}

	@Override
	protected void finishData(Intent data) {
		super.finishData(data);

		// Passes the finish on, so this menu also closes with a result.
		dataManager.toFinishActivityResult(getActivity());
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

}
