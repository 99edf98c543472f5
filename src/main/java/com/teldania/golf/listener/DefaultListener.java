/*
 * Gives every HttpListener method an empty body, so a subclass can override just the callbacks it
 * needs. timeOut is an extra empty method that HttpListener does not declare.
 */
package com.teldania.golf.listener;

import com.android.volley.VolleyError;
import com.teldania.golf.model.ErrorCode;

import org.json.JSONObject;

public class DefaultListener implements HttpListener {

	@Override
	public void onResponse(String response) {
	}

	@Override
	public void onResponse(JSONObject response) {
	}

	@Override
	public void onError(ErrorCode error) {
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}

	@Override
	public void onErrorString(String error) {
	}

	@Override
	public void otherLogin() {

	}

	/** Called when an upload gets no answer in time. */
	public void timeOut() {
	}

}
