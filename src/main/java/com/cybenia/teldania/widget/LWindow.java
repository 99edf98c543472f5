/*
 * Dialog whose content is a RelativeLayout layer: both setContentView overrides and addSubView add
 * into that layer rather than replacing the dialog's view. Chainable setters return this and
 * change the window's position, size, dimming and enter/exit animations. Listeners receive an
 * Event: the action listener gets an empty one when the dialog is cancelled, and the back listener
 * gets one carrying this dialog when the back key is pressed.
 */
package com.cybenia.teldania.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cybenia.teldania.common.R;

public class LWindow extends Dialog {
    
    private RelativeLayout layer;
    private Context activity;
    private Window window = null;
    private Ilistener actionListener;
    
    protected Ilistener backListener;
    
    public LWindow(Context activity) {
        super(activity, R.style.WindowTheme);
        this.activity = activity;
        layer = new RelativeLayout(activity);
        // Calls super because the override below adds into layer instead of setting the dialog
        // content.
        super.setContentView(layer);

        window = getWindow();
        // Keeps the soft keyboard hidden on open and pans the window instead of resizing it when
        // the keyboard shows.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | 
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        
        this.setOnCancelListener(new DialogInterface.OnCancelListener(){
            public void onCancel(DialogInterface dialog) {
                // The action listener gets an Event with default fields, so it only learns that a
                // cancel happened.
                if (actionListener!=null) {
                    actionListener.perform(new Event());
                }
                dialog.cancel();
                getWindow().setBackgroundDrawable(null);
                
                if(layer!=null) {
                    layer.setBackgroundDrawable(null);
                }
                // After a cancel, window, layer and actionListener are null. The window setters,
                // getWidth/getHeight and addSubView then throw NullPointerException, so the dialog
                // cannot be reused.
                window=null;
                layer=null;
                actionListener=null;
                System.gc();
            }
        });
    }
    
    public void addSubView(View view) {
        layer.addView(view);
    }
    
    public void addSubView(View view, RelativeLayout.LayoutParams params) {
        layer.addView(view, params);
    }
    
    /**
     * The view is added on top of whatever the layer already holds and fills it.
     */
    @Override
    public void setContentView(View view) {
        layer.addView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT));
    }
    
    @Override
    public void setContentView(int layout_id) {
        // Inflates with the constructor's context and no parent, so the layout root's own size
        // attributes give way to the match-parent params of the overload above.
        LayoutInflater inflater = (LayoutInflater) this.getPanel().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v =inflater.inflate(layout_id, null);
        setContentView(v);
    }
    
    public LWindow setActionListener(Ilistener actionListener) {
        this.actionListener=actionListener;
        return this;
    }
    
    /**
     * With left/top gravity, the x and y offsets are pixel distances from the top-left corner.
     */
    public LWindow setMargins(int toLeft, int toTop) {
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = toLeft;
        lp.y = toTop;
        return this;
    }
    
    /**
     * A dim amount of 0 leaves the content behind the dialog undimmed; setAttributes applies it to
     * the window.
     */
    public LWindow  setScreen() {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0;
        window.setAttributes(lp);
        return this;
    } 
    
    /**
     * Sizes are in pixels and are written into the window's attribute object; getWidth and
     * getHeight read them back from there.
     */
    public LWindow setSize(int width, int height) {
        window.getAttributes().width = width;
        window.getAttributes().height = height;
        return this;
    }
    
    public int getWidth() {
        return window.getAttributes().width;
    }
    
    public int getHeight() {
        return  window.getAttributes().height;
    }
	
    /**
     * The back key always returns true, so it never reaches the default Dialog handling, and
     * closing on back is left to the back listener. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isResponsed = true;
        switch (keyCode) {
        	case KeyEvent.KEYCODE_BACK: {
	            if (backListener != null) {
	            	Event e = new Event();
	                e.value = this;
	                backListener.perform(e);
	            }
	            break;
            }
            default: {
            	isResponsed = super.onKeyDown(keyCode, event);
                break;
            }
        }
		
        return isResponsed;
    }
    
    /**
     * Each of these setters only picks the window animation style, so the last one called wins.
     */
    public LWindow setZoomInOut() {
        window.setWindowAnimations(R.style.ZoomIn_ZoomOut);
        return this;
    }
    
    public LWindow setLeftToRight() {
        window.setWindowAnimations(R.style.Left2Right);
        return this;
    }
    
    public LWindow setRightToLeft() {
        window.setWindowAnimations(R.style.Right2Left);
        return this;
    }
    
    public LWindow setTopToBottom() {
        window.setWindowAnimations(R.style.Top2Bottom);
        return this;
    }
    
    public LWindow setBottomToTop() {
        window.setWindowAnimations(R.style.Bottom2Top);
        return this;
    }
    
    public LWindow setLeftToRight_TopToBottom() {
        window.setWindowAnimations(R.style.left2right_top2bottom);
        return this;
    }
    
    public LWindow setLeftToRight_BottomToTop() {
        window.setWindowAnimations(R.style.left2right_bottom2top);
        return this;
    }
    
    public LWindow setRightToLeft_TopToBottom() {
        window.setWindowAnimations(R.style.right2left_top2bottom);
        return this;
    }
    
    public LWindow setRightToLeft_BottomToTop() {
        window.setWindowAnimations(R.style.right2left_bottom2top);
        return this;
    }
    
    public LWindow setEnterRightToLeftLeaveLeftToRight() {
        window.setWindowAnimations(R.style.enter_right2left_leave_left2right);
        return this;
    }
    
    public RelativeLayout getLayer() {
        return layer;
    }
    
    public Context getPanel() {
        return activity;
    }

    public Ilistener getBackListener() {
        return backListener;
    }

    public void setBackListener(Ilistener backListener) {
        this.backListener = backListener;
    }

    public interface Ilistener {
        public void perform(Event e);
    }
    
    /**
     * Non-static inner class, so each Event is tied to a window instance; within this class, only
     * value is ever set.
     */
    public class Event {
        public int    command;
        public Object value;
        public View   view;
    }

}
