package com.cybenia.teldania.widget.wheelview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Wheel adapter whose rows are centred images. {@link #getItemText(int)} gives each row's drawable
 * resource; 0 leaves the row without an image.
 */
public abstract class AbstractCardWheelImageAdapter extends AbstractCardWheelAdapter {

    protected Context context;

    protected AbstractCardWheelImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the drawable resource of the item, or null for an index outside the items.
     */
    public abstract Integer getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Integer resId = getItemText(index);
        imageView.setImageResource(resId == null ? 0 : resId);
        return imageView;
    }
}
