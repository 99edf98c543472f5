/*
 * Pairs two CardWheelViews for scoring one hole. The first lists 18 stroke rows labelled relative
 * to the golfer's par; the second lists 0 up to the first wheel's selected index. initView builds
 * both and adds a listener that rebuilds the second wheel whenever the first moves; the getters
 * read the current positions and need initView to have run.
 */
package com.teldania.golf.widget.time;

import android.content.Context;

import com.teldania.golf.R;
import com.teldania.golf.model.score.GolferScore;

import java.util.ArrayList;

public class WheelCardMain {
	private Context context;
	private ArrayWheelAdapter<String> adapter;
	private NumericWheelAdapter numberAdapter;
	private CardWheelView wheelView;
	private CardWheelView view;
	public int screenheight;
	private boolean hasSelectTime;

	public WheelCardMain(Context context, CardWheelView wheelView, CardWheelView view) {
		this.context = context;
		this.wheelView = wheelView;
		this.view = view;
	}

	public void initView(GolferScore golfer) {
		ArrayList<String> lists = getGanLists(golfer);
		String[] strings = new String[lists.size()];
		adapter = new ArrayWheelAdapter<String>(lists.toArray(strings));
		wheelView.setVisibleItems(5);
		wheelView.setAdapter(adapter);
		// Row i stands for i + 1 strokes, so par - 1 is the par row; par 4 selects index 3.
		wheelView.setCurrentItem(golfer.getPar()-1);
		
		int currentItem = wheelView.getCurrentItem();
		// For par 4 this range is 0..3, four entries, and item 2 is selected initially.
		numberAdapter = new NumericWheelAdapter(0, currentItem);
		view.setVisibleItems(5);
		view.setAdapter(numberAdapter);
		view.setCurrentItem(2);
		
		// rebuild the number wheel whenever the stroke wheel changes
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int currentItem = wheelView.getCurrentItem();
				// Each stroke change gives a fresh range ending at the new index and resets the
				// selection to 0.
				view.setAdapter(new NumericWheelAdapter(0, currentItem));
				view.setCurrentItem(0);
			}
		};

		wheelView.addChangingListener(wheelListener);

		int textSize = 0;
		// Text is 10% of the flipper_height dimension after integer division: 250 px gives 2 * 10
		// = 20.
		textSize = context.getResources().getDimensionPixelSize(R.dimen.flipper_height)/100*10;
		wheelView.TEXT_SIZE = textSize;
		view.TEXT_SIZE = textSize;
	}
	/**
	 * Row 1 is always the R.string.hio label. Par 3 to 7 add named rows up to the par row, and the
	 * R.string.pj rows fill the rest up to 18 strokes. Any other par adds nothing after row 1, so
	 * rows 2 to 18 are all pj.
	 */
	private ArrayList<String> getGanLists(GolferScore golfer){
		ArrayList<String> lists = new ArrayList<String>();
		lists.add(context .getString(R.string.hio)+"        1");
		if(golfer.getPar() == 3){
			lists.add(context .getString(R.string.bodi)+"        2");
			lists.add(context .getString(R.string.par)+"       3");
		}else if(golfer.getPar() == 4){
			lists.add(context .getString(R.string.ly)+"        2");
			lists.add(context .getString(R.string.bodi)+"        3");
			lists.add(context .getString(R.string.par)+"       4");
		}else if(golfer.getPar() == 5){
			lists.add(context .getString(R.string.xin_tw)+"       2");
			lists.add(context .getString(R.string.ly)+"        3");
			lists.add(context .getString(R.string.bodi)+"        4");
			lists.add(context .getString(R.string.par)+"       5");
		}else if(golfer.getPar() == 6){
			lists.add(context .getString(R.string.xin_tw)+"       2");
			lists.add(context .getString(R.string.d_ly)+"       3");
			lists.add(context .getString(R.string.ly)+"        4");
			lists.add(context .getString(R.string.bodi)+"        5");
			lists.add(context .getString(R.string.par)+"       6");
		}else if(golfer.getPar() == 7){
			lists.add(context .getString(R.string.d_xin_tw)+"        2");
			lists.add(context .getString(R.string.xin_tw)+"       3");
			lists.add(context .getString(R.string.d_ly)+"       4");
			lists.add(context .getString(R.string.ly)+"        5");
			lists.add(context .getString(R.string.bodi)+"        6");
			lists.add(context .getString(R.string.par)+"       7");
		}
		int size = lists.size();
		// Numbering continues from size + 1 up to 18, so the list always ends with 18 rows; for
		// par 4, rows "5" to "18" are added.
		for(int i = size+1;i < 19;i++){
			lists.add(context .getString(R.string.pj)+"        "+i);
		}
		return lists;
	}
	
	public String getInfo(int index){
		return adapter.getItem(index);
	}
	public String getNum(int index){
		return numberAdapter.getItem(index);
	}
	/**
	 * Position and value coincide, since the number adapter starts at 0.
	 */
	public int getCurrentNum(){
		return view.getCurrentItem();
	}
	/**
	 * Returns the zero-based row, i.e. strokes minus 1.
	 */
	public int getGanNum(){
		return wheelView.getCurrentItem();
	}
	public String getCurrentInfo(){
		return adapter.getItem(wheelView.getCurrentItem());
	}
}
