/*
 * Shows one golf course's overview page. When the host activity is created it sets up the title
 * bar, reads the `Near` course record and a "msg" string from the host activity's intent extras,
 * and looks up its views. It then fills those views from the record and wires the back, call, map
 * and score buttons. The views are found through the activity rather than the fragment's root
 * view, so they must already be in the activity's view hierarchy at that point. `onDestroyView`
 * releases the view, adapter and course references.
 */
package com.teldania.golf.near;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.PictureAdapter;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.model.Near;
import com.teldania.golf.ui.score.AddScoreActivity;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.MyAngleImageView;

import java.util.HashMap;

/**
 * 球场概览
 * 
 */
public class NearOverViewActivity extends HeadFragment {

	public static final String TAG = "NearOverViewActivity";

	// 球场图片
	private MyAngleImageView ivImage;
	// 球场名称
	private TextView tvTitle;
	// 球场名称
	private TextView tvName;
	// 球场地址
	private TextView tvAddress;
	// 联系方式
	private TextView tvPhone;
	// 球场长度
	private TextView tvLength;
	// 球场标记1
	private TextView tvContent;
	// 球场标记2
	private TextView tvType;
	// 球场介绍
	private TextView tvIntroduContent;
	// 球场照片
	private GridView gridview;
	private PictureAdapter imgAdapter;

	// 联系球场
	private TextView actPhone;
	// 球场地址
	private TextView actAddress;
	// 成绩录入
	private TextView actScore;

	/**
	 * Course record taken from the intent extras under "near"; it is shared by the button
	 * listeners and is set to null in onDestroyView.
	 */
	private Near near;

	private String msg;

	/**
	 * 实例化
	 * 
	 * @return
	 */
	public static final NearOverViewActivity newInstance() {
		return new NearOverViewActivity();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.detail_overview, container, false);
	}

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
		initBar();
		// initData must run before initView, because initView reads `near.getPictures()` and
		// passes `near` to overLoadData; with the order swapped `near` would still be null.
		initData();
		initView();
	}

	private void initData() {
		Bundle bundle = getActivity().getIntent().getExtras();
		// If the extras carry no "near" entry, `near` becomes null and initView fails when it
		// reads the pictures.
		near = (Near) bundle.get("near");
		msg = bundle.getString("msg");
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// Each view is found in the whole activity hierarchy, so the first view with a matching id
		// wins if an id occurs more than once.
		ivImage = (MyAngleImageView) getActivity()
				.findViewById(R.id.iv_image);
		actPhone = (TextView) getActivity().findViewById(R.id.act_share);
		actAddress = (TextView) getActivity().findViewById(R.id.act_score);
		actScore = (TextView) getActivity().findViewById(R.id.act_chat);
		tvTitle = (TextView) getActivity().findViewById(R.id.tv_title);
		tvName = (TextView) getActivity().findViewById(R.id.tv_name);
		tvAddress = (TextView) getActivity().findViewById(R.id.tv_address);
		tvPhone = (TextView) getActivity().findViewById(R.id.tv_phone);
		tvLength = (TextView) getActivity().findViewById(R.id.tv_length);
		tvContent = (TextView) getActivity().findViewById(R.id.tv_content);
		tvType = (TextView) getActivity().findViewById(R.id.tv_type);
		tvIntroduContent = (TextView) getActivity().findViewById(
				R.id.tv_introdu_content);
		gridview = (GridView) getActivity().findViewById(R.id.gridview);
		titleBar.setText(R.string.near_club_detail);
		titleComplete.setVisibility(View.GONE);
		imgAdapter = new PictureAdapter(getActivity(), dataManager, gridview,
				R.dimen.height_60);
		imgAdapter.setParam(near.getPictures(), false, R.dimen.height_24);
		// The photo strip uses four columns; the adapter was built with the height_60 dimension
		// and item spacing height_24.
		gridview.setNumColumns(4);
		gridview.setAdapter(imgAdapter);
		overLoadData(near);

		titleBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		actScore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				String action = "0";
				// When the stored "golf_page" value is "1", the host activity is finished with
				// result code 24 and no new page opens. Otherwise the temp entry
				// input_score_page=3 is saved first, and then AddScoreActivity opens with the
				// course record under "near" and action "0".
				if (dataManager.readTempData("golf_page").equals("1")) {
					dataManager.toFinishActivityResult(getActivity(), 24);
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("input_score_page", "3");
					dataManager.saveTempData(map);
					Bundle bundle = new Bundle();
					bundle.putSerializable("near", near);
					dataManager.toPageActivity(
							getActivity(),
							AddScoreActivity.class.getName(), action,
							bundle);
				}
			}
		});

		actPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number comes from the displayed phone text rather than from the record. It
				// is trimmed, so a blank or whitespace-only number does not start a call.
				String phoneNumber = tvPhone.getText().toString().trim();
				if (!phoneNumber.equals("")) {
					AppUtil.toPhone(getActivity(), phoneNumber);
				}
			}
		});

		actAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Longitude is passed before latitude.
				AppUtil.toMap(getActivity(), dataManager,
						near.getLocation().getLongitude(), near.getLocation()
								.getLatitude());
			}
		});
	}

	/**
	 * Writes type, content and introduction text into the passed record itself. Because `near` is
	 * this same object, those values also go with it when it is later put into the bundle for
	 * AddScoreActivity.
	 */
	private void overLoadData(Near nearBean) {
		tvType.setVisibility(View.GONE);
		tvName.setVisibility(View.GONE);

		nearBean.setType("球场类型1");
		nearBean.setContent("建立时间：" + "2012-10-10");
		// The introduction shown is the record's description, copied into the introduction field.
		nearBean.setIntroduContent(nearBean.getDescription());

		dataManager.setViewTopIcon(actPhone, R.drawable.rb_phone);
		actPhone.setText(R.string.contact_court);
		dataManager.setViewTopIcon(actAddress, R.drawable.rb_location);
		actAddress.setText(R.string.court_position);
		dataManager.setViewTopIcon(actScore, R.drawable.rb_write);
		actScore.setText(R.string.pop_0);
		tvTitle.setText(nearBean.getCourseName());
		tvAddress.setText(nearBean.getAddress());
		tvPhone.setText(nearBean.getTel());
		// tvType is filled even though it was hidden above, so it shows nothing unless it is made
		// visible again.
		tvType.setText(nearBean.getType());
		// The length line is the near_data resource string followed directly by the record's specs
		// value, with no separator added.
		tvLength.setText(getActivity().getResources().getString(
				R.string.near_data)
				+ nearBean.getSpecs());
		tvContent.setText(nearBean.getContent());
		tvIntroduContent.setText(nearBean.getIntroduContent());
		// The first picture's raw URL becomes the header image; with an empty list the default
		// drawable act_default is shown instead.
		if (nearBean.getPictures().size() > 0)
			ImageLoader.getInstance().displayImage(
					nearBean.getPictures().get(0).getRawPicAccessUrl(), ivImage);
		else
			ivImage.setImageResource(R.drawable.act_default);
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

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView");
		// References are cleared so the fragment holds no detached views; initView binds them
		// again if the view is recreated.
		ivImage.destroyDrawingCache();
		ivImage=null;
		tvTitle=null;
		tvName=null;
		tvAddress=null;
		tvPhone=null;
		tvLength=null;
		tvContent=null;
		tvIntroduContent=null;
		tvType=null;
		gridview=null;
		imgAdapter=null;
		near=null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach");
	}

}
