/*
 * Binds a fixed-form list of Tee entries, each with a title, a value text and an editable text,
 * whose layout depends on the row's position. Positions 0 and 3 show a separator line and
 * positions 0 and 4 hide the edit box, so the form relies on items arriving in a fixed order.
 * updateAdapter replaces the base class list and the local field together.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.score.Tee;

import java.util.List;

public class GolferAddAdapter extends BaseViewAdapter<Tee> implements Const {
	public static final String TAG = "TeeAddAdapter";
	private List<Tee> lists;

	public GolferAddAdapter(Context context, List<Tee> lists, DataManager dataManager) {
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
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.indexText = (TextView) convertView.findViewById(R.id.me_view);
		viewHolder.indexDate = (TextView) convertView.findViewById(R.id.me_content);
		viewHolder.indexLine=(TextView) convertView.findViewById(R.id.height);
		viewHolder.edit=(EditText) convertView.findViewById(R.id.me_edit);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder convertViews) {
		if (lists.size() != 0) {
			Holder viewHolder = (Holder) convertViews;
			Tee tee=lists.get(position);
			viewHolder.indexText.setText(tee.getTitle());
			viewHolder.indexDate.setVisibility(View.VISIBLE);
			// A null value clears the text so a reused row does not keep an earlier value.
			if (tee.getValue() != null) {

				viewHolder.indexDate.setText(tee.getValue());
			} else {
				viewHolder.indexDate.setText("");
			}
			// The edit box is filled even on rows where it is hidden below.
			viewHolder.edit.setText(tee.getText());
			// For example, row 0 gets the line and no edit box, row 3 gets the line and the edit
			// box, row 4 gets neither, and any other row gets only the edit box.
			if(position==0||position==3){
				viewHolder.indexLine.setVisibility(View.VISIBLE);
			}else {
				viewHolder.indexLine.setVisibility(View.GONE);
			}
			if(position==0||position==4){
				viewHolder.edit.setVisibility(View.GONE);
			}else {
				viewHolder.edit.setVisibility(View.VISIBLE);
			}
		}
	}

	private class Holder extends ViewHolder {
		public TextView indexText;
		public TextView indexDate;
		public TextView indexMore;
		public TextView indexLine;
		public EditText edit;
	}

	@Override
	public void updateAdapter(List<Tee> listss) {
		super.updateAdapter(listss);
		this.lists = listss;
	}
}
