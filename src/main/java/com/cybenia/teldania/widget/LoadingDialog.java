/*
 * Loading indicator dialog: a 120 dp square, undimmed LWindow whose layer draws a translucent
 * rounded black panel, with a spinning ProgressBar near the top and the given text below it.
 */
package com.cybenia.teldania.widget;

import android.content.Context;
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

public class LoadingDialog extends LWindow {
	
	public LoadingDialog(Context context, String text) {
		super(context);
		
		// Must run after super, which creates the window that these setters modify.
		setSize(dipToPixels(120), dipToPixels(120));
        setScreen();
        
        ColorDrawable d = new ColorDrawable() {
            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                // Alpha 100 of 255 makes the panel about 40% opaque; the corner radius is 10 dp.
                paint.setAlpha(100);
                canvas.drawRoundRect(new RectF(getBounds()), dipToPixels(10), dipToPixels(10), paint);
            }
        };
        getLayer().setBackgroundDrawable(d);
        
        ProgressBar progressBar = new ProgressBar(context);
        // The 70 dp spinner sits 10 dp from the top, so it ends at 80 dp, where the text's top
        // margin begins.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dipToPixels(70), dipToPixels(70));
        lp.setMargins(0, dipToPixels(10), 0, 0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addSubView(progressBar, lp);
        
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, dipToPixels(80), 0, 0);
        addSubView(textView, lp);
        
        // Touches outside do not cancel it, and the back key goes to LWindow's handler instead of
        // cancelling it.
        setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Multiplies by screen density and truncates: at density 1.5, 120 dp gives 180 px and 7 dp
	 * gives 10 px.
	 */
	protected int dipToPixels(int dip) {
        float scale = getContext().getResources().getDisplayMetrics().density;

        return Float.valueOf(dip * scale).intValue();
    }

}
