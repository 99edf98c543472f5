/*
 * An EditText that swaps its right compound drawable between two icons. R.drawable.complete_gou
 * shows when the field has text. When it is empty, the XML drawableRight shows, or
 * R.drawable.required if none was given. The swap happens on each focus change and, while focused,
 * on each text change. Releasing a touch over the right icon empties the field, which in turn
 * triggers the swap. It also offers a one-second horizontal shake animation.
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
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.teldania.golf.R;
import com.teldania.golf.listener.ExecutionListener;

public class InfoEditText extends EditText implements OnFocusChangeListener,
		TextWatcher {

	// 输入框右侧的X 号的图片
	private Drawable mClearDrawable;
	private Drawable mRequireDrawable;
	public static final String TAG = "InfoEditText";
	/**
	 * Set by onFocusChange; onTextChanged only swaps icons while it is true.
	 */
	private boolean hasFoucs;
	private Context context;
	private ExecutionListener listener;

	public InfoEditText(Context context) {
		this(context, null);
	}

	public InfoEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public InfoEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		// 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.complete_gou);
		}
		// Bounds are required because setCompoundDrawables draws with the drawable's existing
		// bounds.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());

		// Index 2 is the right drawable, possibly set in XML; it becomes the empty-field icon.
		mRequireDrawable = getCompoundDrawables()[2];

		if (mRequireDrawable == null) {
			mRequireDrawable = getResources().getDrawable(R.drawable.required);
		}
		mRequireDrawable.setBounds(0, 0, mRequireDrawable.getIntrinsicWidth(),
				mRequireDrawable.getIntrinsicHeight());

		// 默认隐藏x号
		setClearIconVisible(false);
		// 设置监听的焦点的变化
		setOnFocusChangeListener(this);
		// Registering itself means onTextChanged also fires for setText("") from onTouchEvent.
		addTextChangedListener(this);
	}
	
	public void setListener(ExecutionListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i(TAG, "onTouchEvent");
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				// 点击位置落在右侧图标区域内时清空输入
				boolean isRequired_area = event.getX() > (getWidth() - getTotalPaddingRight())
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				// The hit area runs from the icon's left edge to the right padding; e.g. width
				// 500, total right padding 60 and padding 10 make x from 440 to 490 clear the
				// text, whichever icon is showing.
				if (isRequired_area) {
					setText("");
				}
			}
		}
		// The superclass still handles the touch, so cursor and focus behave normally even after
		// clearing.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		hasFoucs = hasFocus;
		Log.i(TAG, "onFocusChange");
		// Recomputed from the current text on both gaining and losing focus.
		setClearIconVisible(getText().length() > 0);

	}

	protected void setClearIconVisible(boolean visible) {
		Log.i(TAG, "setClearIconVisible");
		// Left, top and bottom drawables are kept; only the right one is swapped.
		Drawable right = visible ? mClearDrawable : mRequireDrawable;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		if (hasFoucs) {
			setClearIconVisible(s.length() > 0);
		}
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
	}

	/**
	 * 设置晃动动画
	 */
	public void setShakeAnimation() {
		// setAnimation attaches the shake, which begins at the view's next draw since no start
		// time is set.
		this.setAnimation(shakeAnimation(5));
	}

	/**
	 * 晃动动画
	 * 
	 * @param counts
	 *            1秒钟晃动多少下
	 */
	public static Animation shakeAnimation(int counts) {
		// Moves up to 10 pixels on x; CycleInterpolator makes it a sine wave repeated counts times
		// over 1000 ms, swinging to -10 as well, so 5 gives five back-and-forth shakes.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

}
