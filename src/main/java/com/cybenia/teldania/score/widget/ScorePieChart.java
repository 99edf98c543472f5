/*
 * Custom view that draws a two-slice pie chart of missed versus hit, with a legend of colored
 * squares and percentages to its right. The missed color fills a disc inset by 5 dp, and the hit
 * share is drawn over it as a wedge from angle zero on a slightly larger 100 dp box. refresh takes
 * fractions, scales them to percentages and redraws.
 */
package com.cybenia.teldania.score.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Float ten 矩型框大小
 * Float five 模块间隔与矩型框距离
 * Float scrOffsetW 距边框间隔
 * Float scrOffsetH 距Bar间隔
 * Float scrOffsetT 距离下一个Bar
 * int ScrHeight 屏幕高度
 * int ScrWidth 屏幕宽度
 */
//此控件主要作用是画饼图用
public class ScorePieChart extends View {
	/**
	 * arrPer sets the wedge angle and arr the legend numbers; refresh fills both with the same
	 * percentages.
	 */
	private float[] arrPer = {50, 50};
	private float[] arr = {0, 0};
	private final String[] arrStr = {"Missed", "Hit"};
	/**
	 * RGB per slice: index 0 for missed and 1 for hit, matching arrStr.
	 */
	private final int[][] arrColorRgb = {{37,152,216},{243,86,56}};

	private Context context;
	private Paint PaintArc;
	private int ScrHeight;
	private int ScrWidth;

	private Float scrOffsetW; // 据屏幕减Bar
	private Float scrOffsetH; // 据屏幕底部距离
	private Float scrOffsetT; // 下一个Bar
	private Float twentyFive;
	private Float two;
	private Float ten;
	private Float five;

	private Float width;

	private Paint paint;

	public ScorePieChart(Context context) {
		this(context, null);
	}

	public ScorePieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ScrHeight = dm.heightPixels;
		ScrWidth = dm.widthPixels;
		// Every size below is a dp value multiplied by density, so the layout scales with the
		// screen.
		Float f = getResources().getDisplayMetrics().density;

		this.PaintArc = new Paint();
		PaintArc.setAntiAlias(true);
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(10 * f);
		this.ten = 10 * f;
		this.five = 5 * f;
		this.scrOffsetW = 72 * f;
		this.scrOffsetH = 5 * f;
		this.scrOffsetT = 15 * f;
		this.twentyFive = 25*f;
		this.two = 2*f;

		this.width = 50 * f;
		
	}

	/**
	 * Arguments are fractions, so 0.3 and 0.7 become 30 and 70; invalidate schedules onDraw.
	 */
	public void refresh(float miss, float hit) {
		this.arrPer = new float[]{100 * miss,100 * hit};
		this.arr = new float[]{100 * miss,100 * hit};
		this.invalidate();
	}

	public void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);// 清屏功能
		// Because width is 50 dp, the pie box spans 0 to 100 dp on both axes.
		Float leftTop=width-width,rightBottom=width+width,rightHeight=width+width,leftHeight=width-width;
		float CurrPer = 0; // 当前角度
		// 矩形〔左和顶距离,底和右距离〕 d-direction
		RectF arcRF0= new RectF(leftTop,leftHeight,rightBottom, rightHeight);
		RectF arcRFd = new RectF((leftTop + five),(leftHeight + five), (rightBottom - five),(rightHeight - five));
		PaintArc.setARGB(255, arrColorRgb[0][0], arrColorRgb[0][1],arrColorRgb[0][2]);// 设置画笔颜色
		canvas.drawOval(arcRFd, PaintArc);// 画圆

		if (arr.length>1) {
			// 超过一项画第二项
			int i = 0;
			float Percentage = 0;
			// Hit share in degrees (for example, 25% gives 90), rounded to two decimals on the
			// next line.
			Percentage = 360 * (arrPer[i + 1] / 100);// ( 占比 / 总数 )
			// 四舍五入
			Percentage = (float) Math.round(Percentage * 100) / 100;
			PaintArc.setARGB(255, arrColorRgb[i + 1][0],arrColorRgb[i + 1][1], arrColorRgb[i + 1][2]);// 设置画笔颜色
			// The wedge starts at angle 0 and uses the full box, so it reaches past the edge of
			// the inset missed disc.
			canvas.drawArc(arcRF0,CurrPer, Percentage, true, PaintArc);// 画扇形
		}
		for (int i = 0; i < arr.length; i++) {
			drawText(canvas, i);// 画内容
		}
	}

	private void drawText(Canvas canvas, int i) { // 画内容
		PaintArc.setARGB(255, arrColorRgb[i][0], arrColorRgb[i][1],arrColorRgb[i][2]);// 设置画笔颜色
		paint.setARGB(255, arrColorRgb[i][0], arrColorRgb[i][1],arrColorRgb[i][2]);// 设置画笔颜色
		// 方块
		Float boxLeft=scrOffsetW+twentyFive+twentyFive, boxTop=width/2 + i* scrOffsetT,boxRight=boxLeft+ten, boxBottom=boxTop+ten;
		canvas.drawRect(boxLeft, boxTop, boxRight, boxBottom, PaintArc);
		// 文字
		Float textX=scrOffsetW+twentyFive+twentyFive+ten+five, textY=width/2 + ten + i * scrOffsetT-two;
		// The int cast truncates the percentage, so 33.9 shows as 33.
		canvas.drawText(arrStr[i] + " ( " + (int) arr[i] +"% ) ", textX, textY, paint);
	}
}
