/*
 * Builds a new chat group from a name, a description, two option check boxes and a logo picked
 * from the album or the camera. save checks that a name was typed and that dataManager's
 * picked-image list is not empty, then opens InvitationMemberActivity with the name and any
 * friends already chosen. setData takes a friends list from a returned Intent and calls
 * createGroup. createGroup turns the form into request fields and posts them through
 * GroupAddThread. The thread calls execution with the created ChatGroup, and that finishes the
 * screen with code 23. The picked images live in dataManager's shared list: refreshData shows the
 * first one, createGroup uploads it, and onDestroy clears the list.
 */
package com.teldania.golf.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.album.SelectSignleImageActivity;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.invitation.InvitationMemberActivity;
import com.teldania.golf.listener.ObjectListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.login.LoadActivity;
import com.teldania.golf.model.ChatGroup;
import com.teldania.golf.model.User;
import com.teldania.golf.thread.GroupAddThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 创建群组
 * 
 */
public class NewGroupActivity extends HeadActivity implements ObjectListener {

	private EditText groupNameEditText, introductionEditText;
	/**
	 * Friends to add as members; starts empty and is replaced by the list that comes back in
	 * setData.
	 */
	private ArrayList<User> friendLists;
	// 是否公开
	private CheckBox checkBox;
	// 是否邀请其他成员
	private CheckBox memberCheckbox;
	private LinearLayout openInviteContainer;
	private TextView tvGroup, tvMemberInviter;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_group);
		initBar();
		friendLists = new ArrayList<User>();
		groupNameEditText = (EditText) findViewById(R.id.edit_group_name);
		introductionEditText = (EditText) findViewById(R.id.edit_group_introduction);
		checkBox = (CheckBox) findViewById(R.id.cb_public);
		memberCheckbox = (CheckBox) findViewById(R.id.cb_member_inviter);
		openInviteContainer = (LinearLayout) findViewById(R.id.ll_open_invite);
		tvGroup = (TextView) findViewById(R.id.tv_group);
		tvMemberInviter = (TextView) findViewById(R.id.tv_member_inviter);
		imageView = (ImageView) findViewById(R.id.image);
		titleBar.setText(R.string.add_group_chat);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.add_group_member);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// A public group hides the invite option, using INVISIBLE so the layout keeps its
				// space; a private group shows it again.
				if (isChecked) {
					tvGroup.setText(R.string.public_group);
					openInviteContainer.setVisibility(View.INVISIBLE);
				} else {
					tvGroup.setText(R.string.private_group);
					openInviteContainer.setVisibility(View.VISIBLE);
				}
			}
		});
		memberCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					tvMemberInviter.setText(R.string.invit_other);
				} else {
					tvMemberInviter.setText(R.string.no_invit_other);
				}
			}
		});
		// 顶部导航栏右边按钮点击事件
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save(v);
			}
		});
		// 顶部导航栏左边返回按钮点击事件
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataManager.toFinishActivityResult(getActivity());
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowDialog.createSettingDialog(getActivity(),
						R.string.select_photo, R.string.camera_photo,
						new ShowDialogListener() {
							@Override
							public void setPositiveAction(String string) {
								super.setPositiveAction(string);
								Bundle bundle = new Bundle();
								// The album picker is started with request code 1 and "pos" 0,
								// which refers to the first slot of the picked-image list that
								// refreshData and createGroup read.
								bundle.putInt("pos", 0);
								// 相册
								Intent intent = dataManager.getIntent(
										getActivity(),
										SelectSignleImageActivity.class
												.getName(), "3", bundle);
								startActivityForResult(intent, 1);
							}

							@Override
							public void setOtherAction(String string) {
								super.setOtherAction(string);
								Bundle bundle = new Bundle();
								bundle.putInt("pos", 0);
								dataManager.toPageActivityResult(getActivity(),
										LoadActivity.class.getName(), "3",
										bundle);// 拍照
							}
						});
			}
		});
	}

	/**
	 * 点击进入群组成员界面
	 * 
	 * @param v
	 */
	public void save(View v) {
		String name = groupNameEditText.getText().toString();
		// The emptiness check is on the untrimmed text, so a name of only spaces passes here,
		// while setData later sends the trimmed name.
		if (TextUtils.isEmpty(name)) {
			ShowDialog.createMessageDialog(getActivity(),
					new ShowDialogListener(),
					R.string.create_group_name_is_null);
		} else if (dataManager.getLinkedLists().size() == 0) {
			ShowDialog.createMessageDialog(getActivity(),
					new ShowDialogListener(), R.string.load_picture);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("groupName", name);
			// The friends are passed on only when some were chosen before, so the invite screen
			// can show them as already picked.
			if (friendLists.size() > 0) {
				bundle.putSerializable("friends", friendLists);
			}
			Intent intent = dataManager.getIntent(getActivity(),
					InvitationMemberActivity.class.getName(), "act", bundle);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void setData(Intent data) {
		super.setData(data);
		// With a null Intent the friends list from earlier is kept, and the group is still created
		// with it.
		if (data != null) {
			friendLists = (ArrayList<User>) data.getExtras().get("friends");
		}
		// 新建群组
		String groupName = groupNameEditText.getText().toString().trim();
		String desc = introductionEditText.getText().toString();
		createGroup(groupName, desc, checkBox.isChecked(),
				memberCheckbox.isChecked(), friendLists);
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// Shows the bitmap of the first picked image; if nothing has been picked, the placeholder
		// stays.
		if (dataManager.getLinkedLists().size() > 0) {
			imageView.setImageBitmap(dataManager.getLinkedLists().get(0).bitmap);
		}
	}

	/**
	 * 创建群组
	 * 
	 * @param groupName
	 *            群组名称
	 * @param groupDesc
	 *            详情
	 * @param isPublic
	 *            是否公开
	 * @param isApproval
	 *            添加需要审批
	 * @param lists
	 *            好友列表
	 */
	private void createGroup(String groupName, String groupDesc,
			boolean isPublic, boolean isApproval, ArrayList<User> lists) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("name", groupName);
		params.put("groupDesc", groupDesc);
		params.put("isPublic", isPublic);
		params.put("isApproval", isApproval);
		// Each new group gets a fixed limit of 300 members.
		params.put("maxUsers", 300);
		params.put("owner.id", dataManager.readTempData("id"));
		for (int i = 0; i < lists.size(); i++) {
			// Members are sent as indexed fields with string ids; for example, friends with ids 7
			// and 9 give members[0].id=7 and members[1].id=9.
			params.put("members[" + i + "].id", lists.get(i).getId() + "");
		}
		HashMap<String, File> fileParams = new HashMap<String, File>();
		// The logo is sent as "groupLogo.file" only when the first picked image is marked selected
		// and its file exists on disk; otherwise the group is posted with no file.
		if (dataManager.getLinkedLists() != null
				&& dataManager.getLinkedLists().size() > 0
				&& dataManager.getLinkedLists().get(0).isSelected) {
			File file = new File(dataManager.getLinkedLists().get(0).imagePath);
			if (file.exists()) {
				fileParams.put("groupLogo.file", file);
			}
		}
		httpPost(params, fileParams);
	}

	private void httpPost(HashMap<String, Object> params,
			HashMap<String, File> fileParams) {
		// The thread gets the parameters and this activity as its listener before it starts, so
		// its result can arrive in execution.
		GroupAddThread thread = new GroupAddThread(getActivity(), dataManager);
		thread.setParam(params, fileParams);
		thread.setListener(this);
		thread.threadStart();
	}

	@Override
	public void execution(Object object) {
		Bundle bundle = new Bundle();
		// The thread's result is cast to ChatGroup and returned under "chatGroup" with result code
		// 23.
		bundle.putSerializable("chatGroup", (ChatGroup) object);
		dataManager.toFinishActivityResult(getActivity(), 23, bundle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared picked-image list, so a later screen that uses dataManager's list
		// starts without this screen's images.
		clearCache(dataManager.getLinkedLists());
	}
}
