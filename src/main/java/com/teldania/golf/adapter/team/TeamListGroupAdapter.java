/*
 * Binds the user rows of the team group editor, each showing a remark name, a head picture and an
 * optional section header with a member count. A user whose join type is set acts as a header
 * marker: "group_num" gives the no-group label with unGroupSize, and any other value gives the
 * no-regist label with unVisibleSize. If no join type is set, only row 0 gets the no-group header.
 * setSize supplies both counts. setListener supplies the MoveListener: setView hands it to each
 * DragLayout when a row is built, and long clicks read the field when they fire.
 */
package com.teldania.golf.adapter.team;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.MoveListener;
import com.teldania.golf.model.User;
import com.teldania.golf.widget.DragLayout;
import com.teldania.golf.widget.MyImageView;

import java.util.List;

/**
 * 编辑球队组别适配器
 * 
 */
public class TeamListGroupAdapter extends BaseViewAdapter<User> implements Const {

	public static final String TAG = "TeamListGroupAdapter";

	private List<User> lists;
	private DataManager dataManager;
	private DisplayImageOptions options;
	private MoveListener listener;
	private int unGroupSize;// 没有分组的人数
	private int unVisibleSize;//隐身的人数

	public TeamListGroupAdapter(Context context, List<User> lists, DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
		this.context = context;
		// Images are scaled to exactly fit the view and fall back to drawable df when loading
		// fails. They are cached in memory and on disc, and decoded as RGB_565, which uses two
		// bytes per pixel instead of four for ARGB_8888.
		options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).showImageOnFail(R.drawable.df)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void setListener(MoveListener listener) {
		this.listener = listener;
	}

	/**
	 * This only stores the counts; header text picks them up the next time a row is bound.
	 */
	public void setSize(int unGroupSize, int unVisibleSize) {
		this.unGroupSize = unGroupSize;
		this.unVisibleSize =unVisibleSize;
	}
	
	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_list_group;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View view, final int position) {
		Holder viewHolder = new Holder();
		viewHolder.textView = (TextView) view.findViewById(R.id.text_view);
		viewHolder.aLayout = (DragLayout) view.findViewById(R.id.alayout);
		viewHolder.ivHead = (MyImageView) view.findViewById(R.id.ivHead);
		viewHolder.groupNum = (TextView) view.findViewById(R.id.groupNum);
		viewHolder.groupLine = (TextView) view.findViewById(R.id.groupLine);
		// Passes the listener held at this moment, so call setListener before rows are created.
		viewHolder.aLayout.setListener(listener, false);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder viewHolder) {
		// Guards the lists.get call below when the adapter is bound with an empty list.
		if (lists.size() == 0)
			return;
		Holder holder = (Holder) viewHolder;
		User user = lists.get(position);
		holder.textView.setText(user.getEventRemarkName());
		// A non-null join type makes this row a header, whatever its position.
		if (user.getJoinType() != null) {
			holder.groupNum.setVisibility(View.VISIBLE);
			holder.groupLine.setVisibility(View.VISIBLE);
			if (user.getJoinType().equals("group_num")) {
				holder.groupNum.setText(context.getString(R.string.team_no_group) + "(" + unGroupSize + ")");
			} else {
				holder.groupNum.setText(context.getString(R.string.team_no_regist) + "(" + unVisibleSize + ")");
			}
		} else {
			// Without a marker, only the first row opens a section. With unGroupSize 3 it reads
			// the no-group label followed by "(3)"; later rows hide both header views.
			if (position == 0) {
				holder.groupNum.setVisibility(View.VISIBLE);
				holder.groupLine.setVisibility(View.VISIBLE);
				holder.groupNum.setText(context.getString(R.string.team_no_group) + "(" + unGroupSize + ")");
			} else {
				holder.groupNum.setVisibility(View.GONE);
				holder.groupLine.setVisibility(View.GONE);
			}
		}
		String url = user.getMainPicture().getUrl_280_280();
		if (url != null && !url.equals("")) {
			ImageLoader.getInstance().displayImage(url, holder.ivHead, options);
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.head_default, holder.ivHead, options);
		}
		// The drag layout stores its row index as a string, the same form passed to longClick.
		holder.aLayout.setPosition(position + "");
		holder.aLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The final position is captured per bind, so the callback reports the row this
				// view was last bound to.
				return listener.longClick(position + "", v, false);
			}
		});
	}

	@Override
	public void updateAdapter(List<User> lists) {
		super.updateAdapter(lists);
		// Keeps the local reference in step with the parent, because getCount and setText read
		// this field rather than the parent's list.
		this.lists = lists;
	}

	public class Holder extends ViewHolder {
		public TextView textView, groupNum,groupLine;
		public MyImageView ivHead;
		public DragLayout aLayout;
	}

}
