/*
 * Gives a horizontal scroll view's children a staggered layout animation, built from an animation
 * resource, in forward order.
 */
package com.teldania.golf.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.HorizontalScrollView;

public class Anim {
	public static void animation(Context context,int id,HorizontalScrollView hsv) {
		Animation animation = null;
        animation = AnimationUtils.loadAnimation(context, id);
        
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL); //正序
        // Delay is a fraction of the animation's duration: with a 500 ms animation each child
        // starts 150 ms after the previous one.
        lac.setDelay(0.3f); //这是显示item的时间差
        hsv.setLayoutAnimation(lac);
	}
}
