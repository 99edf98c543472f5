/*
 * Runs either a photo-taking or a photo-picking child activity, chosen by the launching intent's
 * action, then returns the result directly or first passes a single image through the system crop
 * activity. Child results come back through onActivityResult and are routed by the three request
 * codes. The crop output Uri is held in the uri field, which is saved and restored across
 * recreation so the crop branch can still return it. A single image goes back as a Uri under
 * "data" with the intent type set to Uri's class name, and a multi-selection as an ArrayList of
 * Uri typed with ArrayList's class name.
 */
package com.cybenia.teldania.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.cybenia.teldania.common.Configuration;
import com.cybenia.teldania.util.FileUtil;

import java.util.ArrayList;

/**
 *@dev activity介面
 *
 *調用此activity，主要傳以下參數：
 *int("selectedMode") 選擇模式。 1=single,2=multiple；預設＝１
 *boolean("scale")  裁剪圖片方式，是否支持縮放。預設＝true
 *boolean("scaleUpIfNeeded") 裁剪圖片方式，是否支持放大圖片。預設＝true
 *int("aspectX") 剪裁圖片方式，圖片X。預設＝1
 *int("aspectY") 剪裁圖片方式，圖片Y。預設＝1
 * 
 * 	final Intent intent = new Intent(PhotoAgencyActivity.ACTION_PHOTOTAKING);
	intent.putExtra("aspectX", userPhotoContainer.getWidth());
	intent.putExtra("aspectY", userPhotoContainer.getHeight());
	startActivityForResult(intent, REQUESTCODE_TAKEPHOTO);
	
	final Intent intent = new Intent(PhotoAgencyActivity.ACTION_PHOTOPICKING);
	intent.putExtra("aspectX", userPhotoContainer.getWidth());
	intent.putExtra("aspectY", userPhotoContainer.getHeight());
	startActivityForResult(intent, REQUESTCODE_GETPHOTO);
 * 
 * 其餘實現細節，在裡面確認
 * 
 * ** 注意，最後如果是返回list，取得的時候是
 * 		ArrayList<Uri> uriList = data.getParcelableArrayListExtra("data");
 * **但如果是返回single，那麼裡面的dat是getParcelableExtra("data"); Uri型態
 * 
 * **至於是否要在最後進入
 * protected void onActivityResult(int requestCode, int resultCode, Intent data) 
 * 判斷resultCode是否OK，自行斟酌，因為最後的data有getFlags()可判斷
 */
public class PhotoAgencyActivity extends Activity {
	
	/**拍攝照片action*/
	public static final String ACTION_PHOTOTAKING="ACTION_PHOTOTAKING";
	/**群組照片action*/
	public static final String ACTION_PHOTOPICKING="ACTION_PHOTOPICKING";
	
	/**crop image*/
	protected Uri uri;
	
	/**
	 * The three request codes must stay distinct, since onActivityResult tells the child results
	 * apart only by them.
	 */
	private int REQUESTCODE_CROP=1;
	private int REQUESTCODE_TAKINGPHOTOACTION=2;
	private int REQUESTCODE_PICKINGPHOTOACTION=3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the child was already started earlier, so only the pending crop Uri is
		// restored and nothing is launched again.
		if(savedInstanceState!=null){
			uri=savedInstanceState.getParcelable("uri");
		}else if(ACTION_PHOTOTAKING.equals(
				getIntent().getAction())){
			startActivityForResult(	new Intent(	this,PhotoTakingActivity.class),
									REQUESTCODE_TAKINGPHOTOACTION);
		}else if(ACTION_PHOTOPICKING.equals(
					getIntent().getAction())){
			final Intent intent=new Intent(	this, PhotoPickingActivity.class);
			// The caller's selection mode is forwarded unchanged and defaults to single selection.
			intent.putExtra("selectedMode", getIntent().getIntExtra("selectedMode", PhotoPickingActivity.SELECTEDMODE_SINGLE));
			startActivityForResult(	intent,
									REQUESTCODE_PICKINGPHOTOACTION);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without this, a crop result arriving after recreation would find the field reset to
		// null.
		outState.putParcelable("uri", uri);
	}
	
