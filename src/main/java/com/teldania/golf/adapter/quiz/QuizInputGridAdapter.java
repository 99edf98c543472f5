/*
 * Shows Quiz titles as a grid of choices. The cell at the index given to setSelect gets the
 * corners background, foot_range text colour and a visible gou image, and every other cell gets
 * the grey style. isSelect starts at 0, so the first cell is marked until setSelect is called.
 * setSelect does not refresh the grid, so the caller must trigger a redraw for the change to show.
 */
package com.teldania.golf.adapter.quiz;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.quiz.Quiz;

import java.util.List;

public class QuizInputGridAdapter extends BaseViewAdapter<Quiz> implements Const {

    private List<Quiz> lists;

    private DataManager dataManager;
    /**
     * Compared with each bound position; a value outside 0..size-1 leaves every cell unmarked.
     */
    private int isSelect;

    public QuizInputGridAdapter(Context context, List<Quiz> contentlists, DataManager dataManager) {
        super(context, contentlists);
        this.lists = contentlists;
        this.dataManager = dataManager;
    }

    public void setSelect(int select) {
        this.isSelect = select;
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_quiz_grid;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public ViewHolder setView(View view, int position) {
        Holder viewHolder = new Holder();

        viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        viewHolder.gou = (ImageView) view.findViewById(R.id.gou);
        return viewHolder;
    }

    @Override
    public void setText(View view, final int position, ViewHolder viewHolder) {
        if (lists.size() != 0) {
            final Holder holder = (Holder) viewHolder;
            final Quiz quiz = lists.get(position);
            holder.tv_title.setText(quiz.getTitle());

            // Each branch sets background, colour and check mark, so a cell rebound after the
            // selection moves loses its old highlight.
            if (isSelect == position) {
                holder.tv_title.setBackgroundResource(R.drawable.corners);
                holder.tv_title.setTextColor(context.getResources().getColor(R.color.foot_range));
                holder.gou.setVisibility(View.VISIBLE);
            } else {
                holder.tv_title.setBackgroundResource(R.drawable.corners_grey);
                holder.tv_title.setTextColor(context.getResources().getColor(R.color.foot_black));
                // INVISIBLE rather than GONE keeps the check image's space, so titles don't shift
                // when the selection moves.
                holder.gou.setVisibility(View.INVISIBLE);
            }

        }
    }

    private class Holder extends ViewHolder {
        public TextView tv_title;

        public ImageView gou;
    }

    @Override
    public void updateAdapter(List<Quiz> list) {
        super.updateAdapter(list);
        this.lists = list;
    }
}
