package com.teldania.golf.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.teldania.golf.R;

/**
 * An EditText with a clear button at its right end, shown while it has focus and text; tapping
 * the button empties the field. A counter TextView given to setTextView shows the length as
 * "12/30".
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;
	private TextView textView;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// A right drawable given in the layout is used as the button; otherwise the default one.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
		}
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(hasFocus() && s.length() > 0);
				if (textView != null) {
					textView.setText(s.length() + "/30");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * The view that shows the text length against 30.
	 */
	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && getText().length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			if (event.getX() > right - mClearDrawable.getIntrinsicWidth() && event.getX() < right) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}
}
