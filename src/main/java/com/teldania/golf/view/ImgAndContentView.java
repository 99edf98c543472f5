/*
 * Builds a picture pager from ImgAndContent items. createView stores the list, and initChildView
 * hands it, together with one LogImageLoader per view, to an ImageViewAdapter before wiring the
 * dots through initPoint. The adapter's tap messages pass through a relay that reads
 * showDialogListener at tap time.
 */
package com.teldania.golf.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.teldania.golf.R;
import com.teldania.golf.adapter.score.ImageViewAdapter;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.lazylist.LogImageLoader;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.ImgAndContent;

import java.util.ArrayList;

/**
 * Pager of pictures with indicator dots. Tapping a picture sends its position to the listener as
 * a decimal string; the listener may be set before or after initChildView.
 */
public class ImgAndContentView extends BaseTabView<ImgAndContent> {

	private LogImageLoader imageLoader;

	public static ImgAndContentView createView(Context context, DataManager dataManager,
			ArrayList<ImgAndContent> lists) {
		ImgAndContentView view = new ImgAndContentView(context, dataManager);
		view.setParams(lists);
		return view;
	}

	public ImgAndContentView(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.imageLoader = LogImageLoader.createImageLoader(context, dataManager, R.drawable.ren);
	}

	public void initChildView(ViewPager viewPager, LinearLayout ll_point) {
		this.viewPager = viewPager;
		ImageViewAdapter adapter = new ImageViewAdapter(dataManager, lists, context, imageLoader);
		// The relay is what lets the listener be set after this call: it looks up the field on
		// each tap and drops the message while the field is null.
		adapter.setListener(new ShowDialogListener() {
			@Override
			public void setPositiveAction(String msg) {
				if (showDialogListener != null) {
					showDialogListener.setPositiveAction(msg);
				}
			}
		});
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		initPoint(ll_point);
	}
}
