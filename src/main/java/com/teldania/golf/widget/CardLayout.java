/*
 * Renders an 18-hole scorecard. The constructor builds 18 columns of five cells each, and setParam
 * fills them from the course holes and a Golfer's per-hole arrays. Rows are hole number, par,
 * score, putts and total handicaps, and scores are coloured by their result against par. Each
 * column also has a highlight background and a top marker view, kept in tBgs and tTvs at the
 * column's index. Tapping a score-area cell highlights that column and reports it through the
 * ExecutionListener. The constructor leaves dataManager, golfer and golferScore unset, so setParam
 * must run before anything is filled.
 */
package com.teldania.golf.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.common.Constants;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.GolferScore;

import java.util.ArrayList;

public class CardLayout extends LinearLayout {

	private Context mContext;
	private DataManager dataManager;
	private LinearLayout moreView;
	private Golfer golfer;
	private ExecutionListener listener;
	private ArrayList<GolferScore> golferScore;
	/**
	 * Holds every cell in build order, five per column. Each tag is "column,row", and that tag is
	 * the only link showScore uses to place text.
	 */
	private ArrayList<TextView> tLists;
	private ArrayList<TextView> tBgs;
	private ArrayList<TextView> tTvs;
	/**
	 * Passed through unchanged as the first field of the string sent to the listener.
	 */
	private int pos;

	public CardLayout(Context context) {
		super(context);
		mContext = context;
		initView(mContext);
	}

