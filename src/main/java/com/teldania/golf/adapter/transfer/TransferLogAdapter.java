/*
 * Shows a ball-coin account history, one row per TransferLog, with an avatar, a title built from
 * the change type, a signed and coloured amount, and the creation time. The avatar is chosen in a
 * fixed order: the related user's 280x280 picture first, then a per-type fallback. The title comes
 * from getStatus, which needs the amount's sign for transfers, so setText reads the cost before it
 * asks for the title.
 */
package com.teldania.golf.adapter.transfer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.User;
import com.teldania.golf.model.transfer.TransferLog;
import com.teldania.golf.widget.MyImageView;

import java.util.List;

public class TransferLogAdapter extends BaseViewAdapter<TransferLog> implements
		Const {

	private Context context;
	
	/**
	 * Held beside the base class's own list so that getCount and setText read the same data;
	 * updateAdapter reassigns both.
	 */
	private List<TransferLog> lists;

	private DataManager dataManager;
	
	/**
	 * Read once when the adapter is built; used as the avatar for RECHARGE and REDPACKET_PACK rows
	 * whose related user has no picture.
	 */
	private String url;

	public TransferLogAdapter(Context context, List<TransferLog> lists, DataManager dataManager) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
		this.dataManager = dataManager;
		url = dataManager.readTempData("url");
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_transfer_log;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();

		viewHolder.tv_title = (TextView) convertView
				.findViewById(R.id.tv_title);

		viewHolder.tv_content = (TextView) convertView
				.findViewById(R.id.tv_content);
		
		viewHolder.tv_num = (TextView) convertView
				.findViewById(R.id.tv_num);
		viewHolder.image = (MyImageView) convertView
				.findViewById(R.id.image);

		return viewHolder;
	}

	@Override
	public void setText(View view, int position, ViewHolder viewHolder) {
		if (lists.size() != 0) {
			Holder holder = (Holder) viewHolder;
			
			TransferLog log = lists.get(position);
			/* 类型 */
			String type = log.getChangeType();
			// Every row is assumed to carry a related user; the fields below are read from it
			// without a null check.
			User user = log.getRelevanceUserDetail();
			// A non-empty 280x280 picture URL wins over every type-based fallback below.
			if (user.getMainPicture() != null && user.getMainPicture().getUrl_280_280() != null && !user.getMainPicture().getUrl_280_280().equals("")) {
				ImageLoader.getInstance().displayImage(
						user.getMainPicture().getUrl_280_280(),
						holder.image);
			}else if (type.equals("RECHARGE") || type.equals("REDPACKET_PACK")) {
				ImageLoader.getInstance().displayImage(url,
						holder.image);
			} else if (type.equals("EVENT") || type.equals("REDPACKET_REFUND") || type.equals("APPLYBALL")) {
				holder.image.setImageResource(R.drawable.ic_launcher);
			} else if (type.equals("REDPACKET_LOOT")) {
				// A REDPACKET_LOOT row only gets here when the picture or its URL is missing or
				// empty, so the value handed to the loader is null or empty.
				String imageUrl = user.getMainPicture() != null ? user.getMainPicture().getUrl_280_280() : null;
				ImageLoader.getInstance().displayImage(
						imageUrl,
						holder.image);
			} else {
				holder.image.setImageResource(R.drawable.head_default);
			}
			// The first character of cost decides the direction: "-20" is outgoing, shown grey as
			// "-20" plus the qiu unit with the outgoing title; "20" is incoming, shown in the
			// range colour as "+20" plus the unit.
			String cost = log.getCost();
			if (cost != null && cost.length() > 0) {
				int color;
				String index = cost.substring(0, 1);
				StringBuffer sb = new StringBuffer();
				if (index.equals("-")) {
					color = context.getResources().getColor(R.color.foot_grey);
					holder.tv_title.setText(getStatus(type,log,false));
				} else {
					sb.append("+");
					color = context.getResources().getColor(R.color.foot_range);
					holder.tv_title.setText(getStatus(type,log,true));
				}
				sb.append(cost);
				sb.append(context.getString(R.string.qiu));
				holder.tv_num.setText(sb.toString());
				holder.tv_num.setTextColor(color);
			} else {
				// With no cost the amount is cleared and the title is built as for an incoming
				// change.
				holder.tv_num.setText("");
				holder.tv_title.setText(getStatus(type,log,true));
			}
			String createTime = log.getCreateTime();
			holder.tv_content.setText(createTime);
		}
	}
	
	/**
	 * Maps a change type to the row title. Only TRANSF uses isTranSferMe, which decides whether
	 * the related user's remark name comes before the "transfer to me" text or after the "transfer
	 * to him" text. REDPACKET_LOOT always puts the remark name first.
	 */
	public String getStatus(String type,TransferLog log,boolean isTranSferMe){
		StringBuffer sb = new StringBuffer();
		if (type.equals("RECHARGE")) {
			return context.getString(R.string.recharge_log);
		} else if (type.equals("TRANSF")) {
			if(isTranSferMe){
				sb.append(log.getRelevanceUserDetail().getRemarkName());
				sb.append(context.getString(R.string.transfer_me));
			}else{
				sb.append(context.getString(R.string.transfer_he));
				sb.append(log.getRelevanceUserDetail().getRemarkName());
			}
			return sb.toString();
		} else if (type.equals("REDPACKET_LOOT")) {
			sb.append(log.getRelevanceUserDetail().getRemarkName());
			sb.append(context.getString(R.string.loot_red_package));
			return sb.toString();
		} else if (type.equals("REDPACKET_PACK")) {
			return context.getString(R.string.red_package);
		} else if (type.equals("EVENT")) {
			return context.getString(R.string.recharge_event);
		} else if (type.equals("REDPACKET_REFUND")) {
			return context.getString(R.string.refund);
		} else if (type.equals("APPLYBALL")) {
			return context.getString(R.string.apply_ball);
		}else{
			// Any unlisted change type shows the app name as its title.
			return context.getString(R.string.app_name);
		}
	}
	
	@Override
	public void updateAdapter(List<TransferLog> lists) {
		// The base class is given the new list first, then the local reference is swapped so that
		// getCount reports the new size.
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		/** 标题 **/
		public TextView tv_title;

		/** 创建时间 **/
		public TextView tv_content;
		
		/** 金额，球币数 **/
		public TextView tv_num;
		
		/** 图片 **/
		public MyImageView image;
	}

}
