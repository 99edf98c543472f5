/*
 * Builds one ViewPager page per GolferScore. Each page shows par, handicap and distance, plus a
 * ListView of that entry's players driven by GolfPageListAdapter. Pages are inflated in
 * instantiateItem, filled by setData and removed in destroyItem. Every setData call overwrites the
 * view fields and the list adapter field, so they always refer to the page built last. Clicks on
 * the end button, the image and the list rows go to the AdapterListener, which must be set before
 * any click.
 */
package com.teldania.golf.adapter.score;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.AdapterListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.score.GolferScore;

import java.util.List;

public class GolferPageAdapter extends PagerAdapter{

	private DataManager dataManager;
	private Context	context;
	private List<GolferScore> arrayList;
	
	private ListView listView;
	private TextView tvContent,tvMessage,tvNumber;
	private RelativeLayout ivLayout;
	private LinearLayout btLayout; 
	private Button scoreEnd;
	private ImageView image;
	/**
	 * Number of pages still to be reported as POSITION_NONE since the last notifyDataSetChanged.
	 */
	private int mChildCount = 0;
	private GolfPageListAdapter adapter;
	private AdapterListener listener;
	/**
	 * Row index last picked in a players list. It is shared by all pages and reapplied as the
	 * selection on every page built afterwards.
	 */
	private int currentPos;

	public void setListener(AdapterListener listener) {
		this.listener = listener;
	}

	public GolferPageAdapter(DataManager dataManager,List<GolferScore> arrayList,Context context){
		this.arrayList = arrayList;
		this.dataManager = dataManager;
		this.context = context;
	}
	
	@Override
	public void notifyDataSetChanged() {
		  // Arms getItemPosition: with 3 pages, the next 3 calls return POSITION_NONE, so the
		  // pager drops and rebuilds each page with the new data.
		  mChildCount = getCount();  
		  super.notifyDataSetChanged();
	}

	// Forces every page to be recreated after notifyDataSetChanged
	@Override
	public int getItemPosition(Object object)   {  
	     // Each call uses up one armed count. At zero, the base class answer (POSITION_UNCHANGED)
	     // is returned, so later layout passes keep their pages.
	     if ( mChildCount > 0) {  
	    	  mChildCount--;  
	          return POSITION_NONE;  
	     }  
	  
	     return super.getItemPosition(object);  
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
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_page, null);
	    setData(arrayList, view, position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	public void updateAdapter(List<GolferScore> array,int position){
		this.arrayList = array;
		// Relies on adapter having been set by an earlier setData, so at least one page must
		// exist. It feeds the players at the given position into the list adapter of the page
		// built last, then rebuilds all pages.
		adapter.updateAdapter(arrayList.get(position).getAchievementGolfPlayers());
		notifyDataSetChanged();
	}
	
	public void updatePageAdatper(List<GolferScore> array){
		this.arrayList = array;
		notifyDataSetChanged();
	}

    public void setData(List<GolferScore> lists,View view,final int position){
        final GolferScore bean = lists.get(position);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        listView = (ListView) view.findViewById(R.id.listView);
        tvNumber = (TextView) view.findViewById(R.id.tv_number);
        image = (ImageView) view.findViewById(R.id.image);
        ivLayout = (RelativeLayout) view.findViewById(R.id.iv_layout);
        btLayout = (LinearLayout) view.findViewById(R.id.bt_layout);
        scoreEnd = (Button) view.findViewById(R.id.score_end);
        
    	// Page numbers are shown 1-based: position 0 reads 1.
    	tvNumber.setText((position + 1)+"");
    	tvContent.setText(context.getString(R.string.par) + ":" + bean.getPar() + "\n" + context.getString(R.string.cha) + ":" +bean.getHandicap());
    	tvMessage.setText(bean.getDistance() + context.getString(R.string.ma));
    	
    	// Each page gets its own row adapter. The end flag is passed in before the adapter is
    	// attached to the list.
    	adapter = new GolfPageListAdapter(context, bean.getAchievementGolfPlayers(), dataManager);
    	adapter.setIsEnd(bean.isEnd());
    	listView.setAdapter(adapter);
    	// Restores the shared row selection, so a rebuilt page scrolls to the last row picked.
    	listView.setSelection(currentPos);
    	// Ended entries hide the image area (INVISIBLE keeps its space) and show the button bar.
    	// Otherwise the button bar is GONE.
    	if(bean.isEnd()){
    		ivLayout.setVisibility(View.INVISIBLE);
    		btLayout.setVisibility(View.VISIBLE);
    	}else{
    		ivLayout.setVisibility(View.VISIBLE);
        	btLayout.setVisibility(View.GONE);
    	}
    	
    	scoreEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires context to be an Activity. The positive choice forwards the
				// dialog's status string to listener.httpPost; the other choice calls
				// listener.exitIndex.
				ShowDialog.createScoreDialog((Activity)context, R.string.no_save_score, R.string.save_score, R.string.save_share_score, new ShowDialogListener(){

					@Override
					public void setPositiveAction(String status) {
						super.setPositiveAction(status);
						listener.httpPost(status);
					}

					@Override
					public void setOtherAction(String str) {
						super.setOtherAction(str);
						listener.exitIndex();
					}
				});
			}
		});
    	
    	image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.execution(null);
			}
		});
    	
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
				// Stores the row before notifying, so any page rebuilt later restores it. loadData
				// receives the row index and this page's index.
				currentPos = pos;
				listener.loadData(pos,position);
			}
		});
	}
	
	public void setCurrentPos(int currentPos) {
		this.currentPos = currentPos;
		// Only the list of the page built last gets the selection at once. Other pages pick it up
		// when rebuilt.
		listView.setSelection(currentPos);
	}
	
}
