/*
 * A 120 dp square loading window with no background dimming, a translucent rounded black
 * background, a 70 dp spinner centred near the top, and the given text beneath it; touching
 * outside does not close it.
 */
package com.teldania.golf.util;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 加载中对话框
 * 
 */
public class LoadingDialog extends LWindow {


	public LoadingDialog(Activity activity, String text) {
		super(activity);
		setSize(DipUtil.dipToPixels(120), DipUtil.dipToPixels(120)); // 设置窗口大小
		setScreen(); // 覆盖屏蔽层

		// A ColorDrawable with no color set draws nothing itself; the override adds a black
		// rounded rectangle with 10 dp corners over the full bounds, at alpha 100 of 255, roughly
		// 39 percent opaque.
		ColorDrawable d=new ColorDrawable(){// 窗口背景图形
			@Override
			public void draw(Canvas canvas) {
				super.draw(canvas);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(Color.BLACK);
				paint.setAlpha(100); // 透明度
				canvas.drawRoundRect(new RectF(getBounds()),DipUtil.dipToPixels(10) ,DipUtil.dipToPixels(10), paint);
			}
		};
		getLayer().setBackgroundDrawable(d);

		ProgressBar bar = new ProgressBar(activity);
		RelativeLayout.LayoutParams bar_params = new RelativeLayout.LayoutParams(DipUtil.dipToPixels(70),
				DipUtil.dipToPixels(70));
		bar_params.setMargins(0, DipUtil.dipToPixels(10), 0, 0);
		bar_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addSubView(bar, bar_params);

		TextView tv = new TextView(activity);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		RelativeLayout.LayoutParams tv_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The 80 dp top margin is the spinner's 10 dp margin plus its 70 dp height, so the centred
		// text starts just below the spinner.
		tv_params.setMargins(0, DipUtil.dipToPixels(80), 0, 0);
		addSubView(tv, tv_params);

		setCanceledOnTouchOutside(false); // 设置触屏不关闭窗口
	}

}
