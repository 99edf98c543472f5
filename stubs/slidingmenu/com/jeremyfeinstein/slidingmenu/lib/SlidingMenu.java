// Stand-in for the SlidingMenu library: a side menu behind the screen's content. Showing the
// menu slides the content right, leaving the behind offset of it in view; tapping that part
// or toggling again shows the content. No drag gestures, shadow or fading.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int behindOffset;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        behind = new FrameLayout(context);
        behind.setVisibility(GONE);
        above = new FrameLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return menuShowing;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (menuShowing && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    showContent();
                }
                return menuShowing;
            }
        };
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Moves the activity's content into this menu's content part and puts the menu in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, behind, false));
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu);
    }

    /**
     * Ignored: the menu always sits on the left, where the library moves it for RIGHT or
     * LEFT_RIGHT.
     */
    public void setMode(int mode) {
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
        ((LayoutParams) behind.getLayoutParams()).rightMargin = offset;
        behind.requestLayout();
    }

    public void setBehindScrollScale(float scale) {
    }

    /**
     * Ignored, as are the shadow setters; the library fades the menu as it opens and draws a
     * shadow on the content's edge.
     */
    public void setFadeDegree(float degree) {
    }

    /**
     * Ignored, so no drag opens the menu; the library lets a swipe on the margin or on the whole
     * content do so.
     */
    public void setTouchModeAbove(int mode) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setShadowWidth(int width) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        menuShowing = true;
        behind.setVisibility(VISIBLE);
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        above.setTranslationX(width - behindOffset);
    }

    public void showContent() {
        menuShowing = false;
        behind.setVisibility(GONE);
        above.setTranslationX(0);
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }
}
