/*
 * Renders a score card as list rows that share one set of hole columns. Rows whose Golfer type is
 * 0 are header rows labelled hole or par, and other rows show a player's name, avatar and tee
 * color. getPosition records the row type before the layout and holder are chosen, so
 * setLayoutXml, setView and setText for a row depend on it having run for that row. Every row's
 * CardNewLayout is built from the first Golfer's hole specs. Each row's horizontal scroller is
 * moved to the shared offset from setScrollTo and is handed the ScrollViewListener, which keeps
 * the rows aligned. The net bar, gross, selected holes and listener setters take effect only when
 * rows are next bound.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ScrollViewListener;
import com.teldania.golf.model.User;
import com.teldania.golf.model.course.RgbColor;
import com.teldania.golf.model.course.Tee;
import com.teldania.golf.model.course.TeeDetail;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.score.listener.CardListener;
import com.teldania.golf.util.ImageUrl;
import com.teldania.golf.util.ImageUtil;
import com.teldania.golf.widget.CardNewLayout;
import com.teldania.golf.widget.CardTextView;
import com.teldania.golf.widget.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyScoreCardNewAdapter extends BaseViewAdapter<Golfer> implements Const {

	private List<Golfer> lists;
	private DataManager dataManager;

	private ArrayList<TeeDetail> holes;
	private CardListener listener;
	private ScrollViewListener slistener;

	/**
	 * Shared horizontal and vertical scroll offset applied to every bound row.
	 */
	private int l, t;
	private boolean isNetBar, isGross;
	private Context context;
	private String totalTitle, totalXin, totalH36, cardHole, cardPar;

	private static final int ITEMCOUNT = 2;

	/**
	 * itemType is the type of the row being built. getPosition sets it, and it decides the layout
	 * and which holder fields are bound.
	 */
	private int itemType, widthXin, widthH36;

	public interface IMsgViewType {

		int IMVT_COM_MSG = 0; // 球童卡

		int IMVT_TO_MSG = 1; // 分数信息
	};

	public MyScoreCardNewAdapter(Context context, List<Golfer> lists, DataManager dataManager) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
		this.dataManager = dataManager;
		totalTitle = context.getString(R.string.score_total_par_title);
		totalXin = context.getString(R.string.score_total_net_bar_xin);
		totalH36 = context.getString(R.string.score_total_net_bar_h36);
		cardHole = context.getString(R.string.card_hole);
		cardPar = context.getString(R.string.card_par);
		widthXin = context.getResources().getDimensionPixelSize(R.dimen.card_xin);
		widthH36 = context.getResources().getDimensionPixelSize(R.dimen.card_h36);
	}

	public void setNetBar(boolean isNetBar) {
		this.isNetBar = isNetBar;
	}

	public void setIsGross(boolean isGross) {
		this.isGross = isGross;
	}

	public void setSelectHole(ArrayList<TeeDetail> holes) {
		this.holes = holes;
	}

	public void setScrollTo(int l, int t) {
		this.l = l;
		this.t = t;
	}

	@Override
	public int getItemViewType(int position) {
		int type = lists.get(position).getType();
		// Any non-zero type maps to the info row type, so the only values returned are 0 and 1.
		// That matches getViewTypeCount's 2.
		return type == 0 ? IMsgViewType.IMVT_COM_MSG : IMsgViewType.IMVT_TO_MSG;
	}

	@Override
	public int getViewTypeCount() {
		return ITEMCOUNT;
	}

	@Override
	protected void getPosition(int position) {
		super.getPosition(position);
		itemType = lists.get(position).getType();
	}

	@Override
	public int setLayoutXml() {
		return itemType == 0 ? R.layout.adapter_my_score_card_new : R.layout.adapter_my_info_card_new;
	}

	public void setScrollViewListener(ScrollViewListener slistener, CardListener listener) {
		this.slistener = slistener;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return getListCount(lists);
	}

	@Override
	public ViewHolder setView(View view, int position) {
		Holder viewHolder = new Holder();

		if (itemType == IMsgViewType.IMVT_COM_MSG) {
			viewHolder.cardLeft = (TextView) view.findViewById(R.id.cardLeft);
		} else {
			viewHolder.ivHead = (SimpleDraweeView) view.findViewById(R.id.ivHead);
			viewHolder.tvName = (TextView) view.findViewById(R.id.tvName);
			viewHolder.tvColorName = (TextView) view.findViewById(R.id.tvColorName);
			viewHolder.tvColor = (CardTextView) view.findViewById(R.id.tvColor);
		}

		viewHolder.cardBar = (TextView) view.findViewById(R.id.cardBar);
		viewHolder.cardRight = (TextView) view.findViewById(R.id.cardRight);

		viewHolder.cardLayout = (CardNewLayout) view.findViewById(R.id.cardLayout);
		viewHolder.hView = (SyncHorizontalScrollView) view.findViewById(R.id.view);
		// Hole columns always come from the first list item, so the list must not be empty when a
		// row is created.
		viewHolder.cardLayout.initView(context, lists.get(0).getHoleSpecList());
		viewHolder.cardLayout.setListener(listener);

		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder viewHolder) {
		if (lists.size() == 0)
			return;
		Golfer golfer = lists.get(position);
		Holder holder = (Holder) viewHolder;

		if (itemType == IMsgViewType.IMVT_COM_MSG) {
			// Among header rows, position 0 gets the hole label and every later one gets the par
			// label.
			if (position == 0) {
				holder.cardLeft.setText(cardHole);
			} else {
				holder.cardLeft.setText(cardPar);
			}
		} else {
			User user = golfer.getPlayer().getUser();
			holder.tvName.setText(user.getRemarkName());
			if (golfer.getTeeingGround() != null) {
				holder.tvColorName.setText(golfer.getTeeingGround().getGroundName());
				setBackGroundColor(golfer.getTeeingGround(), holder.tvColor);
			} else {
				holder.tvColorName.setText("");
				holder.tvColor.setBackgroundColor(Color.WHITE);
			}

			ImageUrl.displayImage(user.getMainPicture(), holder.ivHead, R.drawable.avatar_team);
		}

		holder.cardLayout.setType(golfer.getType());
		holder.cardLayout.setSelectHole(holes);
		holder.cardLayout.setTvData(position, golfer, lists.get(0).getHoleSpecList());

		// Only the header row at position 0 shows titles in the total columns. Every other row,
		// including a header at position 1, shows the golfer's gross and net score.
		if (position <= 0 && itemType != IMsgViewType.IMVT_TO_MSG) {
			holder.cardRight.setText(totalTitle);
			// A non-null selected-hole list picks the totalXin title, and below it the widthXin
			// width. A null list picks the H36 title and width.
			if (holes != null) {
				holder.cardBar.setText(totalXin);
			} else {
				holder.cardBar.setText(totalH36);
			}
		} else {
			holder.cardRight.setText(String.valueOf(golfer.getGross()));
			holder.cardBar.setText(golfer.getNetScore());
		}

		// Gross mode hides the right total column. The net bar column is shown only while isNetBar
		// is set.
		if (isGross) {
			holder.cardRight.setVisibility(View.GONE);
		} else {
			holder.cardRight.setVisibility(View.VISIBLE);
		}

		if (holes != null) {
			ImageUtil.resetViewSize(holder.cardBar, widthXin, 0);
		} else {
			ImageUtil.resetViewSize(holder.cardBar, widthH36, 0);
		}

		if (isNetBar) {
			holder.cardBar.setVisibility(View.VISIBLE);
		} else {
			holder.cardBar.setVisibility(View.GONE);
		}

		// Applying the shared offset on every bind keeps recycled rows lined up with the others.
		// The row position is passed along with the listener.
		holder.hView.scrollTo(l, t);
		holder.hView.setOnScrollStateChangedListener(slistener, position);
	}

	private void setBackGroundColor(Tee tee, TextView textView) {
		// Looks up the tee's color in the DataManager map. A non-zero packed value is used as is;
		// otherwise the color is built from its alpha, red, green and blue parts. With no map
		// entry the background is left unchanged.
		RgbColor rgb = dataManager.getColorMap().get(tee.getColor());
		if (rgb != null) {
			if (rgb.getColorValue() != 0) {
				textView.setBackgroundColor(rgb.getColorValue());
			} else {
				textView.setBackgroundColor(Color.argb(rgb.getAlpha(), rgb.getRed(), rgb.getGreen(), rgb.getBlue()));
			}
		}
	}

	@Override
	public void updateAdapter(List<Golfer> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	public String getTotalXin() {
		return totalXin;
	}

	public String getTotalH36() {
		return totalH36;
	}

	public int getWidthXin() {
		return widthXin;
	}

	public int getWidthH36() {
		return widthH36;
	}

	public static class Holder extends ViewHolder {

		private TextView cardLeft, tvName, tvColorName;
		private CardTextView tvColor;

		private TextView cardRight;
		private TextView cardBar;
		private SimpleDraweeView ivHead;

		private CardNewLayout cardLayout;
		public SyncHorizontalScrollView hView;

	}

}
