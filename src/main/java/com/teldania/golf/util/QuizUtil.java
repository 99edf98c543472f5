/*
 * Maps status and payment codes from the service to display strings, and maps chosen payment
 * labels back to codes.
 */
package com.teldania.golf.util;

import android.content.Context;

import com.teldania.golf.R;

/**
 * Quiz 工具方法
 * 
 */
public class QuizUtil {
	/**
	 * Quiz结论状态
	 * 
	 * @param context
	 * @param stat
	 * @return
	 */
	public static String getStatus(Context context, String stat) {
		// stat must not be null, since equals is called on it; codes other than ANNOUNCE, END and
		// CANCEL give an empty string.
		String statStr = "";
		if (stat.equals("ANNOUNCE")) {
			statStr = context.getString(R.string.quiz_start);
		} else if (stat.equals("END")) {
			statStr = context.getString(R.string.quiz_end);
		} else if (stat.equals("CANCEL")) {
			statStr = context.getString(R.string.quiz_cancel);
		}
		return statStr;
	}

	public static String getTeamPayType(Context context, String stat) {
		// Unlike getStatus, unknown codes get the team_pay_list_other label instead of an empty
		// string.
		String statStr = "";
		if (stat.equals("MEMBERSHIP")) {
			statStr = context.getString(R.string.team_pay_list_member);
		} else if (stat.equals("CLOTHING")) {
			statStr = context.getString(R.string.team_pay_list_cloth);
		} else if (stat.equals("EVENT")) {
			statStr = context.getString(R.string.team_pay_list_event);
		} else {
			statStr = context.getString(R.string.team_pay_list_other);
		}
		return statStr;
	}

	/**
	 * 经济行为
	 * 
	 * @param context
	 * @param stat
	 * @return
	 */
	public static String getTeamPay(Context context, String stat) {
		// Label 2 maps to MEMBERSHIP and label 1 to CLOTHING, not in numeric order; unmatched
		// labels give "OTHER", and a null stat throws.
		String statStr = "OTHER";
		if (stat.equals(context.getString(R.string.team_pay_dialog_2))) {
			statStr = "MEMBERSHIP";
		} else if (stat.equals(context.getString(R.string.team_pay_dialog_1))) {
			statStr = "CLOTHING";
		} else if (stat.equals(context.getString(R.string.team_pay_dialog_3))) {
			statStr = "EVENT";
		}
		return statStr;
	}
}
