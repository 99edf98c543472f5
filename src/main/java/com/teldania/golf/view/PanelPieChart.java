/*
 * A custom view that draws a pie of five golf score counts, or a two-slice hit/missed pie, with a
 * colored swatch and a label for each slice in a legend. updateView turns the counts into
 * percentages in arrPer, keeps the raw counts in arr for the labels, then invalidates. onDraw
 * converts each percentage to degrees and lays the slices end to end from angle 0. Until
 * updateView runs, five equal 20% slices with counts of zero are drawn.
 */
package com.teldania.golf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.teldania.golf.R;
import com.teldania.golf.common.Constants;
import com.teldania.golf.model.Stats;
import com.teldania.golf.util.XChartCalc;

public class PanelPieChart extends View {

	
	private Context context;
	/**
	 * Screen size in pixels, read once in initView.
	 */
	private int ScrWidth, ScrHeight;
	  
	/**
	 * Slice shares in percent, meant to sum to 100; arr holds the matching raw counts shown in the
	 * labels.
	 */
	private float[] arrPer = new float[]{20, 20, 20, 20, 20};
	private float[] arr = new float[]{0, 0, 0, 0, 0};
	
	private float avg;
	
	private final int offsetBlock = 2;

	private String[] arrStr = new String[] { "Par", "Birde", "Eagle",
			"D.Eagle", "H.I.O" };
	
	/**
	 * Row i is the RGB of slice i, in the same order as arrStr; the fairway pie uses only rows 0
	 * and 1.
	 */
	private final int[][] arrColorRgb = new int[][] {
			{ Constants.PAR[0], Constants.PAR[1], Constants.PAR[2] },
			{ Constants.BIRDIE[0], Constants.BIRDIE[1], Constants.BIRDIE[2] },
			{ Constants.EAGLE[0], Constants.EAGLE[1], Constants.EAGLE[2] },
			{ Constants.ALBATROSS[0], Constants.ALBATROSS[1], Constants.ALBATROSS[2] },
			{ Constants.HIO[0], Constants.HIO[1], Constants.HIO[2] } };

	public PanelPieChart(Context context) {
		super(context);
		initView(context);
	}

	public PanelPieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {

		this.context = context;

		DisplayMetrics dm = getResources().getDisplayMetrics();

		ScrHeight = dm.heightPixels;
		ScrWidth = dm.widthPixels;
	}

	public void updateView(Stats stats) {
		
		int par = stats.getPar();
		int birdie = stats.getBirdie();
		int eagle = stats.getEagle();
		int albatross = stats.getAlbatross();
		int hio = stats.getHIO();
		
		float total = par + birdie + eagle + albatross + hio;
		
		// avg is the percent per counted hole: counts 6, 3, 1, 0, 0 give a total of 10, an avg of
		// 10, and slices of 60, 30, 10, 0, 0. With all counts zero the float division yields
		// infinity, so the branch below skips avg and draws equal 20% slices.
		avg = 100/total;

		//判断是否为空区间
		if (par == 0 && birdie == 0 && eagle == 0 && albatross == 0
				&& hio == 0) {
			arr = new float[] { par, birdie, eagle,
					albatross, hio };
			arrPer = new float[] { 20, 20, 20, 20, 20 };
		} else {
			arr = new float[] { par, birdie, eagle,
					albatross, hio };
			arrPer = new float[] { par * avg, birdie * avg, eagle * avg, albatross * avg,
					hio * avg };
		}
		
		invalidate();
	}

