/*
 * Shows the signed-in user's VIP status and an embedded web page. onCreate inflates the layout,
 * fills the avatar, name and end-time views from the "user" intent extra, and loads the page URL
 * from the "seller" extra into the WebView. The chrome client shows the load progress, and the
 * private WebViewClient keeps link navigation inside the view. A load error opens a dialog whose
 * back action closes the activity. onResume and onPause report the screen to Umeng analytics under
 * TAG.
 */
package com.cybenia.teldania.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.R;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.common.model.VIPSeller;
import com.cybenia.teldania.widget.LWindow;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.cybenia.teldania.widget.NetWorkErrorDialog;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class VipCenterActivity extends Activity{

	/**
	 * Resolves to the runtime class's simple name, so a subclass reports under its own name to
	 * analytics.
	 */
	protected final String TAG = getClass().getSimpleName();

	
	protected NavigationHeaderBar navigationHeaderBar;
	protected SimpleDraweeView draweeView;
	protected TextView textViewName;
	protected TextView textViewEndTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_vipcenter);
		// These lookups need setContentView to have run first, and every later step in onCreate
		// uses the fields they fill.
		navigationHeaderBar = (NavigationHeaderBar)findViewById(R.id.nhb);
		draweeView = (SimpleDraweeView) findViewById(R.id.imageview_1);
		textViewName = (TextView)findViewById(R.id.textview_1);
		textViewEndTime = (TextView)findViewById(R.id.textview_2);
		textViewProgress = (TextView)findViewById(R.id.textview_3);
		webView = (WebView)findViewById(R.id.webview);
	     webView.setHorizontalScrollBarEnabled(false);//水平不显示  
	    webView.setVerticalScrollBarEnabled(false); //垂直不显示滚动条  
		

		navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {

			@Override
			public void onClick(TextView textView) {
				finish();	

			}
		});
		
		// With no "user" extra, the header views keep whatever the layout gives them.
		User user = (User)getIntent().getSerializableExtra("user");
		if(user!=null){
			
			// A user without a main picture passes a null URL, so setAvatar gets only the gender
			// to go on.
			Quicker.setAvatar(draweeView, user.getMainPicture()==null?null:user.getMainPicture().getUrl_280_280(), user.getGender());
			textViewName.setText(user.getUsername());
			// Keeps the first ten characters of the end time, so a value shaped "YYYY-MM-DD hh:mm"
			// shows "YYYY-MM-DD". A null or empty value leaves empty parentheses after the label.
			textViewEndTime.setText("(到期时间："+(StringUtils.isEmpty(user.getVipEndTime())?"":user.getVipEndTime().substring(0,10))+")");
		}
		
		WebSettings webSettings = webView.getSettings();   
		webSettings.setJavaScriptEnabled(true);   
        webSettings.setAllowFileAccess(true);   
       webSettings.setDefaultTextEncodingName("utf-8");  
       webSettings.setSupportZoom(true);  
       // The page loads only when a non-null "seller" extra is present; otherwise the WebView
       // stays blank.
       if(getIntent().hasExtra("seller")){
   		VIPSeller vip = (VIPSeller)getIntent().getSerializableExtra("seller");
   		
   		if(vip!=null){
   			webView.loadUrl(vip.getNewsUrl());
   		}
   		
   	}
         // This resolves to the private nested WebViewClient below, not to the android.webkit
         // class of the same name.
         webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
         @Override  
         public void onProgressChanged(WebView view, int newProgress) {
         	// Runs on every progress step, so 45 shows the label with "45%". It is hidden again
         	// only when the progress reaches 100.
         	textViewProgress.setVisibility(View.VISIBLE);
         	textViewProgress.setText("页面加载中" + newProgress + "%");
         	if (newProgress==100) {
         		 textViewProgress.setVisibility(View.GONE);
 			}
             super.onProgressChanged(view, newProgress);
         }
     }); 
		
		
	}
	private class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps link clicks in this WebView instead of
            // handing them to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            NetWorkErrorDialog centerDialog = new NetWorkErrorDialog(getActivity());
            centerDialog.setBackListener(new LWindow.Ilistener() {

                // The back action dismisses the dialog and then finishes the activity, so any load
                // error ends this screen.
                public void perform(LWindow.Event e) {
                    LWindow ld = (LWindow) e.value;
                    ld.dismiss();
                    getActivity().finish();
                }
            });
            centerDialog.show();

            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Lets the nested client reach the enclosing activity for the dialog's context and for
     * finish().
     */
    protected Activity getActivity() {
        return this;
    }
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page before pausing the session, in the reverse order of onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	/**
	 * These fields are declared here but assigned in onCreate like the others above.
	 */
	protected WebView webView;
	protected TextView textViewProgress;
	
}
