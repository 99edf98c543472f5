/*
 * Builds the settings screen as a list of rows, each tagged with an order number from 0 to 12, and
 * routes each tap by that number to an editor screen, a dialog, an upload or another screen. Row
 * text comes from dataManager temp data and the Setting extra. Edits made on other screens return
 * through updateResultData. Gender, birthday and invite code upload through EditThread and come
 * back through execution, which reads the pos field set just before the upload. WEIXIN binding
 * goes through ShareLoginUtil into the three-argument execution and httpBind, and unbinding goes
 * through httpUnBind.
 */
package com.teldania.golf.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.MeSettingAdapter;
import com.teldania.golf.album.SelectSignleImageActivity;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowCameraOrAlbumPw;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listener.WeiXinListener;
import com.teldania.golf.login.LoadActivity;
import com.teldania.golf.model.ImgAndContent;
import com.teldania.golf.model.Setting;
import com.teldania.golf.share.ShareLoginUtil;
import com.teldania.golf.thread.EditThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** @describe 设置 */
public class MeSettingActivity extends HeadActivity implements Const,ExecutionListener,WeiXinListener{

	public static final String TAG = "MeSettingActivity";
	private ListView mListView;// 列表
	private MeSettingAdapter meSettingAdapter;// 适配器

	private ArrayList<ImgAndContent> friendLists;// 设置项列表
	private Button exitLogin;// 退出登录
	
