/*
 * Downloads a URL to a local file on a background thread while a progress dialog shows the bytes
 * read so far, then reports the outcome to a Handler. The constructor creates and shows the
 * dialog. doInBackground calls runDownload, which calls downloadFile. Each publishProgress call
 * reaches onProgressUpdate and updateProgress on the UI thread. onPostExecute hands the Boolean
 * result to finishDownload, which closes the dialog and sends the message.
 */
package com.obnerel.www.ui.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obnerel.www.ui.dialog.DownLoadProgressDailog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载任务
 * [下载任务]
 * 1. [执行下载]
 * <br/> 异步后台执行
 * 2. [更新进度]
 * <br/> 下载过程中每1kb更新一次进度
 * 3. [下载成功]
 * <br/> 下载完毕
 */
public class DownLoadTask extends AsyncTask<Void, Integer, Boolean> {
    private Handler handler;
    private DownLoadProgressDailog progressDialog;
    private String filePath;
    private String url;
    /**
     * Starts false and is set to true only when the whole stream has been copied and both streams
     * have closed, so it doubles as the download result.
     */
    private boolean finished = false;

    /**
     * 新建一个下载任务
     */
    public DownLoadTask(Context context, String url, String filePath,
                        Handler handler) {
        this.handler = handler;
        this.url = url;
        this.filePath = filePath;
        // The dialog is built and shown in the constructor, so it is already visible before the
        // task runs, and setCancelable(false) stops the user dismissing it mid-download.
        progressDialog = new DownLoadProgressDailog(context);
        progressDialog.setTitle("正在下载...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 下载文件
     */
    private Boolean downloadFile() {
        InputStream in;
        FileOutputStream fos;
        try {
            URL url1 = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
            in = conn.getInputStream();
            // The size comes from the response's Content-Length; when the server omits it this is
            // -1, which is passed to the dialog unchanged.
            int totalSize = conn.getContentLength();
            progressDialog.setTotalSize(totalSize);
            File file = new File(filePath);
            fos = new FileOutputStream(file);

            // Progress is counted in bytes read so far; a read of 300 bytes after 5 full blocks
            // reports 5*1024+300 = 5420.
            int length = -1;
            byte[] buffer = new byte[1 * 1024];
            int downSize = 0;
            while ((length = in.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
                // a short read adds its own length to the bytes counted so far
                if (length < 1 * 1024) {
                    downSize += length;
                    publishProgress(downSize);
                    continue;
                }
                // Full 1024-byte reads add a whole block to the byte count.
                downSize += 1 * 1024;
                publishProgress(downSize);
            }
            in.close();
            fos.close();
            // Set only after both close calls return, so an error while closing still yields
            // false.
            finished = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Any exception is printed and swallowed, so the caller only ever sees false, never the
        // cause.
        return finished;
    }

    /**
     * 执行下载
     */
    protected Boolean runDownload(Void... param) {
        return downloadFile();
    }

    /**
     * 下载结束调用
     */
    protected void finishDownload(Boolean result) {
        progressDialog.dismiss();
        Message msg = new Message();
        // Message.what defaults to 0, so the handler gets 1 for success and 0 for any failure.
        if (result)
            msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * 更新进度条
     */
    protected void updateProgress(Integer... progress) {
        // Only the first value is read; each publishProgress call in downloadFile passes exactly
        // one.
        progressDialog.setDownloadedSize(progress[0].intValue());
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return runDownload(params);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        finishDownload(result);
    }
}
