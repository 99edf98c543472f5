/*
 * Binds team members for a payment split, where each row shows a name, a top-title badge, an
 * avatar, a check toggle and an amount field. addLists holds the selected members, and index holds
 * the last row whose amount field got a touch-up. A touch on the amount field sets index, restores
 * the field, and reports the row to the outer listener. A check click toggles selection and
 * recomputes the total. setView stores an amount on the indexed member when one is given, sums the
 * selected members' amounts and forwards the total. The outer listener comes from setListener and
 * must be set before any touch or check click. The adapter also registers itself as each
 * PayEditText's listener.
 */
package com.teldania.golf.adapter.team.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.TeamPayUserListener;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.team.TeamMembers;
import com.teldania.golf.model.team.TeamTitles;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.MyImageView;
import com.teldania.golf.widget.PayEditText;

import java.util.ArrayList;
import java.util.List;

public class TeamPayUsersAdapter extends BaseViewAdapter<TeamMembers> implements Const, TeamPayUserListener {
	private Context context;
	private List<TeamMembers> lists;
	private DataManager dataManager;
	/**
	 * -1 means no row has been touched yet; setView may only be given a non-null amount once this
	 * holds a real position.
	 */
	private int index = -1;
	private TeamPayUserListener listener;
	/**
	 * The members counted in the total. It starts with the members whose isSelect is true.
	 */
	private ArrayList<TeamMembers> addLists; // 存放选中的玩家
	private TextView textView;
	/**
	 * While true, isAuth returns false for every row.
	 */
	private boolean isScroll;

