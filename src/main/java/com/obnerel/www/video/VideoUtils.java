/*
 * Reports a video's size in bytes to a listener on the UI thread, using a local file's size or an
 * http URL's content length fetched on a background thread.
 */
package com.obnerel.www.video;

import com.galvafen.library.util.Tasks;
import com.obnerel.www.ui.widget.datepicker.utils.FileUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class VideoUtils {

	public interface VideoSizeListener {
		void onSizeReceived(float size);
	}

	/**
	 * A local path is measured inside the UI-thread task rather than on the worker thread. For a
	 * URL, only the declared content length is read, and it is passed on as-is even if it is -1. A
	 * bad URL or I/O failure is printed, and the listener is then never called.
	 */
	public static void fetchVideoSize(final String url, final VideoSizeListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!url.startsWith("http")) {
						Tasks.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								long value = FileUtil.getFileSize(url);
								listener.onSizeReceived(value);
							}
						});
						return;
					}
					URL serverUrl = new URL(url);
					HttpURLConnection urlConnection = (HttpURLConnection) serverUrl.openConnection();
					final long videoSize = urlConnection.getContentLength();
					Tasks.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onSizeReceived(videoSize);
						}
					});


				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
