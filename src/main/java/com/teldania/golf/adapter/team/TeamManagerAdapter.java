/*
 * Renders the team settings form from a list of Team rows, each with a title plus either the team
 * picture or a hinted text value. Layout is decided by position. Row 0 is the picture, loaded from
 * the URL as-is when type is "URL", or through DataManager's local file path otherwise. Row 5
 * hides its value, and rows 0, 1 and 4 and the last row get a spacer instead of a divider line.
 * duty is read from temporary data once at construction. isEdit and type are set by the caller and
 * read at bind and click time.
 */
package com.teldania.golf.adapter.team;

import android.content.Context;
import android.view.View;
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

/**
 * 球队管理适配器
 * 
 */
public class TeamManagerAdapter extends BaseViewAdapter<Team> implements Const {

	private List<Team> lists;
	private DataManager dataManager;
	private ExecutionListener listener;
	private TeamInputListener tListener;
	private String type ;
	private Context context;
	private String duty ;//用户身份
	private boolean isEdit ;//编辑权限 默认无
	
	public TeamManagerAdapter(Context context, List<Team> lists, DataManager dataManager) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
		this.dataManager = dataManager;
		// Read once, so a later change to the stored "duty" is not seen by this adapter.
		this.duty = dataManager.readTempData("duty");
	}

	public void setListener(ExecutionListener listener,TeamInputListener tListener){
		this.listener = listener;
		this.tListener = tListener;
	}
	
	public void setEditType(boolean isEdit){
		this.isEdit =isEdit;
	}
	
	public void setType(String type){
		this.type = type;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_input_manager;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View view, final int position) {
		Holder viewHolder = new Holder();
		viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
		viewHolder.tv_image = (MyImageView) view.findViewById(R.id.tv_image);
		viewHolder.line = (TextView) view.findViewById(R.id.line);
		viewHolder.height = (TextView)view.findViewById(R.id.height);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder viewHolder) {
		if (lists.size() == 0)
			return;
		Holder holder = (Holder) viewHolder;
		Team team = lists.get(position);
		holder.tv_title.setText(team.getTitle());
		
		// Row 0 is the picture row; its text view is kept INVISIBLE, so it still takes space in
		// the layout.
		if(position == 0){
			holder.tv_image.setVisibility(View.VISIBLE);
			holder.tv_content.setVisibility(View.INVISIBLE);
			String url = team.getImageUrl();
			// With no picture yet, the add icon is shown in its place.
			if (url == null || url.equals("")){
				holder.tv_image.setImageResource(R.drawable.circle_add);
			} else {
				// A null or any other type value treats the stored string as a local file
				// reference resolved by DataManager.
				if(type != null && type.equals("URL")){
					ImageLoader.getInstance().displayImage(url,holder.tv_image);  
				} else {
					ImageLoader.getInstance().displayImage(dataManager.getLocalFilePath(url),holder.tv_image);  
				}
			}
		} else {
			// Row 5 hides its value but still gets the hint and text below, keeping its height
			// like the other rows.
			if (position == 5){
				holder.tv_content.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_content.setVisibility(View.VISIBLE);
			}
			holder.tv_image.setVisibility(View.GONE);
			holder.tv_content.setHint(team.getTips());
			if (team.getValue() != null) {
				holder.tv_content.setText(team.getValue());
			} else {
				holder.tv_content.setText("");
			}
		}
		
		// Example with 8 rows: rows 0, 1, 4 and 7 show the spacer, and rows 2, 3, 5 and 6 show the
		// divider line.
		if(position == 0 || position == 1 || position == 4 || position == lists.size() - 1){
			holder.height.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.GONE);
		} else {
			holder.height.setVisibility(View.GONE);
			holder.line.setVisibility(View.VISIBLE);
		}
		
		// Attached on every row, but only row 0 has a visible image to tap.
		holder.tv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback fires unless duty is "MEMBER" and isEdit is true at the same time;
				// either of the other conditions alone is enough to fire it.
				if(!duty.equals("MEMBER") || !isEdit){
					listener.execution("");
				}
			}
		});
	}

	@Override
	public void updateAdapter(List<Team> lists) {
		super.updateAdapter(lists);
		// getCount and setText read this field, so it must follow the list passed to the parent.
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView tv_title, tv_content,line,height;
		public MyImageView tv_image;
	}

}
