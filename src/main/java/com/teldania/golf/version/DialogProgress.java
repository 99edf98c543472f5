/*
 * A horizontal progress dialog, drawn semi-transparent over a dimmed screen, that reports its own
 * dismissal to a DialogListener as a cancel action carrying an empty string. The listener comes
 * from the constructor or from a later setDialogActionListener call.
 */
package com.teldania.golf.version;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import com.teldania.golf.listener.DialogListener;

/**
 *
 * 下载数据进度条对话框
 */
public class DialogProgress extends ProgressDialog implements DialogInterface.OnClickListener {
/** context */
	Context mContext;
	/** 监听回调处理器 */
	DialogListener mDialogActionListener;

	public DialogProgress(Context context, DialogListener dialogActionListener) {
		super(context);
		mContext = context;
		mDialogActionListener = dialogActionListener;
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		Window window = getWindow();
		WindowManager.LayoutParams parms = window.getAttributes();
		parms.alpha = 0.7f; // 0.0~1.0 由透明到不透明,Dialog的透明度
		parms.dimAmount = 0.8f; // 0.0~1.0,Dialog周围一圈屏幕的昏暗程度
		window.setAttributes(parms);
		// Called from the constructor with id 0 so the dismiss listener is attached as soon as the
		// dialog exists; the id is not read.
		onPrepareDialog(0, this);
	}

	protected void onPrepareDialog(int id, Dialog d) {

		d.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// The field is read when the dismissal happens, so a listener swapped in through
				// setDialogActionListener is the one notified.
				mDialogActionListener.setOnCancelAction("");
			}

		});

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// When this dialog is used as a button listener, any button dismisses it, and the
		// dismissal then reaches the cancel callback through the dismiss listener above.
		dismiss();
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
