/*
 * Shows the signed-in user's profile page as a list with a header. The header holds the avatar,
 * the cover, the name, the signature, the gender and the invitation code, all read from
 * dataManager temp data. The rows below open the user's sub-pages. onActivityCreated builds the
 * rows, binds them to a MeAdapter and starts an /index request, whose result is kept in index and
 * checked when the score-card row is tapped. Each onStart re-reads temp data into the header and
 * the red-dot badge. HeadFragment's refreshData and updateData hooks reload the images and the
 * badge.
 */
package com.teldania.golf.index;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.MeAdapter;
import com.teldania.golf.album.SelectSignleImageActivity;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.circlefriend.MyDynamicActivity;
import com.teldania.golf.course.score.CourseFragActivity;
import com.teldania.golf.dialog.ShowCameraOrAlbumPw;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.login.LoadActivity;
import com.teldania.golf.me.MeErWeiMaActivity;
import com.teldania.golf.me.MeInvitationActivity;
import com.teldania.golf.me.MePackageActivity;
import com.teldania.golf.me.MeSettingActivity;
import com.teldania.golf.model.ImgAndContent;
import com.teldania.golf.model.Index;
import com.teldania.golf.model.Link;
import com.teldania.golf.model.Setting;
import com.teldania.golf.model.transfer.Transfer;
import com.teldania.golf.ui.score.AddScoreActivity;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.MyImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MeActivity extends HeadFragment {
	public static final String TAG = "MeActivity";
	private ListView listView;
	private View rootView;
	private MeAdapter adapter;
	/**
	 * Parsed /index result, set asynchronously by loadData. It stays null until the response
	 * arrives, and while it is null the score-card row does nothing.
	 */
	private Index index;
	private RelativeLayout layout;
	/**
	 * Menu rows in display order. Their indexes must match the cases in switchTab, and switchTab
	 * case 5 reaches into this list by index to clear the package row's new flag.
	 */
	private ArrayList<ImgAndContent> lists;
	private ImageView meImage;

	public static final MeActivity newInstance() {
		return new MeActivity();
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.me, container,false);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Order matters: initData fills lists before initView hands it to the adapter, and
		// initView finds the header views that later steps write into.
		initBar();
		initData();
		initView();
		loadData();
	}

	private void initData() {
		lists = new ArrayList<ImgAndContent>();
		ImgAndContent imgAndContent = new ImgAndContent();
		imgAndContent.setTextName(getString(R.string.my_dynamic));
		imgAndContent.setImageId(R.drawable.my_photo);
		
		ImgAndContent imgAndContent4 = new ImgAndContent();
		imgAndContent4.setTextName(getString(R.string.my_score_card));
		imgAndContent4.setImageId(R.drawable.my_score_card);
		
		ImgAndContent imgAndContent1 = new ImgAndContent();
		imgAndContent1.setTextName(getString(R.string.me_collect));
		imgAndContent1.setImageId(R.drawable.collect);
		
		ImgAndContent imgAndContent2 = new ImgAndContent();
		imgAndContent2.setTextName(getString(R.string.me_ewm));
		imgAndContent2.setImageId(R.drawable.erweima);
		
		ImgAndContent imgAndContent8 = new ImgAndContent();
		imgAndContent8.setTextName(getString(R.string.my_quiz));
		imgAndContent8.setImageId(R.drawable.jingcai);
		
		ImgAndContent imgAndContent3 = new ImgAndContent();
		imgAndContent3.setTextName(getString(R.string.me_invitation));
		imgAndContent3.setImageId(R.drawable.invitationcode);
		
		ImgAndContent imgAndContent9 = new ImgAndContent();
		imgAndContent9.setTextName(getString(R.string.me_package));
		imgAndContent9.setImageId(R.drawable.my_package);
		
		// The package row is flagged new until the isBagNew key holds a non-empty value, which
		// saveNewData writes when the row is tapped.
		if(dataManager.readTempData("isBagNew").equals("")){
			imgAndContent9.setNew(true);
		}else{
			imgAndContent9.setNew(false);
		}
		
		ImgAndContent imgAndContent7 = new ImgAndContent();
		imgAndContent7.setTextName(getString(R.string.me_setting));
		imgAndContent7.setImageId(R.drawable.setting);
		
		// Resulting row indexes: 0 dynamic, 1 score card, 2 collect, 3 QR code, 4 invitation, 5
		// package, 6 setting.
		lists.add(imgAndContent);
		lists.add(imgAndContent4);
		lists.add(imgAndContent1);
		lists.add(imgAndContent2);
		lists.add(imgAndContent3);
		lists.add(imgAndContent9);
		lists.add(imgAndContent7);
	}

	private void initView() {
		meImage = (ImageView) getActivity().findViewById(R.id.me_dash);
		listView = (ListView) getActivity().findViewById(R.id.xListView);
		layout = (RelativeLayout) getActivity().findViewById(R.id.main);
		titleBack.setVisibility(View.GONE);
		titleBar.setText(R.string.me);
		layout.setBackgroundColor(getResources().getColor(R.color.listview_bg));
		// The header is added before setAdapter is called below; on older Android releases
		// ListView only accepts header views added before the adapter is set.
		initHeadView();
		adapter = new MeAdapter(getActivity(), dataManager);
		adapter.setParam(lists);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the header view
				switchTab(position - 1);
			}
		});
		
		ivUserphoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the avatar opens a popup. The positive action starts LoadActivity with
				// "5" and the other action starts SelectSignleImageActivity with "2", both with
				// request code 1.
				new ShowCameraOrAlbumPw(getActivity(),R.string.edit_head, ivUserphoto, new ShowDialogListener() {
					@Override
					public void setPositiveAction(String content) {
						super.setPositiveAction(content);
						Intent intent = dataManager.getIntent(getActivity(),
								LoadActivity.class.getName(), "5", null);
						startActivityForResult(intent, 1);
					}

					@Override
					public void setOnCancelAction(String content) {
						super.setOnCancelAction(content);
					}

					@Override
					public void setOtherAction(String content) {
						super.setOtherAction(content);
						Intent intent = dataManager.getIntent(getActivity(),
								SelectSignleImageActivity.class.getName(), "2", null);
						startActivityForResult(intent, 1);
					}
				});
			}
		});
	}
	
	public void refresh(){
	}

	/**
	 * index is a row index into lists, already shifted past the header. For example, tapping list
	 * position 6 gives index 5, which opens the golf bag. Values outside 0 to 6 fall through to
	 * default and do nothing.
	 */
	private void switchTab(int index) {
		switch (index) {
		case 0:
			dataManager.toPageActivity(getActivity(),MyDynamicActivity.class.getName());
			break;
		case 1:
			if(this.index!=null){
				// A null hasAchievement or the string "false" means no score card yet. The dialog
				// then offers to enter a score, setting input_score_page to "1" before opening
				// AddScoreActivity.
				if(this.index.getHasAchievement()!=null&&!this.index.getHasAchievement().equals("false")){
					dataManager.toPageActivity(getActivity(),CourseFragActivity.class.getName());
				}else{
					ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
						@Override
						public void setPositiveAction(String content) {
							super.setPositiveAction(content);
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("input_score_page", "1");
							dataManager.saveTempData(params);
							dataManager.toPageActivity(getActivity(),AddScoreActivity.class.getName(),"0");
						}
					}, R.string.index_score_tip);
				}
			}
			break;
		case 2:
			Intent intent = dataManager.getIntent(getActivity(),
					MyDynamicActivity.class.getName(), "collect", null);
			startActivityForResult(intent, 1);
			break;
		case 3:
			dataManager.toPageActivity(getActivity(),MeErWeiMaActivity.class.getName());
			break;
		case 4:
			getLink();
			break;
		case 5:
			// Marks the package row as seen both in storage and in memory. The adapter picks up
			// the cleared flag on the next updateStatus or notifyDataSetChanged.
			saveNewData("isBagNew");
			lists.get(5).setNew(false);
			loadGolfDetail();
			break;
		case 6:
			loadUserSetting();
			break;
		default:
			break;
		}
	}
	
	private ImageView ivCover;
	private MyImageView ivUserphoto;
	private TextView tvUsername;
	private TextView tvSex;
	private TextView tvInvitCode;
	private TextView tvSign;
	
	private void initHeadView(){
		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.xlistview_me, null);
		ivCover = (ImageView)headView.findViewById(R.id.iv_cover);
		ivUserphoto = (MyImageView)headView.findViewById(R.id.iv_userphoto);
		tvUsername = (TextView)headView.findViewById(R.id.tv_username);
		tvInvitCode = (TextView)headView.findViewById(R.id.tv_invit_code);
		tvSign = (TextView)headView.findViewById(R.id.tv_sign);
		tvSex = (TextView)headView.findViewById(R.id.tv_sex);
		// Alpha 70 of 255 gives a translucent black strip behind the invitation code.
		tvInvitCode.setBackgroundColor(Color.argb(70,0,0,0));
		listView.addHeaderView(headView);
	}
	
	/**
	 * Stores "1" under key so that later readTempData(key) is non-empty, which initData reads as
	 * "not new".
	 */
	private void saveNewData(String key){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put(key, "1");
		dataManager.saveTempData(param);
	}
	
	/**
	 * Pushes the current lists, including any cleared new flags, to the adapter. It is skipped if
	 * initView has not yet created the adapter.
	 */
	private void updateStatus(){
		if(adapter!=null){
			adapter.updateAdapter(lists);
		}
	}

	/** 获取用户设置 */
	private void loadUserSetting() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Each of the three on-demand loaders shows progress and opens its target page only after
		// the response parses. A JSONException is printed and no page opens.
		volly.setProgress(true);
		volly.httpGet("/users/loadUserSetting", false, params, new DefaultListener(){
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					String result = response.getString("result");
					// throws if the result is not a JSON object
					new JSONObject(result);
					Setting item = JSON.parseObject(result, Setting.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("setting", item);
					Intent intent = dataManager.getIntent(getActivity(), MeSettingActivity.class.getName(), null, bundle);
					startActivityForResult(intent, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/** 获取分享链接以及邀请码 */
	private void getLink() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		volly.setProgress(true);
		volly.httpGet("/friends/sns/sharelink", false, params, new DefaultListener(){
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					String result = response.getString("result");
					Link link = JSON.parseObject(result, Link.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("link", link);
					// Unlike the other loaders, this one opens the page through
					// dataManager.toPageActivityResult rather than this fragment's
					// startActivityForResult.
					dataManager.toPageActivityResult(getActivity(), MeInvitationActivity.class.getName(), null, bundle);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void overLoadData(){
		// Both an empty value and the literal string "null" count as no avatar and fall back to
		// the default head image.
		if(!dataManager.readTempData("url").equals("")&&!dataManager.readTempData("url").equals("null")){
			ImageLoader.getInstance().displayImage(dataManager.readTempData("url"),ivUserphoto);
		}else{
			ivUserphoto.setImageResource(R.drawable.head_default);
		}
		
		ivCover.setImageResource(R.drawable.headbg_my);
		tvUsername.setText(dataManager.readTempData("username"));
		tvSign.setText(dataManager.readTempData("sign"));
		// Any gender value other than exactly "MALE", including an empty one, is shown as female.
		if(dataManager.readTempData("gender").equals("MALE")){
			tvSex.setText(R.string.male);
			dataManager.setViewRightIcon(tvSex, R.drawable.me_man);
		}else{
			tvSex.setText(R.string.female);
			dataManager.setViewRightIcon(tvSex, R.drawable.me_female);
		}
		// The invitation code is appended directly to the localized title text.
		tvInvitCode.setText(getStrings(R.string.invitation_code_title)+dataManager.readTempData("invitCode"));
	}
	
	private void loadData(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("latitude",dataManager.readTempData("latitude"));
		params.put("longitude", dataManager.readTempData("longitude"));
		params.put("appVersion", dataManager.getVersionName(getActivity()));
		// Unlike the on-demand loaders above, this background request runs with progress turned
		// off.
		volly.setProgress(false);
		volly.httpGet("/index", true, params, new DefaultListener(){
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// listView is null only before initView runs. The check skips parsing in that
				// case, which leaves index null.
				if(listView!=null){
					try {
						String result = response.getString("result");
						index = JSON.parseObject(result, Index.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	protected void refreshData(Intent intent) {
		super.refreshData(intent);
		if(intent!=null){
			// The action "head" reloads the avatar, sized with the height_80 dimension. Any other
			// action reloads the cover from bg_url, scaled to the device width.
			if(intent.getAction().equals("head")){
				circleImageLoader.DisplayImage(dataManager.readTempData("url"),ivUserphoto,getResources().getDimensionPixelSize(R.dimen.height_80));
			}else{
				bgLoader.DisplayImage(dataManager.readTempData("bg_url"),ivCover,dataManager.getDeviceWidth(getActivity()));
			}
			
		}
	}
	
	@Override
	protected void updateData(Intent intent) {
		super.updateData(intent);
		// Re-evaluates the badge and redraws the rows from the current temp data.
		showMeDash();
		adapter.notifyDataSetChanged();
	}

	/** 获取球具信息包 */
	private void loadGolfDetail() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		volly.setProgress(true);
		volly.httpGet("/users/getMyGolfBag", false, params, new DefaultListener(){
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					String result = response.getString("result");
					Transfer transfer = JSON.parseObject(result, Transfer.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("transfer", transfer);
					Intent intent = dataManager.getIntent(getActivity(), MePackageActivity.class.getName(), null, bundle);
					startActivityForResult(intent, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		AppUtil.hideInputKeyboard(getActivity());
		// Runs on every start, so temp data changed on another page, such as a new name or avatar
		// url, shows when the user returns.
		overLoadData();
		showMeDash();
		updateStatus();
		
	}
	
	private void showMeDash(){
		// The badge shows when birthDate is empty, gender is empty, or isBag is "true". For
		// example, a user with a birth date and gender set and isBag "false" sees no badge.
		if(dataManager.readTempData("birthDate").equals("")||dataManager.readTempData("gender").equals("")||dataManager.readTempData("isBag").equals("true")){
			meImage.setVisibility(View.VISIBLE);
		}else{
			meImage.setVisibility(View.GONE);
		}
	}
	
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView");
	}

	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach");
	}
}
