/*
 * Binds team titles to rows that show a coloured title badge next to an editable amount, and
 * writes the typed text back into the bound TeamTitlesAndAmount whenever the amount field gains or
 * loses focus, so the list itself holds the entered prices.
 */
package com.teldania.golf.adapter.team.pay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.team.TeamTitles;
import com.teldania.golf.model.team.TeamTitlesAndAmount;
import com.teldania.golf.widget.CashEditText;

import java.util.List;

public class TeamPayPriceAdapter extends BaseViewAdapter<TeamTitlesAndAmount> implements Const {
	private Context context;
	private List<TeamTitlesAndAmount> lists;
	private DataManager dataManager;

	public TeamPayPriceAdapter(Context context, List<TeamTitlesAndAmount> lists, DataManager dataManager) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
		this.dataManager = dataManager;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_pay_price;
	}

	@Override
	public int getCount() {
		// Reads the adapter's own list, which updateAdapter keeps in step with the list handed to
		// the base class.
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.tvDuty = (TextView) convertView.findViewById(R.id.tvDuty);
		viewHolder.tvRrice = (CashEditText) convertView.findViewById(R.id.tvRrice);
		// mutate() gives this row its own drawable state, so setting one badge's colour does not
		// recolour every view that shares the same background resource.
		viewHolder.myGrad = (GradientDrawable) viewHolder.tvDuty.getBackground().mutate();
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, final ViewHolder viewHolder) {
		if (lists.size() == 0) {
			return;
		}
		final Holder holder = (Holder) viewHolder;
		TeamTitlesAndAmount titlesAndAmount = lists.get(position);
		TeamTitles titles = titlesAndAmount.getTitle();
		holder.tvDuty.setText(titles.getTitleName());
		if (titles.getTitleColor() != null) {
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
			// stored colour must be in a form it accepts.
			holder.myGrad.setColor(Color.parseColor(titles.getTitleColor()));
		} else {
			holder.myGrad.setColor(context.getResources().getColor(R.color.blue));
		}
		// Only the exact string "0" is shown as a blank field; a value such as "0.00" is displayed
		// as it is.
		if (titlesAndAmount.getAmount().equals("0")) {
			holder.tvRrice.setText("");
		} else {
			holder.tvRrice.setText(titlesAndAmount.getAmount());
		}
		holder.tvRrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The listener fires both when focus arrives and when it leaves, so the item's
				// amount is overwritten with the field text each time.
				lists.get(position).setAmount(holder.tvRrice.getText().toString());
			}
		});
	}
	
	private class Holder extends ViewHolder {
		private TextView tvDuty;
		private GradientDrawable myGrad;
		private CashEditText tvRrice;
	}

	@Override
	public void updateAdapter(List<TeamTitlesAndAmount> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}
}
