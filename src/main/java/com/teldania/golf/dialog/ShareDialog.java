/*
 * Shows a full-screen dialog that pages through a list of `Picture`s, opening at a given index,
 * with save and share buttons. `create()` stores the index and listener, then `initImage` connects
 * a `PageView` to the `ViewPager` and its indicator dots, sizes the frame and wires the buttons.
 * Save sends the current picture's raw URL to the `ExecutionListener`. Share opens a separate
 * share dialog via `ShowDialog`. The `dialog` field is assigned before `initImage` runs, so the
 * page callback can dismiss it.
 */
package com.teldania.golf.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Picture;
import com.teldania.golf.view.PageView;

import java.util.ArrayList;

public class ShareDialog extends Dialog {

	public ShareDialog(Context context) {
		super(context);
	}

	public ShareDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		/**
		 * Kept as a field because the anonymous `PageView` listener in `initImage` dismisses it.
		 * It is assigned in `create()` before that listener exists.
		 */
		ShareDialog dialog;
		private Context context;
		private int index;
		private boolean isSave;
		ExecutionListener listener;
		DataManager dataManager;

		public Builder(Context context, DataManager dataManager) {
			this.context = context;
			this.dataManager = dataManager;
		}

		public ShareDialog create(ArrayList<Picture> bitmapLists, int index,
				ExecutionListener listener) {
			// `index` and `listener` must be stored before `initImage`, which reads both.
			this.index = index;
			this.listener = listener;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new ShareDialog(context, R.style.dialog);
			View layout = inflater.inflate(R.layout.dialog_layout_vif, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			initImage(layout, bitmapLists);
			dialog.setContentView(layout);
			return dialog;
		}

		public void setItems(String[] items,
				DialogInterface.OnClickListener onClickListener) {
		}

		private void initImage(View view,
				final ArrayList<Picture> bitmapLists) {
			final ViewPager flipper = (ViewPager) view
					.findViewById(R.id.viewPage);
			LinearLayout ll_point = (LinearLayout) view
					.findViewById(R.id.ll_point);
			FrameLayout frameLayout = (FrameLayout) view
					.findViewById(R.id.fl_main);
			ImageView savePhoto = (ImageView) view
					.findViewById(R.id.save_photo);
			ImageView sharePhoto = (ImageView) view
					.findViewById(R.id.share_photo);

			PageView tabView = PageView.createView(context, dataManager,
					bitmapLists);
			// When the `PageView` reports a positive action, the base behaviour runs first and
			// then the viewer closes.
			tabView.setListener(new ShowDialogListener(){
				
				public void setPositiveAction(String text) {
					super.setPositiveAction(text);
					dialog.dismiss();
				}
				
			});
			tabView.initChildView(flipper, ll_point);
			tabView.setBackgroundHeight(dataManager.getDeviceHeight(context));

			ViewGroup.LayoutParams layoutParams = frameLayout
					.getLayoutParams();
			// The frame takes the height the `PageView` reports after it has been set up with the
			// pager, the dots and the screen height.
			layoutParams.height = tabView.getFrameheight();
			frameLayout.setLayoutParams(layoutParams);
			// The dots and the pager are both moved to `index`, so the indicator matches the page
			// the viewer opens on.
			tabView.draw_Point(index);
			flipper.setCurrentItem(index);
			// Without a listener, both buttons are hidden, including share, which does not use the
			// listener itself.
			if (listener == null) {
				savePhoto.setVisibility(View.GONE);
				sharePhoto.setVisibility(View.GONE);
			}
			savePhoto.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Picture picture = bitmapLists
							.get(flipper.getCurrentItem());
					// The saved flag is set before the callback fires. Tapping save twice on the
					// same picture therefore sends its URL once while that `Picture` object lives.
					if (!picture.isSave()) {
						picture.setSave(true);
						if (listener != null) {
							listener.execution(picture.getRawPicAccessUrl());
						}
					}
				}
			});
			sharePhoto.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Picture picture = bitmapLists
							.get(flipper.getCurrentItem());
					// `context` is cast to `Activity` here, so sharing needs the builder to have
					// been given an `Activity`.
					ShowDialog.createShareImageDialog((Activity) context,
							new ShowDialogListener(), dataManager, picture);
				}
			});
		}
	}
}
