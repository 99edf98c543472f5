/*
 * Wheel view subclass that adds no behaviour of its own; each of its three constructors passes its
 * arguments straight to the matching WheelView constructor.
 */
package com.teldania.golf.widget.card;

import android.content.Context;
import android.util.AttributeSet;

/**
*
* Card wheel view.
* 
*/
public class CardWheelView extends WheelView {
 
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
