/*
 * Supplies a wheel with the text of an array's elements, counting items by the array length.
 */
package com.teldania.golf.widget.card;

import android.content.Context;

public class CardArrayWheelAdapter<T> extends AbstractCardWheelTextAdapter {

	private T[] items;

	public CardArrayWheelAdapter(Context context, T[] items) {
		super(context);

		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Out-of-range indexes give null, text elements pass through unchanged, and others go
		// through toString.
		return (index >= 0 && index < items.length) ? (items[index] instanceof CharSequence ? (CharSequence) items[index]
				: items[index].toString())
				: null;
	}
}
