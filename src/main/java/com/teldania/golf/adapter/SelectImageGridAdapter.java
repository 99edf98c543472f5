/*
 * Binds a grid of local images for picking, where each cell's tick mark mirrors whether its
 * ImageItem is in the DataManager's shared linked list. setText reads the selected state back from
 * that list on every bind, sizes the cell through setGridNum, then loads a thumbnail through
 * LocalImageLoader. Tapping a cell adds the item to the shared list or removes it, decoding or
 * recycling its small bitmap, and refuses new picks once the limit in size is passed.
 */
package com.teldania.golf.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.ImageGridViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.lazylist.LocalImageLoader;
import com.teldania.golf.model.ImageItem;
import com.teldania.golf.util.BitmapUtil;
import com.teldania.golf.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地图片选择GridView 适配器
 */
public class SelectImageGridAdapter extends ImageGridViewAdapter {

    public static final String TAG = "SelectImageGridAdapter";

    private ArrayList<ImageItem> dataList;
    private Activity act;
    private DataManager dataManager;
    private int size;
    private GridView gridView;
    private LocalImageLoader localImageLoader;

    /**
     * size is the pick limit used by the click handler. The list and DataManager are kept by
     * reference, so picks made here show up for any other code that reads the same DataManager.
     */
    public SelectImageGridAdapter(Activity act,
                                  ArrayList<ImageItem> dataList, DataManager dataManager, int size,
                                  GridView gridiew, LocalImageLoader localImageLoader) {
        super(act);
        this.act = act;
        this.dataList = dataList;
        this.dataManager = dataManager;
        this.size = size;
        this.gridView = gridiew;
        this.localImageLoader = localImageLoader;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void setText(View view, final int position, final ViewHolder holder) {
        // An empty list leaves the holder untouched.
        if (dataList.size() == 0) {
            return;
        }
        final ImageItem item = dataList.get(position);

        // Column width is recomputed and applied to the GridView on every bind.
        int gridWidth = setGridNum(dataList.size(), R.dimen.height_8);
        // Membership in the shared list decides the state, not the item's own flag, so a recycled
        // view or a pick changed elsewhere is drawn correctly.
        if (dataManager.getLinkedLists().indexOf(item) != -1) {
            holder.indexText.setVisibility(View.VISIBLE);
            item.isSelected = true;
        } else {
            holder.indexText.setVisibility(View.INVISIBLE);
            item.isSelected = false;
        }
        ImageUtil.resetViewSize(holder.indexImage, gridWidth, gridWidth);

        localImageLoader.DisplayImage(item.imagePath, holder.indexImage, act.getResources().getDimensionPixelSize(R.dimen.grid_image_height_2));

        //添加操作
        holder.indexImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs before adding. With size 8, a list holding 8 is not more than 8,
                // so a ninth pick is accepted and the tenth is refused; the toast formats size + 1
                // and shows 9.
                if (!item.isSelected && dataManager.getLinkedLists().size() > size) {
                    String text = act.getResources().getString(R.string.friend_add_grid_tip);
                    dataManager.showToast(String.format(text, (size + 1)));
                } else {
                    if (!item.isSelected) {
                        holder.indexText.setVisibility(View.VISIBLE);
                        item.isSelected = true;
                        // The small bitmap is decoded only when the item is picked. It is recycled
                        // on deselect below, so unpicked images keep no decoded memory.
                        item.bitmap = BitmapUtil.decodeFile(new File(item.imagePath), act.getResources().getDimensionPixelSize(R.dimen.height_40));
                        dataManager.getLinkedLists().add(item);
                    } else {
                        holder.indexText.setVisibility(View.INVISIBLE);
                        if (item.bitmap != null && !item.bitmap.isRecycled()) {
                            item.bitmap.recycle();
                            item.bitmap = null;
                        }
                        item.isSelected = false;
                        dataManager.getLinkedLists().remove(item);
                    }
                }
            }
        });
    }

    /**
     * Splits the device width among the GridView's columns after taking off the side margin and
     * one fixed gap per column. With width 1080, margin 24, gap 15 and 4 columns: (1080 - 24 - 60)
     * / 4 = 249 pixels.
     */
    private int setGridNum(int picSize, int margin) {
        int number = gridView.getNumColumns();
        int sideGap = getWidth(act, margin);
        int independentGap = getWidth(act, R.dimen.height_5);
        int heightWidth = (dataManager.getDeviceWidth(act) - sideGap - (independentGap * number)) / number;
        gridView.setColumnWidth(heightWidth);
        return heightWidth;
    }

    /**
     * Converts a dimension resource id to pixels for the current display.
     */
    private int getWidth(Context cxt, int width) {
        int size = cxt.getResources().getDimensionPixelSize(width);
        return size;
    }
}
