package com.teldania.golf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.teldania.golf.listener.ExecutionListener;

/**
 * A search box: a ClearEditText whose search (or enter) key hands the typed text to the listener.
 */
public class SearchClearEditText extends ClearEditText {

	private ExecutionListener listener;

	public SearchClearEditText(Context context) {
		super(context);
		init();
	}

	public SearchClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		setSingleLine(true);
		setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The enter key arrives as a down and an up event; only the down one searches.
				if (listener != null && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
					listener.execution(getText().toString());
				}
				return true;
			}
		});
	}

	public void setListener(ExecutionListener listener) {
		this.listener = listener;
	}
}
