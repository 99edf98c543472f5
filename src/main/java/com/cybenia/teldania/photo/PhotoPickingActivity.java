/*
 * Lists every image in external media storage, highest _ID first, in a grid of square thumbnails
 * and returns the user's choice to the caller. listForAdaptor holds one {id, path} pair per image
 * and is read by grid position in the adapter and in both click handlers. In single mode a tap
 * returns one file Uri at once with flags 1. In multiple mode taps toggle marks kept in a
 * SparseBooleanArray stored as the grid's tag, and the right header button returns the marked
 * files as a list with flags 2.
 */
package com.cybenia.teldania.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.teldania.common.R;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickingActivity extends Activity{
	
	protected NavigationHeaderBar navigationHeaderBar;
	protected GridView gridView;
	
	/**選擇模式*/
	public static final	int SELECTEDMODE_SINGLE=1;
	/**
	 * The mode values double as the result flags that PhotoAgencyActivity checks.
	 */
	public static final	int SELECTEDMODE_MULTIPLE=2;
	protected int selectedMode;
	
	/**
	 * Index 0 of each entry is the MediaStore id and index 1 the file path; only the path is used
	 * to build Uris.
	 */
	protected List<String[]> listForAdaptor=new ArrayList<String[]>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_activity_picking);
		navigationHeaderBar=(NavigationHeaderBar)findViewById(R.id.nhb);
		gridView=(GridView)findViewById(R.id.gridview);
		
		navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
			@Override
			public void onClick(TextView textView) {
				finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// selectedMode is assigned later in onCreate, but clicks can only arrive after
				// onCreate returns, so it is set by then.
				if(selectedMode==SELECTEDMODE_SINGLE){
					final String[] strArray=listForAdaptor.get(position);
					final String localPath=strArray[1];
					
					final Intent returnIntent = new Intent();
					returnIntent.setFlags(1);
					returnIntent.putExtra("data",Uri.fromFile(new File(localPath)));
					setResult(RESULT_OK,returnIntent);
					finish();
				}else if(selectedMode==SELECTEDMODE_MULTIPLE){
					// Selection is kept by position rather than in the view so it survives view
					// recycling; getView restores the marker from it.
					final SparseBooleanArray sba=(SparseBooleanArray) gridView.getTag();
					final View forSelectedView=view.findViewById(R.id.textview_1);
					// A hidden marker means not yet selected, so the new state is the opposite of
					// the current one, and the marker is then redrawn from it.
					sba.put(position, (forSelectedView.getVisibility()==View.GONE));
					forSelectedView.setVisibility((!sba.get(position))?View.GONE:View.VISIBLE);
				}
			}
		});
		
		navigationHeaderBar.setOnRightClick(new NavigationHeaderBar.OnRightClickListener() {
			@Override
			public void onClick(TextView textView) {
				final SparseBooleanArray sba=(SparseBooleanArray) gridView.getTag();
				final ArrayList<Uri> uriList=new ArrayList<Uri>();
				
				// Positions toggled off stay in the array as false and are skipped; keys come in
				// ascending order, so the list follows grid order, and with no marks it is empty.
				for(int i=0;i<sba.size();i++){
					final int index=sba.keyAt(i);
					if(sba.get(index)){
						final String[] strArray=listForAdaptor.get(index);
						final String localPath=strArray[1];
						final Uri uri=Uri.fromFile(new File(localPath));
						
						uriList.add(uri);
					}
				}
				
				final Intent returnIntent = new Intent();
				returnIntent.setFlags(2);
				returnIntent.putParcelableArrayListExtra("data",uriList);
				setResult(RESULT_OK,returnIntent);
				finish();
			}
		});
		
		//initial
		selectedMode=getIntent().getIntExtra("selectedMode", SELECTEDMODE_SINGLE);
		if(selectedMode==SELECTEDMODE_MULTIPLE){
			navigationHeaderBar.setRightVisibility(View.VISIBLE);
		}
		
		int columnCount=gridView.getNumColumns();
		int dividerWidth=gridView.getHorizontalSpacing();
		int screenWidth=getResources().getDisplayMetrics().widthPixels;
		// Each column gets an equal share of the screen minus the spacing; e.g. 1080 pixels, 3
		// columns and 4-pixel spacing give 360 - 2*4 = 352.
		int columnWidth=((screenWidth/columnCount)-((columnCount-1)*dividerWidth));
		gridView.setColumnWidth(columnWidth);
		
		listForAdaptor.addAll(getImages());
		// The tag must be set before the adapter, because getView reads it in multiple mode.
		gridView.setTag(new SparseBooleanArray());
		gridView.setAdapter(adapter);
	}
	
	/**
	 * Builds a bare ImageView per cell in single mode, or an inflated layout with an image and a
	 * hidden selection marker in multiple mode.
	 */
	protected BaseAdapter adapter=new BaseAdapter() {
		@Override
		public int getCount() {
			return listForAdaptor.size();
		}
		@Override
		public String[] getItem(int position) {
			return listForAdaptor.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Ids are positions, matching the keys used for selection.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup paret) {
			if(convertView==null){
				if(selectedMode==SELECTEDMODE_SINGLE){
					final ImageView imageView=new ImageView(getBaseContext());
			    	imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			    	
			    	convertView=imageView;
				}else if(selectedMode==SELECTEDMODE_MULTIPLE){
					final View view=View.inflate(getApplicationContext(), R.layout.inflator_imageview_selectable, null);
					view.findViewById(R.id.textview_1).setVisibility(View.GONE);
					
					convertView=view;
				}
				
				// Cells are square, sized to the column width set in onCreate.
				final int width=gridView.getColumnWidth();
				
				final AbsListView.LayoutParams params=new AbsListView.LayoutParams(width, width);
				convertView.setLayoutParams(params);
			}
			
			// Recycled views come back with old content, so the image and the marker are reset on
			// every call.
			final Uri uri=Uri.fromFile(new File(getItem(position)[1]));
			if(selectedMode==SELECTEDMODE_SINGLE){
				ImageLoader.getInstance().displayImage(uri.toString(),(ImageView)convertView);
			}else if(selectedMode==SELECTEDMODE_MULTIPLE){
				ImageView imageView = (ImageView)convertView.findViewById(R.id.image);
				convertView.findViewById(R.id.textview_1).setVisibility(((SparseBooleanArray) gridView.getTag()).get(position)?View.VISIBLE:View.GONE);
				ImageLoader.getInstance().displayImage(uri.toString(),imageView);
			}
			
			return convertView;
		}
	};
	
	protected List<String[]> getImages(){
		final List<String[]> list=new ArrayList<String[]>();
		
		String id=null;
		String localPath=null;
		int total;
		int idColumnPosition = 0;
		int dataColumnPosition =0;
		
		final ContentResolver cr = getContentResolver();
		final String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
		// Rows are sorted by _ID descending, so the newest images come first.
		Cursor imageCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.Media._ID + " desc");
		total = imageCursor.getCount();
		
		// An empty result leaves the list empty; the do-while is entered only when the cursor
		// holds rows, after moveToFirst has placed it on the first one.
		if(total>0){
			if(imageCursor.moveToFirst()){
				idColumnPosition=imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				dataColumnPosition=imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			}
			
			do{
				id=imageCursor.getString(idColumnPosition);
				localPath=imageCursor.getString(dataColumnPosition);
				
				list.add(new String[]{id,localPath});
			}while(imageCursor.moveToNext());
		}
		
		// The cursor is closed on both paths once all rows are copied.
		imageCursor.close();
		
		return list;
	}
}
