package com.teldania.golf.util;

public class DipUtil {
	
	/**
	 * 将dip转换成px
	 * @param dip
	 * @return
	 */
	public static int dipToPixels(float dip){ 
		Screen s=Screen.getInstance();
		// Adding 0.5 then truncating rounds the result: 5 dip at density 1.5 gives 8 px.
		int pixel=(int)(s.density*dip+0.5f);
		return pixel;
	}

	/**
	 * 将px转换成dip
	 * @param dis
	 * @return
	 */	
	public static int pixelsToDip(float dis){
		Screen s=Screen.getInstance();
		int dip=(int)(dis/s.density+0.5f);
		return dip;
	}
	
}
