/*
 * Binds a grid of member avatars. Each cell is sized from the grid's column count and shows one of
 * three images: the member's 280 picture, a default head, or an add-member icon. Long press, tap
 * and a tap on the child text are reported back to an ActListener. setParam or updateAdapter must
 * supply the list before the grid asks for its count, and setAction and setListener must run
 * before any tap, because the handlers read action and listener directly. The selection mark is
 * stored on each User through setSelect, so it is re-applied on every bind.
 */
package com.teldania.golf.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.ActViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ActListener;
import com.teldania.golf.model.User;
import com.teldania.golf.util.ImageUtil;

import java.util.ArrayList;

/**
 * @Description:成员参加球局列表适配器
 */
public class ActAdapter extends ActViewAdapter {
	public static final String TAG = "ActAdapter";
	private Context context;
	private DataManager dataManager;
	private ActListener listener;
	private ArrayList<User> contentLists;
	private boolean flag;
	private String action;
	private int widthDp;
	private GridView gridView;
	private int size;

	/**
	 * The size argument is a dimension resource id, converted to pixels here; it is the fallback
	 * cell width when the column calculation gives 0.
	 */
	public ActAdapter(Context context, DataManager dataManager,
			GridView gridView, int size) {
		super(context, dataManager);
		this.context = context;
		this.gridView = gridView;
		this.dataManager = dataManager;
		this.size = context.getResources().getDimensionPixelSize(size);
	}

	/**
	 * 设置list数据
	 * 
	 * @param contentLists
	 * @param flag
	 */
	public void setParam(ArrayList<User> contentLists, boolean flag, int widthDp) {
		this.contentLists = contentLists;
		this.flag = flag;
		this.widthDp = widthDp;
	}

	/**
	 * 设置监听
	 * 
	 */
	public void setListener(ActListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置参数用来区分邀请和注册页面
	 * 
	 */
	public void setAction(String action) {
		this.action = action;
	}

	public void setImgSize(int size) {
		this.size = context.getResources().getDimensionPixelSize(size);
	}

	/**
	 * 更新适配器的数据
	 * 
	 * @param contentLists
	 */
	public void updateAdapter(ArrayList<User> contentLists) {
		this.contentLists = contentLists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contentLists.size();
	}

	@Override
	public Object getItem(int position) {
		return contentLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setText(View view, final int position, final ViewHolder holder) {
		if (contentLists.size() != 0) {
			final User user = contentLists.get(position);
			// Recomputing on each bind also pushes the width into the GridView through
			// setColumnWidth inside setGridNum.
			int width = setGridNum(contentLists.size(), widthDp);
			if (width == 0) {
				width = size;
			}
			ImageUtil.resetViewSize(holder.indexImage, width,width);
			if (user.isInvitationMember()) {
				holder.indexText.setVisibility(View.GONE);
				// Cancelling first stops a still-pending load for this recycled ImageView from
				// replacing the fixed icon later.
				ImageLoader.getInstance().cancelDisplayTask(holder.indexImage);
				holder.indexImage.setImageResource(R.drawable.golfer_add);
			} else {
				holder.indexText.setVisibility(View.VISIBLE);
				if (user.getMainPicture() != null
						&& user.getMainPicture().getUrl_280_280() != null
						&& !user.getMainPicture().getUrl_280_280().equals("")) {
					ImageLoader.getInstance().displayImage(
							user.getMainPicture().getUrl_280_280(),
							holder.indexImage);
				}else{
					ImageLoader.getInstance().cancelDisplayTask(holder.indexImage);
					holder.indexImage.setImageResource(R.drawable.head_default);
				}
				holder.indexText.setText(user.getRemarkName());
			}
			// Taken from the model on every bind, so a recycled cell does not keep another
			// member's mark.
			holder.childText.setVisibility(user.isSelect() ? View.VISIBLE : View.GONE);

			// 长按切换删除标记（最后一项和自己除外）
			holder.indexImage.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (position != contentLists.size() - 1
							&& !action.equals("regist")) {
						// The stored "id" is compared with the member id as a string, so the
						// current user's own cell never toggles.
						if (!dataManager.readTempData("id").equals(user.getId() + "")) {
							if (!user.isSelect()) {
								holder.childText.setVisibility(View.VISIBLE);
								user.setSelect(true);
							} else {
								holder.childText.setVisibility(View.GONE);
								user.setSelect(false);
							}
							return true;
						}
					}
					// Any other long press is left unconsumed, so the click listener below still
					// runs on release.
					return false;
				}
			});
			holder.childText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.childText.setVisibility(View.GONE);
					user.setSelect(false);
					// Reports the cleared mark with its position and false, so the owner can act
					// on the removal.
					listener.execution(position, false);
				}
			});
			holder.indexImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With "INVITE" every cell, the last included, opens detail; for any other
					// action only the last cell starts an invitation.
					if (action.equals("INVITE")) {
						listener.toDetail(position);
					} else {
						// 最后一项为邀请，其余跳转到会员详情
						if (position == contentLists.size() - 1) {
							listener.invitation(position);
						} else {
							listener.toDetail(position);
						}
					}
				}
			});
		}
	}

	/**
	 * 根据GridView列数计算并设置列宽
	 * 
	 * @param number
	 */
	private int setGridNum(int number, int widthDp) {
		// Example: a 1080 px screen, widthDp resolving to 60 px, height_5 to 10 px and 4 columns
		// gives (1080 - 60 - 40) / 4 = 245 px per column.
		int columns = gridView.getNumColumns();
		int width = (dataManager.getDeviceWidth(context) - getWidth(context,
				widthDp) - getWidth(context, R.dimen.height_5) * columns)
				/ columns;
		gridView.setColumnWidth(width);
		return width;
	}

	private int getWidth(Context context, int demen) {
		return context.getResources().getDimensionPixelSize(demen);
	}
}
