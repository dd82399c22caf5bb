/*
 * Streams an HTTP resource into a file named after the URL's last path segment at the root of
 * external storage, driving a ProgressDialog with the running byte count.
 */
package com.huaweiji.healson.util;

import android.app.ProgressDialog;
import android.os.Environment;

import com.huaweiji.healson.load.HttpOperation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 下载文件到外部存储
 */
public class DownloadManager {

	/**
	 * @return 地址的最后一段
	 */
	public static String getFileName(String url) {
		// The query is cut first, so a/b/app.apk?v=2 gives app.apk; a path with no '/' comes back
		// whole because lastIndexOf returns -1.
		String path = url;
		int end = path.indexOf('?');
		if (end >= 0) {
			path = path.substring(0, end);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 下载到 外部存储/文件名, 同时更新进度
	 * 
	 * @return 整个文件下载完成时为 true
	 */
	public static boolean download(String url, ProgressDialog pd) throws IOException {
		HttpURLConnection conn = HttpOperation.open(url);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			int length = conn.getContentLength();
			if (length > 0) {
				pd.setMax(length);
			}
			File file = new File(Environment.getExternalStorageDirectory(), getFileName(url));
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			int total = 0;
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					total += len;
					pd.setProgress(total);
				}
			} finally {
				out.close();
				in.close();
			}
			// getContentLength is -1 when the size is unknown, so any read to end of stream counts
			// as complete; otherwise the bytes received must equal the announced length exactly.
			return length < 0 || total == length;
		} finally {
			conn.disconnect();
		}
	}
}
