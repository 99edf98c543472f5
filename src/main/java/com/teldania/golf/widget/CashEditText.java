/*
 * Limits a numeric text field to at most two decimal places and forwards each accepted value to an
 * ExecutionListener. It watches its own text through the TextWatcher it registers on itself. The
 * static shakeAnimation builds a horizontal jiggle that setShakeAnimation attaches to the field.
 */
package com.teldania.golf.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.teldania.golf.listener.ExecutionListener;

public class CashEditText extends EditText implements TextWatcher {
	public static final String TAG = "CashEditText";
	private Context context;
	private ExecutionListener listener;

	public CashEditText(Context context) {
		this(context, null);
	}

	public CashEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public CashEditText(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	public void setListener(ExecutionListener listener) {
		this.listener = listener;
	}


	private void init() {
		addTextChangedListener(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		Log.i(TAG, "beforeTextChanged");

	}

	@Override
	public void afterTextChanged(Editable s) {
		Log.i(TAG, "afterTextChanged=" + s);
		// A lone "." becomes "0.". The setText call re-enters this method, and "0." splits to one
		// part, so it goes on to the listener.
		if (s.length() == 1) {
			if (s.toString().substring(0, 1).equals(".")) {
				String t = "0.";
				setText(t);
				setSelection(t.length());
				return;
			}
		}
		String text;
		// 小数点后最多保留两位
		String[] params = s.toString().split("\\.");
		if (params.length > 1) {
			// Drops the last character. setText re-enters here, so a pasted "1.2345" trims to
			// "1.234" and then to "1.23" before the listener sees it.
			if (params[1].length() > 2) {
				text = s.toString().substring(0, s.toString().length() - 1);
				setText(text);
				setSelection(text.length());
			}else{
				if(listener!=null){
					listener.execution(s.toString());
				}
			}
		}else{
			if(listener!=null){
				listener.execution(s.toString());
			}
		}

		
	}

	public void setShakeAnimation() {
		this.setAnimation(shakeAnimation(5));
	}

	public static Animation shakeAnimation(int counts) {
		// Shifts the view horizontally by up to 10 pixels, with the CycleInterpolator repeating
		// the swing counts times within one second.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}
}
