/*
 * Streams a downloaded response body into a file under destDir, named by the last path segment of
 * fileName, then reports the file's absolute path through OkHttpUtils on the main thread.
 * okHttpUtils must be set before the call is enqueued; callback may be null, since the notify
 * methods skip it. An IOException or a non-success status ends as a failure callback.
 */
package com.obnerel.www.util;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class FileDownloadCallback implements Callback{

    OkHttpUtils.ResultCallback callback;
    OkHttpUtils okHttpUtils;
    String destDir;
    String fileName;
    @Override
    public void onFailure(Request request, IOException e) {
        okHttpUtils.notifyFailure(request, e, callback);
    }

    @Override
    public void onResponse(Response response) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        // The stream is taken before the status check, so the finally block closes it on the
        // failure path too.
        try {
            is = response.body().byteStream();
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            File file = new File(destDir, okHttpUtils.getFileName(fileName));
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            //如果下载文件成功，第一个参数为文件的绝对路径
            okHttpUtils.notifySuccess(file.getAbsolutePath(), callback);
        } catch (IOException e) {
            okHttpUtils.notifyFailure(response.request(), e, callback);
        } finally {
            // Close errors are ignored, so they cannot replace the result that was already
            // reported.
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                }
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                }
        }
    }
}
