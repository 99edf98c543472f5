package com.teldania.golf.listener;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * No-op DialogListener. Override only the actions a dialog uses; the others are ignored.
 */
public class ShowDialogListener implements DialogListener {

	@Override
	public void setOnCancelAction(String msg) {

	}

	@Override
	public void setPositiveAction(String msg) {

	}

	@Override
	public void setOtherAction(String msg) {

	}

	@Override
	public void setOtherTAction(String msg) {

	}

	@Override
	public void setObjectAction(Object action, Dialog mDialog) {

	}

	/**
	 * A value entered in a dialog that stays open, together with that dialog.
	 */
	public void setPositiveAction(Object action, DialogInterface dialog) {

	}

}
