/*
 * One horizontal row of a scorecard, with a MyTextView cell for each tee detail and a thin spacer
 * after each cell. initView must run before setTvData, because it builds the cell list and reads
 * the top padding that score rows use. setType picks the row kind: type 0 shows hole numbers on
 * row 0 and pars on other rows, and any other type shows a golfer's strokes and putts. Both kinds
 * keep the golfer's gross total up to date as they fill cells. Tapping a cell passes its row and
 * hole from the tag to the CardListener.
 */
package com.teldania.golf.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.common.Constants;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.course.TeeDetail;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.score.listener.CardListener;

import java.util.ArrayList;

public class CardNewLayout extends LinearLayout {

	private Context mContext;
	private DataManager dataManager;
	private ArrayList<TeeDetail> holes;
	public CardNewLayout(Context context) {
		super(context);
	}

	public CardNewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int itemType;
	private ArrayList<MyTextView> tvLists;
	private CardListener listener;

	public void setListener(CardListener listener) {
		this.listener = listener;
	}

	public void setType(int type) {
		this.itemType = type;
	}

	public void setData(DataManager dm) {
		this.dataManager = dm;
	}

	public void setSelectHole(ArrayList<TeeDetail> holes) {
		this.holes = holes;
	}

	public void initView(Context context, ArrayList<TeeDetail> teeDetails) {
		this.mContext = context;
		setOrientation(HORIZONTAL);
		this.tvLists = new ArrayList<MyTextView>();
		// Clearing first lets a second call rebuild the row instead of adding to it.
		removeAllViews();
		// card_table_height sets the cell width and height_05 sets the spacer width; both views
		// fill the row's height.
		int width = mContext.getResources().getDimensionPixelSize(R.dimen.card_table_height);
		int height = mContext.getResources().getDimensionPixelSize(R.dimen.height_05);
		tvPadTop = mContext.getResources().getDimensionPixelSize(R.dimen.card_tv_pad_top);
		for (int j = 0; j < teeDetails.size(); j++) {
			final MyTextView textView = addTextView(mContext, width, j);
			TextView textViewline = new TextView(context);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(height, LayoutParams.MATCH_PARENT);
			textViewline.setLayoutParams(params2);
			addView(textView);
			addView(textViewline);
			tvLists.add(textView);
		}
	}

