/*
 * Lists golfers by name in a swipe list, with a per-row add icon and a delete action on the row's
 * back. Each row's look depends on the golfer's state and select flags and on its tee id.
 * setListener must supply both the ExecutionListener and the XListView before a delete is tapped,
 * because the click handler uses both. updateAdapter keeps the local list, which the handler reads
 * at click time, in step with the base class.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listview.XListView;
import com.teldania.golf.model.score.Golfer;

import java.util.List;

public class GolfListAdapter extends BaseViewAdapter<Golfer> implements Const {
	public static final String TAG = "GolfAddAdapter";
	private List<Golfer> lists;
	private ExecutionListener listener;
	private XListView mSwipeListView;

	public GolfListAdapter(Context context, List<Golfer> lists, DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
	}

	public void setListener(ExecutionListener listener, XListView swipeListView) {
		this.listener = listener;
		this.mSwipeListView = swipeListView;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_golf_list;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.indexText = (TextView) convertView.findViewById(R.id.golf_view);
		viewHolder.image = (ImageView) convertView.findViewById(R.id.golf_image);
		viewHolder.mBackDelete = (TextView) convertView.findViewById(R.id.example_row_b_action_3);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder convertViews) {
		if (lists.size() != 0) {
			Holder viewHolder = (Holder) convertViews;
			viewHolder.indexText.setText(lists.get(position).getName());
			// When state is set the icon is always hidden. Otherwise select decides: a selected
			// golfer hides the icon and an unselected one shows it.
			if (!lists.get(position).isState()) {
				if (lists.get(position).isSelect()) {
					viewHolder.image.setVisibility(View.GONE);
				} else {
					viewHolder.image.setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.image.setVisibility(View.GONE);
			}
			// Delete is drawn gray when the tee id is below 1 or state is set, and red1 otherwise.
			if(lists.get(position).getTee().getId()<1||lists.get(position).isState()){
				viewHolder.mBackDelete.setBackgroundColor(context.getResources().getColor(R.color.gray));
			}else{
				viewHolder.mBackDelete.setBackgroundColor(context.getResources().getColor(R.color.red1));
			}
			viewHolder.image.setImageResource(R.drawable.golfer_add);
			// A new click listener is attached on each bind, so a reused row always acts on the
			// position it currently shows.
			viewHolder.mBackDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The same condition as the gray background is checked again at click time
					// against the current list, so a gray delete does nothing.
					if(lists.get(position).isState()||lists.get(position).getTee().getId()<1){
						return;
					}
					// Open swipe rows are closed before the listener is told. The position is
					// passed as a decimal string, e.g. row 3 becomes "3".
					mSwipeListView.closeOpenedItems();
					listener.execution(position + "");
				}
			});
		}
	}

	private class Holder extends ViewHolder {
		public TextView indexText;
		public ImageView image;
		public TextView mBackDelete;
	}

	@Override
	public void updateAdapter(List<Golfer> listss) {
		super.updateAdapter(listss);
		this.lists = listss;
	}
}
