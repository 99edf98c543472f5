/*
 * Pages a list of Picture objects full-screen in PhotoViews, inflating one adapter_page_view per
 * position. Each page shows a cached thumbnail or a default drawable at once, then asks Universal
 * Image Loader for the raw image. A tap on the photo reports the page position to the
 * ShowDialogListener. notifyDataSetChanged and getItemPosition together force every page to be
 * rebuilt after updatePageAdatper, and destroyItem releases the image of each removed page.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Picture;
import com.teldania.golf.photoview.PhotoView;
import com.teldania.golf.photoview.PhotoViewAttacher;

import java.io.File;
import java.util.List;

public class PageViewAdapter extends PagerAdapter{
	private int mChildCount = 0;
	private List<Picture> arrayList ;
	private Context context;
	private DataManager dataManager;
	private ShowDialogListener showDialogListener;
	/**
	 * PhotoView of the page most recently built by setData; getBitmap loads into it, so it only
	 * refers to the right page during that setData call.
	 */
	private PhotoView image;

	public PageViewAdapter(DataManager dataManager,List<Picture> arrayList,Context context){
		this.arrayList = arrayList;
		this.dataManager = dataManager;
		this.context = context;
	}
	
	/**
	 * Must be set before any photo is tapped, because the tap handler calls it without checking.
	 */
	public void setListener(ShowDialogListener showDialogListener){
		this.showDialogListener = showDialogListener;
	}
	
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void notifyDataSetChanged() {  
		mChildCount = getCount();  
		super.notifyDataSetChanged();  
	}  
	  
	/**
	 * Uses the same rebuild scheme as notifyDataSetChanged sets up: after a notify, the next
	 * mChildCount calls return POSITION_NONE so every page is re-instantiated, and after that the
	 * PagerAdapter default applies.
	 */
	public int getItemPosition(Object object) {  
		int result = POSITION_NONE; 
		if (mChildCount > 0) {  
			mChildCount --;  
			return POSITION_NONE;  
		}  
		result  = super.getItemPosition(object);  
		return result;  
	}  
	
	//创建View，相当于ListView中getView里面的内容  
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_page_view, null);
		setData(arrayList,view,position);
		container.addView(view);
		return view;
	}

	
	//销毁预加载以外的View对象, 会把需要销毁的对象的索引传入　　  
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// clear the image of the page being destroyed, not the last one created
		PhotoView photo = (PhotoView) ((View) object).findViewById(R.id.image);
    	photo.setImageResource(0);
    	photo.destroyDrawingCache();
		container.removeView((View)object);
	}
	
	/**
	 * Swaps the picture list and forces all pages to rebuild.
	 */
	public void updatePageAdatper(List<Picture> arrayList){
		this.arrayList = arrayList;
		notifyDataSetChanged();  
	}

	public void setData(List<Picture>lists,View view,final int position){
		Picture bean = lists.get(position);
		image = (PhotoView)view.findViewById(R.id.image);
		
		// Both files are looked up in the loader's disc cache by URL; the raw-image lookup only
		// happens when a raw URL exists.
		File f = bean.getRawPicAccessUrl() == null ? new File("")
				: ImageLoader.getInstance().getDiscCache()
				.get(bean.getRawPicAccessUrl()).getAbsoluteFile();
		File file = ImageLoader.getInstance().getDiscCache()
				.get(bean.getUrl_280_280()).getAbsoluteFile();
        // If only the thumbnail is cached it is shown first; if neither is cached the default
        // drawable is shown. The raw image, when it has a URL, is requested afterwards and replaces either one.
        if(file.exists()&&!f.exists()){
        	image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }else if(!file.exists()&&!f.exists()){
        	image.setImageResource(R.drawable.headbg);
        }
        if(bean.getRawPicAccessUrl() != null){
        	getBitmap(bean.getRawPicAccessUrl());
        }

        image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {  
			
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// The position is captured when the page is built and passed as a decimal string,
				// e.g. "2" for the third picture.
				showDialogListener.setPositiveAction(position+"");
			}
		});
	}
	
	/**
	 * Loads into the image field, so it has to be called from setData after that field was set for
	 * the current page.
	 */
	private void getBitmap(String str){
        ImageLoader.getInstance().displayImage(str,image);
	}
}
