/*
 * Lists RgbColor entries as a coloured swatch next to the colour name, reusing the tee list row
 * layout. setView looks up the name text and image once, and setText paints the swatch from the
 * colour at that position and sets the name.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.score.RgbColor;

import java.util.List;

public class TeeColorAdapter extends BaseViewAdapter<RgbColor> implements Const {

	private List<RgbColor> lists;

	public TeeColorAdapter(Context context, List<RgbColor> lists,
			DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_tee_list;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View v, int position) {
		Holder viewHolder = new Holder();
		viewHolder.indexText = (TextView) v.findViewById(R.id.me_view);
		viewHolder.image = (ImageView) v.findViewById(R.id.me_image);
		return viewHolder;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setText(View v, int position, ViewHolder viewHolder) {
		// An empty list returns before lists.get(position) is reached.
		if (lists.size() == 0)
			return;
		RgbColor rgb = lists.get(position);
		Holder holder = (Holder) viewHolder;
		holder.image.setVisibility(View.VISIBLE);
		// A non-zero packed colour is used as is; zero means build it from the parts, e.g. alpha
		// 255, red 255, green 0, blue 0 gives opaque red. A packed value of 0 is therefore never
		// painted directly.
		if(rgb.getColorValue() != 0){
			holder.image.setBackgroundColor(rgb.getColorValue());
		}else{
			holder.image.setBackgroundColor(Color.argb(rgb.getAlpha(), rgb.getRed(), rgb.getGreen(), rgb.getBlue()));
		}
		holder.indexText.setText(rgb.getColorName());
	}

	@Override
	public void updateAdapter(List<RgbColor> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView indexText;
		public ImageView image;
	}

}
