/*
 * Dialog that shows Tee items in a four-column grid through DialogTeeAdapter and reports which one
 * was tapped. The Builder collects an optional message and a ShowDialogListener; create then
 * inflates the layout, fills the grid and wires the clicks. Cancel only dismisses, while tapping
 * an item dismisses and passes its position to the listener, which must be set before any tap.
 */
package com.teldania.golf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.dialog.DialogTeeAdapter;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.course.Tee;

import java.util.ArrayList;

public class TeeDialog extends Dialog{
	
	public TeeDialog(Context context) {
		super(context);
	}
	
	public TeeDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public static class Builder {
		private Context context;
		private ShowDialogListener listener;
		private String message;
		private TextView messageView;
		private GridView gridView;
		private Button cancel;
		
		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			// Resolves the string resource id through the Builder's context straight away.
			this.message = context.getString(message);
			return this;
		}

		public Builder setlistener(ShowDialogListener listener) {
			this.listener = listener;
			return this;
		}
		
		
		public TeeDialog create(DataManager mData,ArrayList<Tee> lists) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final TeeDialog dialog = new TeeDialog(context, R.style.ActionSheetDialogStyle);
			View layout = inflater.inflate(R.layout.dialog_layout_tee, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// With no message set, the layout's own message view is left untouched.
			if (message != null) {
				messageView = (TextView) layout.findViewById(R.id.message);
				messageView.setText(message);
			}
			gridView = (GridView) layout.findViewById(R.id.gridView);
			cancel = (Button) layout.findViewById(R.id.cancel);
			gridView.setNumColumns(4);
			// Each column gets a quarter of the width DataManager reports, e.g. 1080 gives 270 per
			// column.
			gridView.setColumnWidth(mData.getDeviceWidth(context)/4);
			DialogTeeAdapter dialogAdapter=new DialogTeeAdapter(context, lists,mData);
			gridView.setAdapter(dialogAdapter);
			dialog.setContentView(layout);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					dialog.dismiss();
					// Only the grid position is sent, as a string, e.g. "2" for the third item; no
					// Tee object is passed.
					listener.setPositiveAction(String.valueOf(position));
				}
			});
			return dialog;
		}
		
	}
}
