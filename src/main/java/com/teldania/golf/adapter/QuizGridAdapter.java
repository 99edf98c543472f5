/*
 * Fills a grid of square user cells whose side is the pixel value widthDb given to setParam. The
 * user id decides how a cell is drawn. -999 shows the circle_add drawable with no caption. -2
 * shows the username and an image loaded from the local path DataManager derives from the image
 * URL. Any other id shows the remark name and the main picture's 280 URL. updateAdapter swaps the
 * list and redraws, while setParam does not.
 */
package com.teldania.golf.adapter;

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

	public static final String TAG = "GridAdapter";

	private ArrayList<User> contentLists;
	/**
	 * Side length in pixels applied to every cell image. It is a pixel value, not a resource id.
	 */
	private int widthDb;
	private Context context;
	private DataManager dataManager;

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
		return position;
	}

	@Override
	public void setText(View view, int position, ViewHolder holder) {
		if (contentLists.size() != 0) {
			User user = contentLists.get(position);
			holder.indexImage.destroyDrawingCache();

			// Every bind resizes the image first, so all cells share one size whichever branch
			// runs.
			ImageUtil.resetViewSize(holder.indexImage, widthDb, widthDb);

			if (user.getId() == -999) {
				holder.indexText.setVisibility(View.GONE);
				holder.indexImage.setImageResource(R.drawable.circle_add);
			} else if (user.getId() == -2) {
				holder.indexText.setVisibility(View.VISIBLE);
				holder.indexText.setText(user.getUsername());
				String url = user.getImageUrl();
				// A null or empty URL shows head_default. Otherwise the loader gets the local file
				// path DataManager maps the URL to, not the URL itself.
				if (url == null || url.equals("")) {
					holder.indexImage.setImageResource(R.drawable.head_default);
				} else {
					ImageLoader.getInstance().displayImage(dataManager.getLocalFilePath(url),
							holder.indexImage);
				}
			} else {
				// For any other id the remark name is shown, and a null remark name shows as
				// empty text. getMainPicture must not be null.
				holder.indexText.setVisibility(View.VISIBLE);
				holder.indexText.setText(user.getRemarkName() != null ? user.getRemarkName() : "");
				// Same fallback as the -2 branch: with no 280 URL, head_default is shown.
				if (user.getMainPicture().getUrl_280_280() == null
						|| user.getMainPicture().getUrl_280_280().equals("")) {
					holder.indexImage.setImageResource(R.drawable.head_default);
				} else {
					ImageLoader.getInstance().displayImage(user.getMainPicture().getUrl_280_280(),
							holder.indexImage);
				}
			}
		}
	}
	
	public void updateAdapter(ArrayList<User> contentLists) {
		this.contentLists = contentLists;
		notifyDataSetChanged();
	}
}
