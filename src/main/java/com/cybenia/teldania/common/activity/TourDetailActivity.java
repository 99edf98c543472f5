/*
 * Shows a tour's web page, taken from the serialized Tour in the "data" extra, with a submit
 * button whose label and enabled state come from the tour's button map. A tap sends a tour inquiry
 * only while status is true, shows the server message, and closes the screen once that message is
 * acknowledged. Page progress appears as a percentage label, and a load error shows a dialog that
 * closes the activity. onResume and onPause report page start and end to the analytics agent under
 * TAG.
 */
package com.cybenia.teldania.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.R;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.Tour;
import com.cybenia.teldania.common.restservice.CommonRestService;
import com.cybenia.teldania.widget.AlertBox;
import com.cybenia.teldania.widget.LWindow;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.cybenia.teldania.widget.NetWorkErrorDialog;
import com.umeng.analytics.MobclickAgent;

import retrofit.CallBackExtension;

public class TourDetailActivity extends Activity {

	protected CommonRestService commonRestService;
	protected WebView webView;
	protected NavigationHeaderBar navigationHeaderBar;
	
	
	
	/**
	 * Taken from the runtime class, so subclasses are reported under their own name.
	 */
	protected final String TAG = getClass().getSimpleName();// for umeng
	protected Tour tour;
	protected Button buttonSubmit;
	/**
	 * Read from the tour's button map; it stays false when no tour is passed, so the button then
	 * does nothing.
	 */
	protected boolean status;
	protected TextView textViewProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commonRestService = RestServiceBuilder.build(this, CommonRestService.class);
		setContentView(R.layout.common_activity_tourdetail);
		
		this.navigationHeaderBar=(NavigationHeaderBar) findViewById(R.id.nhb);
		this.buttonSubmit=(Button) findViewById(R.id.button_1);
		this.textViewProgress=(TextView) findViewById(R.id.textview_1);
		this.webView=(WebView)findViewById(R.id.webview);
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.setVerticalScrollBarEnabled(false);
		
		navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {

			@Override
			public void onClick(TextView view) {
				finish();
			}

		});
		
		this.buttonSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(status){
					// The callback dismisses the waiting dialog first, so it closes whether or not
					// the response is an error.
					final Dialog dialog=Quicker.showWaitingDialog(getActivity());
					 commonRestService.askForTourInquiry(tour.getId(), new CallBackExtension<RestServiceResponser>() {

						@Override
						public void callback(RestServiceResponser responser) {
							dialog.dismiss();
							// For a handled response, the server's message is shown, and its
							// positive button closes this screen.
							if(!Quicker.lookingForSomethingHappened(responser, getActivity())){
								AlertBox.Builder builder=new AlertBox.Builder(getActivity());
								builder.setPositiveListener(new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								});
								builder.setMessage(responser.getMsg());
								builder.create(AlertBox.BUTTON_POSITIVE).show();
							}
						}
					});
				}
				
			}
		});
		
		WebSettings webSettings=this.webView.getSettings();
		webSettings.setJavaScriptEnabled(true);//让webview支持JavaScript的使用
		webSettings.setAllowFileAccess(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		
		webSettings.setSupportZoom(true);//支持放大缩小
		
		
		// Without the extra, no page loads and tour stays null; the early return below relies on
		// this.
		if(getIntent().hasExtra("data")){
			tour=(Tour) getIntent().getSerializableExtra("data");
			this.webView.loadUrl(tour.getNews_url());
		}
		
		// Installs the inner WebViewClient so tapped links stay inside this WebView.
		this.webView.setWebViewClient(new WebViewClient());//点击网页！链接的时候不打开系统自带的浏览器
		
		
		this.webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The label is shown on every progress step and hidden at 100; for example, 40
				// shows 页面加载中40%.
				textViewProgress.setVisibility(View.VISIBLE);
				textViewProgress.setText("页面加载中"+newProgress+"%");
				if(newProgress==100){
					textViewProgress.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		
		
		// Without a tour, the button keeps the state set by the layout.
		if(this.tour==null) return;
		// The map must hold a Boolean under "status" and a non-null "text"; a missing status fails
		// when it is unboxed.
		status=(Boolean) this.tour.getButton().get("status");
		buttonSubmit.setEnabled(status);
		buttonSubmit.setText(this.tour.getButton().get("text").toString());
		
	}
	private class WebViewClient extends android.webkit.WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,String url){
			// Loads the link in this view and returns true, so the WebView treats the navigation
			// as already handled.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Each reported error opens its own dialog; its back action dismisses the dialog and
			// finishes the activity.
			NetWorkErrorDialog dialog=new NetWorkErrorDialog(getActivity());
			dialog.setBackListener(new LWindow.Ilistener() {
				@Override
				public void perform(LWindow.Event event) {
					LWindow w=(LWindow) event.value;
					w.dismiss();
					getActivity().finish();
				}
			});
			dialog.show();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	public Activity getActivity() {
		return this;
	}

}
