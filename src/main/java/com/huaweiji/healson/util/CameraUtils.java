/*
 * Opens the camera app to capture a photo into a new timestamp-named JPEG under DCIM/Camera on
 * external storage, returning that file's Uri so the caller can read the image when the result
 * arrives.
 */
package com.huaweiji.healson.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 相机
 */
public class CameraUtils {

	/**
	 * 启动相机拍照, 照片保存到外部存储 DCIM/Camera
	 * 
	 * @return 照片的 Uri, 失败为 null
	 */
	public static Uri startCamera(Activity activity, int requestCode) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
			if (!dir.exists() && !dir.mkdirs()) {
				return null;
			}
			File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			activity.startActivityForResult(intent, requestCode);
			return uri;
		} catch (Exception e) {
			// Any failure, including one thrown while launching the intent, yields null instead of
			// an exception.
			return null;
		}
	}
}
