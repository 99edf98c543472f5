/*
 * Shows a list of comments, each as one TextView reading "<remark name>: <content>". The name part
 * is a blue, non-underlined link. Tapping it opens GolferDetailActivity with that comment's user
 * in the Bundle under "user". setParam stores the data and rebuilds all rows.
 */
package com.teldania.golf.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.model.Comments;

import java.util.ArrayList;

//显示多条评论
public class ListViewLayout extends LinearLayout {

	private DataManager dataManager;
	private Context mContext;
	private ArrayList<Comments> contentLists;

	public ListViewLayout(Context context) {
		super(context);
		this.mContext = context;
	}

	public ListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public void setParam(DataManager dataManager,
			ArrayList<Comments> contentLists) {
		this.dataManager = dataManager;
		this.contentLists = contentLists;
		initView(mContext);
	}

	/**
	 * 初始化界面
	 */
	private void initView(Context context) {
		mContext = context;
		// Rebuilding from scratch keeps repeated setParam calls from duplicating rows.
		removeAllViews();
		for (int i = 0; i < contentLists.size(); i++) {
			Comments comments = contentLists.get(i);
			TextView textView = new TextView(context);
			textView.setTextColor(context.getResources().getColor(
					R.color.foot_black));
			String content = comments.getUser().getRemarkName() + ": ";
			// LinkMovementMethod is what delivers taps to the ClickableSpan's onClick.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			textView.setText(addClickablePart(content, comments),
					TextView.BufferType.SPANNABLE);
			addView(textView);
		}
	}

	private SpannableStringBuilder addClickablePart(String str,
			final Comments comments) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(str);
		// Splitting "Ace: " on ": " gives just ["Ace"], since trailing empty strings are dropped,
		// so one span covers the name; a name containing ": " becomes several links.
		String[] names = str.split(": ");
		if (names.length > 0) {
			for (int i = 0; i < names.length; i++) {
				final String name = names[i];
				// indexOf finds the first occurrence, so a repeated piece always links its first
				// appearance.
				int start = str.indexOf(name);
				ssb.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("user", comments.getUser());
						// The cast requires the view to sit in an Activity context.
						dataManager.toPageActivity((Activity) mContext,
								GolferDetailActivity.class.getName(), bundle);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						// Colour and no-underline are applied each time the span is drawn.
						ds.setColor(mContext.getResources().getColor(
								R.color.blue));
						ds.setUnderlineText(false);
					}
				}, start, start + name.length(), 0);
			}
		}
		// The content is appended after the spans, so it stays plain text.
		ssb.append(comments.getContent());
		return ssb;
	}

}
