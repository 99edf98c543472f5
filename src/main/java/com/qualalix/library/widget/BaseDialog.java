package com.qualalix.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog without a title whose content is the given layout, set at once so subclasses can look
 * up its views in their constructors. Subclasses choose the window animation, gravity and width.
 */
public class BaseDialog extends Dialog {

	protected Context mContext;

	public BaseDialog(Context context, int layout) {
		super(context);
		this.mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		setCanceledOnTouchOutside(true);

		Window window = getWindow();
		window.setGravity(dialogGravity());
		if (dialogAnimation() != 0) {
			window.setWindowAnimations(dialogAnimation());
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = dialogWidth();
		window.setAttributes(lp);
	}

	/**
	 * Window animation style; 0 keeps the default.
	 */
	protected int dialogAnimation() {
		return 0;
	}

	protected int dialogGravity() {
		return Gravity.CENTER;
	}

	protected int dialogWidth() {
		return WindowManager.LayoutParams.WRAP_CONTENT;
	}
}
