/*
 * A Thread that runs one ExecutionListener callback, plus an optional LoadingDialog that the
 * caller shows and dismisses around it. setExecution must be called before start, since run calls
 * execution("") on the listener. Exceptions from that call are printed and dropped.
 */
package com.teldania.golf.thread.parent;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

import com.teldania.golf.R;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.cybenia.teldania.widget.LoadingDialog;

public class ExecutionThread extends Thread implements Const {

	public static final String TAG = "ExecutionThread";

	private LoadingDialog pd;
	
	public Context context;

	private DataManager dataManager;

	private Handler mHandler;

	private ExecutionListener executionListener;

	public ExecutionThread(Context context, DataManager dataManager,Handler mHandler) {
		
		this.context = context;

		this.dataManager = dataManager;
		
		this.mHandler = mHandler;
	}
	
	public void setExecution(ExecutionListener executionListener){
		
		this.executionListener = executionListener;
	}
	
	@Override
	public void run() {

		try {

			executionListener.execution("");

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * A null message falls back to the waiting string, and the context is cast to Activity. The
	 * dialog is built only on the first call, so later calls show it again with its first message.
	 * Any key event dismisses it, and returning false lets the key still be handled as usual.
	 */
	public void setProgressDialog(String message){
		
		if(message == null){
			
			message = context.getString(R.string.waiting);
		}
		
		pd = createDialog((Activity) context,message);
		
		pd.setCanceledOnTouchOutside(false);
		
		pd.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				cancelProgressDialog();
				
				return false;
			}
		});
		pd.show();
	}

	private LoadingDialog createDialog(Activity activity,String message) {
		
		if (pd == null) {
			pd = new LoadingDialog(activity, message);
		}
		
		return pd;
	}

	public void cancelProgressDialog() {
		try {
			pd.dismiss();
		} catch (Exception e) {
		}
	}
}
