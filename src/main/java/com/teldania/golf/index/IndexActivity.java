/*
 * Home screen fragment that shows a four-entry shortcut grid, a rotating advertisement banner,
 * three average-score figures with a pie chart, and an unread-message badge. onActivityCreated
 * builds the grid items and wires every click listener. Each onStart reads the local card count,
 * refreshes the badges from stored temp values, then requests /index; the response fills the stats
 * and banner and may start a 3-second rotation timer. The parsed response (index) and the current
 * banner page (pageIndex) are shared by the network callback, the timer path, the banner listener
 * and the course shortcuts; onDestroyView stops the timer.
 */
package com.teldania.golf.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.score.IndexGridAdapter;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.circlefriend.NearGolfActivity;
import com.teldania.golf.circlefriend.add.TeamFriendAddActivity;
import com.teldania.golf.course.score.CourseFragActivity;
import com.teldania.golf.dao.CardDao;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.index.advertising.AdvertisingListActivity;
import com.teldania.golf.index.advertising.AdvWebActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.NoScrollGridView;
import com.teldania.golf.log.msg.PushMessageActivity;
import com.teldania.golf.model.Index;
import com.teldania.golf.model.score.Advertisement;
import com.teldania.golf.model.score.Client;
import com.teldania.golf.model.score.WebClient;
import com.teldania.golf.team.TeamBallActivity;
import com.teldania.golf.ui.score.AddScoreActivity;
import com.teldania.golf.view.AdverTabView;
import com.teldania.golf.view.PanelPieChart;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexActivity extends HeadFragment implements AdapterView.OnItemClickListener{
	public static final String TAG="IndexActivity";
	public static final IndexActivity newInstance() {
		return new IndexActivity();
	}
	/**
	 * clean hides the banner frame; msgDash and msgImage open the push-message screen; indexScore,
	 * indexPutScore and indexGirScore show the averages from the last /index response.
	 */
	private TextView msgDash,msgImage,clean,homeMore,indexScore,indexPutScore,indexGirScore;
	/**
	 * Banner page currently shown. The timer path advances it, and a manual page change overwrites
	 * it, so rotation resumes from the page the user picked.
	 */
	private int pageIndex;
	private AdverTabView tabView;
	private ViewPager flipper;
	private ImageView indexImage;
	private List<Index> lists;
	private LinearLayout ll_point;
	private NoScrollGridView gridView;
	private IndexGridAdapter adapter;
	private RelativeLayout mainLayout;
	private FrameLayout frameLayout;
	private PanelPieChart stats;
	/**
	 * Number of stored cards for the current user, set by showDash and passed to the grid adapter
	 * in refresh.
	 */
	private int count;
	/**
	 * Last parsed /index result; null until the first response arrives, and toCourse and
	 * updateSize do nothing while it is null.
	 */
	private Index index;
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// The inflated view is cached across view recreations so the lookups run only once.
		if(rootView==null){
			rootView = inflater.inflate(R.layout.index, null);
			gridView=(NoScrollGridView) rootView.findViewById(R.id.gridview);
			flipper= (ViewPager) rootView.findViewById(R.id.viewPage);
			ll_point = (LinearLayout) rootView.findViewById(R.id.ll_point);
			mainLayout = (RelativeLayout)rootView.findViewById(R.id.main_layout);
			frameLayout = (FrameLayout)rootView.findViewById(R.id.fl_main);
			clean = (TextView)rootView.findViewById(R.id.clean);
			msgDash = (TextView)rootView.findViewById(R.id.ld_dash);
			msgImage = (TextView)rootView.findViewById(R.id.ld_image);
			indexScore = (TextView)rootView.findViewById(R.id.index_score);
			indexPutScore = (TextView)rootView.findViewById(R.id.index_put_score);
			indexGirScore = (TextView)rootView.findViewById(R.id.index_gir_score);
			homeMore = (TextView)rootView.findViewById(R.id.home_more);
			stats = (PanelPieChart)rootView.findViewById(R.id.stats);
		}
		// A cached view may still be attached to its previous container. A view can have only one
		// parent, so returning it while attached would make the framework throw when it adds the
		// view again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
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
		// window is inherited from HeadFragment. These flags keep the soft keyboard hidden and pan
		// the window instead of resizing it.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// initData must run first because initView hands lists to the grid adapter.
		initData();
		initView();
	}
	private void initData(){
		lists=new ArrayList<Index>();
		// Order fixes the grid positions that onItemClick switches on: 0 score, 1 team, 2 nearby,
		// 3 share.
		lists.add(addIndex(R.string.pop_0,R.drawable.pop_score));
		lists.add(addIndex(R.string.pop_5,R.drawable.pop_team));
		lists.add(addIndex(R.string.pop_2,R.drawable.pop_near));
		lists.add(addIndex(R.string.pop_3,R.drawable.pop_share));
		
	}
	private Index addIndex(int name,int imageId){
		Index index=new Index();
		index.setTitle(getString(name));
		index.setBackgroundId(imageId);
		return index;
	}
	private void initView(){
		// The badge image is looked up in the host activity's layout, not in rootView.
		indexImage=(ImageView) getActivity().findViewById(R.id.index_dash);
		adapter=new IndexGridAdapter(getActivity(), lists, dataManager);
		adapter.setParam(gridView, getResources().getDimensionPixelSize(R.dimen.height_30));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		initHeadImage();
	}
	void initHeadImage(){
		tabView=new AdverTabView(getActivity(), dataManager);
		clean.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				frameLayout.setVisibility(View.GONE);
			}
		});
		tabView.setListener(new ShowDialogListener(){
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				// name carries the clicked banner position as text and is used as an index into
				// the current advertisement list.
				Advertisement adver=index.getAdvertisements().get(Integer.parseInt(name));
				Bundle bundle=new Bundle();
				
				// An ad whose isSkip is exactly "true" opens its link in a web page; any other ad,
				// including a null flag, opens the list screen with the whole ad serialized.
				if(adver.getIsSkip()!=null&&adver.getIsSkip().equals("true")){//跳到网页
					bundle.putString("link", adver.getLink());
					bundle.putString("title", getString(R.string.advertis_image));
					dataManager.toPageActivity(getActivity(), AdvWebActivity.class.getName(), bundle);
				}else{
					bundle.putSerializable("adver", adver);
					dataManager.toPageActivity(getActivity(), AdvertisingListActivity.class.getName(), bundle);
				}
			}
			
			@Override
			public void setOtherTAction(String name) {
				super.setOtherTAction(name);
				pageIndex = Integer.parseInt(name);
			}
		});
		mainLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toCourse();
			}
		});
		homeMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toCourse();
			}
		});
		msgDash.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dataManager.toPageActivity(getActivity(), PushMessageActivity.class.getName());
			}
		});
		msgImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dataManager.toPageActivity(getActivity(), PushMessageActivity.class.getName());
			}
		});
	}
	/**
	 * Ignored until index is loaded. With no recorded achievement (null or "false"), a dialog asks
	 * the user to enter a score first; confirming opens the score entry screen. Otherwise the
	 * course screen opens.
	 */
	private void toCourse(){
		if(index!=null){
			if(index.getHasAchievement()==null||index.getHasAchievement().equals("false")){
				ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener(){
					public void setPositiveAction(String name) {
						super.setPositiveAction(name);
						HashMap<String, String> params=new HashMap<String, String>();
						params.put("input_score_page", "1");
						dataManager.saveTempData(params);
						dataManager.toPageActivity(getActivity(), AddScoreActivity.class.getName(),"0");
					}
				}, R.string.index_score_tip);
			}else{
				dataManager.toPageActivity(getActivity(), CourseFragActivity.class.getName());
			}
		}
	}
	private void loadData(){
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("latitude", dataManager.readTempData("latitude"));
		params.put("longitude", dataManager.readTempData("longitude"));
		// Token and header are sent joined by a comma in a single parameter.
		params.put("token", dataManager.readTempData("token")+","+dataManager.readTempData("header"));
		params.put("appVersion", dataManager.getVersionName(getActivity()));
		volly.setProgress(false);
		volly.httpGet("/index", true, params, new DefaultListener(){
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// tabView is only null before initHeadImage, so a response that arrives before the
				// view is set up is dropped.
				if(tabView!=null){
					try {
						String result=response.getString("result");
						index=JSON.parseObject(result, Index.class);
						// Each value is formatted to two decimals and then split at the dot. For
						// example, 85.5 becomes "85.50" with integer part "85", so setTextSize
						// gets the span 2..5 covering ".50". For GIR, 62.3 becomes "62.30%",
						// giving span 2..6.
						DecimalFormat df = new DecimalFormat("0.00");
						String avg=df.format(Float.parseFloat(index.getAvgScore()));
						String put=df.format(Float.parseFloat(index.getAvgPut()));
						String gir=df.format(Float.parseFloat(index.getGir()))+"%";
						String avgScore=avg.split("\\.")[0];
						String putScore=put.split("\\.")[0];
						String girScore=gir.split("\\.")[0];
						dataManager.setTextSize(indexScore, avg, avgScore.length() , avg.length());
						dataManager.setTextSize(indexPutScore, put, putScore.length() , put.length());
						dataManager.setTextSize(indexGirScore, gir, girScore.length() , gir.length());
						tabView.setParams(index.getAdvertisements() );
						tabView.initChildView(flipper, ll_point);
						// The frame height is read only after setFragHeight, so the banner
						// container is resized to match the pages just built.
						tabView.setFragHeight(R.dimen.height_120);
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)frameLayout.getLayoutParams(); 
						layoutParams.height = tabView.getFrameheight();
						frameLayout.setLayoutParams(layoutParams);
						// Reapplying the saved pageIndex keeps the same banner page when the data
						// reloads on a later onStart.
						tabView.setDisplayedChild(pageIndex);
						tabView.draw_Point(pageIndex);
						stats.updateView(index.getStats());
						// Rotation starts only when the first entry's type is "ADVERTISEMENT"; an
						// empty list never starts it.
						if(index.getAdvertisements().size() > 0){
							String type = index.getAdvertisements().get(0).getType();
							if(type != null && type.equals("ADVERTISEMENT")){
								startTimer();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}
	private Timer timer;
	private TimerTask timeTask;

	/**
	 * Creates at most one daemon timer while timer is non-null. It first fires after 3000 ms, then
	 * every 3000 ms, and sends message 1 to mHandler only while the fragment is still attached to
	 * an activity.
	 */
	private void startTimer(){
		if(timer==null){
			timer = new Timer(true);
			timeTask = new TimerTask() {
				@Override
				public void run() {
					if(getActivity()!=null)
						dataManager.sendMesage(mHandler, 1);
				}
			};
			timer.schedule(timeTask,3000,3000);
		}
	}
	private void showDash(){
		CardDao cardDao = new CardDao(getActivity());
		String userId = dataManager.readTempData("id");
		// count must be set before refresh, which onStart calls next.
		count = cardDao.getCardNum(userId);
	}
	@Override
	protected void updateData(Message msg) {
		super.updateData(msg);
		updateSize();
		pageIndex++;
	}
	
	private void updateSize(){
		if(index!=null && index.getAdvertisements().size()!=0 && tabView!=null){
			// Wraps around after the last ad. With 3 ads, after page 2 is shown pageIndex becomes
			// 3, and the next message resets it to 0.
			if(pageIndex>=index.getAdvertisements().size())
				pageIndex=0;
			tabView.setDisplayedChild(pageIndex);
			tabView.draw_Point(pageIndex);
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		showDash();
		// Order matters: showDash sets count, refresh passes it to the adapter, and loadData then
		// fetches the server data.
		refresh();
		loadData();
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
		// timer is cleared so startTimer can create a new one after the view is recreated.
		if (null != timer) {
			timeTask.cancel();
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}
	public void refresh(){
		// msgDash is null until onCreateView has run, so refresh does nothing before then.
		if(msgDash!=null){
			if(dataManager.readTempData("isIndex").equals("true")
					&&!dataManager.readTempData("indexSize").equals("0")){
				msgDash.setVisibility(View.VISIBLE);
				msgDash.setText(dataManager.readTempData("indexSize"));
				indexImage.setVisibility(View.VISIBLE);
			}else{
				msgDash.setVisibility(View.GONE);
				indexImage.setVisibility(View.GONE);
			}
			
			adapter.setCount(count, Integer.parseInt(dataManager.readTempData("actSize")));
			adapter.updateAdapter(lists);
			// The badge image is also shown when there are cards or a nonzero actSize, even if the
			// branch above hid it.
			if(count > 0 || Integer.parseInt(dataManager.readTempData("actSize")) > 0)
				indexImage.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		getActivity().finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			String action="0";
			// When golf_page is "1", this screen closes instead of opening score entry again.
			if(dataManager.readTempData("golf_page").equals("1")){
				getActivity().finish();
			}else{
				HashMap<String, String> params=new HashMap<String, String>();
				params.put("input_score_page", "1");
				dataManager.saveTempData(params);
				dataManager.toPageActivity(getActivity(),AddScoreActivity.class.getName(),action);
			}
			break;
		case 1:
			// On the first open with pending activity, all activity counters are reset to zero.
			// Each pending, unhandled entry in FragActivity.actParams is acknowledged through
			// toPush, and the entries sent successfully are then removed from actParams by their
			// server signal keys.
			if(dataManager.readTempData("isAct").equals("true")){
				HashMap<String, String> param=new HashMap<String, String>();
				param.put("isAct", "false");
				param.put("actSize", "0");
				param.put("event_size", "0");
				param.put("team_event_size", "0");
				dataManager.saveTempData(param);
				Iterator<Map.Entry<String, WebClient>> iter = FragActivity.actParams.entrySet().iterator(); 
				HashMap<String, WebClient> params=new HashMap<String, WebClient>();
				while (iter.hasNext()) { 
				   Map.Entry<String, WebClient> entry = iter.next();
				   WebClient value = entry.getValue();
				   if(!value.getStatus().equals("HANDLED")&&toPush(value.getConversationID(), value.getServerSignal())){
					   params.put(value.getServerSignal(), value);
				   }
				}
				FragActivity.actParams.keySet().removeAll(params.keySet());
			}
			dataManager.toPageActivity(getActivity(), TeamBallActivity.class.getName());
			break;
		case 2:
			Intent intent = dataManager.getIntent(getActivity(), NearGolfActivity.class.getName(), null, null);
			// Both the nearby and friend-add screens are started for result with request code 1;
			// the share entry first clears the linked lists held by dataManager.
			startActivityForResult(intent, 1);
			break;
		case 3:
			dataManager.getLinkedLists().clear();
			Intent intent1=dataManager.getIntent(getActivity(), TeamFriendAddActivity.class.getName(), "index", null);
			startActivityForResult(intent1, 1);
			break;
		default:
			break;
		}
	}
	/**
	 * Sends a HANDLED status for the given conversation and server signal as JSON through the
	 * app's background service. Returns true only when the service exists and accepts the message;
	 * a missing service or a RemoteException yields false.
	 */
	private boolean toPush(String connection,String serverSignal){
		Client web=new Client();
		web.setConversationID(connection);
		web.setServerSignal(serverSignal);
		web.setStatus("HANDLED");
		try {
			if(app!=null && app.getiBackService()!=null && app.getiBackService().sendMessage(JSON.toJSONString(web))){
				Log.i("log", JSON.toJSONString(web));
				return true;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}
}
