/*
 * Builds the rows of a handicap entry form from a list of Handicap items, where the row's
 * position, not its data, decides which widgets appear. Row 2 shows a picture with a name, row 3
 * shows neither a picture nor editable text, and every other row shows an EditText prefilled with
 * the item's content. Taps are passed out rather than handled here: a tap on the picture goes to
 * the ExecutionListener, and a touch on the text field goes to the TeamInputListener with the row
 * position. setListener therefore has to be called before the user touches a row. setType chooses
 * whether picture values are loaded as given or resolved through DataManager to a local path.
 */
package com.teldania.golf.adapter.handicap;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.TeamInputListener;
import com.teldania.golf.model.handicap.Handicap;
import com.teldania.golf.util.ImageUtil;
import com.teldania.golf.widget.MyImageView;

import java.util.List;

public class HandicapAddAdapter extends BaseViewAdapter<Handicap> implements
		Const {
	private Context context;
	private List<Handicap> lists;
	private DataManager dataManager;
	private ExecutionListener listener;
	private TeamInputListener tListener;
	private String type;
	private String tips;
	private int color;

	public HandicapAddAdapter(Context mCtx, List<Handicap> lists,
			DataManager dataManager) {
		super(mCtx, lists);
		this.context = mCtx;
		this.lists = lists;
		this.dataManager = dataManager;

		// The tip text and its color are read once here and reused for every type-2 title.
		tips = context.getString(R.string.handicap_title_6_tip);
		color = context.getResources().getColor(R.color.text_description);
	}

	public void setListener(ExecutionListener listener,
			TeamInputListener tListener) {
		this.listener = listener;
		this.tListener = tListener;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_handicap_add;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.tv_title = (TextView) convertView
				.findViewById(R.id.tv_title);
		viewHolder.tv_content = (EditText) convertView
				.findViewById(R.id.tv_content);
		viewHolder.tv_image = (MyImageView) convertView
				.findViewById(R.id.tv_image);
		viewHolder.line = (TextView) convertView.findViewById(R.id.line);
		viewHolder.height = (LinearLayout) convertView
				.findViewById(R.id.height);
		viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		viewHolder.hand_layout = (RelativeLayout) convertView
				.findViewById(R.id.hand_layout);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder viewHolder) {
		if (lists.size() != 0) {
			final Holder holder = (Holder) viewHolder;
			Handicap handicap = lists.get(position);
			// Type 2 titles get a second line holding the tip, and start and end mark where the
			// tip begins and ends so only that part gets size 10 and the description color. For
			// example, a 5-character title gives start 6 (just after the newline) and end 6 plus
			// the tip's length.
			if (handicap.getType() == 2) {
				StringBuffer sb = new StringBuffer();
				sb.append(handicap.getTitle());
				sb.append("\n");
				int start = sb.length();
				sb.append(tips);
				int end = sb.length();
				dataManager.setTextSize(holder.tv_title, sb.toString(), 10,
						color, start, end);

			} else {
				String title = handicap.getTitle();
				holder.tv_title.setText(title);
			}

			// Every branch sets the visibility of all three widgets, because a recycled row may
			// come from a different position and would otherwise keep its old layout.
			int width = 0;
			if (position == 2) {
				width = context.getResources().getDimensionPixelSize(
						R.dimen.height_60);
				holder.tv_image.setVisibility(View.VISIBLE);
				holder.tv_name.setVisibility(View.VISIBLE);
				holder.tv_content.setVisibility(View.INVISIBLE);
				String url = handicap.getImageUrl();
				if (url != null && !url.equals("")) {
					// With type "URL" the stored value is loaded as it is; any other type,
					// including null, treats it as a local file and resolves it through
					// DataManager first.
					if (type != null && type.equals("URL")) {
						ImageLoader.getInstance().displayImage(url,
								holder.tv_image);
					} else {
						ImageLoader.getInstance().displayImage(
								dataManager.getLocalFilePath(url),
								holder.tv_image);
					}
				} else {
					// Without a picture, URL mode shows the default head and local mode shows an
					// add icon.
					if (type != null && type.equals("URL")) {
						holder.tv_image.setImageResource(R.drawable.head_default);
					} else {
						holder.tv_image.setImageResource(R.drawable.circle_add);
					}
				}
				holder.tv_name.setText(handicap.getName());
			} else if (position == 3) {
				width = context.getResources().getDimensionPixelSize(
						R.dimen.height_50);
				holder.tv_name.setVisibility(View.GONE);
				holder.tv_image.setVisibility(View.GONE);
				holder.tv_content.setVisibility(View.INVISIBLE);
			} else {
				width = context.getResources().getDimensionPixelSize(
						R.dimen.height_50);
				holder.tv_name.setVisibility(View.GONE);
				holder.tv_image.setVisibility(View.GONE);
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setHint(handicap.getTips());
				if (handicap.getContent() != null) {
					holder.tv_content.setText(handicap.getContent());
					holder.tv_content
							.setSelection(handicap.getContent().length());
				} else {
					// Clearing the text stops a recycled EditText from showing the previous row's
					// content.
					holder.tv_content.setText("");
				}
			}
			ImageUtil.resetViewSize(holder.hand_layout, 0, width);

			// Rows 1 and 2 hide the divider line and show the spacer block instead.
			if (position == 1 || position == 2) {
				holder.line.setVisibility(View.INVISIBLE);
				holder.height.setVisibility(View.VISIBLE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
				holder.height.setVisibility(View.GONE);
			}

			holder.tv_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.execution("");
				}
			});

			holder.tv_content.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only ACTION_DOWN is reported, so one touch gesture triggers the callback
					// once; returning false lets the EditText still handle the touch itself.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						tListener.execution(position, holder.tv_content);
					}
					return false;
				}
			});

		}
	}

	@Override
	public void updateAdapter(List<Handicap> lists) {
		// Also replaces this class's list reference, since getCount and setText read this field.
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView tv_title;
		public EditText tv_content;
		public MyImageView tv_image;
		public RelativeLayout hand_layout;
		public TextView tv_name;
		public LinearLayout height;
		public TextView line;
	}
}
