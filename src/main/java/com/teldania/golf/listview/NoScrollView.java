/*
 * A ScrollView that stops taking touch events from its children once a drag turns mostly sideways.
 * It intercepts only when the ScrollView itself would intercept and the inner detector's onScroll
 * also returns true. That result stays false from the first sideways step until the finger lifts.
 */
package com.teldania.golf.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class NoScrollView extends ScrollView {

    private GestureDetector mGestureDetector;
    
    View.OnTouchListener mGestureListener;
    private boolean canScroll = true;

    public NoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(new YScrollDetector());
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	
    	// Lifting the finger ends the gesture, so the sideways latch is cleared for the next one.
    	if (ev.getAction()==MotionEvent.ACTION_UP) {
			canScroll = true;
		}
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    // Return false if we're scrolling in the x direction  
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        	
        	if (canScroll) {
        		
        		  // For example, distanceY 3 and distanceX 8 sets the latch to false, and later
        		  // vertical steps cannot undo it because this branch is then skipped.
        		  if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                      canScroll = true;
       			   
                   }else {
                	   canScroll = false;
       		    } 
			}
        	
            return canScroll;
            
        }
    }
}
