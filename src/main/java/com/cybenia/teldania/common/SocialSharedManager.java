/*
 * Shares an optional image, a text and a link through the Umeng ShareAction API. It either targets
 * one platform at once or opens a share board that lists SHARE_MEDIA.WEIXIN and
 * SHARE_MEDIA.WEIXIN_CIRCLE. The public open overloads turn a URI, a drawable resource or a Bitmap
 * into a UMImage, or into null, before all reaching the private open. Every action gets the same
 * callback, which logs and toasts the outcome. Results coming back to the activity must be passed
 * to shareForActivityResult.
 */
package com.cybenia.teldania.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import org.apache.commons.lang3.StringUtils;

public class SocialSharedManager {

    protected static final String TAG = SocialSharedManager.class.getName();

    /**
     * Only the text and target URL are set here, with no title or follow text. An empty or null
     * iconUri leaves image null, which is then passed to withMedia.
     */
    public static void shareForWeiXin(final Activity activity, String iconUri, String text, String link) {
        UMImage image = null;
        if (StringUtils.isNotEmpty(iconUri)) {
            image = new UMImage(activity, iconUri);
        }

        ShareAction shareAction = new ShareAction(activity);
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        shareAction.withMedia(image);
        shareAction.withText(text);
        shareAction.withTargetUrl(link);
        addCallback(activity, shareAction);
        shareAction.share();
    }

    /**
     * Unlike shareForWeiXin, the same text fills the follow, title and body fields.
     */
    public static void shareForWeiXinCircle(final Activity activity, String iconUri, String text, String link) {
        UMImage image = null;
        if (StringUtils.isNotEmpty(iconUri)) {
            image = new UMImage(activity, iconUri);
        }

        ShareAction shareAction = new ShareAction(activity);
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        shareAction.withMedia(image);
        shareAction.withFollow(text);
        shareAction.withTitle(text);
        shareAction.withText(text);
        shareAction.withTargetUrl(link);
        addCallback(activity, shareAction);
        shareAction.share();
    }

    /**
     * Builds the same content as shareForWeiXinCircle but targets SHARE_MEDIA.SINA.
     */
    public static void shareForSina(final Activity activity, String iconUri, String text, String link) {
        UMImage image = null;
        if (StringUtils.isNotEmpty(iconUri)) {
            image = new UMImage(activity, iconUri);
        }

        ShareAction shareAction = new ShareAction(activity);
        shareAction.setPlatform(SHARE_MEDIA.SINA);
        shareAction.withMedia(image);
        shareAction.withFollow(text);
        shareAction.withTitle(text);
        shareAction.withText(text);
        shareAction.withTargetUrl(link);
        addCallback(activity, shareAction);
        shareAction.share();
    }

    public static void open(final Activity activity, String iconuri, String text, String link) {
        UMImage image = null;
        if (StringUtils.isNotEmpty(iconuri)) {
            image = new UMImage(activity, iconuri);
        }

        open(activity, image, text, link);
    }

    public static void open(final Activity activity, int resourceId, String text, String link) {
        // BitmapFactory.decodeResource returns null when the resource cannot be decoded, and the
        // Bitmap overload then shares with no image.
        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), resourceId);
        open(activity, icon, text, link);
    }

    public static void open(final Activity activity, Bitmap icon, String text, String link) {
        UMImage image = null;
        if (icon != null) {
            image = new UMImage(activity, icon);
        }

        open(activity, image, text, link);
    }

    /**
     * Builds two contents from one input. The first has only text and link, with title and follow
     * left null. The second repeats the text as title, text and follow.
     */
    private static void open(final Activity activity, UMediaObject image, String text, String link) {
        ShareAction action = null;
        ShareContent wechatShareContent = createShareContent(image, null, text, null, link);
        ShareContent wechatCircleShareContent = createShareContent(image, text, text, text, link);
        // The contents are kept in the same order as the display list below: WEIXIN first, then
        // WEIXIN_CIRCLE.
        ShareContent[] masks = new ShareContent[]{wechatShareContent, wechatCircleShareContent};
        action = new ShareAction(activity);
        action.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        action.setContentList(masks);

        addCallback(activity, action);

        action.open();
    }

    /**
     * Fills ShareContent's public fields directly; a null argument leaves that field null.
     */
    protected static ShareContent createShareContent(UMediaObject umImage,
                                                     String title,
                                                     String text,
                                                     String follow,
                                                     String targetUrl
    ) {
        ShareContent content = new ShareContent();
        content.mTitle = title;
        content.mText = text;
        content.mFollow = follow;
        content.mMedia = umImage;
        content.mTargetUrl = targetUrl;

        return content;
    }

    /**
     * The listener keeps a reference to the activity so it can show a short toast for success,
     * error and cancel. Only the error case logs the throwable as well.
     */
    protected static void addCallback(final Activity activity, ShareAction shareAction) {
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Log.d(TAG, "分享成功");
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Log.d(TAG, "分享失败", throwable);
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Log.d(TAG, "分享取消");
                Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Takes the same three values that Activity.onActivityResult receives and passes them on
     * unchanged.
     */
    public static void shareForActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        // Hands the activity result on to the Umeng share API.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }
}
