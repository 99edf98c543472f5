/*
 * Fills the Umeng share controller with content for WeChat, WeChat Moments, Sina Weibo, Facebook,
 * SMS and email. It then either opens the SDK's share panel or posts straight to one platform. The
 * constructors decide which platforms stay in the panel and in what order. The shareXxx builders
 * create content objects and register handlers, and showDialog, showShareDialog and the
 * postShareXxx methods call them before openShare or postShare. The listener field is set by those
 * callers and read later by the shared callbacks snsPostListener and posPostListener, so each new
 * share replaces the previous caller's listener. Most builders come in two overloads, taking the
 * image either as a String source or as a Bitmap.
 */
package com.teldania.golf.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.facebook.controller.UMFacebookHandler;
import com.umeng.socialize.facebook.media.FaceBookShareContent;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;

public class ShareUtil {

	/**
	 * Every builder, callback and panel call in this class works on this one controller instance.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",RequestType.SOCIAL);
	/**
	 * Used by every completion callback to show the success or cancel toast.
	 */
	private DataManager dataManager;
	
	//自定义类
	private ExecutionListener listener;
	
	/**
	 * Full-panel setup: removes the five listed platforms, orders the six that remain with WeChat
	 * first and SMS last, then installs the Sina single sign-on handler.
	 */
	public ShareUtil(Activity activity,DataManager dataManager){
		this.dataManager=dataManager;
		//移除
		mController.getConfig().removePlatform(SHARE_MEDIA.DOUBAN,SHARE_MEDIA.QQ,SHARE_MEDIA.TENCENT,SHARE_MEDIA.RENREN,SHARE_MEDIA.QZONE);

		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA ,SHARE_MEDIA.FACEBOOK,SHARE_MEDIA.EMAIL,SHARE_MEDIA.SMS);
		
