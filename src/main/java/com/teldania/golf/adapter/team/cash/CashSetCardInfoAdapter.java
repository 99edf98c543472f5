/*
 * Renders an editable form of TeamPay rows, each with a title, a content value and a hint, and
 * writes what the user types back into the TeamPay objects. For type 0 rows, the first and last
 * positions use a plain EditText and position 1 uses a CardEditText. Other types show read-only
 * text. The last row also shows a search view; a click on it hands the plain edit's text to the
 * ExecutionListener, so setListener must be called before that row can be clicked. Content saved
 * on focus change is read back by setText, so typed values survive redraws.
 */
package com.teldania.golf.adapter.team.cash;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.team.pay.TeamPay;
import com.teldania.golf.widget.CardEditText;
import com.teldania.golf.widget.MyWatcher;

import java.util.List;

public class CashSetCardInfoAdapter extends BaseViewAdapter<TeamPay> implements
		Const {
	private Context context;
	private List<TeamPay> lists;
	private DataManager dataManager;
	private ExecutionListener listener;
	private MyWatcher watcher;

	public CashSetCardInfoAdapter(Context context, List<TeamPay> lists,
			DataManager dataManager) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
		this.dataManager = dataManager;
		watcher = new MyWatcher();
	}

	public void setListener(ExecutionListener listener) {
		this.listener = listener;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_cash_set_card_info;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();

		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		viewHolder.tvText = (TextView) convertView.findViewById(R.id.tvText);
		viewHolder.tvEdit = (EditText) convertView.findViewById(R.id.tvEdit);
		viewHolder.tvCardEdit = (CardEditText) convertView
				.findViewById(R.id.tvCardEdit);
		viewHolder.tvSearch = (TextView) convertView
				.findViewById(R.id.tvSearch);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder viewHolder) {
		if (lists.size() != 0) {
			final Holder holder = (Holder) viewHolder;

			final TeamPay pay = lists.get(position);

			holder.tvTitle.setText(pay.getTitle());
			// All three views get the same content, and null becomes an empty string so a reused
			// row's old text is not left behind. The hints below follow the same rule.
			if (pay.getContent() != null) {
				holder.tvText.setText(pay.getContent());
				holder.tvEdit.setText(pay.getContent());
				holder.tvCardEdit.setText(pay.getContent());
			} else {
				holder.tvText.setText("");
				holder.tvEdit.setText("");
				holder.tvCardEdit.setText("");
			}
			if (pay.getTips() != null) {
				holder.tvEdit.setHint(pay.getTips());
				holder.tvText.setHint(pay.getTips());
				holder.tvCardEdit.setHint(pay.getTips());
			} else {
				holder.tvEdit.setHint("");
				holder.tvText.setHint("");
				holder.tvCardEdit.setHint("");
			}

			// Example with three type 0 rows: position 0 shows the plain edit, position 1 the card
			// edit, and position 2 the plain edit plus search. With a single row, position 0 is
			// also the last, so it gets both the plain edit and search.
			if (pay.getType() == 0) {
				holder.tvText.setVisibility(View.INVISIBLE);
				if (position == 0 || position == lists.size() - 1) {
					holder.tvEdit.setVisibility(View.VISIBLE);
					holder.tvCardEdit.setVisibility(View.INVISIBLE);
				} else if (position == 1) {
					holder.tvCardEdit.setVisibility(View.VISIBLE);
					holder.tvEdit.setVisibility(View.INVISIBLE);
				}
			} else {

				holder.tvCardEdit.setVisibility(View.INVISIBLE);
				holder.tvEdit.setVisibility(View.INVISIBLE);
				holder.tvText.setVisibility(View.VISIBLE);
			}

			if (position == lists.size() - 1) {
				holder.tvSearch.setVisibility(View.VISIBLE);
			} else {
				holder.tvSearch.setVisibility(View.INVISIBLE);
			}
			holder.tvSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.execution(holder.tvEdit.getText().toString());
				}
			});
			holder.tvCardEdit
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// Runs when focus is both gained and lost, copying the card edit's
							// current text into the TeamPay at this position.
							lists.get(position).setContent(
									holder.tvCardEdit.getText().toString());
						}
					});

			holder.tvEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The plain edit is written back the same way, so the model sees the text only
					// when focus changes, not on each keystroke.
					lists.get(position).setContent(
							holder.tvEdit.getText().toString());
				}
			});
		}

	}

	@Override
	public void updateAdapter(List<TeamPay> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView tvTitle;
		public TextView tvSearch;
		public TextView tvText;
		public EditText tvEdit;
		public CardEditText tvCardEdit;

	}

}
