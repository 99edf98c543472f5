/*
 * Fills a grid of square user cells, each an image with a label, from a User list given through
 * setParam or updateAdapter. The branch is chosen by user id. An id of -999 shows a fixed drawable
 * with no label. An id of -2 shows the username and an image from a local file path. Any other id
 * shows the remark name and the main picture's URL. contentLists starts null, so a list must be
 * supplied before the grid calls getCount.
 */
package com.teldania.golf.adapter.quiz;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.ActViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.User;
import com.teldania.golf.util.ImageUtil;

import java.util.ArrayList;

public class QuizGridAdapter extends ActViewAdapter {

    public final static String TAG = "GridAdapter";

    private Context context;

    private DataManager dataManager;

    /**
     * Passed to resetViewSize as both width and height, so every cell image is square.
     */
    private int widthDb;

    /**
     * Null until setParam or updateAdapter assigns it.
     */
    private ArrayList<User> contentLists;

    public QuizGridAdapter(Context context, DataManager dataManager) {
        super(context, dataManager);
        this.context = context;
        this.dataManager = dataManager;
    }

    public void setParam(ArrayList<User> contentLists, int widthDb) {
        this.contentLists = contentLists;
        this.widthDb = widthDb;
    }

    @Override
    public int getCount() {
        return contentLists.size();
    }

    @Override
    public Object getItem(int position) {
        return contentLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id; users' own ids are not used.
        return position;
    }

    @Override
    public void setText(View view, int position, ViewHolder viewHolder) {
        if (contentLists.size() != 0) {

            final User user = contentLists.get(position);

            // Drops any cached drawing of the image view before it is resized and reloaded.
            viewHolder.indexImage.destroyDrawingCache();
            ImageUtil.resetViewSize(viewHolder.indexImage, widthDb, widthDb);
            // The special ids are checked before the general branch, because that branch reads
            // getMainPicture, which these entries don't rely on.
            if (user.getId() == -999) {
                viewHolder.indexText.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("drawable://2130837718", viewHolder.indexImage);
            } else if (user.getId() == -2) {
                viewHolder.indexText.setVisibility(View.VISIBLE);
                viewHolder.indexText.setText(user.getUsername());
                String str = user.getImageUrl();
                // A null or empty path falls back to head_default.
                if (str != null && !str.equals("")) {
                    ImageLoader.getInstance().displayImage(dataManager.getLocalFilePath(str), viewHolder.indexImage);
                } else {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.head_default, viewHolder.indexImage);
                }

            } else {
                viewHolder.indexText.setVisibility(View.VISIBLE);
                // A null remark name is shown as empty text.
                viewHolder.indexText.setText(user.getRemarkName() != null ? user.getRemarkName() : "");

                // getMainPicture is called without a null check, so every user who reaches this
                // branch must have one.
                if (user.getMainPicture().getUrl_280_280() != null && !user.getMainPicture().getUrl_280_280().equals("")) {
                    ImageLoader.getInstance().displayImage(user.getMainPicture().getUrl_280_280(), viewHolder.indexImage);
                } else {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.head_default, viewHolder.indexImage);
                }

            }
        }
    }

    /**
     * Unlike setParam, this calls notifyDataSetChanged so the grid redraws. widthDb is left
     * unchanged.
     */
    public void updateAdapter(ArrayList<User> list) {
        this.contentLists = list;
        this.notifyDataSetChanged();
    }
}
