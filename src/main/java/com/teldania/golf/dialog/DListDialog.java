/*
 * Builds a dialog with three linked lists for choosing a country, then an area, then a city. Each
 * level is loaded from the server on demand, and the results are cached in each parent Area's own
 * child list. create inflates the layout, binds one AreaAdapter per list and calls getCountry. The
 * country response loads the first country's areas through getArea, and that response loads the
 * first area's cities through getCity. Clicks on the first two lists reuse cached children or
 * fetch them. A click on the third list passes the chosen Area and the dialog to the
 * ShowDialogListener. setVolly must be called before create, because getCountry uses volly at
 * once.
 */
package com.teldania.golf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.area.AreaAdapter;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.area.Area;
import com.teldania.golf.thread.parent.Volly;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DListDialog extends Dialog {

	public DListDialog(Context context) {
		super(context);
	}

	public DListDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		
		/**
		 * Receives the final city choice; it must be set through setListener before a city can be
		 * clicked, because the click handler calls it directly.
		 */
		ShowDialogListener dialogListener;
		
		private DataManager dataManager;
		
		private Volly volly;
		
		private Context context;
		private String message;
		
		private TextView messageView;

		public Builder(Context context) {
			this.context = context;
		}
		
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		
		
		public Builder setVolly(Volly volly) {
			this.volly = volly;
			return this;
		}
		/**
		 * Set the Dialog message from resource
		 */
		public Builder setMessage(int message) {
			this.message = context.getString(message);
			return this;
		}
		
		DListDialog dialog;
		
		public void setListener(ShowDialogListener dialogListener) {
			this.dialogListener = dialogListener;
		}
		
		/**
		 * Adapter for the country column; the other two adapters serve the area and city columns.
		 */
		AreaAdapter adapter;
		
		AreaAdapter aAdapter;
		
		AreaAdapter cAdapter;
		
		/**
		 * The countries; the click handlers index this list by position, so it must match what the
		 * adapter shows.
		 */
		ArrayList<Area> lists;
		
		/**
		 * The areas of the currently chosen country, which must stay in step with aAdapter.
		 */
		ArrayList<Area> alists;
		
		/**
		 * The cities of the currently chosen area, which must stay in step with cAdapter.
		 */
		ArrayList<Area> clists;
		
		public DListDialog create(DataManager dataManager) {
			
			this.dataManager=dataManager;
			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// instantiate the dialog with the custom Theme
			
			dialog = new DListDialog(context, R.style.ActionSheetDialogStyle);
			
			View layout = inflater.inflate(R.layout.dialog_layout_dlist, null);
			
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			// The message view is filled only when a message was set; otherwise the layout's own
			// text stays.
			if(message!=null){
				
				messageView=(TextView) layout.findViewById(R.id.message);
				
				messageView.setText(message);
			}
			
			lists=new ArrayList<Area>();
			
			clists=new ArrayList<Area>();
			
			alists=new ArrayList<Area>();
			
			ListView listView=(ListView) layout.findViewById(R.id.listView);
			
			ListView xListView=(ListView) layout.findViewById(R.id.xlistView);
			
			ListView clistView=(ListView) layout.findViewById(R.id.clistView);
			
			adapter=new AreaAdapter(context, lists, dataManager);
			
			aAdapter=new AreaAdapter(context, alists, dataManager);
			
			cAdapter=new AreaAdapter(context, clists,dataManager);
			
			listView.setAdapter(adapter);
			
			xListView.setAdapter(aAdapter);
			
			cAdapter.setPos(-1);
			
			clistView.setAdapter(cAdapter);
			
			dialog.setContentView(layout);
			
			getCountry();
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// When the country already holds areas fetched earlier, they and the first
					// area's cities are shown again without a request. Otherwise getArea fetches
					// them and stores them under this position.
					if(lists.get(arg2).getLists().size()>0){
						adapter.setPos(arg2);
						adapter.notifyDataSetChanged();
						aAdapter.setPos(0);
						aAdapter.updateAdapter(lists.get(arg2).getLists());
						// Reassigned to the cached list so that later area clicks index the same
						// list that aAdapter shows.
						alists=lists.get(arg2).getLists();
						cAdapter.updateAdapter(alists.get(0).getLists());
						clists=alists.get(0).getLists();
					}else{
						adapter.setPos(arg2);
						adapter.notifyDataSetChanged();
						getArea(lists.get(arg2).getId(),arg2);
					}
				}
				
			});
			
			xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// Same as the country click, one level down: cached cities are reused, and
					// only an area without children triggers getCity.
					if(alists.get(arg2).getLists().size()>0){
						aAdapter.setPos(arg2);
						aAdapter.notifyDataSetChanged();
						cAdapter.updateAdapter(alists.get(arg2).getLists());
						clists=alists.get(arg2).getLists();
					}else{
						aAdapter.setPos(arg2);
						aAdapter.notifyDataSetChanged();
						getCity(alists.get(arg2).getId(),arg2);
					}
				}
				
			});
			
			clistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					
					// Passing the dialog along lets the listener dismiss it after taking the
					// choice.
					dialogListener.setObjectAction(clists.get(arg2), dialog);
				}
				
			});
			
			return dialog;
		}
		
		private void getCountry(){
			
			HashMap<String, Object> params=new HashMap<String, Object>();
			
			// The coordinates come from DataManager's temporary store and are sent as read.
			params.put("latitude", dataManager.readTempData("latitude"));
			
			params.put("longitude", dataManager.readTempData("longitude"));
			
			volly.setProgress(true);
			
			volly.httpGet("/users/findCountry", false, params, new DefaultListener(){

				@Override
				public void onResponse(JSONObject response) {
					super.onResponse(response);
					try {
						String result=response.getString("result");
						
						lists= (ArrayList<Area>) JSON.parseArray(result, Area.class);
						
						adapter.updateAdapter(lists);
						
						// Loads the first country's areas at once, so the second column is filled
						// when the dialog opens; position 0 is where getArea caches them.
						if(lists.size()>0){
							getArea(lists.get(0).getId(), 0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});
		}
		
		final void getArea(int id,final int pos){
			
			HashMap<String, Object> params=new HashMap<String, Object>();
			
			params.put("parentId", id);
			
			params.put("latitude", dataManager.readTempData("latitude"));
			
			params.put("longitude", dataManager.readTempData("longitude"));
			
			volly.setProgress(true);
			
			volly.httpGet("/users/findSubArreasByParentId", false, params, new DefaultListener(){

				@Override
				public void onResponse(JSONObject response) {
					super.onResponse(response);
					try {
						
						String result=response.getString("result");
						
						ArrayList<Area> aLists=(ArrayList<Area>) JSON.parseArray(result, Area.class);
						
						// Caches the children on the parent country at pos, so a later click on it
						// takes the no-request branch.
						lists.get(pos).setLists(aLists);
						
						// Replaced rather than refilled in place.
						alists=new ArrayList<Area>();
						
						// alists is a new list but holds the same Area objects as the country's
						// cache, so getCity's setLists on an element also reaches that cache.
						alists.addAll(aLists);
						
						aAdapter.updateAdapter(alists);
						
						if(alists.size()>0){
							// Chains on to the first area's cities so that the third column is
							// filled as well.
							getCity(alists.get(0).getId(), 0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});
		}

		
		/**
		 * Unlike getArea, this request sends no coordinates. The results are cached on alists at
		 * pos and then copied into clists.
		 */
		final void getCity(int id,final int pos){
			
			HashMap<String, Object> params=new HashMap<String, Object>();
			
			params.put("parentId", id);
			
			volly.setProgress(true);
			
			volly.httpGet("/users/findSubArreasByParentId", false, params, new DefaultListener(){

				@Override
				public void onResponse(JSONObject response) {
					super.onResponse(response);
					try {
						
						String result=response.getString("result");
						
						ArrayList<Area> aLists=(ArrayList<Area>) JSON.parseArray(result, Area.class);
						
						// This area object is shared with its country's cached list, so the cities
						// are also found when the country is clicked again later.
						alists.get(pos).setLists(aLists);
						
						clists=new ArrayList<Area>();
						
						clists.addAll(aLists);
						
						cAdapter.updateAdapter(clists);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});
		}

	}
	
}
