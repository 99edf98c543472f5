/*
 * Converts between the option labels shown in the event settings screen and the codes exchanged
 * with the service, for both the visibility setting and the rule setting, with one method for each
 * direction.
 */
package com.teldania.golf.util;

import android.content.Context;

import com.teldania.golf.R;

/**
 * 比较活动里，是否可见选择器
 */
public class CompareTM {

    /**
     * 将界面文字转为传给服务的id
     * 
     * @param context
     * @param str
     * @return
     */
    public static String getEventPermissions(Context context, String str) {
        // Compares str against the labels of options 1, 2 and 4; anything else, null included,
        // yields the default "BEFIREND", which getForEventPermissions maps back to option 3's
        // label.
        String id = "BEFIREND";
        if (context.getString(R.string.team_check_event_1).equals(str)) {
            id = "PRIVATE";
        } else if (context.getString(R.string.team_check_event_2).equals(str)) {
            id = "PUBLIC";
        } else if (context.getString(R.string.team_check_event_4).equals(str)) {
            id = "BEINITED";
        }
        return id;
    }

    /**
     * 将界面文字转为传给服务的id
     * 
     * @param context
     * @param str
     * @return
     */
    public static String getEventGuize(Context context, String str) {
        // Null and unmatched labels both give "OTHER"; the null branch only makes that explicit.
        String id = "OTHER";
        if (str == null) {
            id = "OTHER";
        } else if (context.getString(R.string.team_check_gui_1).equals(str)) {
            id = "NOTOUCH";
        } else if (context.getString(R.string.team_check_gui_2).equals(str)) {
            id = "DALIUMANG";
        }
        return id;
    }

    /**
     * 将服务的id转为界面文字
     * 
     * @param context
     * @param str
     * @return
     */
    public static String getForEventPermissions(Context context, String str) {
        // Null or unknown codes, "BEFIREND" included, fall back to option 3's label.
        int id = R.string.team_check_event_3;
        if (str != null && str.equals("PRIVATE")) {
            id = R.string.team_check_event_1;
        } else if (str != null && str.equals("PUBLIC")) {
            id = R.string.team_check_event_2;
        } else if (str != null && str.equals("BEINITED")) {
            id = R.string.team_check_event_4;
        }
        return context.getString(id);
    }

    /**
     * 将服务的id转为界面文字
     * 
     * @param context
     * @param str
     * @return
     */
    public static String getForEventGuize(Context context, String str) {
        // Unknown or null codes show the team_index_ball_guize_other label rather than one of the
        // team_check_gui labels.
        int id = R.string.team_index_ball_guize_other;
        if (str != null && str.equals("NOTOUCH")) {
            id = R.string.team_check_gui_1;
        } else if (str != null && str.equals("DALIUMANG")) {
            id = R.string.team_check_gui_2;
        }
        return context.getString(id);
    }
}
