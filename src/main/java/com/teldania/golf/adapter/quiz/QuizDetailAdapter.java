/*
 * Shows a read-only title and content for each Quiz, with a divider under every row except the
 * last. setView looks up the three text views of a row, and setText fills them from the Quiz at
 * that position. updateAdapter keeps the local list in step with the base adapter's.
 */
package com.teldania.golf.adapter.quiz;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.quiz.Quiz;

import java.util.List;

public class QuizDetailAdapter extends BaseViewAdapter<Quiz> implements Const {
    private Context context;

    private DataManager dataManager;

    private List<Quiz> lists;


    public QuizDetailAdapter(Context context, List<Quiz> contentlists, DataManager dataManager) {
        super(context, contentlists);
        this.context = context;
        this.lists = contentlists;
        this.dataManager = dataManager;
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_quiz_detail;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public ViewHolder setView(View view, int position) {
        Holder viewHolder = new Holder();

        viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
        viewHolder.line = (TextView) view.findViewById(R.id.line);
        return viewHolder;
    }

    @Override
    public void setText(View view, final int position, ViewHolder viewHolder) {
        // An empty list leaves the row unbound.
        if (lists.size() != 0) {
            final Holder holder = (Holder) viewHolder;
            final Quiz quiz = lists.get(position);
            holder.tv_title.setText(quiz.getTitle());
            holder.tv_content.setText(quiz.getContent());
            // This is the reverse of the add list: here the last row hides the line. With 4 items,
            // positions 0 to 2 show it and position 3 hides it.
            if (position == lists.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }

        }
    }

    private class Holder extends ViewHolder {
        public TextView tv_content;

        public TextView line;

        public TextView tv_title;
    }

    @Override
    public void updateAdapter(List<Quiz> list) {
        super.updateAdapter(list);
        this.lists = list;
    }
}
