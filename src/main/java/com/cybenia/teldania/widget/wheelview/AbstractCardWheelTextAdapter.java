package com.cybenia.teldania.widget.wheelview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose rows are centred one-line texts given by {@link #getItemText(int)}.
 */
public abstract class AbstractCardWheelTextAdapter extends AbstractCardWheelAdapter {

    /** Text size of the rows, in sp. */
    protected static final int DEFAULT_TEXT_SIZE = 20;

    protected static final int DEFAULT_TEXT_COLOR = 0xFF101010;

    protected Context context;

    protected AbstractCardWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the text of the item, or null for an index outside the items.
     */
    public abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        configureTextView(textView);
        CharSequence text = getItemText(index);
        textView.setText(text == null ? "" : text);
        return textView;
    }

    /**
     * Styles a row; called each time a row is bound.
     */
    protected void configureTextView(TextView view) {
        view.setTextColor(DEFAULT_TEXT_COLOR);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
        view.setSingleLine(true);
    }
}
