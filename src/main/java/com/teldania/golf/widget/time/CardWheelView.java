/*
 * Subclass of WheelView in the time package whose three constructors only forward their arguments
 * to the matching superclass constructor, adding no methods.
 */
package com.teldania.golf.widget.time;

import android.content.Context;
import android.util.AttributeSet;

/**
*
* Card wheel view.
* 
*/
public class CardWheelView extends WheelView {

	private int[] SHADOWS_COLORS;
	
	/**
	 * Constructor
	 */
	public CardWheelView(Context context) {
		super(context);
	}

	/**
	 * Constructor
	 */
	public CardWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor
	 */
	public CardWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
