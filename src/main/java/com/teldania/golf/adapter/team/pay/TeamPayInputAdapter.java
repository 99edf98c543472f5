/*
 * Renders the rows of a charge form, where each TeamPay item is either a read-only value with a
 * more indicator or an editable field. setText picks the row's form from the item's type and its
 * position, and styles read-only values as plain text or as a colored badge. It sets the edit
 * field's input type from the duty given at construction and the isEdit flag set through setType.
 * Positions 0, 1 and 3 get special handling, so the order of the list matters to callers.
 */
package com.teldania.golf.adapter.team.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.team.pay.TeamPay;
import com.teldania.golf.util.AppUtil;

import java.util.List;

public class TeamPayInputAdapter extends BaseViewAdapter<TeamPay> implements
		Const {

	private List<TeamPay> lists;
	private Context context;
	private DataManager dataManager;
	/**
	 * The duty string from the constructor is compared against MEMBER on every bind of an editable
	 * row, so it must not be null.
	 */
	private String duty;
	private int color;
	private boolean isEdit;

	public TeamPayInputAdapter(Context context, List<TeamPay> lists,
			DataManager dataManager, String title) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
		this.dataManager = dataManager;
		this.duty = title;
		this.color = context.getResources().getColor(R.color.text_description);
	}

	/**
	 * Only stores the flag; each row picks it up at its next bind, both for the input type and for
	 * the focus listener.
	 */
	public void setType(boolean isEdit) {
		this.isEdit = isEdit;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_pay_input;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View self, int position) {
		Holder holder = new Holder();
		holder.tv_title = (TextView) self.findViewById(R.id.tv_title);
		holder.tv_content = (EditText) self.findViewById(R.id.tv_content);
		holder.tv_more = (TextView) self.findViewById(R.id.tv_more);
		holder.tv_text = (TextView) self.findViewById(R.id.tv_text);
		holder.line = (TextView) self.findViewById(R.id.line);
		return holder;
	}

	@Override
	public void setText(View self, final int position, ViewHolder Holder) {
		if (lists.size() != 0) {
			final Holder holder = (Holder) Holder;
			TeamPay team = lists.get(position);
			holder.tv_title.setText(team.getTitle());
			// Type 1 rows show a read-only value; every other type shows the EditText.
			if (team.getType() == 1) {
				holder.tv_content.setVisibility(View.INVISIBLE);
				holder.tv_text.setVisibility(View.VISIBLE);
				holder.tv_more.setVisibility(View.VISIBLE);
				int resId = 0;
				if (position == 1) {
					holder.tv_text.setText(team.getContent());
					holder.tv_text.setBackgroundResource(0);
					holder.tv_text.setTextColor(color);
					holder.tv_text.setTextSize(14);
				} else {
					holder.tv_text.setTextColor(Color.WHITE);
					holder.tv_text.setTextSize(12);
					if (team.getContent() != null) {
						if (team.getContent().equals(
								context.getString(R.string.team_pay_dialog_2)))
							resId = R.drawable.corners_range;
						else if (team.getContent()
								.equals(context
										.getString(R.string.team_pay_dialog_1)))
							resId = R.drawable.corners_red;
						else if (team.getContent()
								.equals(context
										.getString(R.string.team_pay_dialog_3)))
							resId = R.drawable.corners_blue;
						else
							resId = R.drawable.corners_yellow;
						holder.tv_text.setText(team.getContent());
						holder.tv_text.setBackgroundResource(resId);
					} else {
						holder.tv_text.setText("");
						// Null content hides the badge entirely; the VISIBLE set above brings it
						// back when the row is reused for an item that has content.
						holder.tv_text.setVisibility(View.GONE);
						holder.tv_text.setBackgroundResource(0);
					}
				}
			} else {
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_text.setVisibility(View.INVISIBLE);
				holder.tv_more.setVisibility(View.INVISIBLE);
				holder.tv_content.setHint(team.getTips());
				if (team.getContent() != null) {
					holder.tv_content.setText(team.getContent());
					// Moves the cursor to the end of the prefilled text, so typing appends to it.
					holder.tv_content
							.setSelection(team.getContent().length());
				} else {
					holder.tv_content.setText("");
				}
				// A MEMBER in edit mode gets TYPE_NULL on every editable row, which blocks the
				// soft keyboard. Otherwise row 0 takes text, and row 3 takes decimal numbers
				// unless editing; other rows keep whatever input type they already had.
				if(duty.equals("MEMBER") && isEdit){
					holder.tv_content.setInputType(InputType.TYPE_NULL);
				}else{
					if (position == 0) {
						holder.tv_content.setInputType(InputType.TYPE_CLASS_TEXT);
					} else if (position == 3) {
						if (isEdit)
							holder.tv_content.setInputType(InputType.TYPE_NULL);
						else
							holder.tv_content.setInputType(InputType.TYPE_CLASS_NUMBER
									| InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}
				}
			}
			// The divider is hidden only under the last row.
			if (position == lists.size() - 1)
				holder.line.setVisibility(View.GONE);
			else
				holder.line.setVisibility(View.VISIBLE);
			// Focusing row 3 in edit mode hides the keyboard; because of the cast, this needs the
			// context to be an Activity.
			holder.tv_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (position == 3) {
						if (isEdit)
							AppUtil.hideInputKeyboard((Activity) context);
					}
				}
			});
		}

	}

	@Override
	public void updateAdapter(List<TeamPay> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView tv_title;
		public EditText tv_content;
		public TextView tv_text;
		public TextView tv_more;
		public TextView line;
	}
}
