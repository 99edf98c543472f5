/*
 * A fragment that shows a course's five rating bars and their average in a list header above a
 * paged list of comments, and opens GolferBarActivity from the title button. onActivityCreated
 * reads the course from the host activity's "near" extra and builds the list and header. It then
 * starts two requests: loadDetail refetches the course and redraws the header, and loadData
 * fetches comment page 1. pagePosition and refresh carry paging state from loadData responses to
 * onLoadMore. onDestroyView nulls the views, list and course, and late responses check
 * mRefreshListView before touching them.
 */
package com.teldania.golf.near;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.score.NearCommentAdapter;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.Near;
import com.teldania.golf.model.score.NearComment;
import com.teldania.golf.ui.score.GolferBarActivity;
import com.teldania.golf.util.DateUtil;
import com.teldania.golf.widget.CustomRatingBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NearDynamicActivity extends HeadFragment implements Const,RefreshListView.IXListViewListener{
	public static final String TAG = "NearDynamicActivity";
	private Near near;
	
	private RefreshListView mRefreshListView;
	private ArrayList<NearComment> commentLists;
	private NearCommentAdapter nearGolfAdapter;
	/**
	 * The page most recently requested. After a successful response it advances to the next page
	 * to fetch, which is what onLoadMore asks for.
	 */
	private int pagePosition;
	/**
	 * True when the last page came back full with 10 items, which lets onLoadMore request another
	 * page.
	 */
	private boolean refresh;

	private CustomRatingBar fairway_ratingbar,greens_ratingbar,clubhouse_ratingbar,
	club_ratingbar,bath_ratingbar,total_ratingbar;
	private TextView fairway_score,greens_score,clubhouse_score,club_score,bath_score,total_score;

	public static final NearDynamicActivity newInstance() {
		return new NearDynamicActivity();
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View main = inflater.inflate(R.layout.near_dynamic, container, false);
        return main;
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
        initData();
        initView();
        loadDetail();
        loadData(1, false);
	}

	private void initData() {
		Intent intent = getActivity().getIntent();
		Bundle bundle = intent.getExtras();
		// The host activity's intent must carry extras with a "near" entry, because overData reads
		// it straight away during initView.
		near = (Near) bundle.get("near");
		commentLists = new ArrayList<NearComment>();
	}
	//初始化视图
	private void initView() {
		mRefreshListView = (RefreshListView) getActivity().findViewById(R.id.xListView);
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
		titleBar.setText(R.string.near_court_detail);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.near_dynamic);
        
        // The header is added before the adapter is set. overData fills it from the intent's
        // course at once, and loadDetail later overwrites those values.
        initHeadView();
        nearGolfAdapter = new NearCommentAdapter(getActivity(), commentLists, dataManager);
        mRefreshListView.setAdapter(nearGolfAdapter);

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	getActivity().finish();
            }
        });
        
        titleComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Forwards the host intent's extras, including "near", and starts
            	// GolferBarActivity with request code 1.
            	Intent intent = dataManager.getIntent(getActivity(), GolferBarActivity.class.getName(), null, getActivity().getIntent().getExtras());
            	startActivityForResult(intent, 1);
            }
        });
	}
	
	private void initHeadView() {
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_bar_head, null);
		total_ratingbar = (CustomRatingBar) headView.findViewById(R.id.total_ratingbar);
		fairway_ratingbar = (CustomRatingBar) headView.findViewById(R.id.fairway_ratingbar);
		greens_ratingbar = (CustomRatingBar) headView.findViewById(R.id.greens_ratingbar);
		clubhouse_ratingbar = (CustomRatingBar) headView.findViewById(R.id.clubhouse_ratingbar);
		club_ratingbar = (CustomRatingBar) headView.findViewById(R.id.club_ratingbar);
		bath_ratingbar = (CustomRatingBar) headView.findViewById(R.id.bath_ratingbar);
		
		fairway_score = (TextView) headView.findViewById(R.id.fairway_score);
		greens_score = (TextView) headView.findViewById(R.id.greens_score);
		clubhouse_score = (TextView) headView.findViewById(R.id.clubhouse_score);
		club_score = (TextView) headView.findViewById(R.id.club_score);
		bath_score = (TextView) headView.findViewById(R.id.bath_score);
		total_score = (TextView) headView.findViewById(R.id.total_score);
		mRefreshListView.addHeaderView(headView);
		
		overData();
	}
	
	private void overData() {
		// Each bar gets its rate minus one rounded to a whole number, while the text shows the
		// rate with one decimal place, and DecimalFormat rounds half-even by default. If a rate is
		// 4.5, 3.5 formats as "4", giving initPosition(4) and the text "4.5". If it is 3.5, 2.5
		// formats as "2". A rate of 0 gives position -1.
		fairway_ratingbar.initPosition(Integer.parseInt(formatData(near.getRate_facility()-1,"0")));
		greens_ratingbar.initPosition(Integer.parseInt(formatData(near.getRate_green()-1,"0")));
		clubhouse_ratingbar.initPosition(Integer.parseInt(formatData(near.getRate_food()-1, "0")));
		club_ratingbar.initPosition(Integer.parseInt(formatData(near.getRate_service()-1,"0")));
		bath_ratingbar.initPosition(Integer.parseInt(formatData(near.getRate_track()-1, "0")));
		total_ratingbar.initPosition(Integer.parseInt(formatData(getTotal()-1,"0")));
		
		total_score.setText(formatData(getTotal(),"0.0") + getString(R.string.fen));
		fairway_score.setText(formatData(near.getRate_facility(),"0.0") + getString(R.string.fen));
		greens_score.setText(formatData(near.getRate_green(),"0.0") + getString(R.string.fen));
		clubhouse_score.setText(formatData(near.getRate_food(),"0.0") + getString(R.string.fen));
		club_score.setText(formatData(near.getRate_service(),"0.0") + getString(R.string.fen));
		bath_score.setText(formatData(near.getRate_track(),"0.0") + getString(R.string.fen));
	}
	
	/**
	 * Plain average of the five rates. Example: 4, 5, 3, 4 and 4 sum to 20 and give 4, shown as
	 * "4.0" with a total bar position of 3.
	 */
	private float getTotal() {
		float total = (near.getRate_facility() + near.getRate_green() + near.getRate_food() + near.getRate_service() + near.getRate_track())/5;
		return total;
	}
	
	/**
	 * Builds a new DecimalFormat on each call: "0" yields a whole number and "0.0" one decimal
	 * place.
	 */
	private String formatData(float param,String format) {
		DecimalFormat df=new DecimalFormat(format);
		return df.format(param);
	}
	
	/**
	 * isRefresh is true for pull gestures (onRefresh, onLoadMore) and false for loads started in
	 * code, which first reset the list header. Each request asks for 10 comments of this course.
	 */
	private void loadData(final int page, final boolean  isRefresh) {
		if(!isRefresh) {
			mRefreshListView.resetHeader();
		}
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", near.getId());
		params.put("page", page);
		params.put("count", 10);
		// Recorded before the request so that the response check below can tell whether a newer
		// request has since replaced this one.
		pagePosition = page;
		volly.setProgress(false);
		volly.httpGet("/golfcourse/comment/list", false, params, new DefaultListener() {
		@Override
		public void onResponse(JSONObject response) {
			super.onResponse(response);
			// A response for a page other than the one last requested is outdated and dropped.
			if(page != pagePosition) {
				return;
			}
			try {
			// Returns here once onDestroyView has nulled the views. The finally block still runs
			// onLoad, which checks for null itself.
			if(mRefreshListView == null) {
				return;
			}
			// Page 1 replaces the list, whether it comes from the first load, a pull-to-refresh or
			// finishData. Later pages append to it.
			if(pagePosition == 1) {
				commentLists.clear();
			}
			String result = response.getString("result");
			ArrayList<NearComment> lists = (ArrayList<NearComment>)JSON.parseArray(result,NearComment.class);
			// Fewer than 10 items means the last page was reached, so load-more is turned off.
			// Example: page 1 returns 10, so refresh becomes true and pagePosition 2; a pull-up
			// then requests page 2, which returns 4, so load-more switches off and pagePosition
			// becomes 3.
			if(lists.size() < 10) {
				refresh = false;
				mRefreshListView.setPullLoadEnable(false);
			}else {
				refresh = true;
				mRefreshListView.setPullLoadEnable(true);
			}
			commentLists.addAll(lists);
				nearGolfAdapter.updateAdapter(commentLists);
				pagePosition ++;
			} catch (JSONException e) {
				e.printStackTrace();
			}finally {
				// Stops both the refresh and load-more indicators whether parsing succeeded or
				// failed.
				onLoad();
			}
		}
		@Override
		public void onError(ErrorCode error) {
			super.onError(error);
			onLoad();
		}
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			super.onErrorResponse(volleyError);
			onLoad();
		}
		});
	}
	
	/**
	 * Refetches the course by id and redraws the rating header from it, replacing the near taken
	 * from the intent. If the view is already gone, the response is ignored.
	 */
	private void loadDetail() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		volly.setProgress(false);
		String url = "/golfcourse/" + near.getId();
		volly.httpGet(url, false, params, new DefaultListener() {
		@Override
		public void onResponse(JSONObject response) {
			super.onResponse(response);
			try {
				if(mRefreshListView != null) {
					String result = response.getString("result");
					near = JSON.parseObject(result, Near.class);
					overData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		});
	}
	
	/**
	 * Stamps the refresh time as the current hours and minutes, e.g. "14:05".
	 */
	private void onLoad() {
		if(mRefreshListView != null) {
			mRefreshListView.stopRefresh();
			mRefreshListView.stopLoadMore();
			mRefreshListView.setRefreshTime(DateUtil.dateToString("HH:mm", new Date()));
		}	
	}
	
	@Override
    protected void finishData(Intent data) {
    	super.finishData(data);
    	loadData(1, false);
    	loadDetail();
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
		mRefreshListView = null;
		commentLists = null;
		nearGolfAdapter = null;
		fairway_ratingbar = null;
		greens_ratingbar  = null;
		clubhouse_ratingbar = null; 
		club_ratingbar = null;
		bath_ratingbar = null;
		total_ratingbar = null;
		fairway_score = null;
		greens_score = null;
		clubhouse_score = null;
		club_score = null;
		bath_score = null;
		total_score = null;
		near = null;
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
	@Override
	public void onRefresh() {
		loadData(1,true);
	}

	@Override
	public void onLoadMore() {
		if(refresh) {
			loadData(pagePosition,true);
		}
	}
}
