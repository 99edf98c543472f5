/*
 * Static helpers that turn booking data into display text and theme colours, and convert weekday
 * numbers between two schemes. The booking scheme numbers Monday to Sunday as 1 to 7, while
 * java.util.Calendar numbers Sunday to Saturday as 1 to 7. getAvailableWeeks converts booking to
 * Calendar numbers, getBookingWeek converts Calendar to booking numbers, and getWeekdayString
 * takes Calendar numbers. The class keeps no state between calls.
 */
package com.cybenia.teldania.booking;

import android.content.Context;
import android.text.TextUtils;

import com.cybenia.teldania.R;
import com.cybenia.teldania.booking.model.Booking;
import com.cybenia.teldania.booking.model.OrderStatus;
import com.cybenia.teldania.booking.model.Payment;

import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

public class BookingHelper {
	
	public static String getPriceInclude(int holeCount, Booking booking) {
		StringBuffer sb = new StringBuffer();
		// The hole count always leads, and each included extra then appends its own
		// slash-separated tag in a fixed order: cart, caddy, locker, meal.
		sb.append(String.format("%d洞果岭", holeCount));
		
		if(booking.isIncludeCart()){
			sb.append("/车");
		}
		if(booking.isIncludeCaddy()){
			sb.append("/僮");
		}
		if(booking.isIncludeLocker()){
			sb.append("/柜");
		}
		if(booking.isIncludeMeal()){
			sb.append("/餐");
		}
		
		return sb.toString();
	}
	
	public static String getPrice(String price) {
		return "￥" + price;
	}
	
	public static String getPayment(Payment payment) {
		return payment == Payment.ON_LINE ? "全额预付" : "现场现付";
	}
	
	public static String getPriceRemark(String memo) {		
		// StringUtils.isNotEmpty is false for both null and "", so either case yields the
		// placeholder text.
		return !StringUtils.isNotEmpty(memo) ? "暂无说明." : memo;
	}
	
	public static String getOrderStatusString(OrderStatus status) {
		String statusStr = null;
		// A null status throws NullPointerException at this switch; a status missing from the
		// cases leaves the result null.
		switch (status) {
		case WAIT_CONFIRM:
			statusStr = "待确认";
			break;
		case CONFIRMED:
			statusStr = "已确认";
			break;
		case PAYED:
			statusStr = "已支付";
			break;
		case FINISH:
			statusStr = "已完成";
			break;
		case CANCELED:
			statusStr = "已取消";
			break;
		case APPLY_REFUND:
			statusStr = "申请退款";
			break;
		case FINISH_REFUND:
			statusStr = "退款完成";
			break;
		case DELETED:
			statusStr = "已删除";
			break;
		case WAIT_PAY:
			statusStr = "等待支付";
			break;
		}
		return statusStr;
	}
	
	public static int getOrderStatusColor(Context context, OrderStatus status) {
		int color = 0;
		switch (status) {
		case WAIT_CONFIRM:
		case WAIT_PAY:
			color = context.getResources().getColor(R.color.theme_orange);
			break;
		case CONFIRMED:
		case PAYED:
		case FINISH:
		case FINISH_REFUND:
			color = context.getResources().getColor(R.color.theme_dark_green);
			break;
		case CANCELED:
		case DELETED:
			color = context.getResources().getColor(R.color.theme_grey);
			break;
		case APPLY_REFUND:
			color = context.getResources().getColor(R.color.theme_dark_red);
			break;
		// Any status not listed above falls back to the same grey used for cancelled and deleted
		// orders.
		default:
			color = context.getResources().getColor(R.color.theme_grey);
			break;
		}
		return color;
	}
	
	/**
	 *	Maps each digit 1-7 (周一到周日) to the Calendar day of week (1代表周日, 2-7 代表周一到周六).
	 */
	public static int[] getAvailableWeeks(String weekday) {
		// Each character becomes one entry, so the array length equals the string length; for
		// example "17" gives {2, 1} (Monday, Sunday).
		int[] weeks = new int[weekday.length()];
		
		for (int i = 0; i < weekday.length(); i++) { 
			String string = weekday.charAt(i) + "";
			// A non-digit character throws NumberFormatException, while digits outside 1-7 leave
			// that slot at 0.
			int v = Integer.parseInt(string);
			switch (v) {
			case 1: weeks[i] = 2; break;
			case 2: weeks[i] = 3; break;
			case 3: weeks[i] = 4; break;
			case 4: weeks[i] = 5; break;
			case 5: weeks[i] = 6; break;	
			case 6: weeks[i] = 7; break;
			case 7: weeks[i] = 1; break;
			default: break;
			}
		}
			
		return weeks;
	}
	
	
	/**
	 * Calendar 
	 * 		1代表周日 2-7 代表周一到周六 
	 */
	public static int getBookingWeek(Calendar c) {
		int result = 0;
		int value = c.get(Calendar.DAY_OF_WEEK);
		switch (value) {
		// Inverse of getAvailableWeeks: Calendar.SUNDAY (1) becomes 7 and Calendar.MONDAY (2)
		// becomes 1.
		case Calendar.SUNDAY:		result = 7; break;
		case Calendar.MONDAY:		result = 1; break;
		case Calendar.TUESDAY:		result = 2; break;
		case Calendar.WEDNESDAY:	result = 3; break;
		case Calendar.THURSDAY:		result = 4; break;
		case Calendar.FRIDAY:		result = 5; break;
		case Calendar.SATURDAY:		result = 6; break;
		default: break;
		}
		return result;			
	}
	
	/**
	 * 1代表周日 2-7 代表周一到周六 
	 */
	public static String getWeekdayString(int weekday) {
		String weekdayStr = null;
		// Values outside 1-7 skip the switch and return null.
		if (weekday>=1 && weekday <=7) {
			switch (weekday) {
			case 1: weekdayStr = "星期日"; break;
			case 2: weekdayStr = "星期一"; break;
			case 3: weekdayStr = "星期二"; break;
			case 4: weekdayStr = "星期三"; break;
			case 5: weekdayStr = "星期四"; break;
			case 6: weekdayStr = "星期五"; break;
			case 7: weekdayStr = "星期六"; break;
			}
		}		
		return weekdayStr;
	}
	
	public static String getTimeSegmentString(Booking booking) {
		String returnStr="";
		if(booking != null){
			if((!TextUtils.isEmpty(booking.getFromTime()))&&(TextUtils.isEmpty(booking.getToTime()))){
				// substring(0, 5) keeps the first five characters of the stored time, for example
				// "07:30:00" becomes "07:30"; a non-empty time shorter than five characters
				// throws.
				returnStr = "限 " + booking.getFromTime().substring(0, 5) + " 以后开球";
			}
			
			if((!TextUtils.isEmpty(booking.getToTime()))&&(TextUtils.isEmpty(booking.getFromTime()))){
				returnStr = "限 " + booking.getToTime().substring(0, 5) + " 之前开球";
			}
			
			// The three conditions exclude one another, so at most one assignment runs; with both
			// times empty, or a null booking, the result stays "".
			if((!TextUtils.isEmpty(booking.getFromTime()))&&(!TextUtils.isEmpty(booking.getToTime()))){
				returnStr = "限 " + booking.getFromTime().substring(0, 5) + "~" +booking.getToTime().substring(0, 5) +" 之间开球";
			}
		}
		return returnStr;
	}

}
