/*
 * Process-wide values held in static fields with no instance state, shared by all callers. Capture
 * mode starts as PORTRAIT, the flashlight as off and the theme as 1.
 */
package com.teldania.golf.model;

import java.util.ArrayList;

public class FnUser {
	public static int sellerdsId;
	public static int shopdsId;
	public static int activedsId;
	public static String sellerName;
	public static String shopName;
	public static String activeName;
	public static int shopId;
	public static String areaflag;
	public static String areaName;
	public static ArrayList<Wares> wares;
	public static String password;
	public static String captureMode = "PORTRAIT";
	public static boolean flashlight = false;
	public static int theme = 1;
}
