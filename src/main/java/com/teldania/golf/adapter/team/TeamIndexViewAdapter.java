/*
 * Pages of team shortcuts for a ViewPager. Each page inflates the same layout, and its four
 * buttons (golf, score, pk, pay) report "0" to "3" to the ExecutionListener. The page count comes
 * from the string list, which updatePageAdatper can replace. When it does, mChildCount, set in
 * notifyDataSetChanged and used up in getItemPosition, makes the pager rebuild the pages.
 */
package com.teldania.golf.adapter.team;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;

import java.util.List;

public class TeamIndexViewAdapter extends PagerAdapter {
	private List<String> arrayList;
	private Context context;
	private ImageView image;
	/**
	 * How many of the next getItemPosition calls must still answer POSITION_NONE.
	 */
	private int mChildCount = 0;
	private DataManager dataManager;
	private ExecutionListener listener;
	private String duty;
	public void setListener(ExecutionListener listener) {
		this.listener = listener;
	}

	public TeamIndexViewAdapter(DataManager dataManager, List<String> arrayList,
			Context context) {
		this.arrayList = arrayList;
		this.dataManager = dataManager;
		this.context = context;
		// Read once at construction, so a duty change shows only on a new adapter.
		duty = dataManager.readTempData("duty");
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void notifyDataSetChanged() {
		// The count is recorded before the super call. The pager's following getItemPosition calls
		// then answer POSITION_NONE, and it destroys and re-creates every page instead of keeping
		// stale ones; with 3 pages the first 3 calls answer NONE and later ones defer to super.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view is inflated without a parent and attached by addView; the view itself is the
		// page key, matching isViewFromObject.
		View view = LayoutInflater.from(container.getContext()).inflate(
				R.layout.adapter_team_index_view, null);
		setData(arrayList, view, position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (image != null) {
			image.destroyDrawingCache();
			image.setImageResource(0);
		}

		container.removeView((View) object);
	}

	public void updatePageAdatper(List<String> arrayList1) {
		this.arrayList = arrayList1;
		notifyDataSetChanged();
	}

	public void setData(List<String> lists, View view, final int position) {
		TextView golf = (TextView) view.findViewById(R.id.golf);
		TextView score = (TextView) view.findViewById(R.id.score);
		TextView pk = (TextView) view.findViewById(R.id.pk);
		TextView pay = (TextView) view.findViewById(R.id.pay);
		// Any non-empty duty other than MEMBER gets team_index_5 on the pay button; MEMBER and an
		// empty duty get team_index_4.
		if(!duty.equals("") && !duty.equals("MEMBER")){
			pay.setText(R.string.team_index_5);
		}else{
			pay.setText(R.string.team_index_4);
		}
		
		golf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener must be set through setListener before a page can be tapped.
				listener.execution("0");
			}
		});
		score.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.execution("1");
			}
		});
		pk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.execution("2");
			}
		});
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.execution("3");
			}
		});

	}

}
