/*
 * Inflates layout_team_pk into itself on the first setParam call only; later calls just replace
 * the stored data manager and comment list. addClickablePart returns a string followed by the
 * comment's content. Each piece of the string separated by ": " is coloured blue, is not
 * underlined, and opens the golfer detail page for the comment's user when tapped.
 */
package com.teldania.golf.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.model.Comments;

import java.util.ArrayList;

public class TeamPkViewLayout extends LinearLayout {

	private Context mContext;
	private LinearLayout moreView;
	private ArrayList<Comments> contentLists;
	private DataManager dataManager;
	

	public TeamPkViewLayout(Context context) {
		super(context);
		mContext = context;
	}

	public TeamPkViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setParam(DataManager dataManager, ArrayList<Comments> contentLists) {
		this.dataManager = dataManager;
		this.contentLists = contentLists;
		initView(mContext);
	}

	private void initView(Context context) {
		mContext = context;
		// 添加具体的布局
		if (moreView == null) {
			moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_team_pk, null);
			addView(moreView);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			moreView.setLayoutParams(layoutParams);
		}
	}

	private SpannableStringBuilder addClickablePart(final String str, final Comments comments) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(str);
		// "Tom: Ann" splits into "Tom" and "Ann", and each gets a span. indexOf finds the first
		// occurrence, so a name that appears twice marks its first place both times.
		String[] names = str.split(": ");
		if (names.length > 0) {
			for (int i = 0; i < names.length; i++) {
				final String name = names[i];
				int start = str.indexOf(name);
				ssb.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("user", comments.getUser());
						// mContext must be an Activity for this cast to succeed when the span is
						// tapped.
						dataManager.toPageActivity((Activity) mContext, GolferDetailActivity.class.getName(), bundle);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(mContext.getResources().getColor(R.color.blue));
						ds.setUnderlineText(false);
					}
				}, start, start + name.length(), 0);
			}
		}
		// The comment content is appended after the spans, so it stays plain text.
		return ssb.append(comments.getContent());
	}

}
