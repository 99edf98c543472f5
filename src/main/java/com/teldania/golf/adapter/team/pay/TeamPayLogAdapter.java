/*
 * Shows a team's payment log, one entry per TeamLog, with the member's avatar, a sentence naming
 * the member and the acting user, the time and the remark. setText builds the sentence from both
 * users' remark names and string resources, and picks its ending by charge status. updateAdapter
 * replaces the list that getCount and setText read.
 */
package com.teldania.golf.adapter.team.pay;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.pay.TeamLog;
import com.teldania.golf.widget.MyImageView;

import java.util.List;

public class TeamPayLogAdapter extends BaseViewAdapter<TeamLog> implements
		Const {

	private List<TeamLog> lists;
	private Context context;
	private DataManager dataManager;

	public TeamPayLogAdapter(Context context, List<TeamLog> lists,
			DataManager dataManager) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
		this.dataManager = dataManager;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_pay_log;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View self, int position) {
		Holder holder = new Holder();
		holder.ivHead = (MyImageView) self.findViewById(R.id.ivHead);
		holder.tvContent = (TextView) self.findViewById(R.id.tvContent);
		holder.tvDate = (TextView) self.findViewById(R.id.tvDate);
		holder.tvTitle = (TextView) self.findViewById(R.id.tvTitle);
		holder.line = (TextView) self.findViewById(R.id.line);
		return holder;
	}

	@Override
	public void setText(View self, int position, ViewHolder Holder) {
		if (lists.size() != 0) {
			Holder holder = (Holder) Holder;
			TeamLog team = lists.get(position);
			// The avatar and the first name in the sentence come from the team member, and the
			// second name comes from the log's user; both objects must be present.
			User teamUser = team.getTeamMember().getMember();
			User user = team.getUser();
			StringBuffer sb = new StringBuffer();
			sb.append(teamUser.getRemarkName());
			sb.append(context.getString(R.string.team_log_remark_1));
			sb.append(user.getRemarkName());
			// Only the status NOTPAY selects remark_2; every other status, including unknown ones,
			// selects remark_3.
			if (team.getChargeStatus().equals("NOTPAY"))
				sb.append(context.getString(R.string.team_log_remark_2));
			else
				sb.append(context.getString(R.string.team_log_remark_3));
			Picture picture = teamUser.getMainPicture();
			String urlStr = null;
			// The URL is read only when a picture exists; a null or empty URL falls back to the
			// default head.
			if (picture != null)
				urlStr = teamUser.getMainPicture().getUrl_280_280();
			if (urlStr != null && !urlStr.equals("")) {
				ImageLoader.getInstance().displayImage(urlStr, holder.ivHead);
			} else
				holder.ivHead.setImageResource(R.drawable.head_default);
			holder.tvTitle.setText(sb.toString());
			holder.tvDate.setText(team.getCreateTime());
			// The remark follows the label and a spaced colon, so a remark of late fee reads as
			// the label followed by " : late fee".
			holder.tvContent.setText(context.getString(R.string.team_ball_remark)+" : "+team.getRemark());
		}
	}

	@Override
	public void updateAdapter(List<TeamLog> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		private MyImageView ivHead;
		private TextView tvContent, tvTitle, tvDate, line;
	}
}
