/*
 * Binds the rows of a quiz input form. Each Quiz gives a title plus either an edit box (type 1) or
 * a tappable text field (any other type). Tapping the text field at position 1 or 2 opens a date
 * dialog. Row 1 defaults to ten minutes from now. Row 2 defaults to row 1's time plus thirty
 * minutes, and picking a row 1 time clears row 2. The ListView passed to setListener is used to
 * reach the other row's view on screen, so it must be set before those rows are tapped.
 */
package com.teldania.golf.adapter.quiz;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.quiz.Quiz;
import com.teldania.golf.widget.ClearEditText;

import java.util.List;

public class QuizInputListAdapter extends BaseViewAdapter<Quiz> implements Const {
    private List<Quiz> lists;

    private Context context;

    private DataManager dataManager;

    /**
     * Used only to find the on-screen view of the sibling date row.
     */
    private ListView listView;

    public QuizInputListAdapter(Context context, List<Quiz> contentlists, DataManager dataManager) {
        super(context, contentlists);
        this.context = context;
        this.lists = contentlists;
        this.dataManager = dataManager;
    }

    public void setListener(ListView listView) {
        this.listView = listView;
    }

    @Override
    public int setLayoutXml() {
        return R.layout.adapter_quiz_input;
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
        viewHolder.tv_edit = (ClearEditText) view.findViewById(R.id.tv_edit);
        viewHolder.line = (TextView) view.findViewById(R.id.line);
        return viewHolder;
    }

    @Override
    public void setText(View view, final int position, ViewHolder viewHolder) {
        if (lists.size() != 0) {
            final Holder holder = (Holder) viewHolder;
            final Quiz quiz = lists.get(position);
            holder.tv_title.setText(quiz.getTitle());
            // Only type 1 rows are editable. INVISIBLE keeps both views in the layout, so the row
            // height stays the same either way.
            if (quiz.getType() == 1) {
                holder.tv_edit.setVisibility(View.VISIBLE);
                holder.tv_content.setVisibility(View.INVISIBLE);
                holder.tv_edit.setText(quiz.getContent());
            } else {
                holder.tv_edit.setVisibility(View.INVISIBLE);
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setText(quiz.getContent());
            }
            // The last row hides its divider. With 3 items, only position 2 hides it.
            if (position == lists.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }

            // The handler is attached to every row, but only positions 1 and 2 react to a tap.
            holder.tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 1) {
                        StringBuffer sb = new StringBuffer();
                        // The suggested time is ten minutes ahead: 10 * 60 * 1000 = 600000 ms
                        // added to the current epoch millis, then formatted with the sdfFormatTime
                        // pattern.
                        long nowDate = System.currentTimeMillis() + 10 * 60 * 1000;
                        sb.append(dataManager.getFormatDate(sdfFormatTime, nowDate + ""));
                        ShowDialog.createQuizDateDialog((Activity) context, sb.toString(), holder.tv_content,
                                new ShowDialogListener() {
                                    @Override
                                    public void setPositiveAction(String title) {
                                        super.setPositiveAction(title);
                                        // After a row 1 time is picked, the text of row 2, when
                                        // on screen, is cleared, so any earlier row 2 choice must
                                        // be made again.
                                        View tempRl = listView.getChildAt(2 + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
                                        // The child index is the adapter position plus the header
                                        // count minus the first visible position. For example,
                                        // with one header and first visible position 1, row 2 is
                                        // child 2 + 1 - 1 = 2. A row that is off screen gives null
                                        // and is skipped.
                                        if (tempRl != null) {
                                            TextView tv_content = (TextView) tempRl.findViewById(R.id.tv_content);
                                            tv_content.setText("");
                                        }
                                    }

                                }, true);
                    } else if (position == 2) {
                        // The same index math finds row 1; with no headers and first visible
                        // position 0, row 1 is child 1.
                        View tempRl = listView.getChildAt(1 + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
                        TextView tv_content = tempRl == null ? null : (TextView) tempRl.findViewById(R.id.tv_content);
                        StringBuffer sb = new StringBuffer();
                        // When row 1 shows a time, it is parsed back to millis and 30 * 60 * 1000
                        // = 1800000 ms is added. If row 1 is empty or off screen, the default is
                        // ten minutes from now, as for row 1.
                        if (tv_content != null && !tv_content.getText().toString().equals("")){
                            long date = Long.parseLong(dataManager.getDateTime(sdfFormatTime, tv_content.getText().toString()));
                            date += 30 * 60 * 1000;
                            sb.append(dataManager.getFormatDate(sdfFormatTime, date + ""));
                        }else {
                            long nowDate = System.currentTimeMillis() + 10 * 60 * 1000;
                            sb.append(dataManager.getFormatDate(sdfFormatTime, nowDate + ""));
                        }
                        // A plain ShowDialogListener, so picking a row 2 time changes no other
                        // row.
                        ShowDialog.createQuizDateDialog((Activity) context, sb.toString(), holder.tv_content,
                                new ShowDialogListener(), true);
                    }
                }
            });

        }
    }

    private class Holder extends ViewHolder {
        public TextView tv_title;

        public TextView tv_content;

        public TextView line;

        public ClearEditText tv_edit;
    }

    /**
     * super is updated first, then the local list, so getCount and setText read the same data.
     */
    @Override
    public void updateAdapter(List<Quiz> list) {
        super.updateAdapter(list);
        this.lists = list;
    }

}