	private MyTextView addTextView(Context context, int width, int j) {
		final MyTextView textView = new MyTextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
		textView.setLayoutParams(params);
		textView.setTypeface(Typeface.SANS_SERIF);
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundColor(Color.WHITE);
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tags are set only in setTvData, so a tap before that does nothing.
				if (textView.getTag() != null) {
					String tag = (String) textView.getTag();
					String[] tags = tag.split(",");
					if (listener != null && tags.length > 1) {
						int position = Integer.parseInt(tags[0]);
						int i = Integer.parseInt(tags[1]);
						// For type 1 every row reports taps; otherwise only rows above 1 do, so
						// tag "0,3" in a type 0 row is ignored.
						if (position > 1 || itemType == 1)
							listener.toClick(position, i);
					}
				}
			}
		});
		return textView;
	}

	private int tvPadTop;

	public void setTvData(int i, Golfer golfer, ArrayList<TeeDetail> teeDetails) {
		if (teeDetails != null) {
			int gross = 0;
			for (int j = 0; j < teeDetails.size(); j++) {
				// This assumes teeDetails is no longer than the list given to initView, since each
				// index takes an existing cell.
				MyTextView textView = tvLists.get(j);
				// tag holds "row,hole" for the click handler
				textView.setTag(i + "," + j);
				if (itemType == 0) {
					// Row 0 shows 1-based hole numbers, stores that number on each TeeDetail and
					// marks a cell with a red dot when the selected holes contain its TeeDetail.
					if (i == 0) {
						teeDetails.get(j).setHoleIndex(j + 1);
						if (holes != null && holes.contains(teeDetails.get(j))) {
							textView.setShowRed(true);
						} else {
							textView.setShowRed(false);
						}
						textView.setText(String.valueOf(j + 1));
					} else {
						textView.setText(String.valueOf(teeDetails.get(j).getHole().getPar()));
						// The running par sum is written to the golfer after every hole, so at the
						// end gross equals the total par.
						gross += teeDetails.get(j).getHole().getPar();
						golfer.setGross(gross);
					}
					textView.setTextSize(14);
					// Null putts means no putt text is drawn in header cells.
					textView.setPuts(null);
					textView.setPutWhiteColor(false);
					textView.setPadding(0, 0, 0, 0);
				} else {
					textView.setTextSize(18);
					// A score of 0 means the hole is unplayed, so the cell is blank and white and
					// gross stays unchanged.
					if (golfer.getScoreI()[j] == 0) {
						textView.setText("");
						textView.setPuts("");
						textView.setPutWhiteColor(false);
						textView.setBackgroundColor(Color.WHITE);
						golfer.setGross(gross);
					} else {
						textView.setText(String.valueOf(golfer.getScoreI()[j]));
						// A putt value of -1 shows an empty putt label.
						if (golfer.getPutt()[j] == -1) {
							textView.setPuts("");
						} else {
							textView.setPuts(String.valueOf(golfer.getPutt()[j]));
						}
						setScoreColor(j, textView, golfer, teeDetails);
						// Only played holes add to gross, so scores 4, 0, 5 give 9.
						gross += golfer.getScoreI()[j];
						golfer.setGross(gross);
					}
					textView.setPadding(0, tvPadTop, 0, 0);
				}
			}
		}
	}

	private void setScoreColor(int j, MyTextView textView, Golfer golfer, ArrayList<TeeDetail> teeDetails) {
		// "No colour" leaves a white background.
		int color = Color.WHITE;
		int value = golfer.getScoreI()[j];
		int par = 0 ;
		// A hole index past the list leaves par at 0.
		if(j<teeDetails.size()){
			par = teeDetails.get(j).getPar();
		}
		int toPar = value - par;
		if (value == 0) {
			textView.setTextColor(Color.BLACK);
			textView.setPutWhiteColor(false);
		} else if (value == 1) {
			color = Color.argb(255, Constants.HIO[0], Constants.HIO[1], Constants.HIO[2]);
			textView.setTextColor(Color.WHITE);
			textView.setPutWhiteColor(true);
		} else {
			// toPar is strokes relative to par. For example, 3 on a par 4 gives -1, the birdie
			// colour. Anything over par, or below -3, keeps white with black text.
			color = getColor(toPar);
			if (color == Color.WHITE) {
				textView.setTextColor(Color.BLACK);
				textView.setPutWhiteColor(false);
			} else {
				textView.setTextColor(Color.WHITE);
				textView.setPutWhiteColor(true);
			}
		}
		// The background is always reset here, so a colour left from an earlier score does not
		// linger.
		textView.setBackgroundColor(color);
	}

	/**
	 * Maps a to-par difference from -3 to 0 onto the Constants colours. Any other value returns
	 * white.
	 */
	private int getColor(int value) {
		int color = Color.WHITE;
		switch (value) {
		case -3:
			color = Color.argb(255, Constants.ALBATROSS[0], Constants.ALBATROSS[1], Constants.ALBATROSS[2]);

			break;
		case -2:
			color = Color.argb(255, Constants.EAGLE[0], Constants.EAGLE[1], Constants.EAGLE[2]);
			break;
		case -1:
			color = Color.argb(255, Constants.BIRDIE[0], Constants.BIRDIE[1], Constants.BIRDIE[2]);
			break;
		case 0:
			color = Color.argb(255, Constants.PAR[0], Constants.PAR[1], Constants.PAR[2]);
			break;
		}
		return color;
	}
}
