/*
 * Five dialog callbacks: four take a message string, and setObjectAction takes an Object and the
 * Dialog.
 */
package com.teldania.golf.listener;

import android.app.Dialog;

public interface DialogListener {
	public void setOnCancelAction(String msg);
	public void setPositiveAction(String msg);
	public void setOtherAction(String msg);
	public void setOtherTAction(String msg);
	public void setObjectAction(Object action, Dialog mDialog);
}
