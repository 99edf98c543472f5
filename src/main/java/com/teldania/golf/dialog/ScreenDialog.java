/*
 * Dialog for choosing a score filter, which is sent to a ShowDialogListener as a text code when
 * the confirm view is tapped. Preset buttons give codes such as month,1 or recently,2. A two-thumb
 * RangeSeekBar over the months between the ScoreExtra's minimum and maximum round dates gives
 * date,first-day,last-day. Presets and the range exclude each other: picking a preset resets the
 * bar, and moving the bar clears the highlight. Builder fields hold the shared state, chiefly text
 * for the pending code and view for the highlighted button.
 */
package com.teldania.golf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.score.ScoreExtra;
import com.teldania.golf.widget.RangeSeekBar;

import java.util.Calendar;

public class ScreenDialog extends Dialog{
	public ScreenDialog(Context context) {
		super(context);
	}
	public ScreenDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public static class Builder {
		private Context context;
		private ShowDialogListener listener;
		
		private TextView cancel,reset,one_month,three_month,six_month,one_year,recently_5,recently_10,recently_20,SeekBarMin,SeekBarMax,Confirmation_screen;
		private LinearLayout ageSeek;
		private RangeSeekBar<Integer> PangseekBar; 
		private Calendar c = Calendar.getInstance();
		/**
		 * start_ and end_ hold the extra's first and last year and month, and max_time is the
		 * number of months between them. min_ and max_ hold the dates under the two thumbs, and up
		 * and down are the plain and highlighted text colours.
		 */
		private int up,down,start_year,start_month,end_year,end_month,max_year,max_month,min_year,min_month,max_time,minValues,maxValues;
		private int min_time=0;
		private StringBuffer sb;
		/**
		 * Code sent on confirm; it starts null and is not preset from selecExtra, so confirming
		 * without a new choice sends null.
		 */
		private String text;
		public Builder(Context context) {
			this.context = context;
		}
		
		public void setListener(ShowDialogListener listener){
			this.listener=listener;
		}
		
		public ScreenDialog create(ScoreExtra extra,String selecExtra) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final ScreenDialog dialog = new ScreenDialog(context, R.style.ActionSheetDialogStyle);
			View layout = inflater.inflate(R.layout.dialog_layout_screen, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Order matters: initDate fills the month span before initial builds the seek bar from
			// it, and initial finds the views that initData and initClickHight write to.
			initDate(extra);
			initial(layout,extra);
			initData();
			initClickHight(selecExtra);
			reset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Greys the highlighted button and returns both thumbs to the full span; view
					// still points at that button.
					Clear();
					setSeek();
					text=null;
				}
			});
			one_month.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setClickHight(one_month);
					// Each preset stores a kind,index code, and initClickHight maps the same
					// strings back to buttons.
					text="month,1";
				}
			});
			three_month.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setClickHight(three_month);
					text="month,2";
				}
			});
			six_month.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setClickHight(six_month);
					text="month,3";
				}
			});
			one_year.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setClickHight(one_year);
					text="month,4";
				}
			});
			recently_5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setClickHight(recently_5);
					text="recently,1";
				}
			});
			recently_10.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setClickHight(recently_10);
					text="recently,2";
				}
			});
			recently_20.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setClickHight(recently_20);
					text="recently,3";
				}
			});
			PangseekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
				
				@Override
				public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue,	Integer maxValue,int status) {
					// Any thumb move drops the preset highlight. text is replaced only on
					// ACTION_UP, so during a drag it still holds the previous choice.
					Clear();
					minValues=PangseekBar.getSelectedMinValue();
					// Thumb values are month offsets from the start date. Example: start 2015-11
					// with offset 3 gives 14 > 12, so the year is 2015 + 13/12 = 2016 and the
					// month is 13%12+1 = 2.
					if((start_month+minValues)<=12){
						min_year=start_year;
						min_month=start_month+minValues;
					}else{
						min_year=start_year+(start_month+minValues-1)/12;
						min_month=(start_month+minValues-1)%12+1;
					}
					
					maxValues=PangseekBar.getSelectedMaxValue();
					if((start_month+maxValues)<=12){
						max_year=start_year;
						max_month=start_month+maxValues;
					}else{
						max_year=start_year+(start_month+maxValues-1)/12;
						max_month=(start_month+maxValues-1)%12+1;
					}
					SeekBarMin.setText(min_year+"-"+min_month);
					SeekBarMax.setText(max_year+"-"+max_month);
					if(status == android.view.MotionEvent.ACTION_UP){
						String min=getDateValue(sb, min_year, min_month, false);
						String max=getDateValue(sb, max_year, max_month, true);
						// For 2016-2 to 2016-5 this gives date,2016-02-01,2016-05-31.
						text="date,"+min+","+max; 
					}
				}
			});
			Confirmation_screen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Needs setListener to have been called first; text is passed as is, null
					// included.
					listener.setPositiveAction(text);
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
		
		private void initDate(ScoreExtra extra){
			if(extra !=null){
				// Only the first two dash-separated parts are read. Example: 2015-11 to 2016-05
				// gives max_time = 1*12 + (5-11) = 6. A null extra leaves every value 0.
				String min[] =extra.getMinRoundDate().split("-");
				String max[] =extra.getMaxRoundDate().split("-");
				start_year=Integer.parseInt(min[0]);
				start_month=Integer.parseInt(min[1]);
				end_year=Integer.parseInt(max[0]);
				end_month=Integer.parseInt(max[1]);
				max_time=(end_year-start_year)*12+(end_month-start_month);
			}
		}
		/**
		 * 根据上下SeekBar的值，获取日期     
		 * @param sb
		 * @param year
		 * @param month
		 * @param days     为true时返回月末日期
		 * @return 
		 */
		private String getDateValue(StringBuffer sb, int year, int month, boolean days) {
			// The shared buffer is emptied first so that each call returns only its own date;
			// months below 10 get a leading zero.
			sb.delete(0, sb.length());
			sb.append(year).append("-");
			if (month < 10) sb.append("0");
			sb.append(month);
			if(days){
				// Clearing drops fields left from earlier use of c. month - 1 matches Calendar's
				// zero-based months, and day 1 lets getActualMaximum give that month's length,
				// e.g. 29 for 2016-2.
				c.clear();
				c.set(year, month - 1, 1);
				sb.append("-").append(c.getActualMaximum(Calendar.DAY_OF_MONTH));
			}else{
				sb.append("-01");
			}
			return sb.toString();
		}
		
		public void setItems(String[] items,
				DialogInterface.OnClickListener onClickListener) {

		}

		
		private void initial(View view,ScoreExtra extra) {
			cancel = (TextView) view.findViewById(R.id.cancel);
			reset = (TextView) view.findViewById(R.id.results_screening_reset);
			one_month = (TextView) view.findViewById(R.id.results_screening_one_month);
			three_month = (TextView) view.findViewById(R.id.results_screening_three_month);
			six_month = (TextView) view.findViewById(R.id.results_screening_six_month);
			one_year = (TextView) view.findViewById(R.id.results_screening_one_year);
			recently_5 = (TextView) view.findViewById(R.id.results_screening_recently_5);
			recently_10 = (TextView) view.findViewById(R.id.results_screening_recently_10);
			recently_20 = (TextView) view.findViewById(R.id.results_screening_recently_20);
			SeekBarMin = (TextView) view.findViewById(R.id.SeekBarMin);
			SeekBarMax = (TextView) view.findViewById(R.id.SeekBarMax);
			Confirmation_screen = (TextView) view.findViewById(R.id.Confirmation_screen);
			ageSeek = (LinearLayout) view.findViewById(R.id.ageSeek);
			/**初始化数据*/
			PangseekBar = new RangeSeekBar<Integer>(min_time, max_time, context);
			setSeek();
			if(extra !=null)
				ageSeek.addView(PangseekBar);
		}
		private void initData() {
			up=context.getResources().getColor(R.color.gray_pressed_end);
			down=context.getResources().getColor(R.color.foot_range);
			// The labels are not zero-padded, e.g. 2016-5, unlike the codes built by getDateValue.
			SeekBarMin.setText(start_year+"-"+start_month);
			SeekBarMax.setText(end_year+"-"+end_month);
			sb = new StringBuffer();
		}
		/**
		 * Preset button currently drawn as highlighted, or null before the first one; Clear and
		 * setClickHight use it to restore the plain look.
		 */
		private TextView view;
		/**
		 * 初始化点击高亮区域
		 */
		private void initClickHight(String selecExtra) {
			// Re-highlights the button for a given code; null or a date code highlights nothing.
			if(selecExtra!=null){
				if(selecExtra.equals("month,1")){
					setClickHight(one_month);
				}else if(selecExtra.equals("month,2")){
					setClickHight(three_month);
				}else if(selecExtra.equals("month,3")){
					setClickHight(six_month);
				}else if(selecExtra.equals("month,4")){
					setClickHight(one_year);
				}else if(selecExtra.equals("recently,1")){
					setClickHight(recently_5);
				}else if(selecExtra.equals("recently,2")){
					setClickHight(recently_10);
				}else if(selecExtra.equals("recently,3")){
					setClickHight(recently_20);
				}
			}
		}
		
		private void setClickHight(TextView tv){
			// The old button is greyed before tv is highlighted, so tapping the same button again
			// leaves it highlighted. Both branches reset the bar because a preset replaces any
			// range.
			if(view == null){
				highlight(tv);
				setSeek();
			}else{
				view.setTextColor(up);
				view.setBackgroundResource(R.drawable.corners_grey);
				setSeek();
				highlight(tv);
			}
			view =tv;
		}
		
		private void highlight(TextView tv){
			tv.setTextColor(down);
			tv.setBackgroundResource(R.drawable.corners);
		}
		/**
		 * 重置PangseekBar
		 */
		private void setSeek(){
			PangseekBar.setSelectedMinValue(min_time);
			PangseekBar.setSelectedMaxValue(max_time);
			SeekBarMin.setText(start_year+"-"+start_month);
			SeekBarMax.setText(end_year+"-"+end_month);
			PangseekBar.setNotifyWhileDragging(true);
		}
		
		private void Clear(){
			// Only colours change; view and text stay as they are, so callers must update text
			// themselves.
			if(view != null){
				view.setTextColor(up);
				view.setBackgroundResource(R.drawable.corners_grey);
			}
		}
	}
}
