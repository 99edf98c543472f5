/*
 * Wraps Volley to send requests to the DataManager base address with a token header. It reads the
 * "code" field of each JSON reply and routes the outcome to a DefaultListener. httpPost sends form
 * fields and stores any token the server returns in headers. httpGet can first deliver a cached
 * body and caches each code-200 reply. httpPostJson posts a JSON body on a queue of its own. Codes
 * other than 200 go to listener.onError and a dialog, and some codes lead to toLoginActivity. A
 * loading dialog, enabled through setProgress(true), is shown when a request starts and dismissed
 * when it ends.
 */
package com.teldania.golf.thread.parent;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.teldania.golf.R;
import com.teldania.golf.base.CrashApplication;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.ResponseCode;
import com.cybenia.teldania.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Volly implements Const {
	private Activity activity;
	private LoadingDialog pd;
	/**
	 * Singleton set by the first getInstance call. The public constructor does not assign it.
	 */
	public static Volly volly;
	/**
	 * Shared by httpPost and httpGet. After stop() it is started again by the next call's
	 * queue.start().
	 */
	private RequestQueue queue=null;
	private boolean isProgress;
	private DataManager dataManager;

	
	/**
	 * Later calls return the instance built with the first DataManager and ignore that argument;
	 * the Activity is replaced by the one passed in.
	 */
	public static Volly getInstance(Activity activity,DataManager dataManager){
		if (null == volly) {
			volly = new Volly(activity,dataManager);
		} else if (volly.activity != activity) {
			// Clearing pd makes createDialog build a new LoadingDialog for the new Activity
			// instead of reusing the previous one.
			volly.activity = activity;
			volly.pd = null;
		}
		return volly;
	}
	
	public Volly(Activity activity,DataManager dataManager){
		this.activity=activity;
		this.dataManager=dataManager;
		// Each direct constructor call creates a separate queue in addition to the singleton's.
		queue=Volley.newRequestQueue(activity);
	}
	
	
	public void httpPost(final String url,final HashMap<String, String> params,final DefaultListener listener){
		setProgressDialog(activity);
		final String saveUrl =dataManager.defaultIpAddress()+url;
		Log.i("log", "url=" + saveUrl);
		// params must not be null here, and getParams later sends the same map.
		Log.i("log", "param=" + params.toString());
		StringRequest postRequest = new StringRequest(Request.Method.POST,saveUrl
		,
		        new Response.Listener<String>() {
		            @Override
		            public void onResponse(String response) {
		                // response
		                Log.d("Response", response);
		                cancelProgressDialog();
		            	// The body is parsed inside the try, so a body without a numeric code
		            	// reaches listener.onError.
						try {
		            	ResponseCode res = JSON.parseObject(response, ResponseCode.class);
						int code = Integer.valueOf(res.code);
							if (code == 200) {
									if(listener!=null){
										// On code 200 the raw string is parsed again into a
										// JSONObject for the listener.
										JSONObject json = new JSONObject(response);
										listener.onResponse(json);
									}
							} else {
								 ErrorCode error=new ErrorCode();
								 error.setErrorCode(code);
								 error.setErrorDesc(res.msg);
								 if(listener!=null){
									 listener.onError(error);
								 }
								// For 401, 407, 410 and 418 the dialog's positive button calls
								// toLoginActivity. For 408 and 415 listener.otherLogin is called.
								// All other codes show a plain dialog with the
								// ResponseCode.getDesc text.
								if (code == 418
										|| code == 410
										|| code == 407
										|| code == 401) {
									dataManager.showToast(activity, new ShowDialogListener() {
										@Override
										public void setPositiveAction(
												String positiveButtonText) {
											super.setPositiveAction(positiveButtonText);
											toLoginActivity(code);
										}
									}, ResponseCode.getDesc(activity, code));
								} else if(code == 408 || code == 415){
									listener.otherLogin();
								} else {
									dataManager.showToast(activity, new ShowDialogListener(), ResponseCode.getDesc(activity, code));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.i("eeee", e.getMessage() + "");
							ErrorCode error=new ErrorCode();
							error.setErrorDesc(e.getMessage()+"");
							if(listener!=null){
								listener.onError(error);
							}

							// 将错误信息提交到服务器上
							HttpRequest.uploadLog(activity, dataManager, saveUrl, params.toString(),response, e.getMessage());
						}	
		            }
		        },
		        new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	Log.d("Error.Response", error.toString()+"");
		                cancelProgressDialog();
		                // Network errors and timeouts notify the listener and show
		                // R.string.time_out, whatever the cause.
		                listener.onErrorResponse(error);
		            	dataManager.showToast(R.string.time_out);
		                }
		        }
		) {
		        @Override
		        protected Map<String, String> getParams() { 
		        	// Volley form-encodes this map as the POST body.
		        	return params;                
		        }
		        
		        /**
				 * 重寫此方法，並添加token header訊息，在排除掉什需要重置token的webservice之後，<br>
				 * 這隻是一個預設傳遞的方法
				 */
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Charset", "UTF-8");
					final String userToken = getToken();
					headers.put("HEADER_SECURITY_TOKEN", userToken);
					return headers; 
				}
				/**
				 * 獲取請求回來的hearder訊息
				 */
				@Override
				protected Response<String> parseNetworkResponse(NetworkResponse response) {
					// Saves token data from the headers before onResponse runs. The "header" entry
					// is always written, and holds "true=token=null" when the header is absent.
					// "token" is replaced only when the header is present. For example, header abc
					// stores header="true=token=abc" and token="abc". A reply without the header
					// keeps the previous token.
					Response<String> superResponse = super.parseNetworkResponse(response);
					Map<String, String> responseHeaders = response.headers;
					String headerToken = responseHeaders.get("HEADER_SECURITY_TOKEN");
					final String THEADER = "header";
					HashMap<String, String> tokenData = new HashMap<String, String>();
					tokenData.put(THEADER, "true"+"="+"token"+"="+headerToken);
					if ( headerToken != null ){
						Log.i("log", "header="
								+ responseHeaders.keySet().toString());
						tokenData.put("token", headerToken);
					}
					dataManager.saveTempData(tokenData);	
					return superResponse;
				}
		};
		
		// 45000 ms timeout, 0 retries and backoff multiplier 1.0, so one timeout goes straight to
		// the error listener.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(45000,0, 1.0f));

		if(queue==null){
			queue=Volley.newRequestQueue(activity);
		}
		queue.add(postRequest);
		queue.start();	
	}
	
	
	
	public void httpGet(final String url,final boolean isLocal,HashMap<String, Object> params,final DefaultListener listener){
		setProgressDialog(activity);
		String tempUrl="";
		// Chooses the cache key. A URL containing "index" uses the relative path. For nearby and
		// search, page and full are appended: "golfcourse/nearby" with page 2 and full 1 gives
		// "golfcourse/nearby21", and a missing param appends "null". Every other URL uses the full
		// request URL.
		if(url.indexOf("index")!=-1){
			tempUrl=url;
		}
		if(url.indexOf("golfcourse/nearby")!=-1||url.indexOf("golfcourse/search")!=-1){
			tempUrl=url+params.get("page")+params.get("full");
		}
		String requestUrl=dataManager.getUrl(params,dataManager.defaultIpAddress()+url);
		if(tempUrl.equals("")){
			tempUrl=requestUrl;
		}
		final String saveUrl=tempUrl;
		Log.i("log", "url=" + requestUrl);
		Log.i("log", "HEADER_SECURITY_TOKEN="+(getToken() != null ? "***" : "null"));
	
		// Delivers any cached body before the network request is queued. With isLocal true, the
		// listener can therefore get onResponse twice, first cached and then fresh.
		readLocalData(isLocal,saveUrl, listener);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, requestUrl, (JSONObject) null, 
				new Response.Listener<JSONObject>() {
			
		            @Override
		            public void onResponse(JSONObject response) {
		            	Log.e("bbb", response.toString());
		            	cancelProgressDialog();
		            	try {
		            	ResponseCode res = JSON.parseObject(response.toString(), ResponseCode.class);
		            	final int code = Integer.valueOf(res
		            			.code);
		            		if (code != 200) {	  
		            			ErrorCode error=new ErrorCode();
		            			error.setErrorCode(code);
		            			error.setErrorDesc(res.msg);
		            			if(listener!=null){
		            				listener.onError(error);
		            			}
		            			
	            				if (code == 418
		            					|| code == 410
		            					|| code == 407
		            					|| code == 401) {
		            				dataManager.showToast(activity,
		            						new ShowDialogListener() {
		            					@Override
		            					public void setPositiveAction(
		            							String positiveButtonText) {
		            						super.setPositiveAction(positiveButtonText);
		            						toLoginActivity(code);
		            					}
		            				}, ResponseCode
		            				.getDesc(activity, code));
	            				} else {
	            					dataManager.showToast(activity,
		            						new ShowDialogListener(), ResponseCode
		            						.getDesc(activity, code));
	            				}
		            		} else {

		            			// Only code-200 replies are cached, under saveUrl, the same key
		            			// readLocalData reads.
		            			HashMap<String, String> cache = new HashMap<String, String>();
		            			cache.put(saveUrl,
		            					response.toString());
		            			dataManager.saveTempData(cache);
		            			
		            			if(listener!=null){
		            				listener.onResponse(response);
		            			}
		            		}
		            	} catch (Exception e) {
		            		e.printStackTrace();
		            		Log.i("eeee", e.getMessage() + "");
		            		ErrorCode error=new ErrorCode();
		            		error.setErrorDesc(e.getMessage()+"");
		            		if(listener!=null){
		            			listener.onError(error);
		            		}
		            		// 将错误信息提交到服务器上
		            		HttpRequest.uploadLog(activity,dataManager, saveUrl,
		            				params.toString(), response.toString(),
		            				e.getMessage());
		            	}	

		            		
					}
				}, new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError arg0) {
		            	Log.e("aaa", arg0.toString());
		            	cancelProgressDialog();
		                listener.onErrorResponse(arg0);
		            	dataManager.showToast(R.string.time_out);
		            }
		        }){
		            
		            /**
		        	 * 重寫此方法，並添加token header訊息，在排除掉什需要重置token的webservice之後，<br>
		        	 * 這隻是一個預設傳遞的方法
		        	 */
		        	public Map<String, String> getHeaders() throws AuthFailureError {
		        		Map<String, String> headers = new HashMap<String, String>();
		        		headers.put("Charset", "UTF-8");
		        		final String userToken = getToken();
		        		headers.put("HEADER_SECURITY_TOKEN", userToken);
		        		return headers; 
		        	}
		        };
		        
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(45000,0, 1.0f));

		if(queue==null){
			queue=Volley.newRequestQueue(activity);
		}
		queue.add(jsonObjectRequest);
		queue.start();	
	}

	/**
	 * Falls back to "login_token" when "token" is null, empty or the literal string "null".
	 */
	private String getToken() {
		String token = dataManager.readTempData("token");
		if (token == null || token.equals("") || token.equals("null")) {
			token = dataManager.readTempData("login_token");
		}
		return token;
	}
	
	private void readLocalData(boolean isLocal,String url,DefaultListener listener){
		if(isLocal){
			String responseJson=dataManager.readTempData(url);
			try {
				if(listener!=null){
					// A blank cached value still calls the listener, with an empty string. A value
					// that is not valid JSON is only printed.
					if(!responseJson.trim().equals("")){
						JSONObject response = new JSONObject(responseJson);
						listener.onResponse(response);
					}else {
						listener.onResponse("");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void stop(){
		cancelProgressDialog();
		// The filter returns true for every request, so everything on the shared queue is
		// cancelled. Queues made by httpPostJson are not touched.
		queue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		queue.stop();
	}
	
	private void toLoginActivity(int code) {
		CrashApplication app = (CrashApplication) activity.getApplication();
		app.activityFinish();
		// activityFinish runs first. The current Activity is then finished only when the
		// "clickLogin" temp value equals "false".
		if(dataManager.readTempData("clickLogin").equals("false")){
			activity.finish();
		}
	}
	
	public void httpPostJson(final String url,JSONObject params,final DefaultListener listener){
		setProgressDialog(activity);
		// A new queue for each call, stopped in whichever callback runs, so stop() cannot cancel
		// it.
		final RequestQueue queue=Volley.newRequestQueue(activity);
		String saveUrl=dataManager.defaultIpAddress()+url;
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, saveUrl, params, 
				new Response.Listener<JSONObject>() {
		            @Override
		            public void onResponse(JSONObject response) {
		            queue.stop();
		            try{
		                Log.d("Response", response.toString());
		                cancelProgressDialog();
		            	ResponseCode res = JSON.parseObject(response.toString(), ResponseCode.class);
		            	int code = Integer.valueOf(res.code);
							if (code == 200) {
									if(listener!=null){
										JSONObject json = new JSONObject(response.toString());
										listener.onResponse(json);
									}
							} else {
								 ErrorCode error=new ErrorCode();
								 error.setErrorCode(code);
								 error.setErrorDesc(res.msg);
								 if(listener!=null){
									 listener.onError(error);
								 }
									// Unlike httpPost and httpGet, a non-200 code here only shows
									// res.msg and never leads to login.
									dataManager.showToast(res.msg);
							}	
		            	} catch (Exception e) {
		            		e.printStackTrace();
		            		Log.i("eeee", e.getMessage() + "");
		            		ErrorCode error=new ErrorCode();
		            		error.setErrorDesc(e.getMessage()+"");
		            		if(listener!=null){
		            			listener.onError(error);
		            		}
		            		dataManager.showToast(e.getMessage()+"");
		            	}
		            }
		        },
		        new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	Log.d("Error.Response", error.toString()+"");
		                cancelProgressDialog();
		                queue.stop();
		                listener.onErrorResponse(error);
		            	dataManager.showToast(error.toString()+"");
		                }
		        }
		) {
			/**
			 * 重寫此方法，並添加token header訊息，在排除掉什需要重置token的webservice之後，<br>
			 * 這隻是一個預設傳遞的方法
			 */
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Charset", "UTF-8");
				final String userToken = getToken();
				headers.put("HEADER_SECURITY_TOKEN", userToken);
				return headers;
			}
		};
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(45000,0, 1.0f));
		queue.add(jsonObjectRequest);
		queue.start();	
	}
	

	/**
	 * Shown only after setProgress(true). One LoadingDialog is reused while the Activity stays the same.
	 */
	private void setProgressDialog(Activity activity){
		if(isProgress()){
			pd = createDialog(activity,activity.getString(R.string.waiting));
			pd.setCanceledOnTouchOutside(false);
			// Any key event, including back, dismisses the dialog. Returning false lets the event
			// continue to default handling.
			pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int arg1,KeyEvent arg2) {
					cancelProgressDialog();
					return false;
				}
			});
			pd.show();
		}
	}
		
	private LoadingDialog createDialog(Activity activity, String msg) {
		// Reuses the existing pd, so msg takes effect only when a dialog is first built for the
		// current Activity.
		if (pd == null) {
			pd = new LoadingDialog(activity, msg);
		}
		return pd;
	}

	private void cancelProgressDialog() {
		if (isProgress()) {
			// Any exception from dismiss is ignored. This includes a null pd when
			// setProgress(true) was called after the request started.
			try {
				pd.dismiss();
			} catch (Exception e) {

			}
		}
	}

	public boolean isProgress() {
		return isProgress;
	}

	public void setProgress(boolean isProgress) {
		this.isProgress = isProgress;
	}
}
