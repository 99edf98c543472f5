package com.cybenia.teldania.widget.wheelview;

import android.content.Context;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public class CardImageWheelAdapter<T> extends AbstractCardWheelImageAdapter {
    
    // items
    private T items[];

    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public CardImageWheelAdapter(Context context, T items[]) {
       super(context);
       
        // The array is kept by reference, so later changes to it show on the wheel.
        this.items = items;
    }

    @Override
    public Integer getItemText(int index) {
        // Indexes outside 0 to length-1 return null instead of throwing.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof Integer) {
                return (Integer) item;
            }
            return (Integer) item;
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
    
}
