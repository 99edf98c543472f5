/*
 * Lists tees by ground name, with a colour swatch looked up in the DataManager's colour map by the
 * tee's colour key. setText paints the swatch the same way as TeeColorAdapter: a non-zero packed
 * value directly, otherwise from its alpha, red, green and blue parts. The distance text is filled
 * but kept hidden.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.score.RgbColor;
import com.teldania.golf.model.score.Tee;
import com.teldania.golf.widget.CardTextView;

import java.util.List;

public class TeeListAdapter extends BaseViewAdapter<Tee> implements Const {

	private List<Tee> lists;
	/**
	 * Read only in setText for getColorMap, so it must be non-null whenever rows are bound.
	 */
	private DataManager dataManager;

	public TeeListAdapter(Context context, List<Tee> lists,
			DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_tee_color_list;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View v, int position) {
		Holder viewHolder = new Holder();
		viewHolder.indexText = (TextView) v.findViewById(R.id.me_view);
		viewHolder.indexDate = (TextView) v.findViewById(R.id.me_content);
		viewHolder.image = (CardTextView) v.findViewById(R.id.me_image);
		return viewHolder;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setText(View v, int position, ViewHolder viewHolder) {
		// An empty list returns before lists.get(position) is reached.
		if (lists.size() == 0)
			return;
		Tee tee = lists.get(position);
		Holder holder = (Holder) viewHolder;
		// A tee whose colour key is not in the map gets no swatch. Its name and distance are
		// still bound.
		RgbColor rgb = dataManager.getColorMap().get(tee.getColor());
		if(null == rgb){
			// INVISIBLE keeps the swatch's space, so names line up with rows that do have a
			// colour.
			holder.image.setVisibility(View.INVISIBLE);
		}else{
			holder.image.setVisibility(View.VISIBLE);
			if(rgb.getColorValue() != 0){
				holder.image.setBackgroundColor(rgb.getColorValue());
			}else{
				holder.image.setBackgroundColor(Color.argb(rgb.getAlpha(), rgb.getRed(), rgb.getGreen(), rgb.getBlue()));
			}
		}
		holder.indexText.setText(tee.getGroundName());
		// The distance is hidden but still set; a total distance of 6500 becomes "6500y" if the
		// view is ever shown.
		holder.indexDate.setVisibility(View.INVISIBLE);
		holder.indexDate.setText(tee.getTotalDistance()+"y");
	}

	@Override
	public void updateAdapter(List<Tee> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView indexText;
		public TextView indexDate;
		public CardTextView image;
	}

}
