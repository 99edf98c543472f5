package com.cybenia.teldania.widget.wheelview;

import android.content.Context;

/**
 * Wheel of the whole numbers from minValue to maxValue. A negative number means "not entered"
 * and shows as an empty row, so a reader parsing the row text gets nothing for it.
 */
public class CardNumericWheelAdapter extends AbstractCardWheelTextAdapter {

    private int minValue;
    private int maxValue;

    public CardNumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return value < 0 ? "" : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }
}
