/*
 * Number field for a recharge form that reprices as the user types. setTextView must be called
 * before input for the watcher to act. It links a label shown beside non-empty input, the price
 * TextView, and the DataManager used to color it. setPrice sets the unit price, which is 0 until
 * set, giving a total of 0.00. Each edit toggles the label, hint and width, then writes count
 * times price into the price view.
 */
package com.teldania.golf.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;

import java.text.DecimalFormat;

public class NumEditText extends EditText implements View.OnFocusChangeListener,
		TextWatcher {
	public static final String TAG = "NumEditText";
	private Context context;
	private boolean hasFoucs;
	private TextView textView;
	private DataManager dataManager;
	private TextView tvPrice;
	private float price;

	public NumEditText(Context context) {
		this(context, null);
	}

	public NumEditText(final Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public NumEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	/**
	 * Starts at full width to match the empty-field state that afterTextChanged restores when the
	 * text is cleared.
	 */
	public void setTextView(TextView textView,TextView tvPrice,DataManager dataManager) {
		this.textView = textView;
		this.tvPrice = tvPrice;
		this.dataManager = dataManager;
		setLayoutParams(getLayoutParam(LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	public void setPrice(float price) {
		this.price = price;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i(TAG, "onTouchEvent");
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Index 2 of getCompoundDrawables is the right drawable. The tap must fall between the
			// right padding edge and the total right padding, which spans the icon and its
			// drawable padding.
			Drawable drawable = getCompoundDrawables()[2];
			// 如果右边没有图片，不再处理
			if (drawable == null)
				return super.onTouchEvent(event);
			// 点击位置落在右边图片范围内时清空内容
			boolean isCollect = (event.getX() > (getWidth() - getTotalPaddingRight()))
					&& (event.getX() < ((getWidth() - getPaddingRight())));
			if (isCollect) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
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
	}

	@Override
	public void afterTextChanged(Editable s) {
		Log.i(TAG, "afterTextChanged=" + s);
		// Without setTextView, textView is null and edits only log, so setPriceText reaches the
		// DataManager only once it is set.
		if (textView != null) {
			// Non-empty input drops the hint and shrinks the field to its content so the label
			// sits beside it. Empty input restores the hint and full width.
			if (s.toString().length() > 0) {
				textView.setVisibility(View.VISIBLE);
				setHint("");
				setLayoutParams(getLayoutParam(LinearLayout.LayoutParams.WRAP_CONTENT));
			} else {
				textView.setVisibility(View.INVISIBLE);
				setHint(R.string.activity_recharge_num);
				setLayoutParams(getLayoutParam(LinearLayout.LayoutParams.MATCH_PARENT));
			}
			setPriceText(s.toString());
		}
	}

	private void setPriceText(String num) {
		StringBuffer sb = new StringBuffer();
		sb.append(context.getString(R.string.recharge_total));
		// start and end bracket the amount plus the currency suffix, so setTextViewColor colors
		// just that span and not the leading label.
		int start = sb.length();
		if (num.length() > 0) {
			// Text that is not an int, such as a count above 2147483647, prices as 0. For example,
			// "3" with price 12.5 gives "37.50".
			int n;
			try {
				n = Integer.parseInt(num);
			} catch (NumberFormatException e) {
				n = 0;
			}
			DecimalFormat df=new DecimalFormat("0.00");
			String params = df.format(n * price);
			sb.append(params);
		} else {
			// Empty input shows a plain 0 rather than 0.00.
			sb.append(0);
		}
		sb.append(context.getString(R.string.yuan));
		int end = sb.length();
		int color = context.getResources().getColor(R.color.foot_range);
		dataManager.setTextViewColor(tvPrice, sb.toString(),color,start,end);
	}

	private LinearLayout.LayoutParams getLayoutParam(int width) {
		LinearLayout.LayoutParams tv = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		return tv;
	}
	
	public void setShakeAnimation() {
		setAnimation(shakeAnimation(5));
	}
	
	/**
	 * Moves 10 pixels right and back, repeated counts times over one second by the cycle
	 * interpolator. setShakeAnimation uses 5.
	 */
	public static Animation shakeAnimation(int counts) {
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}
	
}
