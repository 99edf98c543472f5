/*
 * Binds TeamBall events to rows that show an image, title, sponsor line, course line and a start
 * time split over two text views. setView collects the row's views into a Holder. setText reads
 * the TeamBall at that position and writes each view, loading remote images through the shared
 * ImageLoader instance. getCount, setText and updateAdapter all use the class's own list
 * reference, so updateAdapter refreshes it together with the parent's.
 */
package com.teldania.golf.adapter.team.score;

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
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.widget.MyAngleImageView;

import java.util.List;

/**
 * 赛事适配器
 */
public class ActionScoreAdapter extends BaseViewAdapter<TeamBall> implements Const {

	private List<TeamBall> lists;
	private DataManager dataManager;
	private int color;

	public ActionScoreAdapter(Context context, List<TeamBall> lists, DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
		this.color = context.getResources().getColor(R.color.foot_range);
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_action_score;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.hvImage = (MyAngleImageView) convertView.findViewById(R.id.hvImage);
		viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
		viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
		
		viewHolder.dateTime = (TextView) convertView.findViewById(R.id.dateTime);
		viewHolder.time = (TextView) convertView.findViewById(R.id.time);
		return viewHolder;
	}

	@Override
	public void setText(final View view, int position, ViewHolder convertView) {
		if(lists.size()==0){ return;}
		Holder viewHolder = (Holder) convertView;
		TeamBall info = lists.get(position);
		
		// The formatted start time may hold two parts separated by CRLF. With two or more, the
		// first goes to time and the second to dateTime. With one, the whole string goes to
		// dateTime and time is cleared.
		String datetime = dataManager.getFormatTime(dataManager.getDateTime(sdfFormatTime, info.getStartTime()));
		String[] results = datetime.split("\r\n");
		if(results.length>1){
			viewHolder.time.setText(results[0]);
			viewHolder.dateTime.setText(results[1]);
		}else{
			viewHolder.time.setText("");
			viewHolder.dateTime.setText(datetime);
		}
		
		
		// The image URL comes from the 280x280 variant of the first picture only. When there are
		// no pictures, or that URL is null or empty, the row gets the default drawable. For
		// example, one picture whose URL is "" still shows act_default. Setting the drawable in
		// that branch also replaces any image a reused row showed before.
		String url = null;
		if (info.getPictures().size() > 0) {
			Picture picture = info.getPictures().get(0);
			url = picture.getUrl_280_280();
		}
		if (url == null || url.equals("")) {
			viewHolder.hvImage.setImageResource(R.drawable.act_default);
		} else {
			ImageLoader.getInstance().displayImage(url, viewHolder.hvImage);
		}
		viewHolder.tvName.setText(info.getTitle());
		
		// tvDate shows the label string, a colon and the sponsor's remark name. tvAddress shows
		// the address label joined directly to the course name, with no separator added here.
		String date = context.getString(R.string.quiz_title_4)+":"+info.getSponsor().getRemarkName();
		viewHolder.tvDate.setText(date);
		viewHolder.tvAddress.setText(context.getString(R.string.addres)+info.getGolfCourse().getCourseName());
		
	}

	@Override
	public void updateAdapter(List<TeamBall> list) {
		// The list field read by getCount and setText must follow the parent's list, or the row
		// count and bound items would still come from the previous list.
		super.updateAdapter(list);
		this.lists = list;
	}

	private class Holder extends ViewHolder {
		private MyAngleImageView hvImage;
		private TextView tvName;
		private TextView tvDate;
		private TextView tvAddress;
		
		private TextView dateTime;
		private TextView time;
		
	}
}