	private ShareLoginUtil shareLogin;//第三方登录
	/**
	 * gender, genderName and birthDate hold the value httpPost is uploading until execution stores
	 * it; gender keeps the server form MALE or FEMALE, and genderName keeps the label shown in the
	 * row.
	 */
	private String gender;//性别 
	private String genderName;//性别
	private String birthDate;//生日
	/**
	 * Records which row the current EditThread upload belongs to (6, 7 or 9); execution reads it
	 * to decide what to store and redraw.
	 */
	private int pos;//当前位置标志
	private Setting setting;//设置实体
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_setting);
		initBar();
		initData();
		initView();
	}

	/** 初始化数据 */
	private void initData() {
		friendLists = new ArrayList<ImgAndContent>();
		// The launching intent must carry extras with a Setting under "setting";
		// getIntent().getExtras() returns null when it has no extras, and this line then throws.
		setting = (Setting) getIntent().getExtras().get("setting");
		String sign = dataManager.readTempData("sign");
		// An empty stored signature shows the no_input text instead.
		if(sign.equals("")) {
			sign = getString(R.string.no_input);
		}
		// The last argument is the row's order. Rows 0-8 are always added, so for them the list
		// index equals the order, and get(1) through get(8) in updateResultData, execution and
		// case 8 depend on that.
		friendLists.add(addData(getString(R.string.head), "", R.drawable.head_default, dataManager.readTempData("url"), 0));
		friendLists.add(addData(getString(R.string.me_name), dataManager.readTempData("username"), 0, "", 1));
		friendLists.add(addData(getString(R.string.me_signature), sign, 0, "", 2));
		friendLists.add(addData(getString(R.string.me_update_password), "", 0, "", 3));
		friendLists.add(addData(getString(R.string.info_email), dataManager.readTempData("email"), 0, "", 4));
		friendLists.add(addData(getString(R.string.info_name), dataManager.readTempData("realName"), 0, "", 5));
		// This local shadows the gender field. Any stored value other than MALE, including an
		// empty one, shows as female.
		String gender = dataManager.readTempData("gender");
		if(gender.equals("MALE")) {
			gender = getString(R.string.male);
		}else {
			gender = getString(R.string.female);
		}
		friendLists.add(addData(getString(R.string.info_sex),gender , 0, "", 6));
		friendLists.add(addData(getString(R.string.info_birthday), dataManager.readTempData("birthDate"), 0, "", 7));
		
		String bind = getString(R.string.no_bind);
		if(setting.getIsBindingWeixin().equals("true")) {
			bind = getString(R.string.yi_bind);
		}
		friendLists.add(addData(getString(R.string.weixin_bind), bind , 0, "", 8));
		// The invite-code row appears only while isInvited is null or not "true". When it is
		// absent, rows 10-12 sit at indices 9-11, which is why taps route by getOrder and not by
		// position.
		if(setting.getIsInvited() == null) {
			friendLists.add(addData(getString(R.string.set_invit_code), "", 0, "", 9));
		}else if(!setting.getIsInvited().equals("true")) {
			friendLists.add(addData(getString(R.string.set_invit_code), "", 0, "", 9));
		}
		friendLists.add(addData(getString(R.string.for_my_score), "", 0, "", 10));
		friendLists.add(addData(getString(R.string.about_me), "", 0, "", 11));
		friendLists.add(addData(getString(R.string.feed_back), "", 0, "", 12));
		
		// Kept for case 8, which starts the WEIXIN login through it.
		shareLogin = ShareLoginUtil.getInstance(getActivity());
	}
	
	/**
	 * Builds one row. imageId and imageName are non-empty only for the avatar row, which gets the
	 * default head drawable and the stored url.
	 */
	private ImgAndContent addData(String title,String content,int imageId,String imageName,int order) {
		ImgAndContent imgAndContent = new ImgAndContent();
		imgAndContent.setContent(content);
		imgAndContent.setImageId(imageId);
		imgAndContent.setImageName(imageName);
		imgAndContent.setTextName(title);
		imgAndContent.setOrder(order);
		
		return imgAndContent;
	}

	/** 初始化界面 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.xListView);
		exitLogin = (Button) findViewById(R.id.exit_login);
		titleBar.setText(R.string.me_setting);

		meSettingAdapter = new MeSettingAdapter(this, dataManager);
		meSettingAdapter.setParam(friendLists, setting);
		mListView.setAdapter(meSettingAdapter);
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes with result code 22 for the caller.
				dataManager.toFinishActivityResult(getActivity(), 22);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the tapped index to the row's order, so the switch stays right whether or
				// not the invite-code row exists. For example, with that row absent, tapping index
				// 9 reads order 10 and opens the store page.
				int posit = friendLists.get(position).getOrder();
				switchTab(posit);
			}
		});
		
		// Leaves only after the user confirms the quit dialog, and then finishes with result code
		// 25.
		exitLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
					@Override
					public void setPositiveAction(String name) {
						super.setPositiveAction(name);
						//退出登录
						dataManager.toFinishActivityResult(getActivity(), 25);
					}
				}, R.string.log_out);
			}
		});
		
	}
	
	private void switchTab(int position) {
		// Orders 1, 2, 4 and 5 open MeSignatureActivity with the field key as its action, and the
		// edited value comes back through updateResultData.
		switch (position) {
		case 0:
			//头像修改
			toDialog();
			break;
		case 1:
			dataManager.toPageActivityResult(MeSettingActivity.this, MeSignatureActivity.class.getName(),"username");
			break;
		case 2:
			dataManager.toPageActivityResult(MeSettingActivity.this, MeSignatureActivity.class.getName(),"sign");
			break;
		case 3:
			// validatePwd checks the entered old password before any change screen opens.
			ShowDialog.createEditDialog(this, new ShowDialogListener() {
				
				@Override
				public void setPositiveAction(String name) {
					super.setPositiveAction(name);
					//判断密码是否正确
					validatePwd(name);
				}
			}, R.string.me_update_password_dialog_tip);
			break;
		case 4:
			dataManager.toPageActivityResult(MeSettingActivity.this, MeSignatureActivity.class.getName(),"email");
			break;
		case 5:
			dataManager.toPageActivityResult(MeSettingActivity.this, MeSignatureActivity.class.getName(),"realName");
			break;
		case 6:
			//性别
			ShowDialog.createSexDialog(getActivity(), new ShowDialogListener() {
				
				@Override
				public void setPositiveAction(String name) {
					super.setPositiveAction(name);
					// pos is set before httpPost starts the upload, so execution later knows which
					// row to update.
					pos = 6;
					httpPost(name, 6);
				}
			});
			break;
		case 7:
			//生日
			ShowDialog.createDateDialog(getActivity(), dataManager.readTempData("birthDate"), false, new ShowDialogListener() {
				
				@Override
				public void setPositiveAction(String name) {
					super.setPositiveAction(name);
					pos = 7;
					httpPost(name, 7);
				}
			});
			break;
		case 8:
			//微信绑定解绑
			if(friendLists.get(8).getContent().equals(getString(R.string.no_bind))) {
				shareLogin.login(this,dataManager);//绑定
			}else {
				//解绑
				httpUnBind();
			}
			break;
		case 9:
			ShowDialog.createEditTextDialog(this, new ShowDialogListener() {
				
				@Override
				public void setPositiveAction(String name) {
					super.setPositiveAction(name);
					pos = 9;
					httpPost(name, 9);
				}
			}, R.string.set_invit_code, true);
			break;
		case 10:
			 try {
		            // Opens this app's page through a market: URI. startActivity throws when no
		            // app handles that scheme, and the catch keeps the screen running.
		            Uri uri = Uri.parse("market://details?id=" + getPackageName());
		            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            startActivity(intent);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
			break;
		case 11:
			dataManager.toPageActivity(getActivity(), AboutMeActivity.class.getName());
			break;
		case 12:
			dataManager.toPageActivity(getActivity(), FeedbackActivity.class.getName());
			break;

		default:
			break;
		}
	}
	
	/** 验证密码 */
	private void validatePwd(final String password) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Checks the entered password together with the stored mobile number.
		params.put("mobile", dataManager.readTempData("mobile"));
		params.put("password", password);
		volly.setProgress(true);
		volly.httpPost("/users/auth/verify-password", params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// If result is missing or not a boolean, the JSONException leaves it false, and
				// the user sees the wrong-password toast.
				boolean result = false;
				try {
					result = response.getBoolean("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(result) {
					//进入密码修改界面, with the password just checked as the current one
					Bundle bundle = new Bundle();
					bundle.putString("password", password);
					dataManager.toPageActivity(MeSettingActivity.this, MeUpdatePasswordActivity.class.getName(), bundle);
				}else {
					//提示输入密码错误
					dataManager.showToast(getActivity(), null, R.string.input_old_password);
				}
			}
		});
	}
	
	/** 提交 */
	private void httpPost(String name,int position) {
		// Position 6 sends gender, 9 sends inviteCode, and any other value, which from switchTab
		// can only be 7, sends birth_date.
		HashMap<String, Object> params = new HashMap<>();
		
		if(position == 6) {
			// The dialog returns a label, which is compared with the male string: that label
			// becomes MALE and every other label becomes FEMALE.
			if(name.equals(getActivity().getString(R.string.male))) {
				params.put("gender", "MALE");
				gender = "MALE";
			}else {
				params.put("gender", "FEMALE");
				gender = "FEMALE";
			}
			genderName = name;
		}else if(position == 9){
			params.put("inviteCode", name);
		}else {
			params.put("birth_date", name);
			birthDate = name;
		}
		
		// Nothing is uploaded as a file, so this map stays empty.
		HashMap<String, File> file_params = new HashMap<String, File>();
		EditThread thread = new EditThread(getActivity(), dataManager);
		thread.setParam(params, file_params);
		thread.setActivity(getActivity(), "");
		// This activity is passed to the thread as its ExecutionListener, and its
		// execution(String) stores the change locally.
		thread.setListener(this);
		thread.threadStart();
	}
	
	private void toDialog() {
		// The positive action starts LoadActivity with "5" and request code 1 to take a photo; the
		// other action opens SelectSignleImageActivity with "2" to pick from the album; cancel
		// does nothing extra.
		new ShowCameraOrAlbumPw(this,R.string.edit_head, mListView, new ShowDialogListener() {
			
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				//拍照
				Intent intent = dataManager.getIntent(getActivity(), LoadActivity.class.getName(), "5", null);
				startActivityForResult(intent, 1);
			}

			@Override
			public void setOnCancelAction(String name) {
				super.setOnCancelAction(name);
			}

			@Override
			public void setOtherAction(String name) {
				super.setOtherAction(name);
				//相册
				dataManager.toPageActivityResult(getActivity(), SelectSignleImageActivity.class.getName(), "2");
				
			}
		});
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
	}
	
	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// Row 0 is the avatar row, so the stored url is read again and the adapter redraws with
		// the new picture.
		friendLists.get(0).setImageName(dataManager.readTempData("url"));
		meSettingAdapter.updateAdapter(friendLists);
	}
	
	@Override
	protected void updateResultData(Intent data) {
		super.updateResultData(data);
		if(data != null)  {
			if(data.getAction() != null) {
				String param[] = data.getAction().split(",");
				if(param[0].equals("username")) {
					friendLists.get(1).setContent(param[1]);
				}else if(param[0].equals("sign")) {
					friendLists.get(2).setContent(param[1]);
				}else if(param[0].equals("email")) {
					friendLists.get(4).setContent(param[1]);
				}else if(param[0].equals("realName")) {
					friendLists.get(5).setContent(param[1]);
				}
				meSettingAdapter.updateAdapter(friendLists);
			}
		}
	}

	@Override
	public void execution(String value) {
		HashMap<String, String> params = new HashMap<>();
		
		// Example: after the user picks the male label, httpPost has set gender to MALE and
		// genderName to that label, so this saves gender=MALE and shows the label in row 6.
		if(pos == 6) {
			params.put("gender", gender);
			friendLists.get(6).setContent(genderName);
		}else if(pos == 7) {
			// Stored locally as birthDate, although the upload used birth_date.
			params.put("birthDate", birthDate);
			friendLists.get(7).setContent(birthDate);
		}else if(pos == 9){
			// Index 9 holds the invite-code row here, because that row is present whenever order 9
			// can be tapped. Removing it and marking the Setting as invited keeps it hidden, and
			// the empty params map saves nothing.
			friendLists.remove(9);
			setting.setIsInvited("true");
			meSettingAdapter.setParam(friendLists, setting);
		}
		
		dataManager.saveTempData(params);
		meSettingAdapter.updateAdapter(friendLists);
	}

	@Override
	public void execution(String access_token, String openId,String unionid) {
		// Receives the WEIXIN credentials from the login started in case 8 and posts them to bind
		// the account.
		httpBind(access_token, openId,unionid);
	}
	
	/** 绑定 */
	private void httpBind(String access_token, String openId,String unionid) {
		HashMap<String, String> params = new HashMap<>();
		params.put("accessToken", access_token);
		params.put("openId", openId);
		params.put("unionId", unionid);
		params.put("type", "WEIXIN");
		volly.setProgress(true);
		// Any response that reaches onResponse marks the row as bound; the response body is not
		// read.
		volly.httpPost("/users/binding", params, new DefaultListener() {
			
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				friendLists.get(8).setContent(getString(R.string.yi_bind));
				meSettingAdapter.updateAdapter(friendLists);
			}
		});
		
	}
	
	private void httpUnBind() {
		// Unbinding is posted only after the user confirms the is_weixin_bind dialog.
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
			
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				HashMap<String, String> params = new HashMap<>();
				params.put("type", "WEIXIN");
				volly.setProgress(true);
				volly.httpPost("/users/unBind", params, new DefaultListener() {
					
					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						friendLists.get(8).setContent(getString(R.string.no_bind));
						meSettingAdapter.updateAdapter(friendLists);
					}
				});
			}
		}, R.string.is_weixin_bind);
		
		
	}
}
