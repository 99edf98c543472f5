/*
 * Lets the user keep a list of player names, tick which of them play, and send both back to the
 * caller. The "all" and "checked" extras arrive as ";"-joined strings, fill listForAdapter, and
 * set the ListView's checked positions. The name field is locked by an input filter until the add
 * icon or the field is tapped. Adding appends the name and ticks its row. Each row's edit icon
 * opens BookingOrderMakePlayerEditActivity, and onActivityResult applies the delete or rename it
 * returns. The right header button returns both lists joined with ";" again.
 */
package com.cybenia.teldania.booking.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.teldania.booking.R;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.widget.NavigationHeaderBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Deprecated
public class BookingOrderMakePlayerAddActivity extends Activity {
	protected ListView listView;
	protected ImageView imageViewAdd;
	protected ImageView imageViewClean;
	protected EditText editTextName;
	protected Button buttonAdd;
	protected NavigationHeaderBar navigationHeaderBar;
	/**
	 * Request code for the edit screen; onActivityResult acts only on results that carry this
	 * code.
	 */
	protected final int REQUESTCODE_BOOKINGORDERMAKEPLAYEREDITACTIVITY = 701;
	/**
	 * Row data for the adapter: index i here is row i in the ListView and position i in its
	 * checked-item array, so adding or removing names must keep both in step.
	 */
	protected ArrayList<String> listForAdapter = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.booking_activity_ordermakeplayeradd);
		//绑定界面元素
		this.listView = (ListView) this.findViewById(R.id.listview);
		this.imageViewAdd = (ImageView) this.findViewById(R.id.imageview_1);
		this.imageViewClean = (ImageView) this.findViewById(R.id.imageview_2);
		this.editTextName = (EditText) this.findViewById(R.id.edittext_1);
		this.buttonAdd = (Button) this.findViewById(R.id.button_1);
		this.navigationHeaderBar = (NavigationHeaderBar) this.findViewById(R.id.nhb);
		// 注册事务处理
		this.navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {

			@Override
			public void onClick(TextView view) {
				getActivity().finish();
			}
		});
		this.navigationHeaderBar.setOnRightClick(new NavigationHeaderBar.OnRightClickListener() {

			@Override
			public void onClick(TextView view) {
				// The sparse array can hold entries whose value is false after a row is unticked,
				// so each value is tested, not just its key.
				SparseBooleanArray array = listView.getCheckedItemPositions();
				List<String> checkedList=new ArrayList<String>();
				for(int i=0;i<array.size();i++){
					if(array.get(array.keyAt(i))){
						checkedList.add(listForAdapter.get(array.keyAt(i)));
					}
				}
				Intent backIntent = new Intent();
				// Example: rows A, B, C with only B ticked return all "A;B;C" and checked "B".
				backIntent.putExtra("all",StringUtils.join(listForAdapter,";"));
				backIntent.putExtra("checked", StringUtils.join(checkedList,";"));
				getActivity().setResult(RESULT_OK, backIntent);
				getActivity().finish();
			}
		});
		this.navigationHeaderBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Quicker.hideInputKeyboard(getActivity());
			}
		});
		// Enters add mode: shows the add button in place of the icon, shows the cursor and swaps
		// in a filter that accepts input unchanged.
		View.OnClickListener commonClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageViewAdd.setVisibility(View.GONE);
				buttonAdd.setVisibility(View.VISIBLE);
				editTextName.setCursorVisible(true);
				// allow typing while in add mode
				editTextName.setFilters(new InputFilter[] { new  InputFilter() { 
				    @Override 
				    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
				        return source;
				    } 
				}}); 
			}
		};
		this.imageViewAdd.setOnClickListener(commonClickListener);
		this.editTextName.setOnClickListener(commonClickListener);
		this.editTextName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon is shown only while the field holds text.
				imageViewClean.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// block typing until add mode is entered; deletions are kept as they are
		editTextName.setFilters(new InputFilter[]{new InputFilter() {

		    @Override
		    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		        if(source.length()<1){
		        	return dest.subSequence(dstart, dend);
		        }
		        return "";
		    }
		}});
		imageViewClean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editTextName.setText(null);
			}
		});
		this.buttonAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Surrounding spaces are dropped, so a name of only spaces counts as empty and
				// shows the toast instead.
				String playerName = editTextName.getText().toString().trim();
				if (!TextUtils.isEmpty(playerName)) {
						imageViewAdd.setVisibility(View.VISIBLE);
						buttonAdd.setVisibility(View.GONE);
						// The text is cleared while the pass-through filter is still set; the
						// blocking filter goes back on only afterwards.
						editTextName.setText(null);
						listForAdapter.add(playerName);
						// The new name's index is size minus one, so the added player starts out
						// ticked.
						listView.setItemChecked(listForAdapter.size()-1, true);
						adapter.notifyDataSetChanged();
						editTextName.setCursorVisible(false);
						editTextName.setFilters(new InputFilter[]{new InputFilter() {

							    @Override
							    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
							        if(source.length()<1){
							        	return dest.subSequence(dstart, dend);
							        }
							        return "";
							    }
							}});
				} else {
					Toast.makeText(getActivity(), "名字不能为空", Toast.LENGTH_SHORT).show();
				}

			}
		});
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				CheckBox ckb = (CheckBox) itemView.findViewById(R.id.checkbox_1);
				// In multiple-choice mode the ListView also flips its own checked state for the
				// clicked row, so toggling the checkbox keeps the two in agreement.
				ckb.toggle();
			}
		});
		this.listView.setAdapter(adapter);
		this.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		String strAll=this.getIntent().getStringExtra("all");
		String strChecked=this.getIntent().getStringExtra("checked");
		// A null or empty extra gives a null array. split drops trailing empty parts, so "A;B;"
		// gives A and B.
		String[] arrAll=StringUtils.isEmpty(strAll)?null:strAll.split(";");
		String[] arrChecked=StringUtils.isEmpty(strChecked)?null:strChecked.split(";");

		if(arrAll!=null)
		{
			listForAdapter.addAll(Arrays.asList(arrAll));
		}
		// Each row whose name equals any checked entry is ticked, so duplicate names are all
		// ticked together.
		if (arrChecked!=null) {
			for(int i=0;i<arrAll.length;i++){
				String current=arrAll[i];
				for(String targetItem:arrChecked){
					if(StringUtils.equals(current, targetItem)){
						listView.setItemChecked(i, true);
						break;
					}
				}
			}
			
		}
		this.adapter.notifyDataSetChanged();
	}
	protected Activity getActivity() {
		return this;
	}
	/**
	 * Built as a field initializer, so it exists before onCreate calls notifyDataSetChanged or
	 * setAdapter.
	 */
	protected BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return listForAdapter != null ? listForAdapter.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return listForAdapter != null ? listForAdapter.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row may have shown another position, so its text, edit listener and
			// checkbox state are all set again below.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.booking_listadapter_player_add_item1, null);
			}
			CheckBox ckb = (CheckBox) convertView.findViewById(R.id.checkbox_1);
			TextView textViewName = (TextView) convertView.findViewById(R.id.textview_2);
			ImageView imageViewEdit = (ImageView) convertView.findViewById(R.id.imageview_2);
			final String playerName = listForAdapter.get(position);
			textViewName.setText(playerName);
			imageViewEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						Intent intent = new Intent(getActivity(), BookingOrderMakePlayerEditActivity.class);
						intent.putExtra("name", playerName);
						// The position travels to the edit screen and comes back in its result,
						// which is how a rename finds its row.
						intent.putExtra("position", position);
						startActivityForResult(intent, BookingOrderMakePlayerAddActivity.this.REQUESTCODE_BOOKINGORDERMAKEPLAYEREDITACTIVITY);
				}
			});
			// The checkbox follows the ListView's checked array, so redrawing a row never changes
			// which players are ticked.
			if (listView.getCheckedItemPositions().get(position)) {
				ckb.setChecked(true);
			} else {
				ckb.setChecked(false);
			}
			return convertView;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CANCELED leaves the list unchanged.
		if (requestCode == BookingOrderMakePlayerAddActivity.this.REQUESTCODE_BOOKINGORDERMAKEPLAYEREDITACTIVITY && resultCode != RESULT_CANCELED) {
			String playerName = data.getStringExtra("name");
			int position = data.getIntExtra("position", -1);
			if (resultCode == BookingOrderMakePlayerEditActivity.RESULT_DELETE) {
				// A delete finds its row by name, not by the returned position, so the first row
				// with that name is the one removed.
				int removed = listForAdapter.indexOf(playerName);
				if (removed >= 0) {
					listForAdapter.remove(removed);
					// Rows after the removed one move up, so their checked states move with them.
					SparseBooleanArray checked = listView.getCheckedItemPositions();
					// Example: rows A, B, C with rows 0 and 2 ticked; deleting B gives A, C, and
					// row 1 takes the ticked state of the old row 2.
					for (int i = removed; i < listForAdapter.size(); i++) {
						listView.setItemChecked(i, checked.get(i + 1));
					}
					// The old last index no longer has a row, so its tick is cleared.
					listView.setItemChecked(listForAdapter.size(), false);
				}
			} else if (resultCode == BookingOrderMakePlayerEditActivity.RESULT_COMPLETE) {
				if (!TextUtils.isEmpty(playerName)) {
					// An empty new name is ignored and the old name is kept.
					listForAdapter.set(position, playerName);
				}
			}
			this.adapter.notifyDataSetChanged();
		}

	}

}
