// Stand-in for the Umeng share SDK's UMShareAPI (not served by Maven Central): holds the share
// configuration; there are no platform apps whose results could come back through onActivityResult.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
	private static UMShareAPI instance;
	private UMShareConfig config;

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public void setShareConfig(UMShareConfig config) {
		this.config = config;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
