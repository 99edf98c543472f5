/*
 * A Dialog whose content is a single RelativeLayout, so every setContentView or addSubView call
 * adds a view to that layer instead of replacing it. Chained setters adjust the window's position,
 * size, dimming and enter/exit animation, and each returns the same instance. Cancelling notifies
 * the action listener, reports the close to WindowMgr by class, and clears the window, layer and
 * listener references, so the setters and addSubView must be called before that. The back key goes
 * to a separate back listener.
 */
package com.teldania.golf.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.teldania.golf.R;

public class LWindow extends Dialog {

	private RelativeLayout layer;
	private Activity activity;
	private Window window;
	private Ilistener l;
	private Ilistener backListener;

	public LWindow(Activity activity) {
		super(activity, R.style.windowTheme);
		this.activity=activity;
	    layer=new RelativeLayout(activity);
		super.setContentView(layer);
		window=getWindow();
		// Adjust-pan keeps the window size when the keyboard shows, and state-hidden keeps the
		// keyboard closed when the dialog opens.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	    setOnCancelListener(new OnCancelListener(){// 当窗口被关闭时的操作
			public void onCancel(DialogInterface arg0) {
                if(l!=null){
                	// The action listener gets an empty Event: view and value null, command 0.
                	l.perform(new Ilistener.Event());
                }
                WindowMgr.closeWindow(LWindow.this.getClass());
                getWindow().setBackgroundDrawable(null);
                if(layer!=null){
                	layer.setBackgroundDrawable(null);
                }
                window=null;
                layer=null;
                l=null;
                System.gc();
			}
		});
		
	}
	
	// 添加一个控件到窗口
	public void addSubView(View view) {
		layer.addView(view);
	}
	
	// 添加一个控件到窗口
	public void addSubView(View view, RelativeLayout.LayoutParams params) {
		layer.addView(view, params);
	}
	
	// 设置窗口的内容
	@Override
	public void setContentView(View view) {
		// The view is appended to the layer and fills it in both directions; repeated calls stack
		// views on top of one another.
		layer.addView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)) ;
	}
	
	@Override
	public void setContentView(int layoutId) {
		LayoutInflater inflater = (LayoutInflater) getPanel().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent drops the root's XML layout params; setContentView(View)
		// then adds the view at full size.
		View content = inflater.inflate(layoutId, null);
		setContentView(content);
	}
	
	// 窗口的监听器
	public LWindow setActionListener(
			Ilistener l) {
		this.l=l;
		return	this;
	}
	
	// 设置位置
	public LWindow setMargins(int toLeft, int toTop) {
		// Top-left gravity makes x and y pixel offsets from the screen's top-left corner.
		window.setGravity(Gravity.LEFT | Gravity.TOP);
		WindowManager.LayoutParams wl=window.getAttributes();
		wl.x=toLeft;
		wl.y=toTop;
		return this;
	}
	
	// 覆盖屏蔽层
	public LWindow setScreen() {
		WindowManager.LayoutParams l=window.getAttributes();
		// A dim amount of 0 leaves whatever is behind the dialog undimmed.
		l.dimAmount=0;
		window.setAttributes(l);
		return this;
	}
	
	public	LWindow setSize(int width,int height){
		window.getAttributes().width=width;
		window.getAttributes().height=height;
		return	this;
	}
	
	// 获取窗口宽度
	public int getWidth(){
		return window.getAttributes().width; 
	}
	
	
	// 获取窗口高度
	public int getHeight(){
		return window.getAttributes().height; 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, so the dialog never cancels itself on back; closing it is left
		// to backListener, which receives the dialog as the event value. With no backListener set,
		// back does nothing.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (backListener != null) {
				Ilistener.Event e = new Ilistener.Event();
				e.value = this;
				backListener.perform(e);
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	// 缩放消失样式
	public LWindow setZoomInOut(){
		// Each animation setter replaces the window's animation style, so the last one called
		// applies.
		window.setWindowAnimations(R.style.zoomIn_zoomOut);
		return this;
	}
	
	// 左到右样式
	public LWindow setLeftToRight(){
		window.setWindowAnimations(R.style.left2right);
		return this;
	}
	
	// 右到左样式
	public LWindow setRightToLeft(){
		window.setWindowAnimations(R.style.right2left);
		return this;
	}

	// 上到下样式
	public LWindow setTopToBottom(){
		window.setWindowAnimations(R.style.top2bottom);
		return this;
	}
	
	// 下到上样式
	public LWindow setBottomToTop(){
		window.setWindowAnimations(R.style.bottom2top);
		return this;
	}
	
	
	// 左到右 上到下样式
	public LWindow setLeftToRight_TopToBottom(){
		window.setWindowAnimations(R.style.left2right_top2bottom);
		return this;
	}

	// 左到右 下到上样式
	public LWindow setLeftToRight_BottomToTop(){
		window.setWindowAnimations(R.style.left2right_bottom2top);
		return this;
	}
	
	// 右到左 上到下样式
	public LWindow setRightToLeft_TopToBottom(){
		window.setWindowAnimations(R.style.right2left_top2bottom);
		return this;
	}
	
	// 右到左 下到上样式
	public LWindow setRightToLeft_BottomToTop(){
		window.setWindowAnimations(R.style.right2left_bottom2top);
		return this;
	}
	
	public LWindow setEnterRightToLeftLeaveLeftToRight(){
		window.setWindowAnimations(R.style.enter_right2left_leave_left2right);
		return this;
	}
	
	public RelativeLayout getLayer() {
		return layer;
	}
	
	public Activity getPanel(){
		return activity;
	}

	public Ilistener getBackListener() {
		return backListener;
	}

	public void setBackListener(Ilistener backListener) {
		this.backListener = backListener;
	}
}
