/*
 * Converts a tee color enum to a Chinese label or to an Android color int, and parses a tee color
 * from an all-upper or all-lower name.
 */
package com.cybenia.teldania.score;

import android.graphics.Color;

import com.cybenia.teldania.common.model.TeeGround;

public class ScoreHelper {
	public static String getTeeColorDescription(TeeGround.TeeColor teeColor){
		// A constant not listed returns null.
		String info=null;
		switch(teeColor){
		case WHITE:info="白T"; break;
		case GOLD:	 info="金T"; break;
		case BLUE: info="蓝T"; break;
		case RED:	 info="红T"; break;
		case BLACK:	 info="黑T"; break;
		}
		return info;
	}
	
	public static int getTeeColor(TeeGround.TeeColor teeColor){
		// A constant not listed keeps 0, which as an ARGB int is fully transparent.
		int color=0;
		switch(teeColor){
		case WHITE:color=Color.WHITE;break;
		// Gold has no Color constant, so it is given as an opaque RGB value.
		case GOLD: color=Color.rgb(255, 204, 0);break;
		case BLUE: color=Color.BLUE;break;
		case RED:  color=Color.RED;break;
		case BLACK:color=Color.BLACK;break;
		}
		return color;
	}
	
	public static TeeGround.TeeColor getTeeColorByString(String teeColor){
		TeeGround.TeeColor info=null;
		// Only all-upper or all-lower names match; "White" or any other string returns null.
		switch(teeColor){
		case "WHITE":
		case "white":
			info=TeeGround.TeeColor.WHITE;
			break;
		case "GOLD":
		case "gold":	
			info=TeeGround.TeeColor.GOLD;
			break;
		case "BLUE":
		case "blue":
			info=TeeGround.TeeColor.BLUE;
			break;
		case "RED":	
		case "red":	
			info=TeeGround.TeeColor.RED;
			break;
		case "BLACK":	 
		case "black":
			info=TeeGround.TeeColor.BLACK;
			break;
		}
		return info;
	}
}