	public TeamPayUsersAdapter(Context context, List<TeamMembers> lists, DataManager dataManager) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
		this.dataManager = dataManager;
		this.addLists = new ArrayList<TeamMembers>();
		addSelected(lists);
	}

	private void addSelected(List<TeamMembers> members) {
		for (TeamMembers member : members) {
			if (member.isSelect()) {
				addLists.add(member);
			}
		}
	}

	public void setListener(TeamPayUserListener listener, TextView textView) {
		this.listener = listener;
		this.textView = textView;
	}
	
	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}
	
	/**
	 * Replaces the list and rebuilds the selection set from each member's isSelect flag, without
	 * going through the base class update.
	 */
	public void setParams(List<TeamMembers> lists) {
		this.lists = lists;
		addLists.clear();
		addSelected(lists);
	}
	
	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_pay_users;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.tvRrice = (PayEditText) convertView.findViewById(R.id.tvRrice);
		viewHolder.tvDuty = (TextView) convertView.findViewById(R.id.tvDuty);
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		viewHolder.tvCancel = (TextView) convertView.findViewById(R.id.tvCancel);
		viewHolder.tvCheck = (TextView) convertView.findViewById(R.id.tvCheck);
		viewHolder.clayout = (RelativeLayout) convertView.findViewById(R.id.clayout);
		viewHolder.bg = (TextView) convertView.findViewById(R.id.bg);
		viewHolder.ivImage = (MyImageView) convertView.findViewById(R.id.ivImage);
		viewHolder.myGrad = (GradientDrawable) viewHolder.tvDuty.getBackground().mutate();
		// Hands this adapter to the field as its TeamPayUserListener, so the field's callbacks
		// reach execution and setView below.
		viewHolder.tvRrice.setListener(this);
		return viewHolder;
	}

	@Override
	public void setText(final View view, final int position, final ViewHolder viewHolder) {
		if (lists.size() == 0) {
			return;
		}
		final Holder holder = (Holder) viewHolder;
		final TeamMembers teamMembers = lists.get(position);
		TeamTitles titles = teamMembers.getMaxTitle();
		holder.tvTitle.setText(teamMembers.getMember().getRemarkName());
		if (titles != null && titles.getTitleName() != null) {
			holder.tvDuty.setVisibility(View.VISIBLE);
		} else {
			holder.tvDuty.setVisibility(View.INVISIBLE);
		}
		holder.tvDuty.setText(titles != null ? titles.getTitleName() : null);
		if (titles != null && titles.getTitleColor() != null) {
			holder.myGrad.setColor(Color.parseColor(titles.getTitleColor()));
		} else {
			holder.myGrad.setColor(context.getResources().getColor(R.color.blue));
		}
		// The check icon, the overlay and the cancel label are set again on every bind, because
		// recycled row views keep whatever the previous row left.
		if (teamMembers.isSelect()) {
			dataManager.setViewRightIcon(holder.tvCheck, R.drawable.rightkg);
			// A transparent overlay leaves selected rows clear; an alpha-100 white overlay dims
			// unselected ones.
			holder.bg.setBackgroundColor(Color.argb(0, 255, 255, 255));
			holder.tvCancel.setVisibility(View.INVISIBLE);
		} else {
			dataManager.setViewRightIcon(holder.tvCheck, R.drawable.rightk);
			holder.bg.setBackgroundColor(Color.argb(100, 255, 255, 255));
			holder.tvCancel.setVisibility(View.VISIBLE);
		}
		Picture picture = teamMembers.getMember().getMainPicture();
		if (null != picture && !TextUtils.isEmpty(picture.getUrl_280_280())) {
			String url = picture.getUrl_280_280();
			ImageLoader.getInstance().displayImage(url, holder.ivImage);
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.head_default, holder.ivImage);
		}
		// Clears the flags before the tag and text change, so a recycled field carries no state
		// over from another row.
		holder.tvRrice.setIsTag(false);
		holder.tvRrice.setIsAuth(false);
		holder.tvRrice.setLongClickable(false);
		holder.tvRrice.setTextIsSelectable(false);
		// IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen editor, and
		// returning false from onCreateActionMode stops the selection menu from starting. Together
		// with the two lines above, this means no copy or paste menu appears.
		holder.tvRrice.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		holder.tvRrice.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {}
		});
		// The tag must be set before isTag, which casts it to Integer and compares it with index.
		holder.tvRrice.setTag(position);
		holder.tvRrice.setIsTag(isTag(holder));
		holder.tvRrice.setText(teamMembers.getAmount());
		// Only the touched row regains focus, and only while it is selected, with the cursor
		// placed at the end. Every other row is told to drop focus, so a recycled view does not
		// keep it.
		if (index != -1) {
			if (index == position && teamMembers.isSelect()) {
				holder.tvRrice.requestFocus();
				holder.tvRrice.setSelection(holder.tvRrice.getText().toString().length());
			} else {
				holder.tvRrice.clearFocus();
			}
		} else {
			holder.tvRrice.clearFocus();
		}
		holder.tvRrice.setIsAuth(isAuth(holder, position));
		holder.tvRrice.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On the press the flags are cleared; on the release this row becomes index, its
				// text is reloaded from the list with the flags recomputed, and the outer listener
				// is told which row was touched.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					holder.tvRrice.setIsTag(false);
					holder.tvRrice.setIsAuth(false);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					index = position;
					holder.tvRrice.setIsTag(isTag(holder));
					holder.tvRrice.setText(lists.get(position).getAmount() + "");
					holder.tvRrice.setIsAuth(isAuth(holder, position));
					holder.tvRrice.requestFocus();
					holder.tvRrice.setSelection(holder.tvRrice.getText().toString().length());
					listener.execution(position, view);
					holder.tvRrice.invalidate();
				}
				// Returning false leaves the event unconsumed, so the field still handles the
				// touch itself and can take focus.
				return false;
			}
		});
		holder.tvCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving focus to the cancel label takes it away from the amount field before the
				// selection changes; the cast requires the context to be an Activity.
				toFocuse(holder.tvCancel);
				AppUtil.hideInputKeyboard((Activity) context);
				if (!teamMembers.isSelect()) {
					if (!addLists.contains(teamMembers)) {
						addLists.add(teamMembers);
					}
					dataManager.setViewRightIcon(holder.tvCheck, R.drawable.rightkg);
					teamMembers.setSelect(true);
					holder.bg.setBackgroundColor(Color.argb(0, 255, 255, 255));
					holder.tvCancel.setVisibility(View.INVISIBLE);
					// Recomputes the total with no amount, so no member's amount is overwritten.
					// For example, with A at "12.5" and B at "" both selected, the total is 12.5;
					// unchecking A makes it 0.
					setView(0, null);
				} else {
					if (addLists.contains(teamMembers)) {
						addLists.remove(teamMembers);
					}
					dataManager.setViewRightIcon(holder.tvCheck, R.drawable.rightk);
					teamMembers.setSelect(false);
					holder.bg.setBackgroundColor(Color.argb(100, 255, 255, 255));
					holder.tvCancel.setVisibility(View.VISIBLE);
					setView(0, null);
				}
			}
		});
		holder.tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void toFocuse(View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	private class Holder extends ViewHolder {
		private TextView tvTitle, tvDuty, tvCancel, tvCheck, bg;
		private GradientDrawable myGrad;
		private RelativeLayout clayout;
		private MyImageView ivImage;
		private PayEditText tvRrice;
	}

	private boolean isAuth(Holder holder, int position) {
		// Only the indexed row counts as authorised, and only while no scroll is flagged.
		if (index != -1 && position == index && !isScroll) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isTag(Holder holder) {
		int tag = (Integer) holder.tvRrice.getTag();
		if (tag == index) {
			return true;
		}
		return false;
	}

	@Override
	public void updateAdapter(List<TeamMembers> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
		addLists.clear();
		addSelected(lists);
	}

	@Override
	public void execution(int position, View v) {
		
	}

	@Override
	public void setView(double handicap, String amount) {
		// A non-null amount is first stored on the member at index.
		if (amount != null) {
			lists.get(index).setAmount(amount);
		}
		double total = 0;
		double amounts = 0;
		for (TeamMembers teamMembers : addLists) {
			// An empty string or a lone "." counts as 0; any other text goes to
			// Double.parseDouble, which throws on input it cannot read. For example, amounts "10",
			// "." and "2.5" give a total of 12.5.
			if (teamMembers.getAmount().equals("") || teamMembers.getAmount().equals(".")) {
				amounts = 0;
			} else {
				amounts = Double.parseDouble(teamMembers.getAmount());
			}
			total += amounts;
		}
		// The handicap argument is not used; the outer listener receives the new total and the
		// amount passed in.
		listener.setView(total, amount);
	}
	
	/**
	 * Returns the last touched row, or -1 if no row has been touched.
	 */
	public int getIndex() {
		return index;
	}
}
