/*
 * Links two wheels for entering a golf score. The first lists 18 stroke counts, each labelled from
 * string resources according to the hole's par. The second is a number wheel from 0 to the
 * selected stroke index. A listener on the first wheel rebuilds the second whenever the stroke
 * changes. Call initView before any getter, because the adapters are created there.
 */
package com.teldania.golf.widget.time;

import android.content.Context;

import com.teldania.golf.R;
import com.teldania.golf.model.score.GolferScore;

import java.util.ArrayList;

/**
 *设置桿记
 * 
 *
 */
public class WheelSetMain {
	private MyWheelView view;
	private MyWheelView wheelView;
	private Context context;
	public int screenheight;
	private NumericWheelAdapter numberAdapter;
	private boolean hasSelectTime;
	private ArrayWheelAdapter<String> adapter;

	public WheelSetMain(Context context, MyWheelView wheelView, MyWheelView view) {
		super();
		this.context = context;
		this.wheelView = wheelView;
		this.view = view;
	}

	public void initView(GolferScore golfer) {
		ArrayList<String> lists = getGanLists(golfer);
		String[] strings = new String[lists.size()];
		// Item k always shows stroke count k + 1, since getGanLists numbers its entries
		// consecutively from 1.
		adapter = new ArrayWheelAdapter<String>(lists.toArray(strings));
		wheelView.setVisibleItems(7);
		wheelView.setAdapter(adapter);
		// Selects the entry for par itself; with par 4 that is index 3.
		wheelView.setCurrentItem(golfer.getPar()-1);
		
		int currentItem = wheelView.getCurrentItem();
		
		// The range uses the stroke index, so par 4 gives 0 to 3, and item 2 is chosen at first.
		numberAdapter = new NumericWheelAdapter(0, currentItem); 
		view.setVisibleItems(7);
		view.setAdapter(numberAdapter);
		view.setCurrentItem(2);
		
		// 杆数变化时重设数字范围
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int currentItem = wheelView.getCurrentItem();
				// A new adapter replaces the old one, so numberAdapter keeps the initial range and
				// getNum reads from it, not from this one.
				view.setAdapter(new NumericWheelAdapter(0, currentItem));
				view.setCurrentItem(0);
			};
		};
		wheelView.addChangingListener(wheelListener);
		int textSize = 0;
			// For example, a flipper_height of 300 px gives (300 / 100) * 10 = 30.
			textSize = (context.getResources().getDimensionPixelSize(R.dimen.flipper_height) / 100) * 10;
		wheelView.TEXT_SIZE = textSize;
		view.TEXT_SIZE = textSize;
	}

	/**
	 * Fixed labels cover strokes up to par, and the loop fills the rest up to 18. With par 4 the
	 * entries are 1 to 4 followed by 5 to 18. A par outside 3 to 7 gets only entry 1 and fillers 2
	 * to 18.
	 */
	private ArrayList<String> getGanLists(GolferScore golfer) {
		ArrayList<String> lists = new ArrayList<String>();
		lists.add(context.getString(R.string.hio)+"        "+1);
		if (golfer.getPar() == 3) {
			lists.add(context.getString(R.string.bodi)+"        "+2);
			lists.add(context.getString(R.string.par)+"       "+3);
		}else if (golfer.getPar() == 4) {
			lists.add(context.getString(R.string.ly)+"        "+2);
			lists.add(context.getString(R.string.bodi)+"        "+3);
			lists.add(context.getString(R.string.par)+"       "+4);
		}else if (golfer.getPar() == 5) {
			lists.add(context.getString(R.string.xin_tw)+"       "+2);
			lists.add(context.getString(R.string.ly)+"        "+3);
			lists.add(context.getString(R.string.bodi)+"        "+4);
			lists.add(context.getString(R.string.par)+"       "+5);
		}else if (golfer.getPar() == 6) {
			lists.add(context.getString(R.string.xin_tw)+"       "+2);
			lists.add(context.getString(R.string.d_ly)+"       "+3);
			lists.add(context.getString(R.string.ly)+"        "+4);
			lists.add(context.getString(R.string.bodi)+"        "+5);
			lists.add(context.getString(R.string.par)+"       "+6);
		}else if (golfer.getPar() == 7) {
			lists.add(context.getString(R.string.d_xin_tw)+"        "+2);
			lists.add(context.getString(R.string.xin_tw)+"       "+3);
			lists.add(context.getString(R.string.d_ly)+"       "+4);
			lists.add(context.getString(R.string.ly)+"        "+5);
			lists.add(context.getString(R.string.bodi)+"        "+6);
			lists.add(context.getString(R.string.par)+"       "+7);
		}
		for (int i = lists.size()+1; i < 19; i++) {
			lists.add(context.getString(R.string.pj)+"        "+i);
		}
		return lists;
	}
	
	public String getInfo(int position) {
		return adapter.getItem(position);
	}
	
	
	public String getNum(int position) {
		return numberAdapter.getItem(position);
	}

	/**
	 * @Description: 返回当前数字杆数
	 * @return
	 */
	public int getCurrentNum() {
		// This index is also the number shown, because the number wheel starts at 0.
		return view.getCurrentItem();
	}

	/**
	 * @Description: 返回当前杆的对应情况
	 * @return
	 */
	public int getGanNum() {
		// The stroke count is this index plus one.
		return wheelView.getCurrentItem();
	}
	
	/**
	 * @Description: 返回到当前值
	 * @return
	 */
	public String getCurrentInfo() {
		return adapter.getItem(wheelView.getCurrentItem());
	}
}
