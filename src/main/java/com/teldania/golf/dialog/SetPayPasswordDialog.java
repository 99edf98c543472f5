/*
 * Shows a dialog with a numeric keypad for entering a six-digit payment password, optionally above
 * a `TeamAccount`'s amount and remark. `create()` builds a three-column grid of twelve keys from
 * `getLists`, sized from the device width. Each key tap updates the buffer `sb` and mirrors it
 * into the `GridPasswordView`. When `sb` holds exactly six characters, `listener.success` receives
 * the dialog and the digits. `setListener` must therefore be called before the user types.
 */
package com.teldania.golf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.team.cash.NumAdapter;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.gridPasswordView.GridPasswordView;
import com.teldania.golf.listener.PayDialogListener;
import com.teldania.golf.model.team.cash.TeamAccount;
import com.teldania.golf.util.ImageUtil;

import java.util.ArrayList;

public class SetPayPasswordDialog extends Dialog {

	public SetPayPasswordDialog(Context context) {
		super(context);
	}

	public SetPayPasswordDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		PayDialogListener listener;
		/**
		 * `create()` builds a fresh empty buffer each time, so a reused builder starts every new
		 * dialog with no digits.
		 */
		StringBuffer sb;
		private GridView gridView;
		GridPasswordView views;

		public Builder(Context context) {
			this.context = context;
		}
		
		public void setListener(PayDialogListener listener) {
			this.listener = listener;
		}

		public SetPayPasswordDialog create(DataManager dataManager,TeamAccount account) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final SetPayPasswordDialog dialog = new SetPayPasswordDialog(context,
					R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_layout_pay_password, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			sb = new StringBuffer();
			gridView = (GridView) layout.findViewById(R.id.gridView);
			views = (GridPasswordView) layout.findViewById(R.id.views);
			TextView tvPrice = (TextView) layout.findViewById(R.id.tvPrice);
			TextView remark = (TextView) layout.findViewById(R.id.remark);
			// A null account hides both the price and the remark views.
			if(account!=null){
				tvPrice.setText("¥"+account.getAmount());
				remark.setText(account.getRemark());
			}else{
				remark.setVisibility(View.GONE);
				tvPrice.setVisibility(View.GONE);
			}
			// Each column gets a third of the screen width so that three columns fill it. For
			// example, 1080 px gives 360 px columns.
			int width=dataManager.getDeviceWidth(context)/3;
			gridView.setColumnWidth(width);
			gridView.setNumColumns(3);
			final ArrayList<String> lists=getLists();
			// `width/2` is integer division, then multiplied by 4.5. For 360 this gives 180 * 4.5
			// = 810 px: four key rows of 180 px plus half a row more.
			ImageUtil.resetViewSize(gridView, 0, (int) (width/2*4.5));
			NumAdapter adapter=new NumAdapter(context, lists);
			adapter.setWidth(width);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// `lists` is the same list the adapter shows, so `position` maps directly to
					// the tapped key.
					String title=lists.get(position);
					// "#" does nothing, "*" removes the last digit
					if(title.equals("#")){
						return;
					}else if(title.equals("*")){
						// Deleting from an empty buffer returns early, which leaves the buffer and
						// the grid view untouched.
						if(sb.length()==0){
							return;
						}
						sb.delete(sb.length()-1, sb.length());
						views.deleteGridText();
					}else{
						sb.append(title);
						views.setGridText(sb.toString());
					}
					// This check runs after every tap that changes the buffer. Deleting a digit
					// and typing another therefore calls `success` again with the new six digits.
					if(sb.length()==6){
						listener.success(dialog, sb.toString());
					}
				}
			});

			dialog.setContentView(layout);
			return dialog;
		}

		public void setItems(String[] items,
				DialogInterface.OnClickListener onClickListener) {
		}
		
		/**
		 * Filled row by row into three columns, the keys form a phone layout: 1-2-3, 4-5-6, 7-8-9,
		 * #-0-*.
		 */
		private ArrayList<String> getLists(){
			ArrayList<String> arrayLists=new ArrayList<String>();
			arrayLists.add("1");
			arrayLists.add("2");
			arrayLists.add("3");
			arrayLists.add("4");
			arrayLists.add("5");
			arrayLists.add("6");
			arrayLists.add("7");
			arrayLists.add("8");
			arrayLists.add("9");
			arrayLists.add("#");
			arrayLists.add("0");
			arrayLists.add("*");
			return arrayLists;
		}
	}
}
