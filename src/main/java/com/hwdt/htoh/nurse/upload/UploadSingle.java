/*
 * Uploads one file on a new background thread and delivers the result on the main thread. A
 * not-logged-in answer triggers one re-login and one retry; the JSON reply must have success true
 * and a results object, which becomes an AttachBean. Each handled outcome ends in one listener
 * call.
 */
package com.hwdt.htoh.nurse.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huaweiji.healson.load.HttpOperation;
import com.huaweiji.healson.load.Loader;

import java.io.File;
import java.io.IOException;

/**
 * 上传单个文件
 */
public class UploadSingle {

	private static final String URL = "http://203.0.113.10:8090/cms-web/admin/attach/upload";

	private UploadListener listener;

	/**
	 * Bound to the main looper so callbacks reach the listener on the UI thread whichever thread
	 * posts them.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public UploadSingle(UploadListener listener, Context context) {
		this.listener = listener;
	}

	public void begin(final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(path);
					String answer = HttpOperation.upload(URL, file);
					// Retries only if re-login reports success; a second not-logged-in answer is
					// not retried.
					if (Loader.isUnlogin(answer) && Loader.reLogin()) {
						answer = HttpOperation.upload(URL, file);
					}
					JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
					JsonElement results = json.get("results");
					if (json.get("success").getAsBoolean() && results != null && results.isJsonObject()) {
						final AttachBean bean = new Gson().fromJson(results, AttachBean.class);
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onSucess(bean);
							}
						});
					} else {
						JsonElement msg = json.get("msg");
						postError(msg != null && msg.isJsonPrimitive() && !msg.getAsString().isEmpty()
								? msg.getAsString() : "上传失败");
					}
				} catch (IOException e) {
					postError("上传失败，请检查网络");
				} catch (RuntimeException e) {
					// Also covers malformed JSON, a non-object reply and a missing success field,
					// all of which throw unchecked exceptions.
					postError("上传失败");
				}
			}
		}).start();
	}

	private void postError(final String error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(error);
			}
		});
	}

	public interface UploadListener {
		void onSucess(AttachBean bean);

		void onError(String error);
	}
}
