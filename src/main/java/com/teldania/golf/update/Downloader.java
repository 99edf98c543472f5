package com.teldania.golf.update;

import android.content.Context;
import android.os.Environment;

import com.teldania.golf.common.Const;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public class Downloader {

    protected OnDownloadListener onDownloadListener;

    /**
     * Invoking {@code cancelled.set(true)} stops downloading; the file is
     * then incomplete and is deleted when {@code cancelled.get() == true}.
     * The flag is never reset.
     */
    protected AtomicBoolean cancelled = new AtomicBoolean();

    /**
     * Downloads apk from given url, then returns this <code>File</code>,
     * returned file is not guaranteed to be complete in case of cancelled
     * download.
     *
     * @param fileURL specifies an url to download file
     * @return resulting file
     * @throws IOException when there is problem reading data from <tt>fileURL</tt> or writing to file.
     */
    public File download(String fileURL, String version, Context instance) throws IOException {

        // create folder if they don't exist
        File folder = new File(Const.CLIENT_APK_PATH);
        if(!folder.exists()) {
            folder.mkdirs();
        }

        // create output stream
        File file = null;
        FileOutputStream fos;

        // get file from fileURL
        URL url = new URL(fileURL);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(20000);
        InputStream is =  conn.getInputStream();

        // determine current place
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Const.CLIENT_APK_PATH + "DigitalField_V" + version + ".apk");
            if(!file.exists()){
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
        } else {
            String filename = "hb1.apk";
            fos = instance.openFileOutput(filename, Context.MODE_PRIVATE);
            file = instance.getFileStreamPath(filename);
        }

        BufferedInputStream bis = new BufferedInputStream(is);
        byte[] buffer = new byte[2048];
        int len = 0;
        int progress = 0;
        int contentLength = conn.getContentLength();

        // write stream
        try {
        while ((len = bis.read(buffer)) != -1) {

            fos.write(buffer, 0, len);
            progress += len;

            if (cancelled.get()) break;

            //show downloading progress
            if (onDownloadListener != null) {
                onDownloadListener.processing(progress, contentLength);
            }
        }

        // close every opened stream/connection
        } finally {
        try {
        if (fos != null) {
            fos.flush();
            fos.close();
        }
        } finally {
        if (bis != null) bis.close();
        if (is != null) is.close();
        conn.disconnect();
        }
        }

        // delete file when download was cancelled
        if (cancelled.get() && file != null) {
            file.delete();
        }

        // return file
        return file;
    }

    /**
     * cancel download, the running download then deletes its file
     */
    public void cancel() {
        cancelled.set(true);
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    public AtomicBoolean getCancelled() {
        return cancelled;
    }

    public interface OnDownloadListener {
        public void processing(int nowPoint, int maxiNum);
    }


}