	/**
	 * Fairway pie of the score tab: the percentage of fairways hit against the rest, missed.
	 */
	public void updateView(float hit) {
		// Swaps in two labels, so onDraw draws two slices with the first two color rows. hit is a
		// percentage: 62.5 gives slices of 62.5 and 37.5 and the label "Hit(62)".
		arrStr = new String[] { "Hit", "Missed" };
		arr = new float[] { hit, 100 - hit };
		arrPer = new float[] { hit, 100 - hit };
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {

		canvas.drawColor(Color.TRANSPARENT);
		
		// One dimension serves as center x, center y and radius, so the pie fills a square twice
		// that size at the view's top-left corner.
		int width = context.getResources().getDimensionPixelSize(R.dimen.circle_image);
		
		float cirX = width;
		float cirY = width;
		float radius = width;
		
		float arcLeft = cirX - radius;
		float arcTop = cirY - radius;
		float arcRight = cirX + radius;
		float arcBottom = cirY + radius;
		RectF arcRect = new RectF(arcLeft, arcTop, arcRight, arcBottom);  
		Paint PaintArc = new Paint();  
		PaintArc.setAntiAlias(true);		//设置抗锯齿效果  
		Paint PaintLabel = new Paint();  
		PaintLabel.setColor(Color.WHITE);
		
		PaintLabel.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.text_size_12));
		
		Paint paintText = new Paint();
		paintText.setColor(Color.BLACK);
		
		paintText.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.text_size_8));
		
		XChartCalc xcalc = new XChartCalc();  	//来取得扇形顶端到直径点的线段X，Y
		
		float CurrPer = 0;						//目前扇形的起始角度      
		
		int scrOffsetW = context.getResources().getDimensionPixelSize(R.dimen.circle_tip_length);
		int scrOffsetH = context.getResources().getDimensionPixelSize(R.dimen.circle_tip_height);
		int scrOffsetT = context.getResources().getDimensionPixelSize(R.dimen.circle_tip_height_1);
		int swatchLeft = context.getResources().getDimensionPixelSize(R.dimen.height_20);
		int swatchRight = context.getResources().getDimensionPixelSize(R.dimen.height_30);
		int labelLeft = context.getResources().getDimensionPixelSize(R.dimen.height_35);
		
		int swatchHeight = context.getResources().getDimensionPixelSize(R.dimen.height_10);
		int labelRaise = context.getResources().getDimensionPixelSize(R.dimen.height_2);
		int twenty = context.getResources().getDimensionPixelSize(R.dimen.height_20);
		
		for (int i = 0; i < arrPer.length; i++) {
			
			// Percent to degrees, rounded to two decimals: 30 gives 108.0, and 33.333 gives
			// 119.9988, which rounds to 120.0.
			float Percentage = 360 * (arrPer[i] / 100);     
			Percentage = (float) Math.round(Percentage * 100) / 100;//四舍五入到两位小数
			
			PaintArc.setARGB(255, arrColorRgb[i][0], arrColorRgb[i][1],	arrColorRgb[i][2]);		//取扇形颜色
			paintText.setARGB(255, arrColorRgb[i][0], arrColorRgb[i][1],	arrColorRgb[i][2]);		//取扇形颜色
			
			// useCenter true draws a closed wedge. Angle 0 points to 3 o'clock and angles grow
			// clockwise, so the first slice starts there.
			canvas.drawArc(arcRect, CurrPer, Percentage, true, PaintArc); 
			// Asks XChartCalc for the point at three quarters of the radius along the slice's
			// middle angle.
			xcalc.CalcArcEndPointXY(cirX, cirY, radius - radius/2/2, CurrPer + (Percentage/2)); //取得扇形距离0,0点的线段X，Y位置
			
			// Legend rows stack scrOffsetT apart: swatch i spans from circle_tip_length plus
			// height_20 to circle_tip_length plus height_30 across, with its top at scrOffsetH
			// plus i times scrOffsetT, and swatchHeight tall.
			canvas.drawRect(scrOffsetW + swatchLeft, i * scrOffsetT + scrOffsetH, scrOffsetW + swatchRight, scrOffsetH + swatchHeight + i * scrOffsetT, PaintArc);
			// The label is drawn in the slice's color, with its baseline labelRaise above the
			// swatch bottom and the count truncated to an int.
			canvas.drawText(arrStr[i] + "(" + (int)arr[i] + ")", scrOffsetW + labelLeft, scrOffsetH + swatchHeight + i * scrOffsetT - labelRaise, paintText);
			
			CurrPer += Percentage;						//目前的扇形+此次的扇形==〉成为下次扇形的起始角度
			
		} 

	}

	
}
