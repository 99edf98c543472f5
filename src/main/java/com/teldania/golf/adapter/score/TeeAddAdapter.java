/*
 * Binds a fixed form of Tee rows where the position, not the data, decides each row's controls.
 * setView looks up the six views once and sets the slip button checked. setText then picks, per
 * position, whether a row shows an edit box, a plain value, a separator line or the switch.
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
import com.teldania.golf.widget.SlipButton;

import java.util.List;

public class TeeAddAdapter extends BaseViewAdapter<Tee> implements Const {

	public static final String TAG = TeeAddAdapter.class.getSimpleName();

	private List<Tee> lists;

	public TeeAddAdapter(Context context, List<Tee> lists,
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
		viewHolder.indexDate = (TextView) v.findViewById(R.id.me_content);
		viewHolder.indexLine = (TextView) v.findViewById(R.id.height);
		viewHolder.button = (SlipButton) v.findViewById(R.id.splitbutton);
		viewHolder.indexMore = (TextView) v.findViewById(R.id.me_more);
		viewHolder.edit = (EditText) v.findViewById(R.id.me_edit);
		viewHolder.button.setCheck(true);
		return viewHolder;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setText(View v, int position, ViewHolder viewHolder) {
		if (lists.size() == 0)
			return;
		Tee tee = lists.get(position);
		Holder holder = (Holder) viewHolder;
		holder.indexDate.setVisibility(View.VISIBLE);
		holder.indexText.setText(tee.getTitle());
		// Separator after every second row: position 1 gives 2 % 2 == 0 and shows it, position 2
		// gives 3 % 2 == 1 and hides it.
		if ((position + 1) % 2 == 0)
			holder.indexLine.setVisibility(View.VISIBLE);
		else
			holder.indexLine.setVisibility(View.GONE);

		// Only the second row is editable; its value goes into the edit box and the plain value
		// text is cleared so the value does not show twice.
		if (position == 1) {
			holder.edit.setVisibility(View.VISIBLE);
			holder.edit.setText(tee.getValue());
			holder.indexDate.setText("");
		} else {
			holder.edit.setVisibility(View.GONE);
			holder.edit.setText("");
			if (tee.getValue() != null)
				holder.indexDate.setText(tee.getValue());
			else
				holder.indexDate.setText("");
		}

		// Only the third row shows the switch, and its more indicator is made INVISIBLE so the row
		// keeps that space. Each branch here and above sets both states, so the result depends
		// only on position and not on what the views showed before.
		if (position == 2) {
			holder.button.setVisibility(View.VISIBLE);
			holder.indexMore.setVisibility(View.INVISIBLE);
		} else {
			holder.button.setVisibility(View.GONE);
			holder.indexMore.setVisibility(View.VISIBLE);
		}
		holder.button.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
			}
		});
	}

	@Override
	public void updateAdapter(List<Tee> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView indexText;
		public TextView indexDate;
		public TextView indexLine;
		public TextView indexMore;
		public SlipButton button;
		public EditText edit;
	}

}
