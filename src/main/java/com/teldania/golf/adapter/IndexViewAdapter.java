/*
 * List adapter for a feed that mixes title rows and content rows, choosing one of two layouts per
 * item from Index.isMsgType. getView inflates a layout only for a fresh view and caches its child
 * views in a ViewHolder stored as the view's tag, then fills it. Title rows get text and a
 * background image. Content rows are either a full type-2 card with title, date, content, time and
 * place, or a short tip row. Content images load through Universal Image Loader, with a default
 * drawable when no image name is set.
 */
package com.teldania.golf.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.Index;
import com.teldania.golf.util.ImageUtil;
import com.teldania.golf.widget.RoundAngleImageView;

import java.util.List;

public class IndexViewAdapter extends BaseAdapter {

	/**
	 * Must be at least the number of distinct values getItemViewType returns, 0 and 1, so the list
	 * keeps separate recycling pools for the two layouts.
	 */
	private static final int ITEMCOUNT = 2;// 消息类型的总数,文字和内容

	private List<Index> coll;
	private LayoutInflater mInflater;

	private DataManager dataManaer;
	private Context context;
	
	public IndexViewAdapter(Context context, List<Index> coll,DataManager dataManager) {
		this.coll = coll;
		dataManaer = dataManager;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	// 动态更新ListView
	public void updateAdapter(List<Index> coll) {
		// The new list replaces the old reference, and notifyDataSetChanged makes the attached
		// list re-query counts and rows.
		this.coll = coll;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		Index index = coll.get(position);
		// Title rows map to type 0 and content rows to type 1, so a recycled convertView handed
		// back here comes from a row of the same kind and its tagged holder matches the layout.
		return (index.isMsgType() ? IMsgViewType.IMVT_COM_MSG
				: IMsgViewType.IMVT_TO_MSG);// 判断是否为title
	}

	@Override
	public int getViewTypeCount() {
		return ITEMCOUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Index index = coll.get(position);
		boolean isComMsg = index.isMsgType();// 是否title

		ViewHolder viewHolder;
		// Child views are looked up only when a layout is freshly inflated. Ids absent from the
		// chosen layout leave that holder field null, and the title branch below touches only
		// indexText and childImage.
		if (convertView == null) {
			if (isComMsg) {
				convertView = mInflater.inflate(R.layout.adapter_index_title,
						null);
			} else {
				convertView = mInflater.inflate(R.layout.adapter_index_content,
						null);
			}

			viewHolder = new ViewHolder();
			viewHolder.indexText = (TextView) convertView
					.findViewById(R.id.index_text);
			viewHolder.indexDate = (TextView) convertView
					.findViewById(R.id.index_date);

			/* 用于content */
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.index_content);
			viewHolder.tvContentDate = (TextView) convertView
					.findViewById(R.id.index_content_date);
			viewHolder.tvContentAddress = (TextView) convertView
					.findViewById(R.id.index_content_address);// 地点
			viewHolder.tvContentTip = (TextView) convertView
					.findViewById(R.id.index_content_tip);

			viewHolder.indexImage = (RoundAngleImageView) convertView
					.findViewById(R.id.index_image);
			viewHolder.childImage = (ImageView) convertView
					.findViewById(R.id.index_child_image);
			viewHolder.indexLine = (TextView) convertView
					.findViewById(R.id.head_line);
			viewHolder.line = (TextView) convertView.findViewById(R.id.line);

			viewHolder.imageViewLayout = (RelativeLayout) convertView
					.findViewById(R.id.date_layout);

			viewHolder.isComMsg = isComMsg;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (isComMsg) {
			viewHolder.indexText.setText(index.getContent());// text标题
			viewHolder.childImage.setImageResource(index.getBackgroundId());
		} else {
			// Both branches set every visibility explicitly because a recycled view keeps whatever
			// the previous row left shown. Type 2 shows the full card and hides the tip.
			if (index.getType() == 2) {

				viewHolder.indexText.setVisibility(View.VISIBLE);
				viewHolder.imageViewLayout.setVisibility(View.VISIBLE);
				viewHolder.line.setVisibility(View.VISIBLE);
				viewHolder.tvContentTip.setVisibility(View.GONE);
				viewHolder.tvContentDate.setVisibility(View.VISIBLE);
				viewHolder.tvContentAddress.setVisibility(View.VISIBLE);
				viewHolder.tvContent.setVisibility(View.VISIBLE);

				viewHolder.indexText.setText(index.getTitle());
				String indexDate = dataManaer.getFormatDate(index
						.getDateTime());
				// selectType 2 hides the head line above the card; any other value shows it.
				if (index.getSelectType() == 2) {
					viewHolder.indexLine.setVisibility(View.GONE);
				} else {
					viewHolder.indexLine.setVisibility(View.VISIBLE);
				}
				// 活动类型
				ImageUtil.resetViewSize(viewHolder.indexImage,
						getLength(R.dimen.height_90),
						getLength(R.dimen.height_90));
				viewHolder.tvContent.setText(index.getContent());//内容
				viewHolder.tvContentDate.setText(index.getContentDate());
				viewHolder.tvContentAddress
						.setText(index.getContentAddress());

				viewHolder.indexDate.setText(indexDate);
			} else {
				// Other types collapse to the tip text alone, with the image sized by height_100
				// and height_80 instead of height_90 on both sides.
				viewHolder.indexText.setVisibility(View.GONE);
				viewHolder.imageViewLayout.setVisibility(View.GONE);
				viewHolder.indexLine.setVisibility(View.GONE);
				viewHolder.line.setVisibility(View.GONE);
				viewHolder.tvContentTip.setVisibility(View.VISIBLE);
				viewHolder.tvContentDate.setVisibility(View.GONE);
				viewHolder.tvContentAddress.setVisibility(View.GONE);
				viewHolder.tvContent.setVisibility(View.GONE);
				viewHolder.tvContentTip.setText(index.getContent());
				// 图片
				ImageUtil.resetViewSize(viewHolder.indexImage,
						getLength(R.dimen.height_100),
						getLength(R.dimen.height_80));
			}
			if (index.getImageName() != null && !index.getImageName().equals("")) {
				ImageLoader.getInstance().displayImage(index.getImageName(), viewHolder.indexImage);
			}else {
				// Cancelling any pending load for this recycled image view stops an earlier row's
				// download from later replacing the default drawable.
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.indexImage);
				viewHolder.indexImage.setImageResource(R.drawable.act_default);
			}
		}
		return convertView;
	}
	
	/**
	 * Converts a dimension resource id to whole pixels for the resize calls above.
	 */
	private int getLength(int resources){
		int length = context.getResources().getDimensionPixelSize(resources);
		return length;
	}
	
	public interface IMsgViewType {// 消息类型
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is dropped here because the base observable rejects null with an
		// exception.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
