/*
 * Binds MyAct activities to swipeable list rows, showing title, year and date from the start time,
 * sponsor, course, cover image, and a button bar. The button bar's visibility, labels and height
 * depend on action ("INVITE" or "SPONSOR") and on the cancelled flag. Button taps reach the
 * ActListener as execution or refuse. The swipe-revealed delete calls delete, but only for
 * cancelled activities, after closing the XListView's open items. setParam or updateAdapter must
 * supply the list, and setListener must run before any tap.
 */
package com.teldania.golf.adapter;

import android.app.Activity;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.MyGolfViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ActListener;
import com.teldania.golf.listview.XListView;
import com.teldania.golf.model.MyAct;
import com.teldania.golf.model.Near;
import com.teldania.golf.model.Picture;
import com.teldania.golf.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class MyGolfAdapter extends MyGolfViewAdapter implements Const {
	public static final String TAG = "MyGolfAdapter";
	private Activity act;
	private DataManager dataManager;
	private String action;
	private List<MyAct> dataList;
	private ActListener listener;
	private XListView xListView;

	public MyGolfAdapter(Activity context, DataManager dataManager) {
		super(context);
		this.act = context;
		this.dataManager = dataManager;
	}

	public void setParam(ArrayList<MyAct> contentLists) {
		this.dataList = contentLists;
	}

	public void setListener(ActListener listener, String action, XListView list) {
		this.listener = listener;
		this.action = action;
		this.xListView = list;
	}

	public void updateAdapter(List<MyAct> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void refuse(int position) {
		if (listener != null) {
			listener.refuse(position, false);
		}
	}

	/**
	 * The flag comes from the button's current label: the act_people label set in the SPONSOR
	 * branch gives false, and any other label gives true.
	 */
	private void invitation(ViewHolder holder, int position) {
		if (listener != null) {
			if (holder.invitation.getText().toString()
					.equals(act.getString(R.string.act_people))) {
				listener.execution(position, false);
			} else {
				listener.execution(position, true);
			}
		}
	}

	@Override
	public void setText(View convertView, final int position,
			final ViewHolder holder) {
		if (dataList.size() == 0)
			return;

		final MyAct myAct = dataList.get(position);
		Near near = myAct.getGolfCourse();
		Picture picture = null;
		// The first picture, if any, is used as the cover.
		if (myAct.getPictures().size() > 0) {
			picture = myAct.getPictures().get(0);
		}
		holder.indexText.setText(myAct.getTitle());
		String startTime = myAct.getStartTime();
		// A null start time becomes "" only for setOpenDate; the raw value still goes to
		// getDateTime for the year and date.
		if (startTime == null) {
			startTime = "";
		}
		holder.tvYear.setText(dataManager.getFormatYear(dataManager.getDateTime(
				sYear, myAct.getStartTime())));
		dataManager.getFormatDate(holder.indexDate, dataManager.getDateTime(sdfFormatTime, myAct.getStartTime()));
		// Copies the activity start time into the course object's open date.
		near.setOpenDate(startTime);
		String str[] = near.getOpenDate().split(" ");
		if (str.length > 1) {
			str[1].toString();
		}

		holder.tvDate.setText(act.getResources().getString(
				R.string.near_name_title)
				+ myAct.getSponsor().getRemarkName());
		holder.tvAddress.setText(act.getString(R.string.addres)
				+ near.getCourseName());
		holder.indexImage.destroyDrawingCache();

		if (picture == null) {
			holder.indexImage.setImageResource(R.drawable.act_default);
		} else {
			if (picture.getUrl_280_280() == null) {
				holder.indexImage.setImageResource(R.drawable.act_default);
			} else {
				String url = picture.getUrl_280_280();
				ImageLoader.getInstance().displayImage(url, holder.indexImage);
			}
		}

		// Both the bar and the line are made visible, with a height_120 bottom, on every bind
		// before the branches. The last branch shrinks the bottom to height_90 and hides
		// everything, so a recycled row never keeps a previous row's state.
		holder.acceptLayout.setVisibility(View.VISIBLE);
		holder.line.setVisibility(View.VISIBLE);
		ImageUtil.resetViewSize(
				holder.bottomLayout,
				0,
				(int) act.getResources().getDimensionPixelSize(
						R.dimen.height_120));
		// Cancelled is a string, and only the exact text "false" counts as active here.
		if (action != null && action.equals("INVITE")
				&& myAct.getCancelled().equals("false")) {
			holder.invitation.setVisibility(View.VISIBLE);
			holder.refuse.setVisibility(View.VISIBLE);
			holder.refuse.setText(R.string.accept_refuse);
		} else if (action != null && action.equals("SPONSOR")
				&& myAct.getCancelled().equals("false")) {
			holder.refuse.setVisibility(View.VISIBLE);
			holder.invitation.setVisibility(View.VISIBLE);
			dataManager.setViewLeftIcon(holder.invitation, R.drawable.act_people);
			holder.invitation.setText(R.string.act_people);
			holder.refuse.setText(R.string.accept_cancel);
			dataManager.setViewLeftIcon(holder.refuse, R.drawable.act_cancel);
		} else {
			holder.acceptLayout.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
			holder.invitation.setVisibility(View.GONE);
			holder.refuse.setVisibility(View.GONE);
			ImageUtil.resetViewSize(
					holder.bottomLayout,
					0,
					(int) act.getResources().getDimensionPixelSize(
							R.dimen.height_90));
		}

		// For a cancelled activity only the zhangT marker is shown; zhang and alphaBg are hidden
		// in both branches.
		if (myAct.getCancelled().equals("true")) {
			holder.zhang.setImageResource(R.drawable.qx);
			holder.zhang.setVisibility(View.INVISIBLE);
			holder.alphaBg.setVisibility(View.INVISIBLE);
			holder.zhangT.setVisibility(View.VISIBLE);
		} else {
			holder.zhang.setImageResource(R.drawable.bm);
			holder.alphaBg.setVisibility(View.INVISIBLE);
			holder.zhang.setVisibility(View.INVISIBLE);
			holder.zhangT.setVisibility(View.INVISIBLE);
		}

		// Gray marks an active activity whose delete does nothing; red1 marks a cancelled one that
		// can be deleted, matching the guard in the click handler below.
		if (myAct.getCancelled().equals("false")) {
			holder.mBackDelete.setBackgroundColor(act.getResources().getColor(
					R.color.gray));
		} else {
			holder.mBackDelete.setBackgroundColor(act.getResources().getColor(
					R.color.red1));
		}

		holder.invitationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				invitation(holder, position);
			}
		});

		holder.invitation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				invitation(holder, position);
			}
		});
		holder.refuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refuse(position);
			}
		});
		holder.refuseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refuse(position);
			}
		});

		holder.mBackDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Active activities cannot be deleted; the tap is ignored.
				if (myAct.getCancelled().equals("false")) {
					return;
				}
				// Open swiped items are closed before the listener changes the data, so that no
				// row stays slid open.
				xListView.closeOpenedItems();
				listener.delete(position);
			}
		});

	}

}
