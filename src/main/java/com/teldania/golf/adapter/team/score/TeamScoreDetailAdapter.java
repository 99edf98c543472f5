/*
 * Binds each Golfer in a ranked scorecard to a row with a rank badge, avatar, name, score, totals,
 * a collapsible footer and a CardLayout for per-hole data. The constructor reads the current
 * user's id and picture URL from DataManager temp data, and the screen width and density.
 * setListener supplies the listeners and shared score list. updateData supplies the list and the
 * par total that every row shows. setText then fills the Holder built by setView for each
 * position.
 */
package com.teldania.golf.adapter.team.score;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ObjectListener;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.GolferScore;
import com.teldania.golf.widget.CardLayout;
import com.teldania.golf.widget.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组赛站计分器 详细计分器适配器
 */
public class TeamScoreDetailAdapter extends BaseViewAdapter<Golfer> implements Const {

	private ExecutionListener listener;
	private ArrayList<GolferScore> golferScore;
	private ObjectListener olistener;
	private List<Golfer> lists;
	private DataManager dataManager;

	/**
	 * Compared with the string "true" in setText; any other value hides the edit view on every
	 * row.
	 */
	private String isEdit;
	/**
	 * Par total written into every row's par view; it stays 0 until updateData sets it.
	 */
	private int totalPars;
	/**
	 * Chooses what fills tvScore: false gives the golfer's total scores, true its net value from
	 * getNetBar.
	 */
	private boolean isTotal;
	private String userId ;
	private String url;
	private int mLcdWidth = 0;
	private float mDensity = 0;

