/*
 * Downloads the update APK on a background thread while a ProgressDialog shows its progress.
 * onPreExecute registers a TaskListener on DataManager whose setAction calls become
 * publishProgress(max, value), and onProgressUpdate applies them to the dialog on the UI thread. A
 * finished download goes to the Handler as message 2 with the file; a failure shows a toast
 * instead. Back cancels the task and finishes the Activity, and onCancelled then deletes any file
 * already assigned.
 */
package com.teldania.golf.version;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.KeyEvent;

import com.teldania.golf.R;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

//异步任务，开启下载APK
public final class TaskDownload extends AsyncTask<String, Integer, Object>
		implements Const {
	
	public static final String TAG = "TaskDownload";
	
	private Handler handler;
	private DataManager dataManager;
	private Activity instance;
	private ProgressDialog dialog;
	private File file;
	private String version;

	public TaskDownload(Handler handler, DataManager dataManager,
			Activity instance, ProgressDialog dialog, String version) {

		this.handler = handler;
		this.dataManager = dataManager;
		this.instance = instance;
		this.dialog = dialog;
		this.version = version;

	}

	@Override
	protected Object doInBackground(String... params) {
		try {

			// The params are ignored; the version given to the constructor selects the download.
			// The file field is set only after getHttpApk returns, so a cancel before then leaves
			// it null. Either exception is printed and null is returned, which onPostExecute turns
			// into the error toast.
			file = dataManager.getHttpApk(version, instance);

			return file;

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPreExecute() {

		// 添加进度条监听器
		dataManager.setDialogActionListener(new TaskListener() {

			@Override
			public void setAction(int max, int value) {
				publishProgress(max, value);
			}

		});

		dialog.setMessage(instance.getString(R.string.load_apk) + version);
		dialog.setProgress(0); // 设置进度条进度为0
		// The maximum stays 0 until the first progress update supplies the real total.
		dialog.setMax(0); // 设置进度条最大值
		dialog.setIndeterminate(false); // 设置进度条模式状态
		// 禁止用户取消对话框
		dialog.setCancelable(false);
		// 监听如果按后退键，关闭对话框和立即退出
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
					}
					// cancel(true) may interrupt the download thread; onCancelled then runs in
					// place of onPostExecute. Returning false below leaves the key event
					// unconsumed.
					TaskDownload.this.cancel(true);
					instance.finish();
				}

				return false;
			}
		});
		
		dialog.show(); // 进度条对话框开始显示

	}

	@Override
	protected void onPostExecute(Object obj) {

		try {
			dialog.dismiss();
		} catch (Exception e) {
		} // 结束进度条

		// On success obj is the same File that doInBackground stored in the field.
		if (obj != null) {
			// 发送处理结果
			dataManager.sendMesage(handler, 2, file);
		} else
			dataManager.showToast(R.string.load_error);

	}
	
	//更新显示时的进度
	@Override
	protected void onProgressUpdate(Integer... values) {
		// values[0] is the total and values[1] the amount done, in the order setAction passes
		// them.
		dialog.setMax(values[0]);
		dialog.setProgress(values[1]);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (file != null)
			file.delete();
		dataManager.showToast(R.string.cancel_progress);
	}
}
