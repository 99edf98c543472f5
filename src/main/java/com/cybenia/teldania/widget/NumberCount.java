/*
 * Stepper with a minus button, a value label and a plus button, found by child position in the
 * inflated layout. Both buttons share one listener that moves the value by one and routes it
 * through setValue. setValue updates the label and disables the minus button at or below min and
 * the plus button at or above max.
 */
package com.cybenia.teldania.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.teldania.common.R;

public class NumberCount extends LinearLayout{

	public NumberCount(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.numbercount, this);
		
		ViewGroup viewGroup = (ViewGroup)getChildAt(0);

		// The inflated root's children must come in exactly this order and be of these types, or
		// the casts fail.
		buttonLeft = (Button)viewGroup.getChildAt(0);
		textViewContent = (TextView)viewGroup.getChildAt(1);
		buttonRight = (Button)viewGroup.getChildAt(2);

		buttonLeft.setOnClickListener(onClickListener);
		buttonRight.setOnClickListener(onClickListener);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.NumberCount);
		
		this.setUnitString(a.getString(R.styleable.NumberCount_unitString));
		a.recycle();
	}

	protected int value;

	protected int min =1;

	protected int max = Integer.MAX_VALUE;

	protected int start = 1;

	protected String unitString = null;

	protected Button buttonLeft;

	protected TextView textViewContent;

	protected Button buttonRight;

	protected View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.equals(buttonLeft)) {

				value--;
			} else if (v.equals(buttonRight)) {
				value++;
			}

			NumberCount.this.setValue(value);

		}

	};
	
    @Override
   protected void onFinishInflate() {
        super.onFinishInflate();
    	// The start value is applied only here, so setStart has an effect only if it is called
    	// before inflation finishes.
    	setValue(start);
    }

    public boolean isInEditMode(){
        return true;
    }

	public void setStart(int start) {
		this.start = start;
	}

	public void setUnitString(String s) {
		this.unitString = s;
	}

	public void setValue(int value) {
		this.value = value;

		buttonLeft.setEnabled(value > min);
		buttonRight.setEnabled(value < max);

		// With unitString set, the value 3 and the unit text "kg" show as "3kg", with no space
		// between them.
		if (unitString != null) 
			textViewContent.setText(this.value + unitString);
		else
			textViewContent.setText(String.valueOf(this.value));
	}
	
	public int getValue() {
		return value;
	}
}
