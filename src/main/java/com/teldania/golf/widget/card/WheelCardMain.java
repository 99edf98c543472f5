/*
 * Drives a pair of wheels for entering a hole's score. One wheel lists stroke labels built from
 * the hole's par, and the other gets a number adapter built from zero and the stroke wheel's
 * current index. initView must run before any getter, because it fills the label list that the
 * getters read. A listener on the stroke wheel gives the number wheel a new adapter and puts it
 * back on its first item whenever the stroke changes.
 */
package com.teldania.golf.widget.card;

import android.content.Context;

import com.teldania.golf.R;
import com.teldania.golf.model.score.GolferScore;

import java.util.ArrayList;

public class WheelCardMain {
	private Context context;
	private WheelView view;
	private WheelView wheelView;
	private CardArrayWheelAdapter<String> adapter;
	private CardNumericWheelAdapter numberAdapter;
	private ArrayList<String> lists;
	public int screenheight;
	private boolean hasSelectTime;
	public WheelCardMain(Context context, WheelView wheelView,WheelView view) {
		this.context = context;
		this.wheelView = wheelView;
		this.view = view;
	}

	
	public void initView(GolferScore golferScore) {
		lists = getGanLists(golferScore);	
		
		String[] strings = new String[lists.size()];

	
		adapter = new CardArrayWheelAdapter<String>(context, lists.toArray(strings));
		wheelView.setVisibleItems(5);
		wheelView.setViewAdapter(adapter);
		// Index is par minus one, so the wheel opens on the par label: for par 4 the list is
		// hole-in-one, 2, 3, 4, and index 3 is the par entry.
		wheelView.setCurrentItem(golferScore.getPar()-1);
		int currentItem = wheelView.getCurrentItem();
		// Takes the index the stroke wheel actually holds, the same value the listener reads on
		// later changes.
		numberAdapter = new CardNumericWheelAdapter(context, 0, currentItem);
		view.setVisibleItems(5);
		view.setViewAdapter(numberAdapter);
		view.setCurrentItem(2);

		OnWheelChangedListener wheellistener= new OnWheelChangedListener() {
			
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads wheelView instead of the wheel argument; they are the same object, because
				// this listener is added only to wheelView.
				int currentItem = wheelView.getCurrentItem();
				view.setViewAdapter(new CardNumericWheelAdapter(context, 0, currentItem));
				view.setCurrentItem(0);
			}

			

		};
		wheelView.addChangingListener(wheellistener);
		

	}
	/**
	 * Builds 18 labels whose trailing number is the stroke count, which is the index plus one.
	 * Hole-in-one comes first, then the named entries up to par for par 3 to 7, then plain entries
	 * numbered from the next count up to 18. Any other par gets only the hole-in-one entry before
	 * the plain ones. For par 3 the list holds 3 named labels, and the loop adds 4 through 18.
	 */
	private ArrayList<String> getGanLists(GolferScore golferScore)
	{
		ArrayList<String> lists = new ArrayList<String>();
		lists.add(context.getString(R.string.hio)+"        1");
		if (golferScore.getPar()==3)
		{
			lists.add(context.getString(R.string.bodi)+"        2");
			lists.add(context.getString(R.string.par)+"       3");
		}else if (golferScore.getPar()==4)
		{
			lists.add(context.getString(R.string.ly)+"        2");
			lists.add(context.getString(R.string.bodi)+"        3");
			lists.add(context.getString(R.string.par)+"       4");
		}else if (golferScore.getPar()==5)
		{
			lists.add(context.getString(R.string.xin_tw)+"       2");
			lists.add(context.getString(R.string.ly)+"        3");
			lists.add(context.getString(R.string.bodi)+"        4");
			lists.add(context.getString(R.string.par)+"       5");
		}else if (golferScore.getPar()==6)
		{
			lists.add(context.getString(R.string.xin_tw)+"       2");
			lists.add(context.getString(R.string.d_ly)+"       3");
			lists.add(context.getString(R.string.ly)+"        4");
			lists.add(context.getString(R.string.bodi)+"        5");
			lists.add(context.getString(R.string.par)+"       6");
		}else if (golferScore.getPar()==7)
		{
			lists.add(context.getString(R.string.d_xin_tw)+"        2");
			lists.add(context.getString(R.string.xin_tw)+"       3");
			lists.add(context.getString(R.string.d_ly)+"       4");
			lists.add(context.getString(R.string.ly)+"        5");
			lists.add(context.getString(R.string.bodi)+"        6");
			lists.add(context.getString(R.string.par)+"       7");
		}
		for (int i=lists.size()+1;i<19;i++)
		{
			// Two-digit counts get one fewer space, so every plain label has the same length.
			if (i<10)
			{
				lists.add(context.getString(R.string.pj)+"         "+i);
			}else
			{
				lists.add(context.getString(R.string.pj)+"        "+i);
			}
			
		}
		return lists;
	}
	/**
	 * Throws for an index outside 0 to 17, and before initView because the list is still null.
	 */
	public String getInfo(int index)
	{
			return lists.get(index);
	}
	public String getNum(int index)
	{
			// Returns the index itself as text, whatever the wheels show.
			return index+"";
	}
	public int getCurrentNum()
	{
		// Position on the number wheel, not a value read from its adapter.
		return view.getCurrentItem();
	}
	public int getGanNum()
	{
		return wheelView.getCurrentItem();
	}
	public String getCurrentInfo()
	{
		return lists.get(wheelView.getCurrentItem());
	}


}
