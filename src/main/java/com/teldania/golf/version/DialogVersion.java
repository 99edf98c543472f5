/*
 * An alert dialog that offers an app update. Its title pairs the installed version name from
 * DataManager with the new version string from Update, and its body shows the update description.
 * Confirm reports a positive action and cancel reports a cancel action to the DialogListener, each
 * with an empty string.
 */
package com.teldania.golf.version;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.DialogListener;
import com.teldania.golf.model.Update;

public class DialogVersion extends AlertDialog implements
		DialogInterface.OnClickListener {
	
	public static final String TAG = "DialogVersion";

	/** context */
	private Context mContext;
	/** 监听回调处理器 */
	private DialogListener mDialogActionListener;

	public DialogVersion(Update update, Context context,
			DialogListener dialogActionListener, DataManager dataManager) {
		super(context);
		mContext = context;
		mDialogActionListener = dialogActionListener;
		
		String oldVerString = dataManager.getVersionName(context);
		String description = update.getDescription();
		// For example, installed 1.2 and an update of 1.3 give the title "版本 1.2 >>> 1.3".
		String title = "版本 " + oldVerString + " >>> "
				+ update.getVersionString();
		setTitle(title);
		setMessage(description);
		// setButton puts confirm on the positive button and setButton3 puts cancel on the neutral
		// button, and both route to onClick below.
		setButton(mContext.getString(R.string.confirm), this);
		setButton3(mContext.getString(R.string.cancel), this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE) {
			mDialogActionListener.setPositiveAction("");
		}
		// Negative and neutral both map to cancel; since the constructor sets only the positive
		// and neutral buttons, cancel arrives here as BUTTON_NEUTRAL.
		if (which == BUTTON_NEGATIVE) {
			mDialogActionListener.setOnCancelAction("");
		}
		if (which == BUTTON_NEUTRAL) {
			mDialogActionListener.setOnCancelAction("");
		}
	}

	/**
	 * 提供更新回调处理对象
	 * 
	 * @param actionListener
	 */
	public void setDialogActionListener(DialogListener actionListener) {
		mDialogActionListener = actionListener;
	}
}
