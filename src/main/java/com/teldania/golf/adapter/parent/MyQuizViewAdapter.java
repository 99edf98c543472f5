/*
 * Base for PK rows: for a new row getView inflates adapter_my_quiz and looks up eighteen views
 * once, storing them in a ViewHolder tag. A recycled row takes the holder back from its tag, so
 * setText gets the same views without another search. Player A's views go into the holder's
 * general slots (indexImage, indexText, tvDate, progress) and player B's into the yi* slots, so
 * setText must read them by those field names.
 */
package com.teldania.golf.adapter.parent;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.widget.TimeTextView;

/**
 * PK rows from adapter_my_quiz: player A (jia_*) against player B (yi_*) with their support
 * bars, the PK name, sponsor, date, scoring icon, status overlay and countdown.
 */
public abstract class MyQuizViewAdapter extends BaseAdapter {
    public static final String TAG = MyQuizViewAdapter.class.getSimpleName();

    private Activity act;

    public MyQuizViewAdapter(Activity act) {
        this.act = act;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(act).inflate(R.layout.adapter_my_quiz, null);
            holder = new ViewHolder();
            holder.indexImage = (ImageView) v.findViewById(R.id.jia_image);
            holder.indexText = (TextView) v.findViewById(R.id.jia_name);
            holder.tvDate = (TextView) v.findViewById(R.id.jia_date);
            holder.progress = (ProgressBar) v.findViewById(R.id.jia_progress);
            holder.jiaWin = (ImageView) v.findViewById(R.id.jia_win);
            holder.yiImage = (ImageView) v.findViewById(R.id.yi_image);
            holder.yiName = (TextView) v.findViewById(R.id.yi_name);
            holder.yiDate = (TextView) v.findViewById(R.id.yi_date);
            holder.yiProgress = (ProgressBar) v.findViewById(R.id.yi_progress);
            holder.yiWin = (ImageView) v.findViewById(R.id.yi_win);
            holder.tvName = (TextView) v.findViewById(R.id.quiz_name);
            holder.tvUser = (TextView) v.findViewById(R.id.quiz_user);
            holder.tvYear = (TextView) v.findViewById(R.id.quiz_year);
            holder.indexDate = (TextView) v.findViewById(R.id.quiz_date);
            // The scoring icon is held in zhang and the status overlay in zhangT.
            holder.zhang = (ImageView) v.findViewById(R.id.quiz_type);
            holder.zhangT = (ImageView) v.findViewById(R.id.quiz_status);
            // vsName holds the TimeTextView. setText has to give it this row's values on each
            // call, or a recycled row shows the previous row's.
            holder.vsName = (TimeTextView) v.findViewById(R.id.quiz_vs);
            // The invitation Button gets no listener here; setText has to attach one.
            holder.invitation = (Button) v.findViewById(R.id.quiz_invitation);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        setText(v, position, holder);
        return v;
    }

    /**
     * Fills a new or recycled row, so every field it uses must be set again.
     */
    public abstract void setText(View v, int position, ViewHolder holder);
}
