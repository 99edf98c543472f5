/*
 * Request result callbacks: two onResponse overloads for string or JSON bodies, three error forms
 * taking ErrorCode, VolleyError or String, and otherLogin.
 */
package com.teldania.golf.listener;

import com.android.volley.VolleyError;
import com.teldania.golf.model.ErrorCode;

import org.json.JSONObject;

public interface HttpListener {
	void onResponse(String response);
	void onResponse(JSONObject response);
	void onError(ErrorCode error);
	void onErrorResponse(VolleyError error);
	void onErrorString(String error);
	void otherLogin();
}
