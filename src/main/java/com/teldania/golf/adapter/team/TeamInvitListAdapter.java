/*
 * Lists team members with a 1-based order number, name, avatar, last-login time, a delete icon and
 * up to four coloured badges for the builder role and member titles. What shows depends on the
 * viewer's id and duty, read from temp data at construction, and on pos set by setPos. The delete
 * icon appears only when pos is -1, and not on the viewer's own row. A delete tap passes the view
 * and position to the QuizAdapterListener.
 */
package com.teldania.golf.adapter.team;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.QuizAdapterListener;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.LoginTimes;
import com.teldania.golf.model.team.TeamMembers;
import com.teldania.golf.model.team.TeamTitles;
import com.teldania.golf.widget.MyImageView;

import java.util.List;

public class TeamInvitListAdapter extends BaseViewAdapter<TeamMembers> implements Const {
	private List<TeamMembers> lists;
	private DataManager dataManager;
	private String userId;
	private QuizAdapterListener listener;
	/**
	 * -1 turns delete icons on; the default 0 or any other value hides them.
	 */
	private int pos;

	/**
	 * The viewer's own duty, not the listed member's; it decides whether login times show.
	 */
	private String duty;
	public TeamInvitListAdapter(Context context, List<TeamMembers> lists, DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
		userId = dataManager.readTempData("id");
		duty = dataManager.readTempData("duty");
	}

	public void setListener(QuizAdapterListener listener) {
		this.listener = listener;
	}
	
	public void setPos(int pos){
		this.pos=pos;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_add_list;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.tv_image = (MyImageView) convertView.findViewById(R.id.tv_image);
		viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		viewHolder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
		viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		viewHolder.tv_delete = (ImageView) convertView.findViewById(R.id.tv_delete);
		viewHolder.tv_duty = (TextView) convertView.findViewById(R.id.tv_duty1);
		viewHolder.tv_duty2 = (TextView) convertView.findViewById(R.id.tv_duty2);
		viewHolder.tv_duty3 = (TextView) convertView.findViewById(R.id.tv_duty3);
		viewHolder.tv_duty4 = (TextView) convertView.findViewById(R.id.tv_duty4);
		viewHolder.line = (TextView) convertView.findViewById(R.id.line);

		// Each badge background is mutated so that setColor on one row changes only that row, not
		// every view sharing the drawable.
		viewHolder.myGrad1 = (GradientDrawable) viewHolder.tv_duty.getBackground().mutate();
		viewHolder.myGrad2 = (GradientDrawable) viewHolder.tv_duty2.getBackground().mutate();
		viewHolder.myGrad3 = (GradientDrawable) viewHolder.tv_duty3.getBackground().mutate();
		viewHolder.myGrad4 = (GradientDrawable) viewHolder.tv_duty4.getBackground().mutate();

		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder viewHolder1) {
		if (lists.size() == 0) {
			return;
		}
		final Holder holder = (Holder) viewHolder1;
		TeamMembers team = lists.get(position);
		User user = team.getMember();
		// Order numbers start at 1, so position 0 shows "1".
		holder.tv_order.setText((position + 1) + "");
		holder.tv_title.setText(user.getRemarkName());
		/**
		 * 获取最后一次登录时间
		 */
		LoginTimes loginTimes = user.getLastLoginTimes();
		// A login time shows only for members whose isReg is the string "true", and only when the
		// viewer is BUILDER or ADMIN; otherwise the field is cleared for the recycled row.
		if(loginTimes!=null && loginTimes.getIsReg() != null && loginTimes.getIsReg().equals("true")
				&& duty!=null && (duty.equals("BUILDER") || duty.equals("ADMIN"))){
			holder.tv_date.setText(loginTimes.getPrettyUpdateTime());
		}else{
			holder.tv_date.setText("");
		}

		if (pos==-1){
			// The id is turned into a string to match userId; the viewer cannot get a delete icon
			// on his own row.
			if(userId.equals(user.getId()+"")){
				holder.tv_delete.setVisibility(View.GONE);
			}else{
				holder.tv_delete.setVisibility(View.VISIBLE);
			}
		}else{
			holder.tv_delete.setVisibility(View.GONE);
		}
		// Only a non-empty 280 size main picture URL is loaded; otherwise the default head is
		// shown.
		if(user.getMainPicture()!=null&&user.getMainPicture().getUrl_280_280()!=null&&!user.getMainPicture().getUrl_280_280().equals("")){
			String url = user.getMainPicture().getUrl_280_280();
			ImageLoader.getInstance().displayImage(url,holder.tv_image);
		}else{
			holder.tv_image.setImageResource(R.drawable.head_default);
		}
		// The builder badge uses the first slot in fixed orange; any other member hides that slot,
		// which the title loop may fill again.
		if(team.getTeamDuty().equals("BUILDER")){
			holder.tv_duty.setVisibility(View.VISIBLE);
			holder.tv_duty.setText(R.string.team_builder);
			holder.myGrad1.setColor(Color.parseColor("#fd5204"));
		}else{
			holder.tv_duty.setVisibility(View.GONE);
		}
		// The title slots are hidden first because rows are recycled, so a member with fewer
		// titles shows no leftovers.
		int size = team.getTitles().size();
		holder.tv_duty2.setVisibility(View.GONE);
		holder.tv_duty3.setVisibility(View.GONE);
		holder.tv_duty4.setVisibility(View.GONE);
		for(int i=0;i<size;i++){
			TeamTitles titles = team.getTitles().get(i);
			String value = titles.getTitleName();
			String color = titles.getTitleColor();
			// A title with no colour gets a white badge.
			if(color==null){
				color = "#FFFFFF";
			}
			// Titles fill slots in order: the first three go to tv_duty2 to tv_duty4, and a fourth
			// takes tv_duty only for a non-builder. A non-builder with 4 titles fills all four
			// slots; a builder shows at most 3 titles. Titles past the fourth are not shown.
			if(i==0){
				holder.tv_duty2.setVisibility(View.VISIBLE);
				holder.tv_duty2.setText(value);
				holder.myGrad2.setColor(Color.parseColor(color));
			}else if(i==1){
				holder.tv_duty3.setVisibility(View.VISIBLE);
				holder.tv_duty3.setText(value);
				holder.myGrad3.setColor(Color.parseColor(color));
			}else if(i==2){
				holder.tv_duty4.setVisibility(View.VISIBLE);
				holder.tv_duty4.setText(value);
				holder.myGrad4.setColor(Color.parseColor(color));
			}else if(i ==3 && !team.getTeamDuty().equals("BUILDER")){
				holder.tv_duty.setVisibility(View.VISIBLE);
				holder.tv_duty.setText(value);
				holder.myGrad1.setColor(Color.parseColor(color));
			}
		}
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener must be set via setListener before a delete icon can be tapped.
				listener.execution(v, position);
			}
		});
	}

	@Override
	public void updateAdapter(List<TeamMembers> lists1) {
		super.updateAdapter(lists1);
		// Keeps the local lists reference on the new list, so getCount and setText use it.
		this.lists = lists1;
	}

	private class Holder extends ViewHolder {
		public MyImageView tv_image;
		public TextView tv_order;
		public TextView tv_title;
		public TextView tv_date;
		public ImageView tv_delete;
		public TextView tv_duty;
		public TextView tv_duty2;
		public TextView tv_duty3;
		public TextView tv_duty4;
		public TextView line;
		public GradientDrawable myGrad1;
		public GradientDrawable myGrad2;
		public GradientDrawable myGrad3;
		public GradientDrawable myGrad4;
	}
}
