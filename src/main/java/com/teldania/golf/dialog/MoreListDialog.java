/*
 * Builds a bottom-sheet style dialog that lists `TeamPay` entries and has an optional cancel
 * button. Builder setters collect the cancel text and its listener before `create()` runs.
 * `create()` inflates the layout, wires the button and binds an empty list to a new
 * `MoreListAdapter`. A tapped row dismisses the dialog and passes its position, as a string, to
 * the `ShowDialogListener`. `setItem` needs the adapter that `create()` makes, so it must come
 * after `create()`.
 */
package com.teldania.golf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.team.pay.MoreListAdapter;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.team.pay.TeamPay;

import java.util.ArrayList;

public class MoreListDialog extends Dialog{

	public MoreListDialog(Context context) {
		super(context);
	}

	public MoreListDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		/**
		 * Set this through `setListener` before any row can be tapped, because the row click
		 * handler calls it without checking for null.
		 */
		ShowDialogListener listener;
		DialogInterface.OnClickListener cancelButtonClickListener;
		private String cancelButtonText;
		private Button cancel;
		private ArrayList<TeamPay> lists;
		private MoreListAdapter adapter;

		public Builder(Context context) {
			this.context = context;
		}
		
		public void setListener(ShowDialogListener listener) {
			this.listener = listener;
		}

		/**
		 * The resource id is resolved to text at once through `context`, and returning the builder
		 * allows chained calls.
		 */
		public Builder setCancelButton(int cancelId,
				DialogInterface.OnClickListener listener) {
			this.cancelButtonText = context.getString(cancelId);
			this.cancelButtonClickListener = listener;
			return this;
		}

		public Builder setCancelButton(String cancelText,
				DialogInterface.OnClickListener listener) {
			this.cancelButtonText = cancelText;
			this.cancelButtonClickListener = listener;
			return this;
		}

		public MoreListDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final MoreListDialog dialog = new MoreListDialog(context,
					R.style.ActionSheetDialogStyle);
			View layout = inflater.inflate(R.layout.dialog_layout_more_list, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// Null cancel text hides the button. Text without a listener shows a button whose taps
			// trigger nothing from this builder.
			if (cancelButtonText != null) {
				cancel = ((Button) layout.findViewById(R.id.cancelButton));
				cancel.setText(cancelButtonText);
				if (cancelButtonClickListener != null) {
					((Button) layout.findViewById(R.id.cancelButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									cancelButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.cancelButton).setVisibility(View.GONE);
			}
			// The list starts empty, so no rows show until `setItem` hands the adapter real data.
			lists = new ArrayList<TeamPay>();
			ListView listView = ((ListView)layout.findViewById(R.id.listView));
			adapter = new MoreListAdapter(context, lists);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The dialog is dismissed before the listener runs. The position is sent as
					// text, so tapping the third row passes "2".
					dialog.dismiss();
					listener.setPositiveAction(position + "");
				}
			});

			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * This is only valid after `create()`, because `adapter` is null until then.
		 */
		public void setItem(ArrayList<TeamPay> lists) {
			this.lists = lists;
			adapter.updateAdapter(lists);
		}
	}
}
