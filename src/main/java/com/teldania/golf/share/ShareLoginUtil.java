/*
 * Signs a user in with WeChat through the Umeng social controller and passes the result to a
 * WeiXinListener. login first checks that the WeChat client is installed and registers the
 * handler, then starts OAuth. Once authorization completes, it shows a loading dialog and fetches
 * the user's platform info. It then hands the listener access_token and openid from the OAuth
 * bundle, plus unionid from the info map. setProgressDialog and cancelProgressDialog share the
 * single pd field, and logOut deletes the stored WeChat authorization through the same controller.
 */
package com.teldania.golf.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.WeiXinListener;
import com.cybenia.teldania.widget.LoadingDialog;

import java.util.Map;

public class ShareLoginUtil {
	public static final String TAG = "ShareLoginUtil";
	//友盟控制器
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	
	private static ShareLoginUtil instance;
	
	private Activity activity;
	
	private LoadingDialog pd;
	
	/**
	 * The activity is used to build the WeChat handler, to run the OAuth and info requests, to
	 * look up strings and to own the loading dialog, so one instance is tied to one screen.
	 */
	public ShareLoginUtil(Activity acti){
		this.activity=acti;
	}
	
	/**
	 * Builds a new object on each call, so callers never share a dialog held in pd.
	 */
	public static ShareLoginUtil getInstance(Activity acti)
	{
		return new ShareLoginUtil(acti);
	}
	
	
	public UMSocialService getmController() {
		return mController;
	}
	
	public void login(final WeiXinListener listener, final DataManager dataManager){
		//添加微信平台
		final UMWXHandler wxHandler = new UMWXHandler(activity,"YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
		
		// Without the WeChat client the method shows a toast and returns before OAuth starts, so
		// the listener is never called.
		if(!wxHandler.isClientInstalled()){
			dataManager.showToast(R.string.is_install_weixin);
			return;
		}else{
			wxHandler.addToSocialSDK();
			wxHandler.setRefreshTokenAvailable(false);
		}
		
		mController.doOauthVerify(activity, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
			
			@Override
			public void onStart(SHARE_MEDIA arg0) {
				Log.i("log","授权开始");
			}
			
			@Override
			public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
				Log.i("log","授权错误");
			}
			
			@Override
			public void onComplete(final Bundle value, SHARE_MEDIA arg1) {
				Log.i("log","授权完成");
				// The dialog opens only after authorization succeeds and is closed on both
				// branches of the info callback below.
				setProgressDialog("读取微信数据...");
				//获取相关授权信息
				mController.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
					
					@Override
					public void onStart() {
						Log.i("log","获取平台数据开始...");
					}
					
					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Success needs status 200, a non-null map and a unionid entry. Any other
						// outcome, for example status 200 with no unionid, closes the dialog and
						// shows the time-out toast instead of calling the listener.
						if(status==200&&info!=null&&info.get("unionid")!=null){
							cancelProgressDialog();
							String access_token=value.getString("access_token");
							String openid=value.getString("openid").toString();
							String unionid=info.get("unionid").toString();
							listener.execution(access_token,openid,unionid);
						}else{
							cancelProgressDialog();
							dataManager.showToast(R.string.time_out);
						}
					}
				});
				
			}
			
			@Override
			public void onCancel(SHARE_MEDIA arg0) {
				Log.i("log","授权取消");
				// If the user cancels before any dialog exists, pd is still null;
				// cancelProgressDialog catches the resulting exception, so this call is harmless.
				cancelProgressDialog();
			}
		});
	}
	
	//登出
	public void logOut(){
		mController.deleteOauth(activity, SHARE_MEDIA.WEIXIN, new SocializeListeners.SocializeClientListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onComplete(int status, SocializeEntity entity) {
				if(status==200){
					Log.i("log","删除成功.");
				}else{
					Log.i("log","删除失败");
				}
			}
		});
	}
	
	/**
	 * A null text falls back to the waiting string resource. Any key event on the dialog dismisses
	 * it, and onKey returns false, so the key is not consumed.
	 */
	public void setProgressDialog(String text)
	{
		if(text==null)
			text=activity.getString(R.string.waiting);
		pd=createDialog(activity,text);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int arg1,
						KeyEvent arg2) {
					cancelProgressDialog();
					return false;
				}
			});
		pd.show();
	}
	/**
	 * Creates the dialog only once per instance and reuses it afterwards, so the text passed on a
	 * second call is ignored.
	 */
	private LoadingDialog createDialog(Activity act,String text) {
		if(pd==null)
			pd=new LoadingDialog(act,text);
		return pd;

	}
	/**
	 * Any exception from dismiss is swallowed, including the null-pd case when no dialog was ever
	 * created.
	 */
	public void cancelProgressDialog()
	{
		try {
			pd.dismiss();
		} catch(Exception e) {
		}
	}
}
