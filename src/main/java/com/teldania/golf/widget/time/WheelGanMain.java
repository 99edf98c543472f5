/*
 * Fills two MyWheelViews side by side from caller-supplied arrays, each showing seven rows at half
 * the device width. getData joins the two selected entries as "first,second". initView must run
 * before getData, and the wheels move independently because no listener links them.
 */
package com.teldania.golf.widget.time;

import android.content.Context;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;

public class WheelGanMain {
	private Context context;
	private ArrayWheelAdapter<String> adapter;
	private ArrayWheelAdapter<String> numberAdapter;
	private MyWheelView wheelView;
	private MyWheelView view;
	public int screenheight;
	private boolean hasSelectTime;
	private String[] ganLists;
	private String[] chaLists;

	public WheelGanMain(Context context, MyWheelView wheelView, MyWheelView view) {
		this.context = context;
		this.wheelView = wheelView;
		this.view = view;
	}

	public void initView(String[] ganLists,String[] chaLists,DataManager dataManager) {
		this.ganLists = ganLists;
		this.chaLists = chaLists;
		adapter = new ArrayWheelAdapter<String>(ganLists);
		wheelView.setVisibleItems(7);
		wheelView.setAdapter(adapter);
		wheelView.setCurrentItem(0);
		// Halving the device width lets the two wheels share one row.
		wheelView.getLayoutParams().width = dataManager.getDeviceWidth(context) / 2;
		
		numberAdapter = new ArrayWheelAdapter<String>(chaLists);
		view.setVisibleItems(7);
		view.setAdapter(numberAdapter);
		view.setCurrentItem(0);
		view.getLayoutParams().width = dataManager.getDeviceWidth(context) / 2;

		int textSize = 0;
		// Same sizing as the card picker: a 250 px flipper_height gives 20.
		textSize = context.getResources().getDimensionPixelSize(R.dimen.flipper_height)/100*10;
		wheelView.TEXT_SIZE = textSize;
		view.TEXT_SIZE = textSize;
	}
	public String getData(){
		StringBuffer sb = new StringBuffer();
		// Indexes the arrays given to initView, which also back the adapters, so position and
		// entry always match.
		sb.append(ganLists[wheelView.getCurrentItem()]);
		sb.append(",");
		sb.append(chaLists[view.getCurrentItem()]);
		return sb.toString();
	}
}
