/*
 * Checks the server for the newest app version, compares it with the installed one, and offers an
 * update. Accepting starts an AsyncTask that downloads the package with a progress dialog and
 * installs it. The OnVersionUpdateListener hears onNothingChange when no update is offered,
 * onCancelUpdate when the prompt is declined or the progress dialog is dismissed while running,
 * and onUpdateComplete after installation is started. Set the listener before calling checkItOut,
 * because the callbacks read it when they fire.
 */
package com.teldania.golf.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;

import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.dialog.SelectDialog;
import com.teldania.golf.model.Update;
import com.teldania.golf.util.AppUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

import retrofit.CallBackExtension;

public class VersionUpdator {

    private final String TAG = getClass().getName();

    protected Context context;

    protected UpdateRestService updateRestService;

    protected OnVersionUpdateListener onVersionUpdateListener;

    public VersionUpdator(Context context) {
        this.context = context;
        this.updateRestService = RestServiceBuilder.build(context, UpdateRestService.class);
    }


    public void checkItOut() {
        updateRestService.getVersionInfo(new CallBackExtension<RestServiceResponser<Update>>() {
            @Override
            public void callback(RestServiceResponser<Update> responser) {
                // When this check returns true the response is treated as carrying no usable
                // version.
                if(Quicker.lookingForSomethingHappened(responser, context)) {
                    if (onVersionUpdateListener != null) {
                        onVersionUpdateListener.onNothingChange();
                    }
                } else {
                    // get version
                    String appVersion = Quicker.getVersion(context);
                    // A result of zero or more means the installed version is equal or newer, so
                    // no prompt is shown.
                    String current = responser.getResult().getVersionString();

                    // convert value
                    if (compareVersion(appVersion, current) >= 0) {
                        if (onVersionUpdateListener != null) {
                            onVersionUpdateListener.onNothingChange();
                        }
                    } else {
                        showPromptNewestVersion(responser.getResult());
                    }
                }
            }
        });
    }

    /**
     * Compares dot-separated parts as integers, and missing parts count as 0: "1.2" equals
     * "1.2.0", and "1.2" is lower than "1.10" because 2 < 10. A part that is not a number makes
     * Integer.parseInt throw NumberFormatException.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    protected void showPromptNewestVersion(final Update update) {

        String message = String.format("\n版本更新: %s >>> \n\n%s\n",
                update.getVersionString(), update.getDescription());

        // showPromptNewestVersion dialog
        SelectDialog.Builder builder = new SelectDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.confirm,
            new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The prompt is closed before the download dialog appears.
                    startToDownload(update);
                }
            }
        );
        builder.setNegativeButton(R.string.cancel,
            new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    if (onVersionUpdateListener != null) {
                        onVersionUpdateListener.onCancelUpdate();
                    }
                }
            }
        );
        final SelectDialog dialog = builder.create();
        builder.setGravity(Gravity.LEFT);
        // A tap outside therefore cannot close the prompt without either button, so the listener
        // always hears a result.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    protected void startToDownload(final Update update) {
        final DataManager dataManager = DataManager.getInstance(context);

        // onPreExecute builds the downloader and dialog on the UI thread, doInBackground
        // downloads, progress crosses threads through publishProgress, and onPostExecute installs
        // or reports cancellation.
        new AsyncTask<String, Integer, Boolean>() {

            protected Downloader downloader;
            protected ProgressDialog progress;
            protected File file;

            @Override
            protected void onPreExecute() {

                // show downloading progress
                downloader = new Downloader();
                downloader.setOnDownloadListener(
                    new Downloader.OnDownloadListener() {
                        @Override
                        public void processing(int nowPoint, int maxiNum) {
                            // The order is maximum first, then current, matching the indices read
                            // in onProgressUpdate.
                            Integer[] data = new Integer[] {maxiNum, nowPoint};
                            publishProgress(data);
                        }
                    }
                );

                //init download progress dialog
                progress = new ProgressDialog(context);
                Quicker.showWindowMask(progress.getWindow());
                progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // A dismissal while the task's status is RUNNING sets the downloader's cancel flag
                // and reports onCancelUpdate.
                progress.setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (getStatus() == AsyncTask.Status.RUNNING) {
                                downloader.cancel();
                                if (onVersionUpdateListener != null) {
                                    onVersionUpdateListener.onCancelUpdate();
                                }
                            }
                        }
                    }
                );
                progress.setMessage(context.getString(R.string.load_apk) + update.getVersionString());
                progress.setProgress(0);
                // The maximum stays 0 until the first progress report supplies the content length.
                progress.setMax(0);
                progress.setIndeterminate(false);
                // Since the dialog is not cancelable, the back key is handled by the key listener
                // below, which dismisses it and so goes through the dismiss listener.
                progress.setCancelable(false);
                progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                        }
                        // Returning false leaves the key event unconsumed.
                        return false;
                    }
                });
                progress.show();
            }

            @Override
            protected void onProgressUpdate(Integer... progress) {
                this.progress.setMax(progress[0]);
                this.progress.setProgress(progress[1]);
            }

            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    this.file = downloader.download(update.getRealFilePath(), update.getVersionString(), context);
                } catch (MalformedURLException me) {
                    Log.e(TAG, me.getMessage());
                } catch (IOException ie) {
                    Log.e(TAG, ie.getMessage());
                } finally {
                    // Any caught exception leaves file null, so the result is false; returning
                    // from finally also discards any exception not caught above.
                    return this.file != null && !downloader.getCancelled().get();
                }
            }

            @Override
            protected void onPostExecute(Boolean isFinished) {

                progress.dismiss();

                // Only a finished, uncancelled download is installed, and any other outcome shows
                // the cancellation toast.
                if (isFinished) {
                    // install the downloaded app
                    AppUtil.installApk(context, this.file);

                    if (onVersionUpdateListener != null) {
                        onVersionUpdateListener.onUpdateComplete(update);
                    }
                } else {
                    // cancel downloading
                    dataManager.showToast(R.string.cancel_progress);
                }
            }
        }.execute();
    }

    public void setOnVersionUpdateListener(OnVersionUpdateListener onVersionUpdateListener) {
        this.onVersionUpdateListener = onVersionUpdateListener;
    }


    /**
     * The callbacks run on the UI thread, from the REST callback or from the dialog and task
     * handlers above.
     */
    public interface OnVersionUpdateListener {
        public void onCancelUpdate();

        public void onNothingChange();

        public void onUpdateComplete(Update update);
    }
}
