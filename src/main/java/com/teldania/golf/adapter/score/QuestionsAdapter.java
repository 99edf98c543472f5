/*
 * Shows each Tee as a title and content pair in the question list row layout. setView looks up the
 * two text views once into a Holder, and setText fills them from the Tee at the given position.
 * The list is held both here and in the base adapter, so updateAdapter swaps both.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.score.Tee;

import java.util.List;

public class QuestionsAdapter extends BaseViewAdapter<Tee> implements Const {

	public static final String TAG = QuestionsAdapter.class.getSimpleName();

	private List<Tee> lists;

	public QuestionsAdapter(Context context, List<Tee> lists,
			DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_question_list;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View v, int position) {
		Holder viewHolder = new Holder();
		viewHolder.indexText = (TextView) v.findViewById(R.id.title);
		viewHolder.indexContent = (TextView) v.findViewById(R.id.content);
		return viewHolder;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setText(View v, int position, ViewHolder viewHolder) {
		// An empty list ends binding here, before lists.get(position) could throw
		// IndexOutOfBoundsException.
		if (lists.size() == 0)
			return;
		Tee tee = lists.get(position);
		Holder holder = (Holder) viewHolder;
		holder.indexText.setText(tee.getTitle());
		holder.indexContent.setText(tee.getContent());
	}

	@Override
	public void updateAdapter(List<Tee> lists) {
		super.updateAdapter(lists);
		// getCount and setText read this field, so without this line they would keep reading the
		// old list while the base adapter holds the new one.
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView indexText;
		public TextView indexContent;
	}

}
