/*
 * Single callback passing a string k together with a Dialog.
 */
package com.teldania.golf.listener;

import android.app.Dialog;

public interface EditListener {
	void setOnClickListener(Dialog mDialog, String k);
}
