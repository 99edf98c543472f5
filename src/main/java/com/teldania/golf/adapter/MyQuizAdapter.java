/*
 * Binds a list of two-player quiz match-ups to rows. Each row shows player names and logos, each
 * player's support share as text and as a progress bar, a winner marker, the end date, the title,
 * the sponsor, a scoring-system icon, and either a live countdown or a status label. The list
 * comes from `setParam` or `updateAdapter`. `setTotal` supplies per-row countdown values that are
 * used in place of each quiz's own countdown unless `isClean` is set. The follow button in each
 * row reports its position and current follow state through `ActListener.refuse`.
 */
package com.teldania.golf.adapter;

import android.app.Activity;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.MyQuizViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ActListener;
import com.teldania.golf.listview.XListView;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.quiz.Player;
import com.teldania.golf.model.quiz.Quiz;
import com.teldania.golf.util.QuizUtil;

import java.util.ArrayList;
import java.util.List;

public class MyQuizAdapter extends MyQuizViewAdapter implements Const{
	public static final String TAG = "MyQuizAdapter";

	private Activity act;
    private ActListener listener;
    private String action;
	private String type;
	private List<Quiz> dataList;
	private boolean isClean;
	/**
	 * Countdown strings indexed by row position. They are read only for `READY` quizzes when
	 * `isClean` is false, and must then have an entry for each such position.
	 */
	private ArrayList<String> total;
	private XListView xListView;
	private DataManager dataManager;
	public MyQuizAdapter(Activity act, DataManager dataManager) {
		super(act);
		this.act = act;
		this.dataManager = dataManager;
	}
	public void setParam(ArrayList<Quiz> dataList){
		this.dataList = dataList;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setListener(ActListener listener, String action, XListView xListView){
		this.listener = listener;
		this.action = action;
		this.xListView = xListView;
	}
	public void setListener(ActListener listener, String action){
		this.listener = listener;
		this.action = action;
	}
	public void setTotal(ArrayList<String> total, boolean isClean) {
		this.total = total;
		this.isClean = isClean;
	}
	public void updateAdapter(List<Quiz> dataList){
		this.dataList = dataList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}
	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressWarnings("deprecation")
	@Override
	public void setText(View view, final int position, final ViewHolder holder) {
		if(dataList.size() != 0){
			Quiz quiz = dataList.get(position);
			
			final Player playerA = quiz.getPlayerA();
			final Player playerB = quiz.getPlayerB();
			
			holder.indexText.setText(playerA.getPlayerName());
			holder.yiName.setText(playerB.getPlayerName());
	    	Picture pictureA = playerA.getPlayerLogo();
	    	Picture pictureB = playerB.getPlayerLogo();
	    	String path;
	    	if(pictureA != null && pictureA.getUrl_280_280() != null){
				path = pictureA.getUrl_280_280();
	        	ImageLoader.getInstance().displayImage(path, holder.indexImage);
	    	}else{
	    		holder.indexImage.setImageResource(R.drawable.playa_bg);
	    	}

	    	if(pictureB != null && pictureB.getUrl_280_280() != null){
				path = pictureB.getUrl_280_280();
	        	ImageLoader.getInstance().displayImage(path, holder.yiImage);
	    	}else{
	    		holder.yiImage.setImageResource(R.drawable.playb_bg);
	    	}
	    	
	    	String aProgress = quiz.getPercentage4PlayerA();
	    	String bProgress = quiz.getPercentage4PlayerB();
	    	holder.tvDate.setText(aProgress + act.getString(R.string.support));
	    	holder.yiDate.setText(bProgress + act.getString(R.string.support));
	    	
	    	// The last character of each share is dropped before parsing: `"45.5%"` becomes
	    	// `"45.5"`, and the cast sets the bar to 45. A one-character value gives an empty
	    	// string and a bar of 0.
	    	String sAProgress = aProgress.substring(0, aProgress.length() - 1);
	    	String sBProgress = bProgress.substring(0, bProgress.length() - 1);
	    	if(!sAProgress.equals("")){
	    		holder.progress.setProgress((int)(Double.parseDouble(sAProgress)));
	    	}else{
	    		holder.progress.setProgress(0);
	    	}
	    	if(!sBProgress.equals("")){
	    		holder.yiProgress.setProgress((int)(Double.parseDouble(sBProgress)));
	    	}else{
	    		holder.yiProgress.setProgress(0);
	    	}
	    
	    	// A winner id of 0 means no winner, so neither marker shows. Otherwise A's marker
	    	// shows when A's id matches, and B's shows in every other case.
	    	if(quiz.getWinner().getId() != 0){
	    		if(quiz.getPlayerA().getId() == quiz.getWinner().getId()){
	    			holder.jiaWin.setVisibility(View.VISIBLE);
	    			holder.yiWin.setVisibility(View.INVISIBLE);
	    		}else {
	    			holder.jiaWin.setVisibility(View.INVISIBLE);
	    			holder.yiWin.setVisibility(View.VISIBLE);
				}
	    	}else{
    			holder.jiaWin.setVisibility(View.INVISIBLE);
    			holder.yiWin.setVisibility(View.INVISIBLE);
	    	}
	    	
	    	// The quiz's end time, empty when null, feeds both the year label and the date view
	    	// through `DataManager`, using the `sYear` and `sdfFormatTime` patterns from `Const`.
	    	String startTime = quiz.getEndTime();
	    	if(startTime == null) startTime = "";
	    	holder.tvYear.setText(dataManager.getFormatYear(dataManager.getDateTime(sYear, startTime)));
	    	dataManager.getFormatDate(holder.indexDate, dataManager.getDateTime(sdfFormatTime, startTime));
	    	holder.tvName.setText(quiz.getPkName());
	    	holder.tvUser.setText(quiz.getSponsor().getUsername());
	    	if(quiz.getScoringSystem().equals("STROKE_PLAY")){
	    		holder.zhang.setImageResource(R.drawable.quiz_bigan);
	    	}else{
	    		holder.zhang.setImageResource(R.drawable.bi_zong_gan);
	    	}
        	// Times are cleared on every bind and set again only for a `READY` quiz with a
        	// positive countdown, so a reused row view cannot keep the timer of an earlier row.
        	holder.vsName.setTimes(0);
	    	holder.vsName.setStatus(quiz.getStatus());
	    	if(quiz.getStatus().equals("READY")){
	    		holder.zhangT.setBackgroundResource(0);
	        	try{
	        		if(quiz.getCountdown().equals("END")){
	        			holder.vsName.setText(R.string.quiz_ya_end);
	        		}else{
	        			holder.vsName.setText(R.string.quiz_ya_ing);
	        			long countDownTime;
	        			// The quiz's own countdown is used when `isClean` is set or the stored
	        			// entry is `"END"`. Otherwise the stored value wins: with `isClean` false
	        			// and `total.get(3)` equal to `"120"`, row 3 counts down from 120.
	        			if(isClean 
	        					|| total.get(position).equals("END")){
	        				countDownTime = Long.parseLong(quiz.getCountdown());
	        			}else{
	        				countDownTime = Long.parseLong(total.get(position));
	        			}
	        			if(countDownTime > 0){
	        				holder.vsName.setTimes(countDownTime);
	        				if(!holder.vsName.isRun())
	        					holder.vsName.run();
	        			}else{
	        				holder.vsName.setText(R.string.quiz_ya_end);
	        			}
	        		}
	        	}catch (NumberFormatException e) {
					e.printStackTrace();
				}
	    	}else{
	    		// `CANCEL` and `END` get their own overlay backgrounds and any other status clears
	    		// it. The label text comes from `QuizUtil` for every non-`READY` status.
	    		if(!quiz.getStatus().equals("READY")){
		    		if(quiz.getStatus().equals("CANCEL")){
		    			holder.zhangT.setBackgroundResource(R.drawable.pkcancel);
		    		}else if(quiz.getStatus().equals("END")){
		    			holder.zhangT.setBackgroundResource(R.drawable.pkover);
		    		}else{
		    			holder.zhangT.setBackgroundResource(0);
		    		}
	        		
		    	}
	    		holder.vsName.setText(QuizUtil.getStatus(act, quiz.getStatus()));
			}
	    	// Only the exact string `"true"` counts as followed, and null counts as not followed.
	    	final boolean isFollowed = "true".equals(quiz.getIsFollowed());
	    	holder.invitation.setText(isFollowed ? R.string.unfollow_quiz : R.string.accept_quiz);
	    	holder.invitation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The current follow state goes to the listener as `isRefuse`, so the same
					// callback serves both following and unfollowing.
					refuse(position, isFollowed);
				}
			});
	    	}
	}
	
	private void refuse(int position, boolean isRefuse) {
		if(listener != null)
			listener.refuse(position, isRefuse);
	}
	
	private void invitation(ViewHolder holder, int position){
		if(listener != null){
			if(holder.invitation.getText().toString().equals(act.getString(R.string.accept_quiz)))
				listener.execution(position, false);
			else
				listener.execution(position, true);
		}
	}
}
