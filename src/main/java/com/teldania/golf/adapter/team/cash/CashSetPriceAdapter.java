/*
 * Lists team bank accounts with the bank name, the last four digits of the account number and a
 * check icon, and lets the user pick one account by clicking its row. The selection lives in each
 * TeamAccount's select flag plus two adapter fields: lastPosition holds the id of the last clicked
 * account and currentAccount holds that account. A click updates the flags and redraws the list,
 * and a long click reports the row position to the ObjectListener. Callers read the choice with
 * getCurrentAccount and clear it with setCurrentAccount(null).
 */
package com.teldania.golf.adapter.team.cash;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ObjectListener;
import com.teldania.golf.model.team.cash.TeamAccount;

import java.util.List;

public class CashSetPriceAdapter extends BaseViewAdapter<TeamAccount> implements
		Const {
	private Context context;
	private List<TeamAccount> lists;
	private DataManager dataManager;
	/**
	 * Holds an account id compared against getId(), not a row position. -1 means no click since
	 * creation or since the last null reset.
	 */
	private int lastPosition = -1;
	private TeamAccount currentAccount;
	private ObjectListener listener;

	public CashSetPriceAdapter(Context context, List<TeamAccount> lists,
			DataManager dataManager) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
		this.dataManager = dataManager;
	}

	public void setListener(ObjectListener listener) {
		this.listener = listener;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_cash_set_price;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();

		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		viewHolder.tvContent = (TextView) convertView
				.findViewById(R.id.tvContent);
		viewHolder.tvCheck = (TextView) convertView.findViewById(R.id.tvCheck);
		viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
		viewHolder.clayout = (RelativeLayout) convertView
				.findViewById(R.id.clayout);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder viewHolder) {
		if (lists.size() != 0) {
			final Holder holder = (Holder) viewHolder;
			final TeamAccount account = lists.get(position);
			holder.tvTitle.setText(account.getBankName());

			// show only the last four digits of the account number
			int end = account.getAccountNo().length();
			// Example: an account number of 12345678 has length 8, so start is 4 and the substring
			// is 5678.
			int start = end - 4;
			StringBuffer sb = new StringBuffer();
			sb.append(context.getString(R.string.cash_card_wei))
					.append(account.getAccountNo().substring(start, end))
					.append(" ")
					.append(context.getString(R.string.cash_success_card));
			holder.tvContent.setText(sb.toString());
			if (account.isSelect()) {
				dataManager.setViewRightIcon(holder.tvCheck,
						R.drawable.rightkg);
			} else {
				dataManager.setViewRightIcon(holder.tvCheck, R.drawable.rightk);
			}
			holder.clayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Trace: a first click on id 5 takes the -1 branch and selects it. A later
					// click on id 7 clears the flag on 5 and selects 7. Clicking 7 again matches
					// lastPosition and changes nothing, so clicking a row never turns its
					// selection off.
					if (lastPosition != account.getId()
							&& lastPosition != -1) {
						if (currentAccount != null) {
							currentAccount.setSelect(false);
						}
						account.setSelect(true);
					} else if (lastPosition == -1) {
						if (lastPosition != account.getId()) {
							account.setSelect(true);
						}
					}
					lastPosition = account.getId();

					currentAccount = account;
					notifyDataSetChanged();
				}
			});
			holder.clayout.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Passes the row position, not the account id.
					listener.execution(position);
					return true;
				}
			});
		}
	}

	public TeamAccount getCurrentAccount() {
		return currentAccount;
	}

	public void setCurrentAccount(TeamAccount currentAccount) {
		this.currentAccount = currentAccount;
		// After a null reset the next click goes through the -1 branch, which only sets the flag
		// on the clicked account.
		if (currentAccount == null) {
			lastPosition = -1;
		}
	}

	@Override
	public void updateAdapter(List<TeamAccount> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView tvTitle;
		public TextView tvContent;
		public TextView tvCheck;
		public ImageView image;
		public RelativeLayout clayout;
	}

}
