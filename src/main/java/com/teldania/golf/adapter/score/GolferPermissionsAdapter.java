/*
 * Binds a list of Permissions to rows, each with a title and a SlipButton toggle, using the
 * BaseViewAdapter holder pattern. setView looks up a row's views once, and setText fills them for
 * each position. Rows 0 and 2 also show a section header and divider line. Toggle changes are
 * reported to the CheckListener with the row position, so setListener must be called before any
 * switch is flipped.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.CheckListener;
import com.teldania.golf.model.score.Permissions;
import com.teldania.golf.widget.SlipButton;

import java.util.ArrayList;
import java.util.List;

public class GolferPermissionsAdapter extends BaseViewAdapter<Permissions> implements Const{
	public static final String TAG = "GolferPermissionsAdapter";

	/**
	 * Local copy of the row list, read by getCount and setText. updateAdapter keeps it in step
	 * with the base class list.
	 */
	private List<Permissions> lists;
	private CheckListener listener;
	
	public void setListener(CheckListener listener) {
		this.listener = listener;
	}

	public GolferPermissionsAdapter(Context context, ArrayList<Permissions> lists, DataManager dataManager) {
		super(context,lists);
		this.lists = lists;
	}
	
	@Override
	public int setLayoutXml() {
		return R.layout.adapter_permissions_list;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View view, int position) {
		Holder viewHolder = new Holder();
		viewHolder.golfView = (TextView) view.findViewById(R.id.golf_view);
		viewHolder.golfTitle = (TextView) view.findViewById(R.id.golf_title);
		viewHolder.topLine = (TextView) view.findViewById(R.id.top_line);
		viewHolder.button = (SlipButton) view.findViewById(R.id.splitbutton);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder newViewHolder) {
		// An empty list binds nothing.
		if(lists.size() == 0){
			return;
		}
		Holder viewHolder = (Holder) newViewHolder;
		Permissions perm = lists.get(position);
		// Section titles are shown only on the first row of each group
		if(position == 0 || position == 2){
			viewHolder.golfTitle.setVisibility(View.VISIBLE);
			viewHolder.topLine.setVisibility(View.VISIBLE);
			if(position == 0){
				viewHolder.golfTitle.setText(R.string.perm_1);
			}else{
				viewHolder.golfTitle.setText(R.string.perm_4);
			}
		}else{
			viewHolder.golfTitle.setVisibility(View.GONE);
			viewHolder.topLine.setVisibility(View.GONE);
		}
		
		// Only the exact string "false" unchecks the toggle. Any other value, such as "true" or
		// "0", checks it.
		if(perm.getIsSelect().equals("false")){
			viewHolder.button.setCheck(false);
		}else{
			viewHolder.button.setCheck(true);
		}
		
		viewHolder.golfView.setText(perm.getTitle());
		// A new listener on every bind ties the recycled toggle to the current position rather
		// than to the row it showed before.
		viewHolder.button.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				listener.check(position,CheckState);
			}
		});
	
	}
	
	@Override
	public void updateAdapter(List<Permissions> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder{
		public TextView golfView;
		public TextView golfTitle;
		public TextView topLine;
		public SlipButton button;
	}

}
