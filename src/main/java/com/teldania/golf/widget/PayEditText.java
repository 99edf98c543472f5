/*
 * Money entry field that keeps at most two decimal places. When both isAuth and isTag are set, it
 * reports each change to a TeamPayUserListener as the new value minus the old. beforeTextChanged
 * records the old value, and afterTextChanged either corrects the text or computes and reports the
 * difference. A listener must be set whenever both flags are true.
 */
package com.teldania.golf.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import java.math.BigDecimal;

import com.teldania.golf.listener.TeamPayUserListener;

public class PayEditText extends EditText implements View.OnFocusChangeListener,
		TextWatcher {
	public static final String TAG = "PayEditText";
	private Context context;
	private boolean hasFoucs;
	private TeamPayUserListener listener;
	private boolean isAuth;
	private boolean isTag;
	private double beforeNum;
	private double afterNum;

	public void setListener(TeamPayUserListener listener) {
		this.listener = listener;
	}

	public void setIsAuth(boolean isAuth) {
		this.isAuth = isAuth;
	}

	public void setIsTag(boolean isTag) {
		this.isTag = isTag;
	}

	public PayEditText(Context context) {
		this(context, null);
	}

	public PayEditText(final Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public PayEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		hasFoucs = hasFocus;
		Log.i(TAG, "onFocusChange");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		Log.i(TAG, "onTextChanged=" + hasFoucs);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		Log.i(TAG, "beforeTextChanged");
		// The old value is tracked only when both flags are on. Empty or lone-dot text counts as
		// 0.
		if (isAuth && isTag) {
			if (s.toString().equals("") || s.toString().equals(".")) {
				beforeNum = 0;
			} else {
				beforeNum = Double.parseDouble(s.toString());
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		Log.i(TAG, "afterTextChanged=" + s);
		if (s.length() == 1 && s.toString().substring(0, 1).equals(".")) {
			// A leading dot becomes "0." with the cursor after it. setText re-enters this watcher,
			// which then treats "0." as an ordinary value of 0.
			setText("0.");
			setSelection(2);
		} else {
			String[] params = s.toString().split("\\.");
			// A third decimal digit is dropped by removing the last character, so "1.234" becomes
			// "1.23". setText re-enters this watcher with the shortened text.
			if (params.length > 1 && params[1].length() > 2) {
				String text = s.toString().substring(0,
						s.toString().length() - 1);
				setText(text);
				setSelection(text.length());
			} else {
				// toPlainString avoids exponent notation, which would break the split on the dot
				// for very large or very small values.
				String before = BigDecimal.valueOf(beforeNum).toPlainString();
				String[] p = before.split("\\.");
				if (p.length > 1 && p[1].length() > 2) {
					String text = before.substring(0,
							before.length() - 1);
					setText(text);
					setSelection(text.length());
				} else {
					if (isAuth && isTag) {
						if (s.toString().equals("") || s.toString().equals(".")) {
							afterNum = 0;
						} else {
							afterNum = Double.parseDouble(s.toString());
						}
						// For example, "10" edited to "15" gives 5.0, and clearing "15" to ""
						// gives -15.0.
						double handicap = afterNum - beforeNum;
						listener.setView(handicap, s.toString());
					}
				}
			}
		}
	}

	public void setShakeAnimation() {
		setAnimation(shakeAnimation(5));
	}

	public static Animation shakeAnimation(int counts) {
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

}
