/*
 * Pages through ImgAndContent entries in a ViewPager, one image per page, loaded by LogImageLoader
 * at the device width. When the loader returns a bitmap, setBitmap sizes the view to the device
 * width, keeping the aspect ratio. Tapping an image passes the page position as a string to the
 * ShowDialogListener's positive action, so setListener must run before any tap.
 * notifyDataSetChanged arms a countdown that makes getItemPosition report POSITION_NONE, so every
 * page is rebuilt on update.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.lazylist.LogImageLoader;
import com.teldania.golf.listener.BitmapListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.ImgAndContent;

import java.util.List;

public class ImageViewAdapter extends PagerAdapter{

	private DataManager dataManager;
	private Context	context;
	private List<ImgAndContent> arrayList;
	private ImageView image;
	private ShowDialogListener showDialogListener;
	private LogImageLoader imageLoader;
	/**
	 * Pages still to be reported as POSITION_NONE. notifyDataSetChanged sets it to the page count.
	 */
	private int mChildCount = 0;

	public void setListener(ShowDialogListener showDialogListener) {
		this.showDialogListener = showDialogListener;
	}

	public ImageViewAdapter(DataManager dataManager, List<ImgAndContent> arrayList, Context context,LogImageLoader imageLoader){
		this.arrayList = arrayList;
		this.dataManager = dataManager;
		this.context = context;
		this.imageLoader = imageLoader;
	}
	
	@Override
	public void notifyDataSetChanged() {
		  mChildCount = getCount();  
		  super.notifyDataSetChanged();
	}

	// Forces every page to be recreated after notifyDataSetChanged
	@Override
	public int getItemPosition(Object object)   {  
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
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_page_view, null);
	    setData(arrayList, view, position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	public void updatePageAdatper(List<ImgAndContent> arrayList){
		this.arrayList = arrayList;
		notifyDataSetChanged();
	}

    public void setData(List<ImgAndContent> lists,View view,final int position){
        final ImgAndContent bean = lists.get(position);
        image = (ImageView) view.findViewById(R.id.image);
        imageLoader.DisplayImage(bean.getImageName(), image, dataManager.getDeviceWidth(context));
        // The callback is registered on the loader each time a page is built. It sizes whichever
        // ImageView the loader passes back.
        imageLoader.setListener(new BitmapListener() {
			@Override
			public void execution(Bitmap bitmap, ImageView imageView) {
				image = setBitmap(bitmap,imageView);
			}
		});
        
        image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position is sent as text: page 2 sends "2".
				showDialogListener.setPositiveAction(position+"");
			}
		});
	}
    
    // Scales the image view so the bitmap fills the device width
    private ImageView setBitmap(Bitmap bitmap,ImageView imageView){
    	if(bitmap != null){
    		imageView.setImageBitmap(bitmap);
    		// Scale factor from bitmap width to device width. A 540x300 bitmap on a
    		// 1080-pixel-wide screen gives fit 2.0 and a 1080x600 view.
    		float fit = (float)dataManager.getDeviceWidth(context) / bitmap.getWidth();
    		// A device width of zero gives fit 0, so the layout size is left as it was. Otherwise
    		// the layout params are changed in place.
    		if(fit > 0){
    			imageView.getLayoutParams().width = (int) (bitmap.getWidth() * fit);
    			imageView.getLayoutParams().height = (int) (bitmap.getHeight() * fit);
    		}
    	}
		return imageView;
    }
	
}
