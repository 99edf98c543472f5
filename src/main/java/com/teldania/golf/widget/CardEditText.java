package com.teldania.golf.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText for bank card numbers: a number keyboard, and only digits are kept (MyWatcher).
 */
public class CardEditText extends EditText {

	public CardEditText(Context context) {
		super(context);
		init();
	}

	public CardEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		init();
	}

	public CardEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setInputType(InputType.TYPE_CLASS_NUMBER);
		addTextChangedListener(new MyWatcher());
	}
}
