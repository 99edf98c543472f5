/*
 * Renders a team-info form from Team items, one titled row each. Row 0 is a picture cell; every
 * other row is an EditText showing the item's value, with its tips as hint. Taps are passed on
 * rather than handled here: a picture tap goes to the ExecutionListener, and a touch on a text
 * field goes to the TeamInputListener with the row position and the field. A MEMBER duty together
 * with setEditType(true) makes rows read-only and stops both kinds of forwarding; setEditType and
 * setType take effect on the next bind.
 */
package com.teldania.golf.adapter.team;

import android.content.Context;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.TeamInputListener;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.widget.MyImageView;

import java.util.List;

public class TeamInputAdapter extends BaseViewAdapter<Team> implements Const {
	private Context context;
	private List<Team> lists;
	private DataManager dataManager;
	/**
	 * Together with duty MEMBER, true makes the form read-only.
	 */
	private boolean isEdit;
	private ExecutionListener listener;
	private TeamInputListener tListener;
	private String duty;
	/**
	 * "URL" means the picture value is loaded as given; anything else, null included, is first
	 * passed through dataManager.getLocalFilePath.
	 */
	private String type;
	public TeamInputAdapter(Context context, List<Team> lists,DataManager dataManager) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
		this.dataManager = dataManager;
		duty = dataManager.readTempData("duty");
	}

	public void setListener(ExecutionListener listener,TeamInputListener tListener) {
		this.listener = listener;
		this.tListener = tListener;
	}
	
	public void setEditType(boolean isEdit){
		this.isEdit = isEdit;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_input;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		viewHolder.tv_content = (EditText) convertView.findViewById(R.id.tv_content);
		viewHolder.tv_image = (MyImageView) convertView.findViewById(R.id.tv_image);
		viewHolder.line = (TextView) convertView.findViewById(R.id.line);
		viewHolder.height = (TextView) convertView.findViewById(R.id.height);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder viewHolder1) {
		if (lists.size() == 0) {
			return;
		}
		final Holder holder = (Holder) viewHolder1;
		Team  team = lists.get(position);
		holder.tv_title.setText(team.getTitle());

		/**
		 * 设置球队信息，用户个人信息，只能查看不能修改
 		 */
		if(duty.equals("MEMBER") && isEdit){
			// TYPE_NULL keeps the keyboard from editing the field; text input is restored on every
			// other bind because rows are recycled.
			holder.tv_content.setInputType(InputType.TYPE_NULL);
		}else{
			holder.tv_content.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		// Row 0 is always the picture cell, whatever its Team item holds; its EditText stays
		// invisible rather than gone.
		if(position ==0){
			holder.tv_image.setVisibility(View.VISIBLE);
			holder.tv_content.setVisibility(View.INVISIBLE);
			String url = team.getImageUrl();

			// A null or empty picture value shows the circle_add placeholder.
			if(url==null||url.equals("")&&position==0){
				holder.tv_image.setImageResource(R.drawable.circle_add);
			}else {
				if(type!=null&&type.equals("URL")){
					ImageLoader.getInstance().displayImage(url, holder.tv_image);
				}else{
					ImageLoader.getInstance().displayImage(dataManager.getLocalFilePath(url), holder.tv_image);
				}
			}
		}else{
			holder.tv_image.setVisibility(View.GONE);
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.tv_content.setHint(team.getTips());
			if(team.getValue()!=null){
				holder.tv_content.setText(team.getValue());
				// The cursor goes to the end of the restored value; a null value clears any text
				// left from a recycled row.
				holder.tv_content.setSelection(team.getValue().length());
			}else{
				holder.tv_content.setText("");

			}
		}
		// The first and last rows show the height spacer instead of the divider line.
		if(position==0||position ==lists.size()-1){
			holder.height.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.GONE);

		}else{
			holder.height.setVisibility(View.GONE);
			holder.line.setVisibility(View.VISIBLE);
		}

		holder.tv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same read-only rule as the input type: only a MEMBER in edit mode loses the tap.
				if (!duty.equals("MEMBER") || !isEdit) {
					listener.execution("");
				}
			}
		});
		holder.tv_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN is forwarded, so a touch reports once; returning false leaves
				// the event to the EditText, which still focuses and places its cursor.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!duty.equals("MEMBER") || !isEdit) {
						tListener.execution(position, holder.tv_content);

					}
					}
				return false;
			}
		});
	}

	private class Holder extends ViewHolder {
		public TextView tv_title;
		public EditText tv_content;
		public MyImageView tv_image;
		public TextView line;
		public TextView height;
	}

	@Override
	public void updateAdapter(List<Team> lists1) {
		super.updateAdapter(lists1);
		// Keeps the local lists reference on the new list, so getCount and the last-row check use
		// it.
		this.lists = lists1;
	}
}