	public TeamScoreDetailAdapter(Context context, List<Golfer> lists, DataManager dataManager, String isEdit) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
		this.isEdit = isEdit;
		this.userId = dataManager.readTempData("id");
		this.url = dataManager.readTempData("url");
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mLcdWidth = dm.widthPixels;
		mDensity = dm.density;
	}
	
	public void setIsTotal(boolean isTotal){
		this.isTotal = isTotal;
	}

	public void setListener(ExecutionListener listener, ArrayList<GolferScore> golferScore, ObjectListener olistener) {
		this.listener = listener;
		this.golferScore = golferScore;
		this.olistener = olistener;
	}

	/**
	 * Replaces the list and par total, then notifies so every visible row is bound again with the
	 * new values.
	 */
	public void updateData(List<Golfer> lists, int totalPars) {
		this.lists = lists;
		this.totalPars = totalPars;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list without notifying, so rows already on screen keep their old data until
	 * they are bound again.
	 */
	public void setData(List<Golfer> lists) {
		this.lists = lists;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_score_detail;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.cardLayout = (CardLayout) convertView.findViewById(R.id.cardLayout);
		viewHolder.totalPar = (TextView) convertView.findViewById(R.id.totalPar);
		viewHolder.totalScore = (TextView) convertView.findViewById(R.id.totalScore);
		viewHolder.totalPutts = (TextView) convertView.findViewById(R.id.totalPutts);

		viewHolder.tvOrder = (TextView) convertView.findViewById(R.id.tvOrder);
		viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		viewHolder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
		viewHolder.tvMore = (TextView) convertView.findViewById(R.id.tvMore);
		viewHolder.hvImage = (MyImageView) convertView.findViewById(R.id.hvImage);
		viewHolder.totalHandicap = (TextView) convertView.findViewById(R.id.totalHandicap);
		viewHolder.tvEdit = (TextView) convertView.findViewById(R.id.tvEdit);

		viewHolder.footer = (RelativeLayout) convertView.findViewById(R.id.mlayout);
		return viewHolder;
	}

	@Override
	public void setText(final View view, final int position, ViewHolder convertView) {
		if (lists.size() == 0) {
			return;
		}
		Holder viewHolder = (Holder) convertView;
		Golfer golfer = lists.get(position);
		// The row's user is the contact's member when both contact and member exist; otherwise it
		// is the player's user.
		User user = null;
		if (golfer.getContact() != null && golfer.getContact().getMember() != null) {
			user = golfer.getContact().getMember();
		} else {
			user = golfer.getPlayer().getUser();
		}
		String picture = user.getMainPicture().getUrl_280_280();
		// The current user's row uses the picture URL kept in temp data instead of the one on the
		// user. Ids are compared as strings, so a user id 42 matches a stored "42". In both
		// branches a null or empty URL shows the default head image.
		if (userId.equals(user.getId()+"")) {
			if (url == null || url.equals("")) {
				viewHolder.hvImage.setImageResource(R.drawable.head_default);
			} else {
				ImageLoader.getInstance().displayImage(url, viewHolder.hvImage);
			}
		} else {
			if (picture == null || picture.equals("")) {
				viewHolder.hvImage.setImageResource(R.drawable.head_default);
			} else {
				ImageLoader.getInstance().displayImage(picture, viewHolder.hvImage);
			}
		}
		// The first three positions get their own badge colours with white text; later rows get a
		// transparent badge with black text. Each branch sets both colours, so a reused row view
		// keeps nothing from its earlier position.
		if (position == 0) {
			viewHolder.tvOrder.setBackgroundColor(Color.parseColor("#eb4442"));
			viewHolder.tvOrder.setTextColor(Color.WHITE);
		} else if (position == 1) {
			viewHolder.tvOrder.setBackgroundColor(Color.parseColor("#f6a22e"));
			viewHolder.tvOrder.setTextColor(Color.WHITE);
		} else if (position == 2) {
			viewHolder.tvOrder.setBackgroundColor(Color.parseColor("#9eb5cc"));
			viewHolder.tvOrder.setTextColor(Color.WHITE);
		} else {
			viewHolder.tvOrder.setBackgroundColor(Color.TRANSPARENT);
			viewHolder.tvOrder.setTextColor(Color.BLACK);
		}
		viewHolder.tvOrder.setText((position + 1) + "");

		viewHolder.totalPar.setText(totalPars + "");
		viewHolder.totalScore.setText(golfer.getTotalScores() + "");
		viewHolder.totalHandicap.setText(golfer.getTotalHandicap() + "");
		viewHolder.totalPutts.setText(golfer.getTotalPutts() + "");
		
		if(!isTotal){
			viewHolder.tvScore.setText(golfer.getTotalScores() + "");
		}else{
			viewHolder.tvScore.setText(golfer.getNetBar());
		}
		// INVISIBLE, unlike GONE, keeps the edit view's space, so the row layout does not shift
		// when editing is off.
		if(isEdit.equals("true")){
			viewHolder.tvEdit.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tvEdit.setVisibility(View.INVISIBLE);
		}
		viewHolder.cardLayout.setParam(dataManager, golfer, golferScore, listener, position);

		// The name falls back in order: the golfer's first name when non-empty, then the user's
		// event remark name when non-null, then the plain remark name.
		if (golfer.getFirstName() != null && !golfer.getFirstName().equals("")) {
			viewHolder.tvName.setText(golfer.getFirstName());
		} else {
			if (user.getEventRemarkName() == null) {
				viewHolder.tvName.setText(user.getRemarkName());
			} else {
				viewHolder.tvName.setText(user.getEventRemarkName());
			}
		}
		// The footer is measured at the screen width minus 10 dp, e.g. 1080 - 10 × 3 = 1050 px on
		// a density-3 screen. When hidden, its bottom margin is set to minus its measured height
		// and it is set GONE. When shown, the margin goes back to 0. The cast requires the
		// footer's layout params to be LinearLayout params.
		if (!golfer.isShow()) {
			int width = View.MeasureSpec.makeMeasureSpec((int) (mLcdWidth - 10 * mDensity), View.MeasureSpec.EXACTLY);
			viewHolder.footer.measure(width, 0);
			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) viewHolder.footer.getLayoutParams();
			layout.bottomMargin = -viewHolder.footer.getMeasuredHeight();
			viewHolder.footer.setVisibility(View.GONE);
		} else {
			int width = View.MeasureSpec.makeMeasureSpec((int) (mLcdWidth - 10 * mDensity), View.MeasureSpec.EXACTLY);
			viewHolder.footer.measure(width, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) viewHolder.footer.getLayoutParams();
			layout.bottomMargin = 0;
			viewHolder.footer.setVisibility(View.VISIBLE);
		}
		viewHolder.footer.setTag(position);
		// Each bind replaces the click listener, so a reused row reports the position it now shows
		// to the ObjectListener.
		viewHolder.tvEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				olistener.execution(position);
			}
		});
	}

	@Override
	public void updateAdapter(List<Golfer> list) {
		// Keeps the local list used by getCount and setText in step with the parent's list.
		super.updateAdapter(list);
		this.lists = list;
	}

	private class Holder extends ViewHolder {
		private CardLayout cardLayout;
		private TextView totalPar;
		private TextView totalScore;
		private TextView totalPutts;

		private TextView tvOrder;
		private TextView tvName;
		private TextView tvScore;
		private TextView tvMore;
		private TextView totalHandicap;
		private MyImageView hvImage;
		private RelativeLayout footer;
		private TextView tvEdit;
		
	}
}
