/*
 * Binds tee choices to square cells of the adapter_dialog_tee layout, each showing the tee's
 * ground name on a background filled with the tee's color. The constructor works out the cell size
 * and a text color once. setView stores the text view and its background drawable in a Holder, and
 * setText resizes the cell and colors it from the DataManager's color map, looked up by
 * tee.getColor().
 */
package com.teldania.golf.adapter.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.course.RgbColor;
import com.teldania.golf.model.course.Tee;
import com.teldania.golf.util.ImageUtil;

import java.util.List;

/**
 * 
 * <P>
 * Description: 发球台选择适配器
 * </P>
 */
public class DialogTeeAdapter extends BaseViewAdapter<Tee> implements Const {

    private Context context;

    private List<Tee> lists;

    private int width;

    private int footBack;

    public DialogTeeAdapter(Context context, List<Tee> lists, DataManager dataManager) {
        super(context, dataManager, lists);
        this.context = context;
        this.lists = lists;
        // The cell side is the device width minus the height_120 dimension, divided by four: for
        // example, 1080 px minus 360 px is 720, and 720 / 4 gives 180 px.
        this.width = (dataManager.getDeviceWidth(context) - context.getResources().getDimensionPixelSize(
                R.dimen.height_120)) / 4;
        this.footBack = context.getResources().getColor(R.color.foot_black);
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_dialog_tee;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public ViewHolder setView(View view, int position) {
        Holder viewHolder = new Holder();
        viewHolder.tvTee = (TextView) view.findViewById(R.id.tvTee);
        // mutate() gives this view its own drawable state, so calling setColor on one cell does
        // not change other cells that share the same background; the background must be a
        // GradientDrawable or the cast fails.
        viewHolder.myGrad = (GradientDrawable) viewHolder.tvTee.getBackground().mutate();
        return viewHolder;
    }

    @Override
    public void setText(View view, int position, ViewHolder viewHolder) {
        if (lists.size() != 0) {
            Holder holder = (Holder) viewHolder;
            Tee tee = lists.get(position);
            ImageUtil.resetViewSize(holder.tvTee, width, width);
            RgbColor rgb = dataManager.getColorMap().get(tee.getColor());
            // A tee whose color has no entry in the map is skipped, so its cell gets no new color
            // or text.
            if (rgb != null) {
                // A non-zero colorValue is used as it is; zero falls back to building the color
                // from the alpha, red, green and blue parts.
                if (rgb.getColorValue() != 0) {
                    holder.myGrad.setColor(rgb.getColorValue());
                } else {
                    holder.myGrad.setColor(Color.argb(rgb.getAlpha(), rgb.getRed(), rgb.getGreen(), rgb.getBlue()));
                }
                // Only the "WHITE" tee gets the foot_black text color; every other color gets
                // white text.
                if (tee.getColor().equals("WHITE")) {
                    holder.tvTee.setTextColor(footBack);
                } else {
                    holder.tvTee.setTextColor(Color.WHITE);
                }
                holder.tvTee.setText(tee.getGroundName());
            }
        }
    }

    @Override
    public void updateAdapter(List<Tee> lists) {
        super.updateAdapter(lists);
        this.lists = lists;
    }

    private static class Holder extends ViewHolder {
        public GradientDrawable myGrad;
        public TextView tvTee;
    }
}
