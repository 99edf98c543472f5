/*
 * Binds TeamPay items into rows that show a title, a content line and an icon, using the
 * adapter_team_pay layout. setView collects the three views into a Holder once, and setText casts
 * that holder back and fills it for one position. updateAdapter replaces the list both in the
 * parent and in the local field that getCount and setText read.
 */
package com.teldania.golf.adapter.team.pay;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.team.pay.TeamPay;

import java.util.List;

public class TeamPayAdapter extends BaseViewAdapter<TeamPay> implements
		Const {

	private List<TeamPay> lists;
	private Context context;
	private DataManager dataManager;

	public  TeamPayAdapter(Context context,List<TeamPay> lists,DataManager dataManager) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
		this.dataManager = dataManager;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_pay;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View self, int position) {
		Holder holder = new Holder();
		holder.tv_title = (TextView) self.findViewById(R.id.tv_title);
		holder.tv_content = (TextView) self.findViewById(R.id.tv_content);
		holder.image = (ImageView) self.findViewById(R.id.image);
		return holder;
	}

	@Override
	public void setText(View self, int position, ViewHolder Holder) {
		if (lists.size() != 0) {
			Holder holder = (Holder) Holder;
			TeamPay team = lists.get(position);
			holder.tv_title.setText(team.getTitle());
			holder.tv_content.setText(team.getContent());
			// The item's type goes straight to setImageResource, so in this adapter it must hold a
			// drawable resource id rather than a small code.
			holder.image.setImageResource(team.getType());
		}
	}

	@Override
	public void updateAdapter(List<TeamPay> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView tv_title;
		public ImageView image;
		public TextView tv_content;
	}
}
