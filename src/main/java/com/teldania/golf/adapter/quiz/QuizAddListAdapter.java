/*
 * Binds an editable list of Quiz entries, where each row has a text box and an image slot. setView
 * finds the three widgets of a row, and setText fills them from the Quiz at that position. setText
 * also wires up handlers: tapping the image or touching the text box calls back to the
 * QuizAdapterListener, and a focus change writes the typed text back into the Quiz. setListener
 * must be called before any row is tapped, because the handlers call the listener directly. Text
 * reaches the model only on a focus change, so getLists holds the edits saved up to the last focus
 * change.
 */
package com.teldania.golf.adapter.quiz;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.QuizAdapterListener;
import com.teldania.golf.model.quiz.Quiz;
import com.teldania.golf.widget.ClearEditText;
import com.teldania.golf.widget.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class QuizAddListAdapter extends BaseViewAdapter<Quiz> implements Const {
    /**
     * The list handed to super is also kept here. updateAdapter replaces both, so getCount and
     * setText always read the current data.
     */
    private List<Quiz> lists;

    private DataManager dataManager;
    private QuizAdapterListener listener;
    private int index = -1;

    public QuizAddListAdapter(Context context, List<Quiz> contentlists, DataManager dataManager) {
        super(context, contentlists);
        this.lists = contentlists;
        this.dataManager = dataManager;
    }

    public void setListener(QuizAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_quiz_add;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public ViewHolder setView(View view, int position) {
        Holder viewHolder = new Holder();

        viewHolder.tv_image = (MyImageView) view.findViewById(R.id.tv_image);
        viewHolder.tv_edit = (ClearEditText) view.findViewById(R.id.tv_edit);
        viewHolder.line = (TextView) view.findViewById(R.id.line);
        return viewHolder;
    }

    @Override
    public void setText(View view, final int position, ViewHolder viewHolder) {
        // An empty list binds nothing, so no handlers are attached.
        if (lists.size() != 0) {
            final Holder holder = (Holder) viewHolder;
            final Quiz quiz = lists.get(position);

            // Only the last row shows the line view. With 3 items, position 2 shows it and
            // positions 0 and 1 hide it. Each bind sets one of the two states, so the row's
            // earlier state never carries over.
            if (position == lists.size() - 1) {
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.GONE);
            }
            // A null content is shown as an empty box rather than left unset.
            if (quiz.getContent() != null) {
                holder.tv_edit.setText(quiz.getContent());
            } else {
                holder.tv_edit.setText("");
            }

            // A non-empty image path is turned into a local file path by dataManager and loaded. A
            // null or empty path shows the circle_add drawable instead.
            if (quiz.getImageUrl() != null && !quiz.getImageUrl().equals("")) {
                ImageLoader.getInstance().displayImage(dataManager.getLocalFilePath(quiz.getImageUrl()), holder.tv_image);
            } else {
                holder.tv_image.setImageResource(R.drawable.circle_add);
            }

            // position is captured at bind time, so the photo request names the row this view
            // showed when it was bound.
            holder.tv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.toPhoto(position);
                }
            });

            // Returning false leaves the touch unconsumed, so the box still takes focus and places
            // the cursor. The listener is called on every touch event, not only the first.
            holder.tv_edit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    listener.execution(holder.tv_edit, position);
                    return false;
                }
            });

            // hasFocus is ignored, so the text is saved both when the box gains focus and when it
            // loses it. The Quiz is looked up again here, so after updateAdapter the write goes to
            // the new list's item at that position.
            holder.tv_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Quiz quizItem = lists.get(position);
                    quizItem.setContent(holder.tv_edit.getText().toString());
                }
            });

        }
    }

    private class Holder extends ViewHolder {
        public ClearEditText tv_edit;

        public MyImageView tv_image;

        public TextView line;
    }

    /**
     * The stored list must be an ArrayList, or this cast throws ClassCastException.
     */
    public ArrayList<Quiz> getLists() {
        return (ArrayList<Quiz>) this.lists;
    }

    /**
     * super is updated first, then the local reference, so getCount and setText match the base
     * adapter's data.
     */
    @Override
    public void updateAdapter(List<Quiz> list) {
        super.updateAdapter(list);
        this.lists = list;
    }

}
