/*
 * Gives the external storage root path only when its state is MEDIA_MOUNTED; read-only or removed
 * storage yields null.
 */
package com.huaweiji.healson.util;

import android.os.Environment;

/**
 * SD 卡
 */
public class SDCardUtils {

	/**
	 * @return 外部存储的路径, 未挂载时为 null
	 */
	public static String getExternalSdCardPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}
}
