package com.cybenia.teldania.widget.wheelview;

import android.content.Context;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public class CardArrayWheelAdapter<T> extends AbstractCardWheelTextAdapter {
    
    // items
    private T items[];

    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public CardArrayWheelAdapter(Context context, T items[]) {
       super(context);
       
        // The array is kept by reference, so later changes to it show on the wheel.
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
            T item = items[index];
            // CharSequence items are returned as they are, keeping any styling. Other items go
            // through toString().
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        // Indexes outside 0 to length-1 return null instead of throwing.
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
    
}
