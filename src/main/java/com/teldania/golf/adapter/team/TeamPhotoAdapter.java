/*
 * Binds team album tiles, each showing a cover from the first picture, a picture count with a
 * suffix string, the album name, and a delete icon. The pos field is a display switch: -1 shows
 * the delete icon on every tile, and any other value hides it. Tapping a delete icon reports the
 * view and the tile position to the QuizAdapterListener, so setListener must be called before
 * tiles can be tapped.
 */
package com.teldania.golf.adapter.team;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.QuizAdapterListener;
import com.teldania.golf.model.team.TeamAlbum;

import java.util.List;

/**
 * 球队相册适配器
 * 
 */
public class TeamPhotoAdapter extends BaseViewAdapter<TeamAlbum> implements Const {

	private List<TeamAlbum> lists;
	private DataManager dataManager;
	private QuizAdapterListener listener;
	private int pos;
	private String userId;

	public TeamPhotoAdapter(Context context, List<TeamAlbum> lists, DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
		this.userId = dataManager.readTempData("id");
	}

	public void setListener(QuizAdapterListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Pass -1 to show delete icons; the field starts at 0, which hides them.
	 */
	public void setPos(int pos){
		this.pos = pos;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_photo;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View view, final int position) {
		Holder viewHolder = new Holder();
		viewHolder.image = (ImageView)view.findViewById(R.id.image);
		viewHolder.tv_name = (TextView)view.findViewById(R.id.tv_name);
		viewHolder.tv_length = (TextView)view.findViewById(R.id.tv_length);
		viewHolder.tv_delete = (ImageView)view.findViewById(R.id.tv_delete);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder viewHolder) {
		if (lists.size() == 0)
			return;
		Holder holder = (Holder) viewHolder;
		TeamAlbum album = lists.get(position);
		// Visibility is set on every bind because recycled views can carry the previous state.
		if(pos == -1){
			holder.tv_delete.setVisibility(View.VISIBLE);
		} else {
			holder.tv_delete.setVisibility(View.GONE);
		}
		
		// The cover uses the 280x280 URL of the first picture; a null or empty picture list shows
		// act_default instead.
		if (album.getPictures() != null && album.getPictures().size() > 0){
        	String url = album.getPictures().get(0).getUrl_280_280();
        	ImageLoader.getInstance().displayImage(url,holder.image);
        } else {
        	holder.image.setImageResource(R.drawable.act_default);
        }
		
		StringBuffer sb = new StringBuffer();
		// A null picture list leaves the count empty. An empty list gives "0" plus the suffix, and
		// three pictures give "3" plus the suffix.
		if(album.getPictures() != null){// 照片
			if(album.getPictures().size() > 0){
				sb.append(album.getPictures().size());
				sb.append(context.getString(R.string.zg));
			} else {
				sb.append(0);
				sb.append(context.getString(R.string.zg));
			}
		}
		holder.tv_length.setText(sb.toString());
		holder.tv_name.setText(album.getAlbumName());
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is captured at bind time, so the listener gets the index this tile last
				// showed.
				listener.execution(v, position);
			}
		});
	}

	@Override
	public void updateAdapter(List<TeamAlbum> lists) {
		super.updateAdapter(lists);
		// Keeps the local reference current for getCount and setText after the parent has been
		// updated.
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView tv_name, tv_length;
		public ImageView image,tv_delete;
	}

}
