/*
 * Lists a course's holes as hole number, par and handicap, with one selected row drawn grey.
 * setPosition sets the selected index. A tap on a row's layout passes that row's index to the
 * ExecutionListener as a string.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.score.TeeDetail;

import java.util.List;

public class TeeUsgaAdapter extends BaseViewAdapter<TeeDetail> implements Const {

	private List<TeeDetail> lists;
	private ExecutionListener listener;
	/**
	 * Selected row index; it starts at 0, so the first hole is highlighted until setPosition is
	 * called.
	 */
	private int pos;

	public TeeUsgaAdapter(Context context, List<TeeDetail> lists,
			DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
	}

	public void setPosition(int pos) {
		this.pos = pos;
	}

	public void setListener(ExecutionListener listener) {
		this.listener = listener;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_tee_usga;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View v, int position) {
		Holder viewHolder = new Holder();
		viewHolder.scoreDong = (TextView) v.findViewById(R.id.score_dong);
		viewHolder.scoreGan = (TextView) v.findViewById(R.id.score_gan);
		viewHolder.scoreUsga = (TextView) v.findViewById(R.id.score_usga);
		viewHolder.layout = (LinearLayout) v.findViewById(R.id.layout);
		return viewHolder;
	}

	@Override
	public void setText(View v, final int position, ViewHolder viewHolder) {
		if (lists.size() == 0)
			return;
		Holder holder = (Holder) viewHolder;
		TeeDetail tee = lists.get(position);
		// Both colours are set on each bind, so changing pos and rebinding moves the highlight
		// rather than leaving old rows grey.
		if (pos == position) {
			v.setBackgroundColor(Color.GRAY);
		} else {
			v.setBackgroundColor(Color.WHITE);
		}
		// Label from resources followed by the number, e.g. hole index 7 gives the golf_hole
		// string then "7".
		holder.scoreDong.setText(context.getString(R.string.golf_hole)
				+ tee.getHole().getHoleIndex());
		holder.scoreGan.setText(context.getString(R.string.par)
				+ tee.getHole().getPar());
		holder.scoreUsga.setText(context.getString(R.string.cha)
				+ tee.getHole().getHandicap());

		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// listener is called without a null check, so setListener must be called before
				// any row can be tapped; position 3 is sent as "3".
				listener.execution(position + "");
			}
		});
	}

	@Override
	public void updateAdapter(List<TeeDetail> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView scoreDong;
		public TextView scoreGan;
		public TextView scoreUsga;
		public LinearLayout layout;
	}

}
