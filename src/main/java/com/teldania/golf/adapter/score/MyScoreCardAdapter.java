/*
 * Draws one score card row per golfer. Each row shows totals for par, score, putts and handicap, a
 * photo, a tee and GIR line, a tee colour strip and a horizontally scrolling CardLayout of hole
 * cells. Callers supply shared state before rows render: setListener gives the listener,
 * GolferScore list and tee that each CardLayout and the colour strip use. setScrollTo and
 * setScrollViewListener make every row's SyncHorizontalScrollView start at the same offset and
 * report scrolling together with its position. The current user's id and photo url are read once
 * from DataManager temp data in the constructor.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ScrollViewListener;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.GolferScore;
import com.teldania.golf.model.score.RgbColor;
import com.teldania.golf.model.score.Tee;
import com.teldania.golf.widget.CardLayout;
import com.teldania.golf.widget.CardTextView;
import com.teldania.golf.widget.MyImageView;
import com.teldania.golf.widget.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyScoreCardAdapter extends BaseViewAdapter<Golfer> implements Const {
	
	private List<Golfer> lists;
	private Context context;
	private DataManager dataManager;
	private Tee tee;
	private String userId;
	private ArrayList<GolferScore> golferScore;
	private ExecutionListener listener;
	private DisplayImageOptions options;
	/**
	 * Course par total shown in every row; changed only through the constructor and updateData.
	 */
	private int totalPars;
	private boolean isScorll;
	private String url;
	/**
	 * Shared horizontal offset applied to each row on bind, so recycled rows line up with the
	 * others.
	 */
	private int scrollX;
	private int scrollY;
	private ScrollViewListener slistener;

	public MyScoreCardAdapter(Context context, List<Golfer> lists, DataManager dataManager, int totalPars) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
		this.dataManager = dataManager;
		this.totalPars = totalPars;
		this.userId = dataManager.readTempData("id");
		this.url = dataManager.readTempData("url");
		// Images are scaled exactly, cached in memory and on disc, decoded as RGB_565 and replaced
		// by the default head drawable when loading fails.
		this.options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.head_default).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	public void setScrollTo(int scrollX, int scrollY) {
		this.scrollX = scrollX;
		this.scrollY = scrollY;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_my_score_card;
	}
	
	public void setListener(ExecutionListener listener, ArrayList<GolferScore> golferScore, Tee tee) {
		this.listener = listener;
		this.golferScore = golferScore;
		this.tee = tee;
	}
	
	public void setScrollViewListener(ScrollViewListener slistener) {
		this.slistener = slistener;
	}
	
	/**
	 * Swaps the list and the par total and redraws at once, without passing the list to the parent
	 * as updateAdapter does.
	 */
	public void updateData(List<Golfer> lists, int totalPars) {
		this.lists = lists;
		this.totalPars = totalPars;
		this.notifyDataSetChanged();
	}
	
	public void setIsScorll(boolean isScorll) {
		this.isScorll = isScorll;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View view, int position) {
		Holder viewHolder = new Holder();
		viewHolder.cardPhoto = (MyImageView) view.findViewById(R.id.cardPhoto);
		viewHolder.cardTeam = (TextView) view.findViewById(R.id.cardTeam);
		viewHolder.cardInfo = (TextView) view.findViewById(R.id.cardInfo);
		viewHolder.cardColor = (CardTextView) view.findViewById(R.id.cardColor);
		viewHolder.cardLayout = (CardLayout) view.findViewById(R.id.cardLayout);
		viewHolder.totalPar = (TextView) view.findViewById(R.id.totalPar);
		viewHolder.totalScore = (TextView) view.findViewById(R.id.totalScore);
		viewHolder.totalPutts = (TextView) view.findViewById(R.id.totalPutts);
		viewHolder.totalHandicap = (TextView) view.findViewById(R.id.totalHandicap);
		viewHolder.hView = (SyncHorizontalScrollView) view.findViewById(R.id.view);
		return viewHolder;
	}

	@Override
	public void setText(View view, int position, ViewHolder viewHolder) {
		if (lists.size() != 0) {
			Golfer golfer = lists.get(position);
			Holder holder = (Holder) viewHolder;
			User user;
			
			// A contact's linked member is preferred; otherwise the player's user supplies the
			// name and photo.
			if (golfer.getContact() != null && golfer.getContact().getMember() != null) {
				user = golfer.getContact().getMember();
			} else {
				user = golfer.getPlayer().getUser();
			}
			
			String imageUrl = user.getMainPicture().getUrl_280_280();
			// Totals are turned into strings before setText, because passing an int to setText
			// would be read as a string resource id.
			holder.totalPar.setText(new StringBuilder().append(totalPars).toString());
			holder.totalScore.setText(new StringBuilder().append(golfer.getTotalScores()).toString());
			holder.totalHandicap.setText(new StringBuilder().append(golfer.getTotalHandicap()).toString());
			holder.totalPutts.setText(new StringBuilder().append(golfer.getTotalPutts()).toString());
			
			// For example, a GIR of 45 gives " GIR: 45%", with the leading space separating it
			// from the tee colour.
			String gir = " GIR: " + golfer.getGir() + "%";
			// the current user's photo comes from the locally stored url
			if (userId.equals(new StringBuilder().append(user.getId()).toString())) {
				if (url != null && !url.equals("")) {
					ImageLoader.getInstance().displayImage(url, holder.cardPhoto, options);
				} else {
					holder.cardPhoto.setImageResource(R.drawable.head_default);
				}
			} else {
				// Other golfers use their main picture's 280 url, falling back to the default head
				// drawable when it is null or empty.
				if (imageUrl != null && !imageUrl.equals("")) {
					ImageLoader.getInstance().displayImage(imageUrl, holder.cardPhoto, options);
				} else {
					holder.cardPhoto.setImageResource(R.drawable.head_default);
				}
			}
			// Without a tee, only the GIR text is shown.
			if (tee != null) {
				holder.cardInfo.setText(new StringBuilder().append(tee.getColor()).append(gir).toString());
			} else {
				holder.cardInfo.setText(new StringBuilder().append(gir).toString());
			}
			
			setBackGroundColor(tee, holder.cardColor);
			
			// The name is chosen in order: the first name when non-empty, then the event remark
			// name when non-null, then the remark name.
			if (golfer.getFirstName() == null || golfer.getFirstName().equals("")) {
				
				if (user.getEventRemarkName() == null) {
					holder.cardTeam.setText(user.getRemarkName());
				} else {
					holder.cardTeam.setText(user.getEventRemarkName());
				}
				
			} else {
				
				holder.cardTeam.setText(golfer.getFirstName());
				
			}
			// Applying the stored offset on every bind keeps rows aligned after recycling, and
			// slistener is registered together with this row's position.
			holder.hView.scrollTo(scrollX, scrollY);
			holder.hView.setOnScrollStateChangedListener(slistener, position);
			// CardLayout receives the shared golferScore list and listener from setListener, which
			// stay null if that method was never called.
			holder.cardLayout.setParam(dataManager, golfer, golferScore, listener, position);
		}
	}

	private void setBackGroundColor(Tee tee, TextView textView) {
		// Without a tee the strip keeps its current background, and a colour missing from
		// DataManager's colour map also leaves it unchanged.
		if (tee == null) {
			return;
		}

		RgbColor rgb = dataManager.getColorMap().get(tee.getColor());
		if (rgb != null) {
			// A nonzero packed colour value is used as is; a value of 0 falls back to composing
			// the colour from its alpha, red, green and blue parts.
			if (rgb.getColorValue() != 0) {
				textView.setBackgroundColor(rgb.getColorValue());
			} else {
				textView.setBackgroundColor(Color.argb(rgb.getAlpha(),
						rgb.getRed(), rgb.getGreen(), rgb.getBlue()));
			}
		}
	}
	
	@Override
	public void updateAdapter(List<Golfer> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}
	
	public class Holder extends ViewHolder {
		private MyImageView cardPhoto;
		private TextView cardTeam;
		private TextView cardInfo;
		private CardTextView cardColor;
		private CardLayout cardLayout;
		private TextView totalPar;
		private TextView totalScore;
		private TextView totalPutts;
		private TextView totalHandicap;
		public SyncHorizontalScrollView hView;
	}
}
