/*
 * Vertical list that, once inflated, gives every child one shared click listener. A click records
 * the child as the selected MenuListItem along with its index, then notifies the listener. Indexes
 * count only MenuListItem children, so other views between items do not shift them.
 */
package com.cybenia.teldania.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MenuList extends LinearLayout {
	/**
	 * Stays −1, with selectedView null, until the first click.
	 */
	protected int selectedIndex = -1;
	protected MenuListItem selectedView;
	protected OnMenuListItemSelectedListener onMenuListItemSelectedListener;

	public MenuList(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Each clicked child is cast to MenuListItem, so any child that can be clicked must be
		// one; children added after inflation get no listener.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedView = (MenuListItem) v;
				selectedIndex = getMenuListItemIndex(selectedView);

				if (onMenuListItemSelectedListener != null) {
					onMenuListItemSelectedListener.onItemSelected(selectedView);
				}
			}
		};

		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			v.setOnClickListener(onClickListener);
		}
	}

	/**
	 * For children [divider, item A, item B], B has index 1; returns −1 if the view is not a child
	 * item.
	 */
	public int getMenuListItemIndex(MenuListItem child) {
		int index = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);

			if (v instanceof MenuListItem) {
				if (v.equals(child)) {
					return index;
				}

				index++;
			}
		}

		return -1;
	}

	/**
	 * Inverse of getMenuListItemIndex; returns null when position is out of range.
	 */
	public MenuListItem getMenuListItemAt(int position) {
		int index = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);

			if (v instanceof MenuListItem) {
				if (index == position) {
					return (MenuListItem) v;
				}

				index++;
			}
		}

		return null;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public MenuListItem getSelectedView() {
		return selectedView;
	}

	public void setOnMenuListItemSelectedListener(OnMenuListItemSelectedListener onMenuListItemSelectedListener) {
		this.onMenuListItemSelectedListener = onMenuListItemSelectedListener;
	}

	public interface OnMenuListItemSelectedListener {
		void onItemSelected(MenuListItem view);
	}
}
