/*
 * Builds one ViewPager page per golfer, each showing that golfer's 18-hole scorecard: a row of
 * per-hole scores with term-colored backgrounds, a row of accumulative handicaps, the totals, and
 * a list view driven by a MyScoreListAdapter. instantiateItem inflates the page and hands it to
 * setData. setData binds the fields, wires touch forwarding and calls setGolfList, which fills the
 * Golfer's arrays and writes the cells. The score TextView fields and myScoreListAdapter are
 * shared instance state that every new page overwrites, so they only refer to the most recently
 * built page and are set and used within one setData call. updateAdapter supplies the ScoreDetail
 * whose hole specs setGolfList reads, so it needs to have run before pages are built.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.MyScoreListAdapter;
import com.teldania.golf.common.Constants;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.GolfScore;
import com.teldania.golf.model.ScoreDetail;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.Hole;
import com.teldania.golf.model.score.TeeDetail;
import com.teldania.golf.score.MyScoreListActivity;

import java.util.ArrayList;
import java.util.List;

public class MyScorePageListAdapter extends PagerAdapter{
	/**
	 * Counts how many more getItemPosition calls should report POSITION_NONE after a data change;
	 * notifyDataSetChanged sets it and getItemPosition counts it down.
	 */
	private int mChildCount = 0;
	private ArrayList<Golfer> arrayList;
	private Context context;
	private DataManager dataManager;
	/**
	 * Cells of the most recently built page: score1 to score18 hold per-hole scores, the Bottom
	 * fields hold per-hole accumulative handicaps, scoreEnd holds total strokes and scoreHanlce
	 * the last handicap value; initScoreView rebinds all of them for each new page.
	 */
	private TextView score1,score2,score3,score4,score5,score6,score7,score8,score9,score10,score11,score12,score13,
	score14,score15,score16,score17,score18,score1Bottom,score2Bottom,score3Bottom,score4Bottom,score5Bottom,
	score6Bottom,score7Bottom,score8Bottom,score9Bottom,score10Bottom,score11Bottom,score12Bottom,score13Bottom,
	score14Bottom,score15Bottom,score16Bottom,score17Bottom,score18Bottom,scoreEnd,scoreHanlce,scoreTitle;
	private MyScoreListAdapter myScoreListAdapter ;
	private ScoreDetail scoreDetail;

	public MyScorePageListAdapter(DataManager dataManager,ArrayList<Golfer> arrayList,Context context){
		this.arrayList = arrayList;
		this.context = context;
		this.dataManager = dataManager;
	} 
	
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Sets mChildCount to the current page count before notifying, so the getItemPosition calls
	 * that follow force every existing page to be rebuilt from the new data.
	 */
	public void notifyDataSetChanged() {  
		mChildCount = getCount();  
		super.notifyDataSetChanged();  
	}  
	  
	/**
	 * Returns POSITION_NONE for the first mChildCount calls after a notify, which makes the
	 * ViewPager destroy and re-instantiate those pages; e.g. with 3 golfers the next 3 calls
	 * return POSITION_NONE and later ones fall back to the PagerAdapter default, which keeps the
	 * page.
	 */
	public int getItemPosition(Object object) {  
		if (mChildCount > 0) {  
			mChildCount --;  
			return POSITION_NONE;  
		}  
		return super.getItemPosition(object);  
	}  
	
	//创建View，相当于ListView中getView里面的内容  
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.my_score_page_list, null);
		setData(arrayList,view,position);
		// The inflated view is both added to the container and returned as the page key, which is
		// why isViewFromObject can compare by identity.
		container.addView(view);
		return view;
	}

	
	//销毁预加载以外的View对象, 会把需要销毁的对象的索引传入　　  
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
	/**
	 * Replaces the golfer list and the ScoreDetail together, then triggers the full page rebuild
	 * that notifyDataSetChanged sets up.
	 */
	public void updateAdapter(ArrayList<Golfer> arrayList,ScoreDetail scoreDetail){
		this.arrayList = arrayList;
		this.scoreDetail = scoreDetail;
		notifyDataSetChanged();  
	}

	public void setData(List<Golfer>lists,View view,int position){
	    // Must run first, because setGolfList writes into the TextView fields that initScoreView
	    // binds for this page.
	    initScoreView(view);
		ListView listview = (ListView)view.findViewById(R.id.listview);
		final RelativeLayout mHead = (RelativeLayout)view.findViewById(R.id.head);
		scoreTitle = (TextView)view.findViewById(R.id.score_name_title);
		
		mHead.setFocusable(true);
		mHead.setClickable(true);
		// The display name is the first name unless it is null or the literal text "null"; in
		// either of those cases the user's remark name is used.
		String name=null ;
		if(lists.get(position).getPlayer().getFirstName()!=null&&!lists.get(position).getPlayer().getFirstName().equals("null")){
			name = lists.get(position).getPlayer().getFirstName();
		}
		
		if(name==null||name.equals("null")){
			name = lists.get(position).getPlayer().getUser().getRemarkName();
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append(context.getString(R.string.players));
		// start marks where the label ends, so the range 0..start passed to setTextViewColor
		// covers only the label and not the name; e.g. a 7-character label gives start 7, the
		// space sits at index 7 and the name begins at index 8.
		int start = sb.length();
		sb.append(" "+name);
		
		dataManager.setTextViewColor(scoreTitle, sb.toString(),context.getResources().getColor(R.color.text_description), 0, start);
		
		// Both the list and the header forward their touches to the header's horizontal scroller,
		// so a horizontal drag on either one moves the header row.
		listview.setOnTouchListener(new ListViewAndHeadViewTouchLinstener(mHead));

		mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener(mHead));

		// The context is cast to MyScoreListActivity, so this adapter must be created with that
		// activity as its context.
		myScoreListAdapter = new MyScoreListAdapter((MyScoreListActivity) context, lists.get(position), mHead);
		listview.setAdapter(myScoreListAdapter);
		
		setGolfList(lists, position);
	}
	
	/** 
	* 标题栏和菜单条Touch事件 
	*/  
	class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener{  
	      
	    private RelativeLayout mHead;  
	  
	    public ListViewAndHeadViewTouchLinstener(RelativeLayout mHead){  
	        this.mHead = mHead;  
	    }  
	  
	    /**
	     * Passes each event to the HorizontalScrollView inside the header and returns false, so
	     * the touched view still handles the event itself; the list keeps its own scrolling while
	     * the header scrolls with the same gesture.
	     */
	    public boolean onTouch(View arg0, MotionEvent event) {  
	        HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead.findViewById(R.id.horizontalScrollView1);  
	        headSrcrollView.onTouchEvent(event);  
	        return false;  
	    }  
	} 

	private void initScoreView(View view){
		score1 =(TextView)view.findViewById(R.id.score_1);
		score2 =(TextView)view.findViewById(R.id.score_2);
		score3 =(TextView)view.findViewById(R.id.score_3);
		score4 =(TextView)view.findViewById(R.id.score_4);
		score5 =(TextView)view.findViewById(R.id.score_5);
		score6 =(TextView)view.findViewById(R.id.score_6);
		score7 =(TextView)view.findViewById(R.id.score_7);
		score8 =(TextView)view.findViewById(R.id.score_8);
		score9 =(TextView)view.findViewById(R.id.score_9);
		score10 =(TextView)view.findViewById(R.id.score_10);
		score11 =(TextView)view.findViewById(R.id.score_11);
		score12 =(TextView)view.findViewById(R.id.score_12);
		score13 =(TextView)view.findViewById(R.id.score_13);
		score14 =(TextView)view.findViewById(R.id.score_14);
		score15 =(TextView)view.findViewById(R.id.score_15);
		score16 =(TextView)view.findViewById(R.id.score_16);
		score17 =(TextView)view.findViewById(R.id.score_17);
		score18 =(TextView)view.findViewById(R.id.score_18);
		
		score1Bottom =(TextView)view.findViewById(R.id.score_1_bottom);
		score2Bottom =(TextView)view.findViewById(R.id.score_2_bottom);
		score3Bottom =(TextView)view.findViewById(R.id.score_3_bottom);
		score4Bottom =(TextView)view.findViewById(R.id.score_4_bottom);
		score5Bottom =(TextView)view.findViewById(R.id.score_5_bottom);
		score6Bottom =(TextView)view.findViewById(R.id.score_6_bottom);
		score7Bottom =(TextView)view.findViewById(R.id.score_7_bottom);
		score8Bottom =(TextView)view.findViewById(R.id.score_8_bottom);
		score9Bottom =(TextView)view.findViewById(R.id.score_9_bottom);
		score10Bottom =(TextView)view.findViewById(R.id.score_10_bottom);
		score11Bottom =(TextView)view.findViewById(R.id.score_11_bottom);
		score12Bottom =(TextView)view.findViewById(R.id.score_12_bottom);
		score13Bottom =(TextView)view.findViewById(R.id.score_13_bottom);
		score14Bottom =(TextView)view.findViewById(R.id.score_14_bottom);
		score15Bottom =(TextView)view.findViewById(R.id.score_15_bottom);
		score16Bottom =(TextView)view.findViewById(R.id.score_16_bottom);
		score17Bottom =(TextView)view.findViewById(R.id.score_17_bottom);
		score18Bottom =(TextView)view.findViewById(R.id.score_18_bottom);
		
		scoreEnd = (TextView)view.findViewById(R.id.score_end);
		scoreHanlce = (TextView)view.findViewById(R.id.score_hanlce);
	}

    /**
     * Copies the golfer's scoreboard into its per-hole arrays and sums strokes and putts. It then
     * fills pars from the hole specs, writes both cell rows and the totals, and refreshes the list
     * adapter with the putt and par totals.
     */
    private void setGolfList(List<Golfer>lists,int position){
    	int total = 0;
    	int ganTotal = 0;
    	int parTotal = 0;
    	int handicapTotal = 0;
    	for(int i=0;i<lists.get(position).getScoreboard().size();i++){
    		GolfScore score = lists.get(position).getScoreboard().get(i);
    		// holeIndex is 1-based, so hole 1 lands at array index 0; entries may arrive in any
    		// order, and holes missing from the scoreboard keep whatever the arrays held before.
    		lists.get(position).getScoreI()[score.getHoleIndex()-1] = score.getScore();
    		lists.get(position).getColor()[score.getHoleIndex()-1] = score.getTerm();
    		lists.get(position).getStyles()[score.getHoleIndex()-1] = score.getAccumulativeHandicap();
    		lists.get(position).getPutt()[score.getHoleIndex()-1] = score.getPutts();
    		ganTotal += score.getPutts();
    		total += score.getScore();
    		// The value is assigned, not summed, so the one shown is the accumulative handicap of
    		// the last scoreboard entry; e.g. entries for holes 1 to 3 with accumulative handicaps
    		// 1, 1 and 2 show 2.
    		handicapTotal = score.getAccumulativeHandicap();
    	}
    	
    	// Pars are indexed by position in the hole-spec list rather than by hole number, so that
    	// list is expected to be in hole order.
    	for(int j=0;j<scoreDetail.getHoleSpecList().size();j++){
    		Hole hole = scoreDetail.getHoleSpecList().get(j).getHole();
    		lists.get(position).getPars()[j] = hole.getPar();
    		parTotal +=hole.getPar();
    	}
    	
    	// setData and setBottomData read indices 0 through 17, so each per-hole array needs at
    	// least 18 elements.
    	setData(lists.get(position).getScoreI(),lists.get(position).getColor());
    	setBottomData(lists.get(position).getStyles());
    	myScoreListAdapter.updateAdapter(lists.get(position),ganTotal,parTotal);
    	// Total strokes across the scoreboard; e.g. scores 4, 5 and 3 give 12.
    	scoreEnd.setText(new StringBuilder().append(total).toString());
    	scoreHanlce.setText(new StringBuilder().append(handicapTotal).toString());
    }
	
	private void setData(Integer[] lists,String[] color){
		score1.setText(""+lists[0]);
		setTextColor(score1,color[0]);
		score2.setText(""+lists[1]);
		setTextColor(score2,color[1]);
		score3.setText(""+lists[2]);
		setTextColor(score3,color[2]);
		score4.setText(""+lists[3]);
		setTextColor(score4,color[3]);
		score5.setText(""+lists[4]);
		setTextColor(score5,color[4]);
		score6.setText(""+lists[5]);
		setTextColor(score6,color[5]);
		score7.setText(""+lists[6]);
		setTextColor(score7,color[6]);
		score8.setText(""+lists[7]);
		setTextColor(score8,color[7]);
		score9.setText(""+lists[8]);
		setTextColor(score9,color[8]);
		score10.setText(""+lists[9]);
		setTextColor(score10,color[9]);
		score11.setText(""+lists[10]);
		setTextColor(score11,color[10]);
		score12.setText(""+lists[11]);
		setTextColor(score12,color[11]);
		score13.setText(""+lists[12]);
		setTextColor(score13,color[12]);
		score14.setText(""+lists[13]);
		setTextColor(score14,color[13]);
		score15.setText(""+lists[14]);
		setTextColor(score15,color[14]);
		score16.setText(""+lists[15]);
		setTextColor(score16,color[15]);
		score17.setText(""+lists[16]);
		setTextColor(score17,color[16]);
		score18.setText(""+lists[17]);
		setTextColor(score18,color[17]);
	}
	
	/**
	 * Matches the term name exactly, case included, and sets a background built from the matching
	 * Constants RGB triple at full opacity; any other term gets white.
	 */
	private void setTextColor(TextView textView,String param){
		if(param.equals("Par")){
			textView.setBackgroundColor(Color.argb(255, Constants.PAR[0], Constants.PAR[1], Constants.PAR[2]));
		}else if(param.equals("Eagle")){
			textView.setBackgroundColor(Color.argb(255, Constants.EAGLE[0], Constants.EAGLE[1], Constants.EAGLE[2]));
		}else if(param.equals("Birdie")){
			textView.setBackgroundColor(Color.argb(255, Constants.BIRDIE[0], Constants.BIRDIE[1], Constants.BIRDIE[2]));
		}else if(param.equals("Albatross")){
			textView.setBackgroundColor(Color.argb(255, Constants.ALBATROSS[0], Constants.ALBATROSS[1], Constants.ALBATROSS[2]));
		}else if(param.equals("HIO")){
			textView.setBackgroundColor(Color.argb(255, Constants.HIO[0], Constants.HIO[1], Constants.HIO[2]));
		}else{
			textView.setBackgroundColor(Color.WHITE);
		}
	}
	
	private void setBottomData(Integer[] lists){
		score1Bottom.setText(""+lists[0]);
		score2Bottom.setText(""+lists[1]);
		score3Bottom.setText(""+lists[2]);
		score4Bottom.setText(""+lists[3]);
		score5Bottom.setText(""+lists[4]);
		score6Bottom.setText(""+lists[5]);
		score7Bottom.setText(""+lists[6]);
		score8Bottom.setText(""+lists[7]);
		score9Bottom.setText(""+lists[8]);
		score10Bottom.setText(""+lists[9]);
		score11Bottom.setText(""+lists[10]);
		score12Bottom.setText(""+lists[11]);
		score13Bottom.setText(""+lists[12]);
		score14Bottom.setText(""+lists[13]);
		score15Bottom.setText(""+lists[14]);
		score16Bottom.setText(""+lists[15]);
		score17Bottom.setText(""+lists[16]);
		score18Bottom.setText(""+lists[17]);
	}
	
}
