/*
 * Wraps a parsed barcode result and exposes its type and display text. getDisplayContents removes
 * carriage returns, so "A\r\nB" becomes "A\nB".
 */
package com.teldania.golf.barcode.executor;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public class ResultHandler {

	
	private ParsedResult result;
	
	public ResultHandler(ParsedResult result) {
		this.result = result;
		
	}
	
	public final ParsedResultType getType() {
	    return result.getType();
	  }
	public CharSequence getDisplayContents() {
		String contents = result.getDisplayResult();
	    contents = contents.replace("\r", "");
	    return contents;
	  }

	
}
