/*
 * Lists team members with the amount each one is charged, and lets the user tick members on and
 * off so the ticked rows can be collected. setView gathers the row views and a mutable copy of the
 * duty badge background. setText draws the name, title badge, avatar, amount and check icon, and
 * gives each row a click listener that flips the member's select flag and adds or removes the row
 * in addLists. getLists hands back addLists, not the displayed list.
 */
package com.teldania.golf.adapter.team.pay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.team.TeamMembers;
import com.teldania.golf.model.team.TeamTitles;
import com.teldania.golf.model.team.pay.TeamPayMembers;
import com.teldania.golf.widget.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class TeamPayFindUsersAdapter extends
		BaseViewAdapter<TeamPayMembers> implements Const {

	/**
	 * addLists holds the rows ticked through clicks in this adapter; it starts empty, and
	 * updateAdapter leaves it as it is.
	 */
	private List<TeamPayMembers> lists, addLists = null;
	private DataManager dataManager;
	private Context context;

	public TeamPayFindUsersAdapter(Context context, List<TeamPayMembers> lists,
			DataManager dataManager) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
		this.dataManager = dataManager;
		this.addLists = new ArrayList<TeamPayMembers>();
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_pay_find_users;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View self, int position) {
		Holder holder = new Holder();
		holder.tvRrice = (TextView) self.findViewById(R.id.tvRrice);
		holder.tvDuty = (TextView) self.findViewById(R.id.tvDuty);
		holder.textCheck = (TextView) self.findViewById(R.id.textCheck);
		holder.tvTitle = (TextView) self.findViewById(R.id.tvTitle);
		holder.ivImage = (MyImageView) self.findViewById(R.id.ivImage);
		holder.clayout = (RelativeLayout) self.findViewById(R.id.clayout);
		// mutate() gives this row its own background state, so the color set per row in setText
		// does not spread to other views that share the same drawable.
		holder.myGrad = (GradientDrawable) holder.tvDuty.getBackground().mutate();
		return holder;
	}

	@Override
	public void setText(View self, int position, ViewHolder Holder) {
		if (lists.size() != 0) {
			final Holder holder = (Holder) Holder;
			final TeamPayMembers team = lists.get(position);
			final TeamMembers members = team.getMember();
			TeamTitles titles = members.getMaxTitle();
			holder.tvTitle.setText(members.getMember().getRemarkName());
			// The badge is hidden when the member has no top title or that title has no name;
			// INVISIBLE keeps its space in the row.
			if (titles == null || titles.getTitleName() == null) {
				holder.tvDuty.setVisibility(View.INVISIBLE);
			} else
				holder.tvDuty.setVisibility(View.VISIBLE);
			// The check icon follows the select flag stored on the member, so a recycled row shows
			// the state of whichever member it now holds.
			if (members.isSelect()) {
				dataManager.setViewLeftIcon(holder.textCheck,
						R.drawable.rightkg);
			} else {
				dataManager.setViewLeftIcon(holder.textCheck, R.drawable.rightk);
			}
			if (titles != null) {
				holder.tvDuty.setText(titles.getTitleName());
				// A title color must be a string that Color.parseColor accepts, such as #3366FF;
				// with no color the badge uses the blue resource color.
				if (titles.getTitleColor() != null)
					holder.myGrad.setColor(Color.parseColor(titles.getTitleColor()));
				else
					holder.myGrad.setColor(context.getResources().getColor(
							R.color.blue));
			}
			Picture picture = members.getMember().getMainPicture();
			if (picture != null
					&& !TextUtils.isEmpty(picture.getUrl_280_280())) {
				String url = picture.getUrl_280_280();
				ImageLoader.getInstance().displayImage(url, holder.ivImage);
			} else {
				holder.ivImage.setImageResource(R.drawable.head_default);
			}
			holder.tvRrice.setText(team.getAmount());
			// The listener captures this row's member and item. Each click toggles the flag, swaps
			// the icon at once without a rebind and keeps addLists in step, so two clicks on one
			// row leave it unticked and out of the list.
			holder.clayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!members.isSelect()) {
						dataManager.setViewLeftIcon(holder.textCheck,
								R.drawable.rightkg);
						members.setSelect(true);
						addLists.add(team);
					} else {
						dataManager.setViewLeftIcon(holder.textCheck,
								R.drawable.rightk);
						members.setSelect(false);
						addLists.remove(team);
					}

				}
			});
		}
	}

	public List<TeamPayMembers> getLists() {
		return addLists;
	}

	@Override
	public void updateAdapter(List<TeamPayMembers> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		private TextView tvDuty, tvRrice, tvTitle, textCheck;
		private GradientDrawable myGrad;
		private MyImageView ivImage;
		private RelativeLayout clayout;
	}
}