	public CardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(mContext);
	}


	public void setParam(DataManager dataManager, Golfer golfer,
			ArrayList<GolferScore> golferScore,
			ExecutionListener listener,int pos) {
		this.dataManager = dataManager;
		this.golfer = golfer;
		this.golferScore = golferScore;
		this.listener = listener;
		this.pos=pos;
		showScore();
	}

	private void initView(final Context context) {
		mContext = context;
		tLists=new ArrayList<TextView>();
		tBgs=new ArrayList<TextView>();
		tTvs=new ArrayList<TextView>();
		removeAllViews();
		moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.layout_card_img, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		LinearLayout vLayout = (LinearLayout) moreView
				.findViewById(R.id.v_layout);
		final int height = mContext.getResources().getDimensionPixelSize(
				R.dimen.height_25);
		final int maxHeight = mContext.getResources().getDimensionPixelSize(
				R.dimen.height_45);
		final int minHeight = mContext.getResources().getDimensionPixelSize(
				R.dimen.height_05);

		// The hole columns are fixed at 18, so the Golfer arrays read in switchText and
		// setScoreColor need at least 18 entries, while golferScore may be shorter.
		for (int j = 0; j < 18; j++) {
			RelativeLayout rLayout=new RelativeLayout(context);
			final TextView textBg = new TextView(context);

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(VERTICAL);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					maxHeight, LayoutParams.FILL_PARENT);
			RelativeLayout.LayoutParams rlayoutParams = new RelativeLayout.LayoutParams(
					maxHeight, LayoutParams.FILL_PARENT);			
			RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(
					maxHeight, LayoutParams.FILL_PARENT);
			layoutParams.setMargins(0, 0, minHeight, 0);
			for (int i = 0; i < 5; i++) {
				layout.addView(addTextView(mContext, maxHeight, height,
						minHeight, i, j));
			}
			
			textBg.setTag(j);
			tBgs.add(textBg);
			final TextView tv=addImageTextView(mContext,maxHeight);
			tv.setTag(j);
			tTvs.add(tv);
			// All marker views share id 1. The BELOW rules on the cell column and the highlight
			// resolve within this column's RelativeLayout, which puts both under the marker.
			tv.setId(1);

			layoutParams.addRule(RelativeLayout.BELOW, 1);
			tParams.addRule(RelativeLayout.BELOW, 1);
			textBg.setLayoutParams(tParams);
			layout.setLayoutParams(layoutParams);
			rLayout.setLayoutParams(rlayoutParams);
			rLayout.addView(layout);
			rLayout.addView(textBg);
			rLayout.addView(tv);
			vLayout.addView(rLayout);
		}

	}

	private TextView addTextView(Context context, int maxHeight, int height,
			int minHeight, int i, int j) {
		TextView textView = new TextView(context);
		LinearLayout.LayoutParams imageParams;
		// Row 2 (score) is a larger square cell with bigger text; the other rows use the shorter
		// height.
		if (i == 2) {
			imageParams = new LinearLayout.LayoutParams(maxHeight,
					maxHeight);
			textView.setTextSize(20);
		} else {
			imageParams = new LinearLayout.LayoutParams(maxHeight,
					height);
			textView.setTextSize(14);
		}
		imageParams.setMargins(0, minHeight, 0, 0);
		textView.setLayoutParams(imageParams);
		textView.setTextColor(Color.BLACK);
		textView.setTag(j+","+i);
		textView.setGravity(Gravity.CENTER);
		tLists.add(textView);
		return textView;
	}

	private TextView addImageTextView(Context context,int maxHeight){
		TextView textView = new TextView(context);
		final int height = mContext.getResources().getDimensionPixelSize(
				R.dimen.height_8);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				maxHeight, height);
		imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textView.setLayoutParams(imageParams);
		textView.setGravity(8);
		textView.setBackgroundColor(Color.WHITE);
		return textView;
	}


	private void showScore(){
		for(final TextView textView :tLists){
			// The tag was built as "column,row", so here j is the row and i is the column (hole
			// index), the reverse of the names used when building.
			String[] params=textView.getTag().toString().split(",");
			int j=Integer.parseInt(params[1]);
			final int i=Integer.parseInt(params[0]);
			// Visiting each column's row-0 cell clears that column's highlight, so a repeated
			// setParam starts with nothing highlighted.
			if(j==0){
				tBgs.get(i).setBackgroundResource(0);
				dataManager.setViewTopIcon(tTvs.get(i), 0);
			}
			switchText(j, i,textView);
			if(j==2||j==3||j==4){
				setScoreColor(i,textView);
				// Without a listener the cells stay inert. With one, taps on hole columns past
				// golferScore's size are ignored, because showDialog needs a holeId.
				if(listener!=null){
					textView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(i>=golferScore.size()){
								return;
							}
							// Only one column is highlighted at a time, because all columns are
							// cleared before this one is set.
							cleanBg();
							tBgs.get(i).setBackgroundResource(R.drawable.bgg);
							dataManager.setViewTopIcon(tTvs.get(i), R.drawable.bgg_t);
							showDialog(i);
						}
					});
				}
			}
			
			if(j==1){
				textView.setBackgroundColor(Color.argb(255, Constants.PAR_LINE[0],
						Constants.PAR_LINE[1], Constants.PAR_LINE[2]));
			}else{
				if(j==4){
					textView.setBackgroundColor(Color.argb(255, Constants.STATUS_LINE[0],
							Constants.STATUS_LINE[1], Constants.STATUS_LINE[2]));
				}else{
					// Row 2 keeps the colour that setScoreColor just applied, and rows 0 and 3 go
					// white.
					if(j!=2){
						textView.setBackgroundColor(Color.WHITE);
					}
					
				}
			}
			
		}
	}
	
	private void cleanBg(){
		for(int i=0;i<tBgs.size();i++){
			tBgs.get(i).setBackgroundResource(0);
			dataManager.setViewTopIcon(tTvs.get(i), 0);
		}
	}
	private void switchText(int j,int i,TextView textView){
		switch (j) {
		case 0:
			if(i<golferScore.size()){
				textView.setText(golferScore.get(i).getHoleIndex() + "");
			}else{
				textView.setText("0");
			}
			break;
		case 1:
			if(i<golferScore.size()){
				textView.setText(golferScore.get(i).getPar() + "");
			}else{
				textView.setText("0");
			}
			break;
		case 2:
			// A score of 0 means no score has been entered, which blanks the score, putts and
			// handicap cells for that hole.
			if(golfer.getScoreI()[i]==0){
				textView.setText("");
			}else{
				textView.setText(golfer.getScoreI()[i]+"");
			}
			break;
		case 3:
			if(golfer.getScoreI()[i]==0){
				textView.setText("");
			}else{
				textView.setText(golfer.getPutt()[i] + "");
			}
			break;
		case 4:
			if(golfer.getScoreI()[i]==0){
				textView.setText("");
			}else{
				textView.setText(golfer.getTotalHandicaps()[i] + "");
			}
			break;

		default:
			break;
		}
	}
	
	private void setScoreColor(int i,TextView textView){
		// When there is no course data for the hole, par stays 0, so the difference equals the raw
		// score.
		int score=golfer.getScoreI()[i];
		int par=0;
		if(i<golferScore.size()){
			par=golferScore.get(i).getPar();
		}
		int toPar=score-par;
		int color=Color.WHITE;
		if(score==0){
			color=Color.WHITE;
		}else{
			// A score of 1 always gets the hole-in-one colour, ahead of any par comparison.
			if(score==1){
				color=Color.argb(255, Constants.HIO[0], Constants.HIO[1], Constants.HIO[2]);
			}else{
				// Example: a score of 3 on a par 4 gives -1, the birdie colour. Anything from +1
				// upward, or below -3, falls back to white.
				color=this.getColor(toPar);
			}			
		}
		textView.setBackgroundColor(color);
	}
	
	
	private int getColor(int score){
		switch (score) {
		case -3:
			return Color.argb(255, Constants.ALBATROSS[0], Constants.ALBATROSS[1], Constants.ALBATROSS[2]);
		case -2:
			return Color.argb(255, Constants.EAGLE[0], Constants.EAGLE[1], Constants.EAGLE[2]);
		case -1:
			return Color.argb(255, Constants.BIRDIE[0], Constants.BIRDIE[1], Constants.BIRDIE[2]);
		case 0:
			return Color.argb(255, Constants.PAR[0], Constants.PAR[1], Constants.PAR[2]);

		default:
			return Color.WHITE;
		}
	}
	
	private void showDialog(int index) {
		int holeId=golferScore.get(index).getHoleId();
		// Sends "pos,column,holeId"; for example, pos 1, column 4 and holeId 42 give "1,4,42".
		listener.execution(pos+","+index+","+holeId);
	}
}
