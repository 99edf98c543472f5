/*
 * Shows the user's invite profile and invite code, and lets them share an invite link or open the
 * list of members they invited. initData takes the Link from the launching intent's extras, and it
 * must run before initView because both the member-count label and the share button read it. The
 * profile fields come from dataManager temp data. Sharing goes through the ShareUtil instance.
 * That same instance is consulted in onActivityResult to pass single-sign-on results to the
 * matching UMSsoHandler, and in onDestroy to log out its Facebook handler.
 */
package com.teldania.golf.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.sso.UMSsoHandler;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.circlefriend.MyInvitListActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.model.Link;
import com.teldania.golf.share.ShareUtil;
import com.teldania.golf.widget.MyImageView;

//邀请码
public class MeInvitationActivity extends HeadActivity implements Const {
	public static final String TAG = "MeInvitationActivity";
	
	private Button memberBt; //邀请成员
	private Button invitBt;
	
	private Bitmap bitmap; 
	private MyImageView erImage;
	
	private TextView tvUsername;
	private TextView tvSex;
	private TextView tvSign;
	private TextView invitationCodeTop;
	private TextView invitation_code_bottom;
	private TextView invitation_code_2;
	
	private String url; //分享用的缩略图链接
	private ShareUtil shareUtil;
	private Link link;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_invitation_code);
		
		initBar();
		initData();
		initView();
	}
	
	private void initData() {
		shareUtil = ShareUtil.getInstance(getActivity(), dataManager);
		// The intent is expected to carry extras with a "link" entry. MePackageActivity's getLink,
		// for example, puts a serialized Link under exactly that key.
		link = (Link) getIntent().getExtras().get("link");
	}
	
	private void initView() {
		invitation_code_2 = findViewById(R.id.invitation_code_2);
		invitation_code_bottom = findViewById(R.id.invitation_code_bottom);
		erImage = findViewById(R.id.er_image);
		tvUsername = findViewById(R.id.tv_username);
		tvSex = findViewById(R.id.tv_sex);
		tvSign = findViewById(R.id.tv_sign);
		memberBt = findViewById(R.id.member_bt);
		invitBt = findViewById(R.id.invit_bt);
		invitationCodeTop = findViewById(R.id.invitation_code_top);
		
		titleBar.setText(R.string.me_invitation);
		
		overLoadData();
		initBitmap();
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		invitBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The share text is the summary, then the fixed invite text, then the link.
				// A null summary is left out of the text instead of throwing.
				String links = link.getLink();
				
				StringBuffer sb = new StringBuffer(link.getSummary() == null ? "" : link.getSummary());
				sb.append(getActivity().getString(R.string.share_invit_content));
				sb.append(links);
				
				String content = sb.toString();
				
				// A thumbnail link takes priority. Without one, the launcher icon is decoded into
				// the bitmap field, which onDestroy later recycles.
				if (link.getThumbnailLink() != null) {
					url = link.getThumbnailLink();
				}else {
					bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_launcher);
				}
				// This url is the field, not the local variable of the same name in initBitmap. It
				// is non-null only once a thumbnail link has been seen on this click or an earlier
				// one, and it stays set afterwards. In that case the image is shared by URL;
				// otherwise the decoded bitmap is shared.
				if (url != null) {
					shareUtil.showDialog(getActivity(), url, content, links, content, null);
				}else {
					shareUtil.showDialog(getActivity(), bitmap, content, links, content, null);
				}
			}
		});
		
		memberBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dataManager.toPageActivity(getActivity(), MyInvitListActivity.class.getName());
			}
		});
	}
	
	private void overLoadData() {
		String params = invitation_code_bottom.getText().toString();
		// This highlights the literal "¥35" inside the layout's own text, using character offsets.
		// For "get ¥35 now", start is 4 and end is 7. If the text lacks the literal, start is -1
		// and the range passed on is -1 to 2.
		int start = params.indexOf("¥35");
		int end = start + 3;
		int color = getResources().getColor(R.color.foot_range);
		dataManager.setTextViewColor(invitation_code_bottom, params, color, start, end);
		
		String num = invitation_code_2.getText().toString();
		// Same approach for "50": it is two characters long, so end is start + 2.
		int start2 = num.indexOf("50");
		int end2 = start2 + 2;
		dataManager.setTextViewColor(invitation_code_2, num, color, start2, end2);
	}
	
	private void initBitmap() {
		String url = dataManager.readTempData("url");
		if (url.equals("")) {
			erImage.setImageResource(R.drawable.head_default);
		}else {
			ImageLoader.getInstance().displayImage(url, erImage);
		}
		
		tvUsername.setText(dataManager.readTempData("username"));
		tvSign.setText(dataManager.readTempData("sign"));
		// Any gender value other than exactly "MALE", including an empty one, shows the female
		// text and icon.
		if (dataManager.readTempData("gender").equals("MALE")) {
			tvSex.setText(R.string.male);
			dataManager.setViewRightIcon(tvSex, R.drawable.me_invitation_man);
		}else {
			tvSex.setText(R.string.female);
			dataManager.setViewRightIcon(tvSex, R.drawable.me_invitation_female);
		}
		
		invitationCodeTop.setText(dataManager.readTempData("invitCode"));
		
		// The button text is built as the contact_invit_add string, then the Link's
		// successful-invite count, then the ren string. A count of 3 puts "3" between the two
		// strings.
		StringBuffer sb = new StringBuffer();
		sb.append(getString(R.string.contact_invit_add));
		sb.append(link.getSuccessfulInviteCount());
		sb.append(getString(R.string.ren));
		
		memberBt.setText(sb.toString());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		if (bitmap != null && !bitmap.isRecycled()) {  
	        bitmap.recycle();  
	        bitmap = null;  
	    }
		if (shareUtil.getmFacebookHandler() != null) {
			shareUtil.getmFacebookHandler().logOut();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Social-login flows return here. The controller's config looks up the SSO handler
		// registered for this requestCode, and the result is passed on only when one matches.
		UMSsoHandler ssoHandler = shareUtil.getmController().getConfig().getSsoHandler(requestCode);
        if(ssoHandler != null){
           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}
}