		//初始化新浪授权
		initSsoSina(activity);
		
	}
	
	/**
	 * Choosing this overload limits the panel to WeChat and Moments: it removes the nine other
	 * listed platforms and sets no Sina handler, whatever the value of isWeiXin.
	 */
	public ShareUtil(Activity activity,DataManager dataManager,boolean isWeiXin){
		this.dataManager=dataManager;
		//移除
		mController.getConfig().removePlatform(SHARE_MEDIA.DOUBAN,SHARE_MEDIA.QQ,SHARE_MEDIA.TENCENT,SHARE_MEDIA.RENREN,SHARE_MEDIA.QZONE ,SHARE_MEDIA.SINA,SHARE_MEDIA.FACEBOOK,SHARE_MEDIA.EMAIL,SHARE_MEDIA.SMS);
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
	}
	
	public static ShareUtil instance;
	/**
	 * Returns a new object on each call, so the platform configuration in the constructor runs
	 * again every time.
	 */
	public static ShareUtil getInstance(Activity activity,DataManager dataManager){
		return new ShareUtil(activity,dataManager);
	}
	
	public static ShareUtil getInstance(Activity activity,DataManager dataManager,boolean isWeiXin){
		return new ShareUtil(activity,dataManager,isWeiXin);
	}
	/**
	 * 设置微信和朋友圈的分享内容
	 */
	public void shareWeiXinContent(Activity activity,String url,String share,String url_line){
	  	//微信
	  	WeiXinShareContent weixinContent = new WeiXinShareContent();
	  	weixinContent.setShareContent(share);
	  	weixinContent.setTargetUrl(url_line);
	  	// One UMImage built from url serves as the image for both the friend-chat content and the
	  	// Moments content below.
	  	UMImage image=new UMImage(activity, url);
	  	weixinContent.setShareImage(image);
	  	
		mController.setShareMedia(weixinContent);
	  	// Two handlers are registered with the same app id and secret: wx for friend chats and
	  	// wx1, with setToCircle(true), for Moments. Both take share as their title.
	  	UMWXHandler wx = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
	    wx.addToSocialSDK();
	    wx.setTitle(share);
		
	    
	    // Moments content uses share as both title and text and links to url_line.
	    CircleShareContent media = new CircleShareContent(image);
	    media.setTitle(share);
	    media.setShareContent(share);
	    media.setTargetUrl(url_line);
	    mController.setShareMedia(media);
	  	UMWXHandler wx1 = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
	  	wx1.setToCircle(true);
	    wx1.addToSocialSDK();
	    wx1.setTitle(share);
		
	}
	
	/**
	 * Bitmap version of the method above, with the same steps in the same order.
	 */
	public void shareWeiXinContent(Activity activity,Bitmap bitmap,String share,String url_line){
	  	//微信
	  	WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(share);
		weixinContent.setTargetUrl(url_line);
		UMImage image=new UMImage(activity, bitmap);
		weixinContent.setShareImage(image);
		
		mController.setShareMedia(weixinContent);
	  	UMWXHandler wx = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
	    wx.addToSocialSDK();
	    wx.setTitle(share);
		
	    
	    CircleShareContent media = new CircleShareContent(image);
	    media.setTitle(share);
	    media.setShareContent(share);
	    media.setTargetUrl(url_line);
	    mController.setShareMedia(media);
	  	UMWXHandler wx1 = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
	  	wx1.setToCircle(true);
	    wx1.addToSocialSDK();
	    wx1.setTitle(share);
		
	}
	
	/**
	 * Prepares friend and Moments content and handlers, then posts straight to WEIXIN_CIRCLE
	 * without opening a panel. Its own callback passes "0" to the listener on status 200 and "1"
	 * on any other status, and listener may be null.
	 */
	public void shareWeixin(Activity activity,String url,String share,String url_line,final ExecutionListener listener){
		  	//微信
		  	WeiXinShareContent weixinContent = new WeiXinShareContent();
		  	weixinContent.setShareContent(share);
		  	weixinContent.setTargetUrl(url_line);
		  	weixinContent.setShareImage(new UMImage(activity, url));
			mController.setShareMedia(weixinContent);
			CircleShareContent media = new CircleShareContent(new UMImage(activity, url));
			media.setTitle(share);
			media.setShareContent(share);
			media.setTargetUrl(url_line);
			mController.setShareMedia(media);
		  	
	 	   
		  	//添加微信平台
	    	UMWXHandler wxHandler = new UMWXHandler(activity,"YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
	  	    wxHandler.addToSocialSDK();
	  	    
	    	//添加微信朋友圈
	    	UMWXHandler wxCircleHandler = new UMWXHandler(activity,"YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
	    	wxCircleHandler.setToCircle(true);
	    	wxCircleHandler.addToSocialSDK();
	  	    
			mController.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
					
				@Override
				public void onStart() {
						
				}
					
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					// This callback is created per call and, unlike the shared callbacks further
					// down, does not clear the config listeners.
					if (eCode == 200) {
						dataManager.showToast(R.string.errcode_success);
						if (listener != null) {
							listener.execution("0");
						}
					} else {
						dataManager.showToast(R.string.errcode_cancel);
						if (listener != null) {
							listener.execution("1");
						}
					}
				}
			});
	}
	
	/**
	 * Bitmap version of the shareWeixin above, with the same "0"/"1" result codes.
	 */
	public void shareWeixin(Activity activity,Bitmap bitmap,String share,String url_line,final ExecutionListener listener){
	  	//微信
	  	WeiXinShareContent weixinContent = new WeiXinShareContent();
	  	weixinContent.setShareContent(share);
	  	weixinContent.setTargetUrl(url_line);
	  	weixinContent.setShareImage(new UMImage(activity, bitmap));
		mController.setShareMedia(weixinContent);
		
		CircleShareContent media = new CircleShareContent(new UMImage(activity, bitmap));
		media.setTitle(share);
		media.setShareContent(share);
		media.setTargetUrl(url_line);
		mController.setShareMedia(media);
	  	
 	   
	  	//添加微信平台
    	UMWXHandler wxHandler = new UMWXHandler(activity,"YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
  	    wxHandler.addToSocialSDK();
  	    
    	//添加微信朋友圈
    	UMWXHandler wxCircleHandler = new UMWXHandler(activity,"YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
    	wxCircleHandler.setToCircle(true);
    	wxCircleHandler.addToSocialSDK();
  	    
		mController.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
				
			@Override
			public void onStart() {
					
			}
				
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				if (eCode == 200) {
					dataManager.showToast(R.string.errcode_success);
					if (listener != null) {
						listener.execution("0");
					}
				} else {
					dataManager.showToast(R.string.errcode_cancel);
					if (listener != null) {
						listener.execution("1");
					}
				}
			}
		});
	}
	
	  /**
	   * Called only from the full-panel constructor, so the WeChat-only setup has no Sina single
	   * sign-on handler.
	   */
	  private void initSsoSina(Activity activity){
	    SinaSsoHandler mSinaSsoHandler = new SinaSsoHandler();
	    mController.getConfig().setSsoHandler(mSinaSsoHandler);
	  }
	  
	  /**
	   * A null or empty content is replaced with a fixed default link before it is set as the
	   * controller's share text.
	   */
	  public void sendShareContent(String content){
		  if(content==null||content.equals("")) content="http://www.umeng.com/social";
		  mController.setShareContent(content);
	  }
	  
	  /**
	   * A null or empty source is likewise replaced with a fixed default image link before the
	   * image is set as share media.
	   */
	  public void sendShareImage(Activity activity,String content){
		  if(content==null||content.equals("")) content="http://www.umeng.com/images/pic/banner_module_social.png";
		  UMImage mUMImgBitmap=new UMImage(activity, content);
		  mController.setShareMedia(mUMImgBitmap);
	  }
	  
  /**Facebook*/
	private UMFacebookHandler mFacebookHandler;
  /**
   * Builds a Facebook feed handler and content that link to url. It then also sets share as the
   * plain share text and the bare image as share media. The handler is kept so getmFacebookHandler
   * can return it.
   */
  public void shareFacebook(Activity activity,String imgUrl,String share,String url){
      UMImage mUMImgBitmap=new UMImage(activity, imgUrl);
	  mFacebookHandler = new UMFacebookHandler(activity,"YOUR_FACEBOOK_APP_ID",UMFacebookHandler.PostType.FEED);
	  mFacebookHandler.addToSocialSDK();
	  FaceBookShareContent mFacebook=new FaceBookShareContent(mUMImgBitmap);
      mFacebook.setShareContent(share);
      mFacebook.setTitle(share);
      mFacebook.setTargetUrl(url);
      mController.setShareMedia(mFacebook);
      mController.setShareContent(share);
      mController.setShareMedia(mUMImgBitmap);
  }
  
  /**
   * Bitmap version of the Facebook builder above.
   */
  public void shareFacebook(Activity activity,Bitmap bitmap,String share,String url){
      UMImage mUMImgBitmap=new UMImage(activity, bitmap);
	  mFacebookHandler = new UMFacebookHandler(activity,"YOUR_FACEBOOK_APP_ID",UMFacebookHandler.PostType.FEED);
	  mFacebookHandler.addToSocialSDK();
	  FaceBookShareContent mFacebook=new FaceBookShareContent(mUMImgBitmap);
      mFacebook.setShareContent(share);
      mFacebook.setTitle(share);
      mFacebook.setTargetUrl(url);
      mController.setShareMedia(mFacebook);
      mController.setShareContent(share);
      mController.setShareMedia(mUMImgBitmap);
  }
  
  /**
   * Returns null until one of the shareFacebook overloads has run on this instance.
   */
  public UMFacebookHandler getmFacebookHandler() {
	return mFacebookHandler;
  }

  /**
   * Weibo content has no separate link field, so url is appended directly to share. For example,
   * share "Round done " and url "u" give the text "Round done u".
   */
  public void shareSina(Activity activity,String img,String share,String url){
	  /**新浪*/
	  UMImage mUMImgBitmap=new UMImage(activity, img);
	  SinaShareContent sinaContent = new SinaShareContent(mUMImgBitmap);
	  sinaContent.setShareContent(share+url);
	  mController.setShareMedia(sinaContent);
  }
  
  public void shareSina(Activity activity,Bitmap bitmap,String share,String url){
	  /**新浪*/
	  UMImage mUMImgBitmap=new UMImage(activity, bitmap);
	  SinaShareContent sinaContent = new SinaShareContent(mUMImgBitmap);
	  sinaContent.setShareContent(share+url);
	  mController.setShareMedia(sinaContent);
  }
  
  /**
   * Registers a new SMS handler on each call, then sets the text share+url with the image
   * attached.
   */
  public void shareSms(Activity activity,String img,String share,String url){
	  //添加短信
	  SmsHandler smsHandler = new SmsHandler();
	  smsHandler.addToSocialSDK();
	  
	  UMImage mUMImgBitmap=new UMImage(activity, img);
	  //设置短信
	  SmsShareContent sms = new SmsShareContent();
	  sms.setShareContent(share+url);
	  sms.setShareImage(mUMImgBitmap);
	  mController.setShareMedia(sms);
  }
  
  public void shareSms(Activity activity,Bitmap bitmap,String share,String url){
	  //添加短信
	  SmsHandler smsHandler = new SmsHandler();
	  smsHandler.addToSocialSDK();
	  
	  UMImage mUMImgBitmap=new UMImage(activity, bitmap);
	  //设置短信
	  SmsShareContent sms = new SmsShareContent();
	  sms.setShareContent(share+url);
	  sms.setShareImage(mUMImgBitmap);
	  mController.setShareMedia(sms);
  }
  
  /**
   * Registers a new email handler on each call. The image goes into the mail content's constructor
   * and the body is share+url.
   */
  public void shareEmail(Activity activity,String img,String share,String url){
	  //添加邮件
	  EmailHandler emailHandler = new EmailHandler();
	  emailHandler.addToSocialSDK();
	
	  //设置邮件
	  UMImage localImage =new UMImage(activity, img);
	  MailShareContent mail = new MailShareContent(localImage);
	  mail.setShareContent(share+url);
	  mController.setShareMedia(mail);
  }
  
  public void shareEmail(Activity activity,Bitmap bitmap,String share,String url){
	  //添加邮件
	  EmailHandler emailHandler = new EmailHandler();
	  emailHandler.addToSocialSDK();
	
	  //设置邮件
	  UMImage localImage =new UMImage(activity, bitmap);
	  MailShareContent mail = new MailShareContent(localImage);
	  mail.setShareContent(share+url);
	  mController.setShareMedia(mail);
  }
  
  /**
   * Completion callback for the panel opened by both showDialog overloads and by showShareDialog.
   * On status 200 it toasts success, clears the config listeners and calls listener with an empty
   * string. On any other status it toasts cancel and clears the listeners without calling
   * listener.
   */
  private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			
			if (stCode == 200) {
				dataManager.showToast(R.string.errcode_success);
				mController.getConfig().cleanListeners();
				if(listener!=null) listener.execution("");
			} else {
				dataManager.showToast(R.string.errcode_cancel);
				mController.getConfig().cleanListeners();
			}
			
		}
		
	};
	
	/**
	 * Stores the listener before openShare because snsPostListener reads the field when the panel
	 * finishes. The builders fill every panel platform first; sinaShare is used only for the Weibo
	 * text.
	 */
	public void showDialog(Activity activity,String img,String share,String url,String sinaShare,ExecutionListener lister){
		listener = lister;
		shareSina(activity, img, sinaShare, url);
		shareWeiXinContent(activity, img, share, url);
		shareFacebook(activity,img,share,url);
		shareSms(activity,img,share,url);
		shareEmail(activity,img,share,url);
		getmController().openShare(activity, snsPostListener);
	}
	
	/**
	 * Completion callback for the single-platform post methods. It passes "success" on status 200
	 * and "cancel" on any other status, clearing the config listeners in both cases; a null
	 * listener is skipped.
	 */
	private SocializeListeners.SnsPostListener posPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
			
		}
		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,SocializeEntity entity) {
			if (stCode == 200) {
				dataManager.showToast(R.string.errcode_success);
				mController.getConfig().cleanListeners();
				if(listener!=null) listener.execution("success");
			} else {
				dataManager.showToast(R.string.errcode_cancel);
				mController.getConfig().cleanListeners();
				if(listener!=null) listener.execution("cancel");
			}
		}
	};
	
	/**
	 * Sets the friend-chat content and handler before postShare to WEIXIN, so the post carries
	 * them; the result reaches listener through posPostListener.
	 */
	public void postShareWeiXin(Activity activity,String img,String share,String url,String sinaShare,ExecutionListener lister){
		listener =lister;
		WeiXinShareContent weixinContent = new WeiXinShareContent();
	  	weixinContent.setShareContent(share);
	  	weixinContent.setTargetUrl(url);
	  	UMImage image=new UMImage(activity, img);
	  	weixinContent.setShareImage(image);
	  	
		mController.setShareMedia(weixinContent);
	  	UMWXHandler wx = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
	    wx.addToSocialSDK();
	    wx.setTitle(share);
		
		getmController().postShare(activity, SHARE_MEDIA.WEIXIN, posPostListener);
	}
	
	/**
	 * Moments counterpart of postShareWeiXin: it builds the circle content and a handler flagged
	 * with setToCircle(true), then posts to WEIXIN_CIRCLE.
	 */
	public void postShareWeiCircle(Activity activity,String img,String share,String url,String sinaShare,ExecutionListener lister){
		listener =lister;
		UMImage image=new UMImage(activity, img);
		CircleShareContent media = new CircleShareContent(image);
	    media.setTitle(share);
	    media.setShareContent(share);
	    media.setTargetUrl(url);
	    mController.setShareMedia(media);
	  	UMWXHandler wx1 = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
	  	wx1.setToCircle(true);
	    wx1.addToSocialSDK();
	    wx1.setTitle(share);
	    
		getmController().postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, posPostListener);
	}
		
	/**
	 * Reuses shareFacebook to register the handler and content, then posts directly to FACEBOOK.
	 */
	public void postShareFaceBook(Activity activity,String img,String share,String url,String sinaShare,ExecutionListener lister){
		listener =lister;
		shareFacebook(activity,img,share,url);
		getmController().postShare(activity, SHARE_MEDIA.FACEBOOK, posPostListener);
	}
		
	/**
	 * The Weibo text comes from sinaShare plus url, not from share.
	 */
	public void postShareWeibo(Activity activity,String img,String share,String url,String sinaShare,ExecutionListener lister){
		listener =lister;
		shareSina(activity, img, sinaShare, url);
		getmController().postShare(activity, SHARE_MEDIA.SINA, posPostListener);
	}
	
	/**
	 * Bitmap version of the showDialog above, filling the same five platforms before opening the
	 * panel.
	 */
	public void showDialog(Activity activity,Bitmap bitmap,String share,String url,String sinaShare,ExecutionListener lister){
		listener = lister;
		shareSina(activity,bitmap,sinaShare, url);
		shareWeiXinContent(activity,bitmap, share, url);
		shareFacebook(activity,bitmap,share,url);
		shareSms(activity,bitmap,share,url);
		shareEmail(activity,bitmap,share,url);
		getmController().openShare(activity, snsPostListener);
	}
	/**
	 * 默认显示分享
	 * @param activity
	 * @param img
	 * @param share
	 * @param url
	 * @param lister
	 */
	public void showShareDialog(Activity activity,String img,String share,String url,ExecutionListener lister){
		// Unlike showDialog, this prepares no Facebook content, and share also serves as the Weibo
		// text.
		listener = lister;
		shareSina(activity, img, share, url);
		shareWeiXinContent(activity, img, share, url);
		shareSms(activity, img, share, url);
		shareEmail(activity, img, share, url);
		getmController().openShare(activity, snsPostListener);
	}
	
	public UMSocialService getmController() {
		return mController;
	}
}