	/**startCrop*/
	protected void startCrop(Uri data){
		// The crop output location is fixed here, before the crop starts, and stays in the field
		// until the crop result arrives.
		uri=Configuration.getCropImagePathByFileName(	this, 
														FileUtil.generateFilename("jpg"));
								
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop","true");
		final int aspectX=getIntent().getIntExtra("aspectX",1);
		final int aspectY=getIntent().getIntExtra("aspectY",1);
		intent.putExtra("aspectX",aspectX);
		intent.putExtra("aspectY",aspectY);
		// The output width is the screen width and the height follows the aspect ratio; e.g. a
		// 1080-pixel-wide screen with a 1:1 ratio asks for a 1080 by 1080 crop.
		final int outputX=getResources().getDisplayMetrics().widthPixels;
		intent.putExtra("outputX", outputX);//最大剪裁尺寸這樣就好
		// The aspectX>0 guard avoids dividing by zero, and a zero or negative aspectX gives a
		// square crop; e.g. aspect 300:200 on a 1080-pixel screen gives 1080*200/300 = 720.
		intent.putExtra("outputY", aspectX>0 ? outputX*aspectY/aspectX : outputX);//最大剪裁尺寸這樣就好
		
		//如果上面的Path，最後剪裁出來的值並非想把的話，可以用此處理
		intent.putExtra("scale", getIntent().getBooleanExtra("scale", true));
		intent.putExtra("scaleUpIfNeeded", getIntent().getBooleanExtra("scaleUpIfNeeded", true));
		
		// With return-data off, the crop writes its image to the output Uri instead of putting a
		// bitmap in the result intent.
		intent.putExtra("return-data",false);
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("output",uri);
		intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
		
		startActivityForResult(intent, REQUESTCODE_CROP);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed step at any stage ends the whole flow without setting a result, so
		// the caller receives RESULT_CANCELED.
		if(resultCode!=Activity.RESULT_OK){
			finish();
		}else if(requestCode==REQUESTCODE_TAKINGPHOTOACTION ){
			// This local uri shadows the field; the field is set only by startCrop.
			final Uri uri=data.getParcelableExtra("data");
			
			// The "nocrop" extra skips cropping and returns the child's Uri as it is.
			if(getIntent().getBooleanExtra("nocrop", false)){
				final Intent returnData = new Intent();
				returnData.setType(Uri.class.getName());
				returnData.putExtra("data",uri);
				setResult(Activity.RESULT_OK,returnData);
				finish();
			}else{
				startCrop(uri);
			}
		}else if(requestCode==REQUESTCODE_PICKINGPHOTOACTION){
			// Flag 1 marks a single pick and flag 2 a multiple pick, matching the flags
			// PhotoPickingActivity sets on its result.
			if(data.getFlags()==1){
				final Uri uri=data.getParcelableExtra("data");
				
				if(getIntent().getBooleanExtra("nocrop", false)){
					final Intent returnData = new Intent();
					returnData.setType(Uri.class.getName());
					returnData.putExtra("data",uri);
					setResult(Activity.RESULT_OK,returnData);
					finish();
				}else{
					startCrop(uri);
				}
			}else if(data.getFlags()==2){
				// Multiple picks are never cropped; the list is passed through unchanged.
				final ArrayList<Uri> uriArray=data.getParcelableArrayListExtra("data");
				
				if(uriArray!=null){
					final Intent returnData = new Intent();
					returnData.setType(ArrayList.class.getName());
					returnData.putParcelableArrayListExtra("data",uriArray);
					setResult(Activity.RESULT_OK,returnData);
					finish();
				}
			}
		}else if(requestCode==REQUESTCODE_CROP){
			// The crop result intent is not read, because the image sits at the Uri chosen in
			// startCrop.
			final Intent returnData = new Intent();
			returnData.setType(Uri.class.getName());
			returnData.putExtra("data",uri);
			setResult(Activity.RESULT_OK,returnData);
			finish();
		}
	}
}
