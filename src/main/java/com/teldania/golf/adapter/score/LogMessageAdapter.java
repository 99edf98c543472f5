/*
 * Renders feed notification rows, each a WebClient with its user and source feed, showing the
 * user's name, photo, a pretty update time and the feed's text. Rows whose server signal is
 * NEW_FRIEND_FEED_COMMENT show the comment text with no left icon. Every other signal shows an
 * empty label with the zan drawable as its left icon. updateAdapter and getLists both work on the
 * same list that getCount and setText read.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.Circle;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.WebClient;
import com.teldania.golf.widget.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class LogMessageAdapter extends BaseViewAdapter<WebClient> implements Const{

	private List<WebClient> lists;
	private DataManager dataManager;

	public LogMessageAdapter(Context context, List<WebClient> lists, DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
	}

	/** Starts with an empty list, filled through getLists. */
	public LogMessageAdapter(Context context, DataManager dataManager) {
		this(context, new ArrayList<WebClient>(), dataManager);
	}

	/**
	 * Returns the list field itself, so entries a caller adds are read by getCount and setText on
	 * the next redraw.
	 */
	public List<WebClient> getLists() {
		return lists;
	}
	
	@Override
	public int setLayoutXml() {
		return R.layout.adapter_logmsg_list;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}
	
	@Override
	public ViewHolder setView(View view, int position) {
		Holder viewHolder = new Holder();
		viewHolder.tvUsername = (TextView) view.findViewById(R.id.tv_username);
		viewHolder.tvDate = (TextView) view.findViewById(R.id.tv_date);
		viewHolder.tvContent = (TextView) view.findViewById(R.id.tv_content);
		viewHolder.tvImage = (TextView) view.findViewById(R.id.tv_image);
		viewHolder.ivUserphoto = (MyImageView) view.findViewById(R.id.iv_userphoto);
		return viewHolder;
	}
	
	@Override
	public void setText(View view, int position, ViewHolder viewHolder) {
		if (lists.size() != 0) {
			WebClient web = lists.get(position);
			User user = web.getUser();
			Circle circle = lists.get(position).getSourceFeed();
			Holder holder = (Holder) viewHolder;
			
			// Comment notifications put the comment text in the label and pass 0 as the left icon
			// instead of the zan drawable.
			if (web.getServerSignal().equals("NEW_FRIEND_FEED_COMMENT")) {
				holder.tvImage.setText(web.getContent());
				holder.tvUsername.setText(user.getRemarkName());
				dataManager.setViewLeftIcon(holder.tvImage, 0);
				String url = user.getMainPicture().getUrl_280_280();
				setImageView(url, holder.ivUserphoto);
			} else {
				holder.tvUsername.setText(user.getRemarkName());
				String url = user.getMainPicture().getUrl_280_280();
				setImageView(url, holder.ivUserphoto);
				// The text is cleared because a recycled row view may still hold a comment from an
				// earlier row.
				holder.tvImage.setText("");
				dataManager.setViewLeftIcon(holder.tvImage, R.drawable.zan);
			}
			holder.tvDate.setText(web.getPrettyUpdateTime());
			
			// Feed posts whose content is null or empty show the share_a_link string instead.
			if (circle.getContent() != null && !circle.getContent().equals("")) {
				holder.tvContent.setText(circle.getContent());
			} else {
				holder.tvContent.setText(R.string.share_a_link);
			}
		}
	}
	
	/**
	 * A null or empty url shows the default head drawable; otherwise ImageLoader loads the url
	 * into the view.
	 */
	private void setImageView(String url, ImageView imageView) {
		if (url != null && !url.equals("")) {
			ImageLoader.getInstance().displayImage(url, imageView);
		} else {
			imageView.setImageResource(R.drawable.head_default);
		}
	}
	
	@Override
	public void updateAdapter(List<WebClient> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView tvDate;
		public TextView tvContent;
		public TextView tvImage;
		public TextView tvUsername;
		public MyImageView ivUserphoto;
	}

}
