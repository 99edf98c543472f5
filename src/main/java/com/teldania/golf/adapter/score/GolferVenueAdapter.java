/*
 * Builds one swipeable page for each GolferScore entry. Each page shows its 1-based position as
 * the number and lists that entry's data lists through a GolfVenueAdapter that shares the
 * DataManager. Pages are inflated when the pager asks for them and removed when it discards them,
 * and each page view serves as its own key object.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.score.GolferScore;

import java.util.List;

/**
 * One page per hole: the hole number and that hole's shot-guide labels (GolferScore data lists),
 * listed through a GolfVenueAdapter.
 */
public class GolferVenueAdapter extends PagerAdapter {

	private DataManager dataManager;
	private Context context;
	private List<GolferScore> arrayList;

	public GolferVenueAdapter(DataManager dataManager, List<GolferScore> arrayList, Context context) {
		this.dataManager = dataManager;
		this.arrayList = arrayList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison
		// matches a page to its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The layout is inflated with no parent and then added to the container by hand below,
		// because the pager expects the page to be in the container before it returns.
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_page, null);
		TextView tvNumber = (TextView) view.findViewById(R.id.tv_number);
		// position + 1 turns index 0 into "1". Concatenating with the empty string makes it text,
		// because setText with a bare int would treat it as a resource id.
		tvNumber.setText((position + 1) + "");
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(new GolfVenueAdapter(context, arrayList.get(position).getDataLists(), dataManager));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
