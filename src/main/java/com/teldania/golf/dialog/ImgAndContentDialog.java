/*
 * Shows a list of ImgAndContent items in a paged image dialog that opens at a given index, with
 * indicator dots and the starting item's caption. create stores the index, builds the dialog and
 * inflates the layout, then calls initImage. initImage links an ImgAndContentView to the pager and
 * the dot container, sizes the frame and selects the starting page. The view's positive action
 * dismisses the dialog, so the dialog field must be assigned before initImage runs.
 */
package com.teldania.golf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.ImgAndContent;
import com.teldania.golf.view.ImgAndContentView;

import java.util.ArrayList;

public class ImgAndContentDialog extends Dialog {

	public ImgAndContentDialog(Context context) {
		super(context);
	}

	public ImgAndContentDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		/**
		 * The starting page; it must be a valid index into the list, because initImage reads
		 * bitmapLists.get(index) to get the caption.
		 */
		private int index;
		private Context context;
		private DataManager dataManager;
		public Builder(Context context,DataManager dataManager) {
			this.context = context;
			this.dataManager=dataManager;
		}

		/**
		 * Kept as a field so that the anonymous listener in initImage can dismiss it.
		 */
		ImgAndContentDialog dialog;

		public ImgAndContentDialog create(ArrayList<ImgAndContent> bitmapLists,int index) {
			
			this.index=index;
			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// instantiate the dialog with the custom Theme
			
			dialog = new ImgAndContentDialog(context, R.style.dialog);
			
			View layout = inflater.inflate(R.layout.dialog_layout_img, null);
		
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			initImage(layout, bitmapLists);
			
			dialog.setContentView(layout);
			return dialog;
		}

		public void setItems(String[] items, DialogInterface.OnClickListener onClickListener) {
			
		}
		
		private void initImage(View view,ArrayList<ImgAndContent> bitmapLists){
			
			ViewPager flipper=(ViewPager) view.findViewById(R.id.viewPage);
			
			LinearLayout ll_point=(LinearLayout) view.findViewById(R.id.ll_point);
			
			FrameLayout frameLayout=(FrameLayout) view.findViewById(R.id.fl_main);
			
			TextView llText=(TextView) view.findViewById(R.id.ll_text);
			
			ImgAndContentView tabView=ImgAndContentView.createView(context, dataManager,bitmapLists);
			
			tabView.setListener(new ShowDialogListener(){
				/**
				 * 关闭对话框
				 */
				@Override
				public void setPositiveAction(String name){
					super.setPositiveAction(name);
					dialog.dismiss();
				}
			});
			
			// Connects the view to the pager and dot container before any sizing or page
			// selection, since the later calls act on that setup.
			tabView.initChildView(flipper, ll_point);
			
			// Two thirds of the device height, computed as multiply first, then integer division:
			// for 1920 pixels this gives 1280.
			tabView.setBackgroundHeight(dataManager.getDeviceHeight(context)*2/3);
			
			ViewGroup.LayoutParams layoutParams=frameLayout.getLayoutParams();
			
			// The frame takes whatever height the view reports after its background height has
			// been set.
			layoutParams.height = tabView.getFrameheight();
			
			frameLayout.setLayoutParams(layoutParams);
			
			// Highlights the dot for the starting page, matching the caption set below and the
			// pager's current item.
			tabView.draw_Point(index);
			
			llText.setText(bitmapLists.get(index).getTextName());
			
			flipper.setCurrentItem(index);
		}
	}
}
