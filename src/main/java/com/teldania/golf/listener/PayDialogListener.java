/*
 * success gets the Dialog and a string key; failed gets only the Dialog.
 */
package com.teldania.golf.listener;

import android.app.Dialog;

public interface PayDialogListener {
	void success(Dialog dialog, String key);
	void failed(Dialog dialog);
}
