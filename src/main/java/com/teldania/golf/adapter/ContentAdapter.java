/*
 * Renders a post's comments as lines of "name: content". The name part is a blue, non-underlined
 * link that opens the commenter's detail page. setText builds this text through addClickablePart
 * and enables LinkMovementMethod so the link receives taps. setParam must supply the list before
 * the list is drawn.
 */
package com.teldania.golf.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.ContentViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.model.Comments;

import java.util.ArrayList;

/**
 * @Description:评论栏适配器
 */
public class ContentAdapter extends ContentViewAdapter {
	public static final String TAG = "ContentAdapter";
	private Context context;
	private ArrayList<Comments> contentLists;
	private DataManager dataManager;

	public ContentAdapter(Context context, DataManager dataManager) {
		super(context);
		this.context = context;
		this.dataManager = dataManager;
	}

	public void setParam(ArrayList<Comments> contentLists) {
		this.contentLists = contentLists;
	}

	@Override
	public int getCount() {
		return contentLists.size();
	}

	@Override
	public Object getItem(int position) {
		return contentLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override

	public void setText(View view, final int position, ViewHolder holder) {
		if (contentLists.size() != 0) {
			final Comments comments = contentLists.get(position);
			// The front label is hidden on every bind; only the content line and the date are
			// shown.
			holder.mFrontText.setVisibility(View.GONE);
			String source = comments.getUser().getRemarkName() + ": ";
			// Without LinkMovementMethod the ClickableSpan would still be drawn but would ignore
			// taps.
			holder.mFrontContent.setMovementMethod(LinkMovementMethod
					.getInstance());
			holder.mFrontContent
					.setText(addClickablePart(source, comments),
							TextView.BufferType.SPANNABLE);
			holder.mFrontDate.setText(contentLists.get(position)
					.getPrettyUpdateTime());
		}
	}

	/**
	 * 添加特殊文字
	 * 
	 * @param source
	 * @return
	 */
	private SpannableStringBuilder addClickablePart(String source,
			final Comments comments) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(source);
		// Splitting "Tom: " on ": " drops the trailing empty part and leaves ["Tom"], so only the
		// name gets a span.
		String text[] = source.split(": ");
		if (text.length > 0) {
			for (int i = 0; i < text.length; i++) {
				final String dictionary = text[i];
				// Example: for "Tom: " the span runs from 0 to 3, and the content appended
				// afterwards lies outside it.
				int start = source.indexOf(dictionary);
				ssb.setSpan(new ClickableSpan() {

					@Override
					public void onClick(View widget) {
						Bundle bundle = new Bundle();
						// The commenter's User goes into the bundle under "user" for
						// GolferDetailActivity.
						bundle.putSerializable("user", comments.getUser());
						dataManager
								.toPageActivity((Activity) context,
										GolferDetailActivity.class.getName(),
										bundle);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(context.getResources().getColor(
								R.color.blue));
						ds.setUnderlineText(false); // 设置无下划线
					}

				}, start, start + dictionary.length(),
						0);
			}
		}
		return ssb.append(comments.getContent());
	}
}
