// Stand-in for the Umeng share SDK's share image (not served by Maven Central): a drawable id or an image URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public enum CompressStyle {
		SCALE
	}

	public CompressStyle compressStyle = CompressStyle.SCALE;
	private int resId;
	private String url;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
